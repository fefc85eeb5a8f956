// Stand-in for the host workbench: message boxes and class path icons.
package com.talnoro.utils;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public final class GeneralUtils {
	private GeneralUtils() {
	}

	public static void showInfoWithTitle(String msg, String title, Component parent) {
		show(msg, title, parent, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showErrorWithTitle(String msg, String title, Component parent) {
		show(msg, title, parent, JOptionPane.ERROR_MESSAGE);
	}

	public static Icon getIcon(String classPathResource) {
		URL url = GeneralUtils.class.getClassLoader().getResource(classPathResource);
		return url == null ? null : new ImageIcon(url);
	}

	private static void show(String msg, String title, Component parent, int type) {
		// Without a display the message goes to standard error.
		if (GraphicsEnvironment.isHeadless()) {
			System.err.println(title + ": " + msg);
		} else {
			JOptionPane.showMessageDialog(parent, msg, title, type);
		}
	}
}
