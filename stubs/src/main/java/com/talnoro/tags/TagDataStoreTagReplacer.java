// Stand-in for the host workbench: replaces each %%NAME%% by the tag's value from a store.
package com.talnoro.tags;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagDataStoreTagReplacer implements TagReplacer {
	private static final Pattern TAG = Pattern.compile("%%([^%]+)%%");

	private final TagDataStore store;

	public TagDataStoreTagReplacer(TagDataStore store) {
		this.store = store;
	}

	@Override
	public Object processTaggedString(String text) {
		if (text == null) {
			return null;
		}
		Matcher m = TAG.matcher(text);
		StringBuilder result = new StringBuilder();
		while (m.find()) {
			// Unknown tags are left as they are.
			String value = store.getTagValue(m.group(1));
			m.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : m.group()));
		}
		m.appendTail(result);
		return result.toString();
	}
}
