// Stand-in for the host workbench: the values of tags.
package com.talnoro.tags;

public interface TagDataStore {
	String getTagValue(String name);
}
