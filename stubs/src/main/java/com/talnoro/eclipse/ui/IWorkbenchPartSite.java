// Stand-in for the host workbench: the site a viewer is shown in.
package com.talnoro.eclipse.ui;

public interface IWorkbenchPartSite {
}
