// Stand-in for the host workbench: the settings of a database connection and its stub database.
package com.talnoro.jdbc;

import com.talnoro.tags.TagDataStore;
import com.talnoro.tags.TagDataStoreTagReplacer;
import com.talnoro.utils.Password;

public class DbConnectionPoolParameters {
	private final TagDataStore tags;
	private final Password stubPassword = new Password();
	private String url;
	private String stubUrl;
	private String stubUser;
	private String stubSchema;
	private boolean useIntegratedDB;

	public DbConnectionPoolParameters(TagDataStore tags) {
		this.tags = tags;
	}

	public String getResolvedURL() {
		return (String) new TagDataStoreTagReplacer(tags).processTaggedString(url);
	}

	public void setURL(String url) {
		this.url = url;
	}

	public boolean getUseIntegratedDB() {
		return useIntegratedDB;
	}

	public void setUseIntegratedDB(boolean useIntegratedDB) {
		this.useIntegratedDB = useIntegratedDB;
	}

	public String getStubUrl() {
		return stubUrl;
	}

	public void setStubUrl(String stubUrl) {
		this.stubUrl = stubUrl;
	}

	public String getStubUser() {
		return stubUser;
	}

	public void setStubUser(String stubUser) {
		this.stubUser = stubUser;
	}

	public Password getStubPassword() {
		return stubPassword;
	}

	public String getStubSchema() {
		return stubSchema;
	}

	public void setStubSchema(String stubSchema) {
		this.stubSchema = stubSchema;
	}
}
