// Stand-in for the host workbench: the Documentation page of a resource viewer (free text).
package com.talnoro.ghTester.gui.resourceviewer;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DocumentationPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public static final String TAB_NAME = "Documentation";

	public DocumentationPanel() {
		super(new BorderLayout());
		add(new JScrollPane(new JTextArea()), BorderLayout.CENTER);
	}
}
