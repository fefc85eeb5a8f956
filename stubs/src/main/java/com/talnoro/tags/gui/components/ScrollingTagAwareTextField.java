// Stand-in for the host workbench: a text field that may hold tags; its tooltip shows them resolved.
package com.talnoro.tags.gui.components;

import com.talnoro.tags.TagDataStore;
import com.talnoro.tags.TagDataStoreTagReplacer;

import java.awt.event.MouseEvent;

import javax.swing.JTextField;

public class ScrollingTagAwareTextField extends JTextField {
	private static final long serialVersionUID = 1L;

	private final TagDataStoreTagReplacer replacer;

	public ScrollingTagAwareTextField(TagDataStore store) {
		replacer = new TagDataStoreTagReplacer(store);
		setToolTipText("");
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		return (String) replacer.processTaggedString(getText());
	}
}
