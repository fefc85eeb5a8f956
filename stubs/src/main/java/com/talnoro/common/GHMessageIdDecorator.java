// Stand-in for the host workbench: leaves the messages as they are (the host adds message IDs).
package com.talnoro.common;

public final class GHMessageIdDecorator {
	private GHMessageIdDecorator() {
	}

	public static void decorate(String bundleName, Class<?> messages) {
	}
}
