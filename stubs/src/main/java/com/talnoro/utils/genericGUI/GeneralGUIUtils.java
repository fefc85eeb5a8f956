// Stand-in for the host workbench: look and feel colours.
package com.talnoro.utils.genericGUI;

import java.awt.Color;

import javax.swing.UIManager;

public final class GeneralGUIUtils {
	private GeneralGUIUtils() {
	}

	public static Color getComponentColor(boolean enabled) {
		Color color = UIManager.getColor(enabled ? "TextField.background" : "TextField.inactiveBackground");
		if (color == null) {
			color = enabled ? Color.WHITE : Color.LIGHT_GRAY;
		}
		return color;
	}
}
