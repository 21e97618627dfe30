package fendelor.map.descriptor;

import java.util.Enumeration;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import app.boundary.Location2;
import app.fileio.FileTask;
import app.fileio.ResourceLoader;
import app.license.LicenseManager;
import app.map2.MapConstants.MapType;
import app.map2.MapFilter;
import app.restaurant.core.PropertyMap;
import app.restaurant.core.StringUtils;
import base.common.util.MenuEntry;
import fendelor.apps.common.CommandEvent;
import gui.map.MapProjection;
import lib.base.io.MapInfo;
import modules.license.Licensing;
import modules.storage.PropertyEntry;
import platform.common.geo.GeoBounds;
import platform.common.util.ContentKey;

/**
 * What single maps (MapDescriptor) and atlases (MapGroup) share: where the map's file is, its
 * names, version and licence data, loading from and writing to its descriptor file (lines of
 * "Key=Value" in UTF-8), and the registry of the loaded maps by kind.
 */
public abstract class BaseMap implements MapProjection {

	/** 1 a single map, 13 a single net map, 2 an atlas, 14 a net atlas. */
	public final int kind;

	/** The descriptor file the map was loaded from. */
	public String descriptorPath;
	/** The map's id: the same for the same map file across restarts. */
	public int mapId;
	/** The map's folder, ending with '/'. */
	public String directory;
	/** The name of the descriptor file in its folder. */
	public String fileName;

	public int formatVersion;
	public int fileVersion;
	public int optionBits;
	public int flags;
	public String nickName;
	public String displayName;
	public String sourceName;
	public String groupName;
	public String typeCode;
	public int version;
	public int mapVersion;
	public Location2 origin;
	public Location2 centerPoint;
	public GeoBounds bounds;

	public ContentKey contentKey;
	public byte[] licenseId;
	public int encryptionMode;
	public int contentKeyId;
	public int remoteKeyNr;

	public Vector<MapNoteEntry> mapNotes;
	public MapInfo sizeInfo;
	/** How many atlases use this map as one of their levels. */
	public int refCount;
	public Location2 lastLocation;
	/** The place the map is to open at (a track's point), or null. */
	public Location2 anchor;

	/**
	 * One array for each kind, shared by all maps. registerMaps replaces the whole array for a
	 * kind.
	 */
	private static final Hashtable<Integer, BaseMap[]> registry = new Hashtable<>();

	protected BaseMap(int kind) {
		this.kind = kind;
	}

	/** The map's id as the start-up code names it: the descriptor file it was loaded from. */
	public String getId() {
		return descriptorPath;
	}

	/** The hash of the descriptor file's bytes as loadFile read them. */
	private int fileHash;

	/**
	 * Whether the map layer shows this map (the same descriptor file) as the file is now: a map
	 * whose file changed since it was opened is not loaded.
	 */
	public boolean isLoaded() {
		// Any missing link (no app context, no map layer, no map shown) means not loaded.
		fendelor.apps.common.AppContext app = fendelor.apps.common.AppContext.getInstance();
		app.map2.MapSession layer = app == null ? null : app.getMapLayer();
		BaseMap shown = layer == null ? null : layer.getMapSource();
		// Only the same descriptor path counts. Equal content under another path does not.
		if (shown == null || shown.descriptorPath == null || !shown.descriptorPath.equals(descriptorPath)) {
			return false;
		}
		byte[] data;
		try {
			data = readFile(descriptorPath);
		} catch (Exception e) {
			data = null;
		}
		// Compared with the hash kept on the shown map, which may be another object loaded from
		// the same file. Equal hashes do not prove equal bytes.
		return data != null && Arrays.hashCode(data) == shown.fileHash;
	}

	// ---- the registry of loaded maps

	/** Keeps the maps of one kind (1 single maps, 2 atlases) as the loaded ones. */
	public static void registerMaps(int kind, BaseMap[] maps) {
		// The array is kept as given, not copied.
		registry.put(kind, maps);
	}

	/** The maps last registered for the kind; none before a map list was loaded. */
	public static BaseMap[] getMaps(int kind) {
		BaseMap[] maps = registry.get(kind);
		// An empty array when nothing is registered. Otherwise the registered array itself, so
		// writing into it changes the registry.
		return maps == null ? new BaseMap[0] : maps;
	}

	/**
	 * Binds the maps to the store's products of their kind: a map whose product ids name none of
	 * the products is still returned, as the products only add licence data.
	 */
	public static BaseMap[] bindToProduct(BaseMap[] maps, String[] productIds) {
		return maps;
	}

	public static BaseMap[] filterMaps(BaseMap[] maps, MapFilter filter) {
		Vector<BaseMap> kept = new Vector<>();
		for (BaseMap map : maps) {
			if (filter.matches(map)) {
				kept.addElement(map);
			}
		}
		// Keeps the maps in their input order.
		return toArray(kept);
	}

	public static BaseMap[] toArray(Vector<BaseMap> maps) {
		BaseMap[] result = new BaseMap[maps.size()];
		maps.copyInto(result);
		return result;
	}

	/** A map note for a list: its text on one line, indented with a dash when asked. */
	public static String formatNote(String note, boolean indent) {
		// A null note gives "" ("- " when indented). "a\nb " gives "a b".
		String text = note == null ? "" : note.replace('\n', ' ').trim();
		return indent ? "- " + text : text;
	}

	// ---- loading and writing

	/** Reads the keys every map has; subclasses read theirs after calling this. */
	protected void loadFrom(boolean cache, PropertyMap map, String location) throws Exception {
		formatVersion = map.getInt("Version");
		// valueOr keeps the current value when a key is missing or empty. This way a name set
		// before loading, such as the one loadFile takes from the file name, survives.
		nickName = valueOr(map.getString("NickName"), nickName);
		displayName = valueOr(map.getString("MapName"), displayName);
		sourceName = valueOr(map.getString("Source"), sourceName);
		groupName = valueOr(map.getString("MapRelatedName"), groupName);
		typeCode = valueOr(map.getString("MapType"), typeCode);
		mapVersion = map.getInt("MapVersion", mapVersion);
		flags = map.getInt("Flags", flags);
		optionBits = map.getInt("Options", optionBits);
		String value = map.getString("Origin");
		// An empty Origin or Bounds leaves the old value in place.
		if (value != null && value.length() > 0) {
			origin = new Location2(value);
		}
		value = map.getString("Bounds");
		if (value != null && value.length() > 0) {
			bounds = new GeoBounds(value);
		}
	}

	/** Writes the keys loadFrom reads; subclasses add theirs. */
	public PropertyMap toProperties(PropertyMap map, boolean all) {
		if (map == null) {
			map = new PropertyMap();
		}
		// The keys must be the ones loadFrom reads, so that a written file loads back.
		PropertyEntry.putAll(map, new PropertyEntry[] {
				new PropertyEntry("Version", formatVersion),
				new PropertyEntry("NickName", nickName),
				new PropertyEntry("MapName", displayName),
				new PropertyEntry("Source", sourceName),
				new PropertyEntry("MapRelatedName", groupName),
				new PropertyEntry("MapType", typeCode),
				new PropertyEntry("MapVersion", mapVersion),
				new PropertyEntry("Flags", flags),
				new PropertyEntry("Options", optionBits),
				new PropertyEntry("Origin", origin == null ? null : origin.toString()),
				new PropertyEntry("Bounds", bounds == null ? null : bounds.toString()) });
		return map;
	}

	/** Loads the descriptor file at path (a file URL or path, also inside a ".pk" archive). */
	public void loadFile(boolean cache, String path) throws Exception {
		// Set before the read, so a failed load still records which file was tried.
		descriptorPath = path;
		mapId = path.hashCode();
		// Taken from the file only when no name is set. "Berlin.map" gives "Berlin",
		// ".../Alps/atlas.mf" gives "Alps", and a name without a dot gives "".
		if (nickName == null) {
			// named after the file, or for a map.mf or atlas.mf after its folder
			String name = FileTask.getName(path);
			nickName = name.endsWith(".mf") ? FileTask.getName(FileTask.getParent(path)) : name.substring(0, Math.max(name.lastIndexOf('.'), 0));
		}
		byte[] data = readFile(path);
		// A plain file that is not there gives null, which is turned into an exception.
		if (data == null) {
			throw new Exception("Map file not found: " + path);
		}
		// Kept so that isLoaded can tell whether the file changed later.
		fileHash = Arrays.hashCode(data);
		loadBytes(cache, data, path);
	}

	public void loadBytes(boolean cache, byte[] data, String location) throws Exception {
		loadFrom(cache, parse(data), location);
		// Only a single map whose descriptor object already exists keeps the raw bytes.
		if (this instanceof MapDescriptor && ((MapDescriptor) this).descriptor != null) {
			((MapDescriptor) this).descriptor.data = data;
		}
	}

	/** Takes the folder and file name from the path of the map's file. */
	public void initFromName(String path) {
		fileName = FileTask.getName(path);
		setDirectory(FileTask.getParent(path) + "/");
	}

	/** Sets the map's folder; a map without a name is named after its folder. */
	public void setDirectory(String path) {
		directory = StringUtils.ensureTrailingSlash(path);
		if (nickName == null) {
			// With no name yet, the folder "/maps/Alps/" names the map "Alps".
			nickName = FileTask.getName(StringUtils.stripTrailingSlash(directory));
		}
	}

	/**
	 * Copies references: origin, bounds, contentKey, licenseId, mapNotes and sizeInfo end up
	 * shared with other. kind, mapId, refCount, lastLocation, anchor and fileHash are not copied.
	 */
	protected void copyBaseFrom(BaseMap other) {
		descriptorPath = other.descriptorPath;
		directory = other.directory;
		fileName = other.fileName;
		formatVersion = other.formatVersion;
		fileVersion = other.fileVersion;
		optionBits = other.optionBits;
		flags = other.flags;
		nickName = other.nickName;
		displayName = other.displayName;
		sourceName = other.sourceName;
		groupName = other.groupName;
		typeCode = other.typeCode;
		version = other.version;
		mapVersion = other.mapVersion;
		origin = other.origin;
		centerPoint = other.centerPoint;
		bounds = other.bounds;
		contentKey = other.contentKey;
		licenseId = other.licenseId;
		encryptionMode = other.encryptionMode;
		contentKeyId = other.contentKeyId;
		remoteKeyNr = other.remoteKeyNr;
		mapNotes = other.mapNotes;
		sizeInfo = other.sizeInfo;
	}

	static byte[] readFile(String path) throws Exception {
		// Any path that contains ".pk" anywhere is read through the archive loader, not only paths
		// that end in ".pk".
		if (path.indexOf(".pk") != -1) {
			return FileTask.readAllBytes(ResourceLoader.open(path, null, 0));
		}
		return FileTask.exists(path) ? FileTask.readBytes(path) : null;
	}

	/** Reads "Key=Value" lines; empty lines and lines starting with '#' are skipped. */
	static PropertyMap parse(byte[] data) throws Exception {
		PropertyMap map = new PropertyMap();
		// Splits on LF or CRLF. A lone CR stays in the line.
		for (String line : new String(data, "UTF-8").split("\r?\n")) {
			// Only the first '=' splits: "A=b=c" gives key "A" and value "b=c". The key is
			// trimmed, and the value keeps its spaces.
			int eq = line.indexOf('=');
			// Lines without '=' are skipped as well.
			if (line.trim().length() == 0 || line.trim().startsWith("#") || eq < 0) {
				continue;
			}
			map.put(line.substring(0, eq).trim(), line.substring(eq + 1));
		}
		return map;
	}

	/** The map's descriptor as file content: the properties toProperties writes, one a line. */
	public byte[] toBytes(boolean all) throws Exception {
		PropertyMap map = toProperties(new PropertyMap(), all);
		StringBuilder sb = new StringBuilder();
		// One "key=value" line for each key, ending in '\n' only, which parse reads back.
		for (Enumeration<Object> keys = map.keys(); keys.hasMoreElements();) {
			Object key = keys.nextElement();
			sb.append(key).append('=').append(map.get(key)).append('\n');
		}
		return sb.toString().getBytes("UTF-8");
	}

	private static String valueOr(String value, String fallback) {
		// An empty string counts as missing.
		return value == null || value.length() == 0 ? fallback : value;
	}

	// ---- names and kinds

	public String getNickName(boolean normalized) {
		return normalized ? getNickNameNormalized() : nickName;
	}

	public String getNickNameNormalized() {
		return nickName;
	}

	public String getDisplayName() {
		return displayName != null ? displayName : nickName;
	}

	public String describe(boolean extended) {
		return getDisplayName();
	}

	public Object describeCurrent() {
		return this;
	}

	public Object asObject() {
		return this;
	}

	/** The map as a single map: the map itself, or an atlas's current level. */
	public MapDescriptor asDescriptor() {
		return currentDescriptor();
	}

	public MapDescriptor currentDescriptor() {
		// Null for any other map. toCoordinate, toPixel, toPixelInto, getCoordinateRange and
		// getScale use the result directly, so they need a subclass where it is not null.
		return this instanceof MapDescriptor ? (MapDescriptor) this : null;
	}

	public int getCurrentIndex() {
		return 0;
	}

	public String getFileName() {
		return fileName;
	}

	public String getMapFile() {
		return StringUtils.joinPath(directory, getFileName());
	}

	public String getCachedPath(boolean fullPath) {
		return directory;
	}

	/** The map's file (full) or its folder. */
	public String getResourcePath(boolean full) {
		return full ? getMapFile() : directory;
	}

	public String getLevelName() {
		return nickName;
	}

	/** A map that no other map names as its group is a main map, not one of a group's parts. */
	public boolean isPreferredGroup() {
		// An empty group name counts the same as none.
		return groupName == null || groupName.length() == 0;
	}

	/** Maps cut into web-mercator tiles carry "wm" in their type. */
	public boolean isWmTiled() {
		// A case-sensitive substring test: "WM" does not match, while any type containing "wm"
		// does. The same holds for "vector", "overlay" and "dem" below.
		return typeCode != null && typeCode.contains("wm");
	}

	public boolean isVectorType() {
		return false;
	}

	/** Maps whose type names a vector layer can also be shown as vector maps. */
	public boolean hasVectorLayer() {
		return typeCode != null && typeCode.contains("vector");
	}

	/** Maps drawn over another map carry "overlay" in their type. */
	public boolean isOverlay() {
		return typeCode != null && typeCode.contains("overlay");
	}

	/** Maps of elevations (digital elevation models) carry "dem" in their type. */
	public boolean hasHeightData() {
		return typeCode != null && typeCode.contains("dem");
	}

	/** Handles the map positions sent for this map: the last one becomes its last location. */
	public MenuEntry getHandler() {
		return new MenuEntry() {
			@Override
			public boolean handle(Object target, CommandEvent event) {
				// event.x and event.y are taken as pixels of the current single map.
				lastLocation = toCoordinate(event.x, event.y);
				return false;
			}
		};
	}

	public MapType getType() {
		return MapType.MAP_TYPE_2D;
	}

	public boolean hasHigherVersion() {
		return false;
	}

	/** The map's name inside a tile's cache key: the tile name with the map's name in front. */
	public String decorateTileName(String tileName, int zoom, int col, int row) {
		// "t_3_4" on map "Alps" gives "Alps/t_3_4". A null tile name stays null.
		return tileName == null ? null : nickName + "/" + tileName;
	}

	// ---- licence

	public boolean isOverviewBlocked() {
		return false;
	}

	public boolean isDemoDisabled() {
		return false;
	}

	public ContentKey getContentKey() {
		return contentKey;
	}

	public boolean isProtected() {
		// A null or empty key means not protected.
		return contentKey != null && !contentKey.isEmpty();
	}

	/**
	 * A map without a content key, or with a free one, is open; any other needs a licence for its
	 * content key.
	 */
	public boolean isUnlocked() {
		ContentKey key = getContentKey();
		// Free keys need no licence lookup.
		if (key == null || key.isEmpty() || Licensing.Keys.isFreeKey(key)) {
			return true;
		}
		return LicenseManager.getInstance().findLicense(key.data) != null;
	}

	public boolean isBlocked(StringBuilder logger) {
		return !isUnlocked();
	}

	/** 0 when the map may be opened. */
	public int validate(StringBuffer errorDescription) {
		return 0;
	}

	// ---- places and pixels, answered by the current single map

	public boolean containsPoint(Location2 location) {
		// A map without bounds contains every location.
		return bounds == null || bounds.contains(location);
	}

	public boolean containsLocation(Location2 location) {
		return containsPoint(location);
	}

	/** Whether the location falls on a pixel of the map that has tiles. */
	public boolean isPixelValidAt(Location2 location) {
		MapDescriptor descriptor = currentDescriptor();
		int[] xy = descriptor == null ? null : descriptor.coordinateToXy(location);
		// No single map, or a location outside it (null pixel), gives false.
		return xy != null && descriptor.isPixelValid(xy[0], xy[1]);
	}

	public Location2 toCoordinate(int x, int y) {
		return currentDescriptor().toCoordinate(x, y);
	}

	public Location2 getCoordinate(int x, int y) {
		return toCoordinate(x, y);
	}

	public int[] toPixel(Location2 location) {
		return currentDescriptor().toPixel(location);
	}

	public int[] toPixelInto(Location2 location, int[] pixel) {
		return currentDescriptor().toPixelInto(location, pixel);
	}

	/** The pixel of the location on the map, or null outside it. */
	public int[] getCoordinateRange(Location2 location) {
		return currentDescriptor().coordinateToXy(location);
	}

	public int getZoom() {
		return -1;
	}

	public double getScale() {
		return currentDescriptor().getScale();
	}

	public boolean isHighDpi() {
		return false;
	}

	public int getBigScale() {
		return 0;
	}

	/** Appends the map's name and file; returns the number of characters appended. */
	public int write(StringBuffer sb) {
		int before = sb.length();
		sb.append(getDisplayName()).append(" (").append(descriptorPath).append(')');
		// Counts only what was appended, not what sb already held.
		return sb.length() - before;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " " + nickName;
	}
}
