// Stand-in for the host workbench: replaces tags in text.
package com.talnoro.tags;

public interface TagReplacer {
	Object processTaggedString(String text);
}
