// Stand-in for the host workbench: makes tag-aware text fields.
package com.talnoro.tags.gui.components;

import com.talnoro.tags.TagDataStore;

public final class ScrollingTagAwareTextFields {
	private ScrollingTagAwareTextFields() {
	}

	/**
	 * The stand-in does not check numeric fields: a tag may stand for the number.
	 */
	public static ScrollingTagAwareTextField createShortTextField(TagDataStore store, boolean numeric) {
		ScrollingTagAwareTextField field = new ScrollingTagAwareTextField(store);
		field.setColumns(8);
		return field;
	}
}
