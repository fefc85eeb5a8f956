// Stand-in for the host workbench: a message dialog with details and a stack trace.
package com.talnoro.utils.genericGUI.exception;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class GHExceptionDialog {
	public static class Builder {
		private final Throwable throwable;
		private final String message;
		private Component parent;
		private String title;
		private Icon icon;
		private String detail;
		private boolean info;

		public Builder(Throwable t, String message) {
			this.throwable = t;
			this.message = message;
		}

		public Builder(String message) {
			this(null, message);
		}

		public Builder parent(Component parent) {
			this.parent = parent;
			return this;
		}

		public Builder title(String title) {
			this.title = title;
			return this;
		}

		public Builder icon(Icon icon) {
			this.icon = icon;
			return this;
		}

		public Builder detailedMessage(String detail) {
			this.detail = detail;
			return this;
		}

		public Builder info() {
			this.info = true;
			return this;
		}
	}

	private GHExceptionDialog() {
	}

	public static void showDialog(Builder b) {
		StringBuilder text = new StringBuilder(b.detail == null ? "" : b.detail);
		if (b.throwable != null) {
			StringWriter trace = new StringWriter();
			b.throwable.printStackTrace(new PrintWriter(trace));
			text.append('\n').append(trace);
		}

		// Without a display the dialog's text goes to standard error.
		if (GraphicsEnvironment.isHeadless()) {
			System.err.println(b.title + ": " + b.message + "\n" + text);
			return;
		}
		JTextArea area = new JTextArea(text.toString(), 12, 60);
		area.setEditable(false);
		int type = b.info ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE;
		JOptionPane.showMessageDialog(b.parent, new Object[] { b.message, new JScrollPane(area) }, b.title, type, b.icon);
	}
}
