// Stand-in for the host workbench: reports any edit of the text fields and combo boxes in a component.
package com.talnoro.utils.genericGUI;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComboBox;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public final class EditNotifier {
	public interface OnEditHandler {
		void onEdit();
	}

	private EditNotifier() {
	}

	public static void create(OnEditHandler handler, Component component) {
		if (component instanceof JTextComponent) {
			((JTextComponent) component).getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void insertUpdate(DocumentEvent e) {
					handler.onEdit();
				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					handler.onEdit();
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					handler.onEdit();
				}
			});
		} else if (component instanceof JComboBox) {
			((JComboBox<?>) component).addActionListener(e -> handler.onEdit());
		} else if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				create(handler, child);
			}
		}
	}
}
