// Stand-in for the host workbench: stable IDs for synchronised items.
package com.talnoro.ghTester.synchronisation.model;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class SyncUtils {
	private SyncUtils() {
	}

	/**
	 * The same parts always give the same ID.
	 */
	public static String generateUniqueID(String... parts) {
		return UUID.nameUUIDFromBytes(String.join("\u0000", parts).getBytes(StandardCharsets.UTF_8)).toString();
	}
}
