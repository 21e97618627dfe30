package fendelor.map.descriptor.loader;

import app.restaurant.core.ItemList;
import fendelor.map.descriptor.MapDescriptor;
import fendelor.map.descriptor.MapGroup;

/**
 * What one map file holds: the atlas it describes and the single maps of its levels.
 */
public class MapLoadResult {
	private final ItemList<MapDescriptor> maps;
	private final MapGroup group;

	/**
	 * Holds both as given; MapLoader fills maps with one descriptor per level of the group, in its
	 * order.
	 */
	public MapLoadResult(ItemList<MapDescriptor> maps, MapGroup group) {
		this.maps = maps;
		this.group = group;
	}

	public ItemList<MapDescriptor> getMaps() {
		return maps;
	}

	public MapGroup getGroup() {
		return group;
	}
}
