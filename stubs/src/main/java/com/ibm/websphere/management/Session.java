// Replacement of the WebSphere admin client: a configuration session, told apart by a unique ID.
package com.ibm.websphere.management;

import java.io.Serializable;
import java.util.UUID;

public class Session implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String id = UUID.randomUUID().toString();

	@Override
	public boolean equals(Object other) {
		return other instanceof Session && id.equals(((Session) other).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return id;
	}
}
