// Stand-in for the host workbench: how a resource type is shown.
package com.talnoro.ghTester.editableresources.model;

public interface EditableResourceTypeDescriptor {
	String getGroupName();

	String getDisplayType();

	String getDisplayTypeForTitle();

	String getNewItemText();

	String getDisplayDescription();

	String getIconURL();
}
