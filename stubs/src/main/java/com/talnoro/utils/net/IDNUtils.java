// Stand-in for the host workbench: converts host names between Unicode and ASCII (IDN).
package com.talnoro.utils.net;

import java.net.IDN;

public final class IDNUtils {
	private IDNUtils() {
	}

	public static String decodeHost(String host) {
		return host == null || host.isEmpty() ? host : IDN.toUnicode(host);
	}

	public static String encodeHost(String host) {
		return host == null || host.isEmpty() ? host : IDN.toASCII(host);
	}
}
