package fendelor.map.tree;

import app.restaurant.core.ItemList;
import fendelor.map.descriptor.BaseMap;
import fendelor.map.descriptor.MapDescriptor;
import fendelor.map.descriptor.MapGroup;

/**
 * A node of the map tree: a map (a single map or an atlas), or a folder of nodes without a map.
 * The list shows its label, its detail and its icon.
 */
public class MapNode {
	public final BaseMap map;
	public final ItemList<MapNode> children = new ItemList<>();
	public Object tag;
	private final String label;

	/** The node of a map. */
	public MapNode(BaseMap map) {
		this.map = map;
		this.label = map.getDisplayName();
		// The tag starts as the map itself; a folder's tag stays null until someone sets it.
		this.tag = map;
	}

	/** A folder of nodes. */
	public MapNode(String label) {
		this.map = null;
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	/** The map's description (an atlas's kind and area), or null for a folder. */
	public String getDetail() {
		return map != null ? map.describe(false) : null;
	}

	/** The name of the node's own icon; null: a folder icon. */
	public String getIconName() {
		return null;
	}

	/** A map that needs a licence the program doesn't hold. */
	public boolean isLocked() {
		// A folder is never locked.
		return map != null && map.isBlocked(null);
	}

	public boolean isHidden() {
		// Only a MapDescriptor can be hidden; atlases and folders never are.
		return map instanceof MapDescriptor && ((MapDescriptor) map).isHidden();
	}

	/** An atlas of several levels opens its levels in tabs. */
	public boolean isTabbed() {
		// An atlas of a single level opens without tabs.
		return map instanceof MapGroup && ((MapGroup) map).getMapCount() > 1;
	}
}
