/*
 * Supplies fixed values for the WAS service component resource type: the "General" group,
 * localized display, new-item and description texts, and a bundled icon path. The title text
 * reuses the display type.
 */
package com.ibm.rational.rit.was.logical;

import com.talnoro.ghTester.editableresources.model.EditableResourceTypeDescriptor;
import com.ibm.rational.rit.was.nls.GHMessages;

/**
 * Describes the WAS service component resource type.
 */
public class WASServiceComponentEditableResourceDescriptor implements EditableResourceTypeDescriptor {

	@Override
	public String getGroupName() {
		return "General";
	}

	@Override
	public String getDisplayType() {
		return GHMessages.WASServiceComponentEditableResourceDescriptor_DisplayType;
	}

	@Override
	public String getDisplayTypeForTitle() {
		return getDisplayType();
	}

	@Override
	public String getNewItemText() {
		return GHMessages.WASServiceComponentEditableResourceDescriptor_DisplayTypeNewText;
	}

	@Override
	public String getDisplayDescription() {
		return GHMessages.WASBrokerServiceComponentEditableResourceDescriptor_DisplayDescription;
	}

	@Override
	public String getIconURL() {
		return "was/WebSphere_WAS_16x16-32.gif";
	}
}
