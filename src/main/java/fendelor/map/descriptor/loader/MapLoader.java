package fendelor.map.descriptor.loader;

import app.fileio.FileTask;
import app.restaurant.core.ItemList;
import fendelor.map.descriptor.DescriptorHolder;
import fendelor.map.descriptor.MapDescriptor;
import fendelor.map.descriptor.MapGroup;

/**
 * Loads a map file of the maps folder. A map file is an atlas file (the keys of atlas.mf): its
 * levels "mapName<i>" are the folders beside it that hold each level's map.mf and tiles; a single
 * map is an atlas of one level.
 */
public class MapLoader {

	/** The loader for a map file, or null for anything that is not a readable file. */
	public static MapLoader forPath(String path) {
		// A folder or a missing path gets no loader, so callers must check for null before calling
		// load.
		return FileTask.exists(path) && !FileTask.isDirectory(path) ? new MapLoader() : null;
	}

	/** Reads the atlas and its levels' descriptors (their details load when first used). */
	public MapLoadResult load(String path) throws Exception {
		MapGroup group = new MapGroup(path);
		// The levels' folders sit beside the atlas file, so each level's map is read from that
		// folder plus the level's name plus "/map.mf".
		String folder = FileTask.getParent(path) + "/";
		ItemList<MapDescriptor> maps = new ItemList<>();
		for (DescriptorHolder level : group.getDescriptorArray()) {
			maps.add(new MapDescriptor(folder + level.name + "/map.mf", false, group));
		}
		return new MapLoadResult(maps, group);
	}
}
