// Stand-in for the host workbench: selection model of a viewer's input (nothing to hold in the stand-in).
package com.talnoro.ghTester.component.model;

import org.eclipse.core.runtime.IAdaptable;

public class InputResourceSelectionModel {
	public InputResourceSelectionModel(IAdaptable input) {
	}
}
