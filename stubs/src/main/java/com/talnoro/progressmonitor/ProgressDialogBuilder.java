// Stand-in for the host workbench: sets up a progress dialog.
package com.talnoro.progressmonitor;

import java.awt.Component;

public class ProgressDialogBuilder {
	private final JobInfo info;
	private Component parent;
	private int firstDelay;
	private boolean buttonDisabled;

	public ProgressDialogBuilder(JobInfo info) {
		this.info = info;
	}

	public ProgressDialogBuilder parent(Component parent) {
		this.parent = parent;
		return this;
	}

	/**
	 * The dialog shows after the first delay; the stand-in has no later stage for the second.
	 */
	public ProgressDialogBuilder delays(int firstDelayMs, int secondDelayMs) {
		this.firstDelay = firstDelayMs;
		return this;
	}

	public ProgressDialogBuilder disableButton() {
		this.buttonDisabled = true;
		return this;
	}

	public ProgressDialog build() {
		return new ProgressDialog(info, parent, firstDelay, buttonDisabled);
	}
}
