// Stand-in for the host workbench: string checks.
package com.talnoro.utils;

public final class StringUtils {
	private StringUtils() {
	}

	public static boolean isBlankOrNull(String s) {
		return s == null || s.trim().isEmpty();
	}
}
