/*
 * Holds the connection settings of a WebSphere server resource, all as strings except the
 * password, and copies them to and from a Config under fixed keys. saveState and restoreState use
 * the same seven keys, so a save followed by a restore gives back the same values. The sync source
 * restores a fresh instance this way before connecting to its hostname.
 */
package com.talnoro.a3.mq.appserver;

import com.talnoro.config.Config;
import com.talnoro.utils.Password;

/**
 * The settings of a WebSphere Application Server resource.
 */
public class MQAppServerProperties {
	/**
	 * These are the config keys; renaming one leaves values saved under the old key unread by
	 * restoreState.
	 */
	private static final String NAME = "name"; //$NON-NLS-1$
	private static final String HOSTNAME = "hostname"; //$NON-NLS-1$
	private static final String SOAP_PORT = "soapPort"; //$NON-NLS-1$
	private static final String USERNAME = "username"; //$NON-NLS-1$
	private static final String PASSWORD = "password"; //$NON-NLS-1$
	private static final String TRUST_STORE_ID = "trustStoreId"; //$NON-NLS-1$
	private static final String KEY_STORE_ID = "keyStoreId"; //$NON-NLS-1$

	private String name;
	private String hostname;
	/**
	 * Kept as text, as it is stored in the config, not as a number.
	 */
	private String soapPort;
	private String username;
	/**
	 * Final: restoreState sets the text on this one Password object instead of replacing it, and
	 * saveState stores the text that getPassword returns.
	 */
	private final Password password = new Password();
	private String trustStoreId;
	private String keyStoreId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getSoapPort() {
		return soapPort;
	}

	public void setSoapPort(String soapPort) {
		this.soapPort = soapPort;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Password getPassword() {
		return password;
	}

	public String getTrustStoreId() {
		return trustStoreId;
	}

	public void setTrustStoreId(String trustStoreId) {
		this.trustStoreId = trustStoreId;
	}

	public String getKeyStoreId() {
		return keyStoreId;
	}

	public void setKeyStoreId(String keyStoreId) {
		this.keyStoreId = keyStoreId;
	}

	public void saveState(Config config) {
		config.set(NAME, name);
		config.set(HOSTNAME, hostname);
		config.set(SOAP_PORT, soapPort);
		config.set(USERNAME, username);
		config.set(PASSWORD, password.getPassword());
		config.set(TRUST_STORE_ID, trustStoreId);
		config.set(KEY_STORE_ID, keyStoreId);
	}

	public void restoreState(Config config) {
		name = config.getString(NAME);
		hostname = config.getString(HOSTNAME);
		soapPort = config.getString(SOAP_PORT);
		username = config.getString(USERNAME);
		password.setPassword(config.getString(PASSWORD));
		trustStoreId = config.getString(TRUST_STORE_ID);
		keyStoreId = config.getString(KEY_STORE_ID);
	}
}
