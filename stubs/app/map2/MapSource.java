package app.map2;

import fendelor.apps.common.AppContext;
import fendelor.map.descriptor.BaseMap;

/**
 * Bridge until the map layer's part lands: a map's files, given by the map or by the name of a
 * file in the overlays folder.
 */
public class MapSource {
	private final BaseMap map;
	private final String fileName;

	public MapSource(BaseMap map) {
		this.map = map;
		this.fileName = null;
	}

	public MapSource(String fileName) {
		this.map = null;
		this.fileName = fileName;
	}

	public BaseMap getDescriptor() {
		return map;
	}

	/** The map's file, or the overlay file. */
	public String getPath() {
		return map != null ? map.descriptorPath : AppContext.getInstance().getAppDirectory("overlays") + fileName;
	}

	/** A plain file (not a map folder). */
	public boolean isRaw() {
		return map == null;
	}

	/** Whether the map's tiles are kept in the cache of a net map. */
	public boolean isCached() {
		return map != null && map.kind == 13;
	}
}
