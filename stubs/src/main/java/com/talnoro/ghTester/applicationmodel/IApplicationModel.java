// Stand-in for the host workbench: the items and resources of a project.
package com.talnoro.ghTester.applicationmodel;

import com.talnoro.ghTester.gui.EditableResource;

import java.util.Collection;

public interface IApplicationModel {
	Collection<IApplicationItem> getItemsOfType(String type);

	EditableResource getEditableResource(String id);

	void addItem(String parentID, String name, EditableResource resource) throws ApplicationModelException;

	void saveEditableResource(String id, EditableResource resource);
}
