/*
 * Reads every JAAS authentication alias on the server through the sync context's helper and keeps
 * a map from alias name to its user ID, with one progress unit per alias.
 */
package com.ibm.rational.rit.was.sync;

import java.util.HashMap;
import java.util.Map;

import javax.management.ObjectName;

import org.eclipse.core.runtime.SubMonitor;

/**
 * The server's JAAS authentication aliases, each with its user ID.
 */
public class AuthAliasCache {
	private final Map<String, String> userIDs = new HashMap<>();

	public AuthAliasCache(WASSyncContext context, SubMonitor monitor) throws Exception {
		ObjectName[] aliases = context.getHelper().invokeResolve("JAASAuthData"); //$NON-NLS-1$
		monitor.setWorkRemaining(aliases.length);
		for (ObjectName alias : aliases) {
			Object[] values = context.getHelper().invokeGetAttributes(alias, "alias", "userId"); //$NON-NLS-1$ //$NON-NLS-2$
			// A repeated alias name keeps the last user ID.
			userIDs.put((String) values[0], (String) values[1]);
			monitor.worked(1);
		}
	}
}
