// Stand-in for the host workbench: an in-memory application model.
package com.talnoro.ghTester.applicationmodel;

import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.project.core.Project;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApplicationModel implements IApplicationModel {
	/**
	 * A resource that is nothing but an item of its type, e.g. a logical database.
	 */
	public static class LogicalResource extends EditableResource {
		private final String type;

		public LogicalResource(Project project, String type) {
			super(project);
			this.type = type;
		}

		@Override
		public String getType() {
			return type;
		}
	}

	private record Item(String parentID, String id, String type, String name) implements IApplicationItem {
		@Override
		public String getID() {
			return id;
		}

		@Override
		public String getType() {
			return type;
		}
	}

	private final Map<String, Item> items = new LinkedHashMap<>();
	private final Map<String, EditableResource> resources = new HashMap<>();

	@Override
	public Collection<IApplicationItem> getItemsOfType(String type) {
		List<IApplicationItem> result = new ArrayList<>();
		for (Item item : items.values()) {
			if (item.type().equals(type)) {
				result.add(item);
			}
		}
		return result;
	}

	@Override
	public EditableResource getEditableResource(String id) {
		return resources.get(id);
	}

	@Override
	public void addItem(String parentID, String name, EditableResource resource) throws ApplicationModelException {
		if (items.containsKey(resource.getID())) {
			throw new ApplicationModelException("An item with ID " + resource.getID() + " already exists");
		}
		items.put(resource.getID(), new Item(parentID, resource.getID(), resource.getType(), name));
		resources.put(resource.getID(), resource);
	}

	@Override
	public void saveEditableResource(String id, EditableResource resource) {
		if (!items.containsKey(id)) {
			throw new IllegalStateException("No item with ID " + id);
		}
		resources.put(id, resource);
	}
}
