// Stand-in for the host workbench: what a progress dialog shows.
package com.talnoro.progressmonitor;

import javax.swing.Icon;

public class JobInfo {
	private final String title;
	private final String description;
	private final Icon icon;

	public JobInfo(String title, String description, Icon icon) {
		this.title = title;
		this.description = description;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public Icon getIcon() {
		return icon;
	}
}
