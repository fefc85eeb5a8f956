// Stand-in for the host workbench: picks one of the project's resources of given types.
package com.talnoro.ghTester.gui.resourceselection;

import com.talnoro.ghTester.applicationmodel.IApplicationItem;
import com.talnoro.ghTester.component.model.InputResourceSelectionModel;
import com.talnoro.ghTester.project.core.Project;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class ResourceSelectionPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final Project project;
	private final boolean flagErrorWhenEmpty;
	private final PhysicalRenderingStrategy strategy;
	private final DefaultComboBoxModel<String> ids = new DefaultComboBoxModel<>();
	private final JComboBox<String> combo = new JComboBox<>(ids);
	private final Border normalBorder = combo.getBorder();
	private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 0));
	private boolean actionsAdded;
	private String selected;

	public ResourceSelectionPanel(ResourceSelectionPanelBuilder builder) {
		super(new BorderLayout(5, 0));
		project = builder.project;
		flagErrorWhenEmpty = builder.flagErrorWhenEmpty;
		strategy = builder.strategy;

		for (String type : builder.selectableTypes) {
			for (IApplicationItem item : project.getApplicationModel().getItemsOfType(type)) {
				ids.addElement(item.getID());
			}
		}
		ids.setSelectedItem(null);
		combo.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				String text = strategy.getDisplayText(project, (String) value);
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});
		combo.addActionListener(e -> select((String) combo.getSelectedItem()));
		add(combo, BorderLayout.CENTER);
		add(buttons, BorderLayout.EAST);
		showError();
	}

	/**
	 * Subclasses add buttons here; they are made when the panel is first shown or used.
	 */
	protected List<Action> getExtraActions() {
		return new ArrayList<>();
	}

	@Override
	public void addNotify() {
		addActions();
		super.addNotify();
	}

	public String getResourceID() {
		addActions();
		return selected;
	}

	public void setResourceID(String id) {
		addActions();
		if (id != null && ids.getIndexOf(id) < 0) {
			ids.addElement(id);
		}
		ids.setSelectedItem(id);
		select(id);
	}

	/**
	 * The input is not needed by the stand-in.
	 */
	public void setResourceSelectionModel(InputResourceSelectionModel model) {
	}

	private void addActions() {
		if (!actionsAdded) {
			actionsAdded = true;
			for (Action action : getExtraActions()) {
				buttons.add(new JButton(action));
			}
		}
	}

	private void select(String id) {
		if (!Objects.equals(id, selected)) {
			String old = selected;
			selected = id;
			showError();
			firePropertyChange("resourceSelected", old, id);
		}
	}

	private void showError() {
		if (flagErrorWhenEmpty) {
			combo.setBorder(selected == null ? BorderFactory.createLineBorder(Color.RED) : normalBorder);
		}
	}
}
