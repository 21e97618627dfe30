/*
 * Models a map made of ordered levels, each a DescriptorHolder that wraps a MapDescriptor, and
 * builds the app's list of such maps. loadMaps reads a bit mask of request flags and can rescan
 * the maps directory. It registers single maps and atlases with BaseMap, points atlas levels at
 * the loaded descriptors, adds alias groups and filters the result. getMapsOrdered then reorders
 * that list, and groupByName bundles groups that share a name so one preferred version is offered
 * together with its alternatives. Per-map preferences live in a QueryMap saved in Settings under
 * getNickName(false); getVersion, setVersion and getPreferredMap keep the chosen version there.
 * loadFrom and toProperties use the same property keys, and currentIndex picks the level that
 * coordinate, drawing and description calls go to.
 */
package fendelor.map.descriptor;

import app.account.DeviceInfo;
import app.boundary.Location2;
import app.fileio.FileTask;
import lib.base.io.HashIndex;
import app.fileio.MapCacheManager;
import lib.base.io.MapInfo;
import app.fileio.ResourceLoader;
import lib.base.text.TextUtils;
import app.restaurant.core.AppLog;
import app.restaurant.core.ExecutionMode;
import app.restaurant.core.PropertyMap;
import app.restaurant.core.Scheduler;
import app.core.Settings;
import modules.storage.PropertyEntry;
import platform.common.util.ContentKey;
import lib.base.util.Grouping;
import app.restaurant.core.ItemList;
import app.restaurant.core.MathUtils;
import lib.base.util.Merger;
import app.restaurant.core.QueryMap;
import app.restaurant.core.StringUtils;
import app.restaurant.core.Transformer;
import app.core.FileEntry;
import platform.storage.HashUtils;
import platform.storage.Storage;
import platform.ui.UiContext;
import shared.onyx.lang.StringTable;
import fendelor.apps.common.AppContext;
import fendelor.map.descriptor.DescriptorHolder;
import app.map2.MapConstants.MapType;
import app.map2.MapFilter;
import app.map2.MapPaths;
import app.map2.MapPaths.CatalogEntry;
import app.map2.ProductInfo;
import app.map2.UnitMode;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Describes a map as a whole. It is composed of lower level MapDescriptors,
 * each held by a DescriptorHolder.
 */
public class MapGroup extends BaseMap {
	/**
	 * Text that normalizeRegion returns in place of the region code "eu".
	 */
	private static final String defaultRegion = StringTable.languageCodeEu;

	/**
	 * Global switch checked first by is3dEnabled, so while it is true every group reports 3D as
	 * enabled, whatever its own allow3d.
	 */
	public static boolean forceAllow3d = false;

	/** Opens the map at the place next time (a track's point). */
	public void setAnchor(Location2 anchor) {
		this.anchor = anchor;
	}

	private boolean demoDisabled;
	private boolean blockOverviewLevels;
	public boolean allow3d;

	public boolean optionFlag;
	private String mapDescription;
	/**
	 * Position in descriptors used by currentDescriptor, getCoordinate, write and getCurrentLabel;
	 * moveCurrent, setCurrentIndex and setCenterPointFor keep it within the vector.
	 */
	protected int currentIndex;
	/** how much mb for this map */
	public int mapSizeMB;
	/**
	 * Filled from the properties alias0, alias1 and so on by loadFrom; buildAliases turns each
	 * entry into a separate MapAtlasAlias group.
	 */
	private ItemList<MapAlias> mapAliases;
	/**
	 * Maps sharing this group's name, built by groupByName; getPreferredMap may hand the same list
	 * instance to the preferred map, and non-preferred groups have it replaced by an empty list.
	 */
	private ItemList<MapGroup> relatedMaps;

	public String productId;
	public String mapName;
	public String mapRelatedName;
	/**
	 * Levels in stored order; index 0 is the first level read from mapType0, and the width ratios
	 * and size label are taken from it.
	 */
	private Vector<DescriptorHolder> descriptors = new Vector<>();

	/**
	 * Preferences of this map, parsed by loadPrefs and written back to Settings by
	 * savePrefsQuietly after every setter.
	 */
	public QueryMap prefs = new QueryMap();

	protected MapGroup() {
		super(2);
	}
	
	public static MapGroup findHeightMap() {
		MapGroup found = null;
		try {
			// 131 sets the multi-map bit 1 and the tiled-only bit 0x80 read by loadMaps but not
			// the single-map bit 4, so only tiled maps from MapDescriptor.listMaps() are searched
			// and the disk is not rescanned.
			BaseMap[] maps = getMaps(131);
			if (maps != null && maps.length > 0) {
				for (BaseMap map : maps) {
					if (map instanceof MapGroup) {
						MapGroup mg = (MapGroup) map;
						if (mg.getDescriptorCount() >0) {
							// the last group with descriptors is the fallback
							found = mg;
							MapDescriptor desc = map.currentDescriptor();
							// The first group whose current level has height data wins at once; if
							// none has any, the last group with at least one level is returned.
							if (desc!=null && desc.hasHeightData()) {
								return (MapGroup) map;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// A failure is only logged, and whatever fallback was found before it is still
			// returned.
			AppLog.error("getHeightMap()", e);
		}
		return found;
	}

	/** highest version among the related maps **/
	private int maxRelatedVersion() {
		// Starts at 0, so with no related maps, or only related maps with version 0 or below, the
		// result is 0.
		int maxVersion = 0;
		if (relatedMaps != null) {
			for (MapGroup element : relatedMaps) {
				if (element.version > maxVersion) maxVersion = element.version;
			}
		}
		return maxVersion;
	}

	/**
	 * finds the map that starts with 'data' or 'null' if none found
	 */
	public static MapGroup findByData(byte[] data) {
		MapGroup result = null;
		if (data != null) {
			// Flag 1 asks only for atlases already registered, without rescanning the maps
			// directory.
			BaseMap[] maps = getMaps(1);
			for (int i = 0; i < maps.length; i++) {
				if (maps[i] instanceof MapGroup) {
					MapGroup mapGroup = (MapGroup) maps[i];
					if (mapGroup.getDescriptorCount()>0) {
						MapDescriptor desc = mapGroup.getDescriptor(0);
						// Passes data.length as the length at offset 0 of both arrays, so only the
						// opening bytes of the first level's map data are compared with data.
						if (desc!=null && desc.getMapData()!=null && StringUtils.regionMatches(data, 0, desc.getMapData().data, 0, data.length)) {
							result = mapGroup;
							break;
						}
					}
				}
			}
		}
		return result;
	}

	static public BaseMap findByFileName(String fileName) {
		if (fileName == null) 
			return null;
		
		// Keeps only the last path segment, e.g. "/sd/maps/alps.mf" becomes "alps.mf".
		int slashAt = fileName.lastIndexOf('/');
		
		if (slashAt != -1) {
			fileName = fileName.substring(slashAt + 1);
		}
		
		BaseMap ret = null;
	
		// Flag 5 sets the single-map bit 4, so every lookup by file name collects the map files
		// anew and registers them again.
		BaseMap[] maps = getMaps(5);
		
		for (int i = 0; i < maps.length; i++) {
			BaseMap map = maps[i];
			
			if (map instanceof MapGroup) {
				MapGroup mapGroup = (MapGroup) map;
				
				// The file name matches as a substring of getFileName(), which falls back to
				// "atlas.mf" for a group without a file name; nick name and map name must match
				// whole, ignoring case.
				if (mapGroup.getFileName().contains(fileName)	|| 
					fileName.equalsIgnoreCase(mapGroup.nickName)|| 
					fileName.equalsIgnoreCase(mapGroup.mapName)) {
					ret = mapGroup;
					break;
				}
			}
		}
		
		return ret;
	}

	/**
	 * finds the map whose display name equals 'mapTitle', e.g. '@Tirol'.
	 * This is the title of the map, not the file name.
	 */
	public static BaseMap findByTitle(String mapTitle) {
		if (mapTitle == null) { return null; }
		BaseMap ret = null;
		BaseMap[] maps = getMaps(1);
		for (int i = 0; i < maps.length; i++) {
			// Compares with getDisplayName(), which for a MapGroup carries the "@" prefix.
			if (mapTitle.equals(maps[i].getDisplayName())) {
				ret = maps[i];
				break;
			}
		}
		return ret;
	}
	
	public static BaseMap findByMapName(String mapName) {
		if (mapName == null) { return null; }
		BaseMap ret = null;
		BaseMap[] maps = getMaps(1);
		ret = findByNameIn(maps, mapName);
		return ret;
	}

	public static BaseMap[] getMaps(int type) {
		return getMapsOrdered(type, null);
	}

	public static BaseMap[] getMapsOrdered(int type, StringBuffer logMsg)
	{
		// With fewer than three maps nothing is swapped and the loaded order is kept.
		BaseMap[] maps = loadMaps(type, logMsg);
		if (maps.length >= 3) {
			// Defaults for when a name is not found: slot 2 and the last slot are swapped. For
			// example, with "Österreich" at 0 and "Kompass Wanderkarte" at 3, slots 1 and 3 are
			// exchanged.
			int indStart = 2;
			int indEnd = maps.length - 1;

			// swap the entry after "Österreich" with "Kompass Wanderkarte"
			for (int i = 0; i < maps.length - 1; i++) {
				if (maps[i].nickName.equals("Österreich")) indStart = i + 1;
				if (maps[i].nickName.equals("Kompass Wanderkarte")) indEnd = i;
			}
			BaseMap tempMap = maps[indStart];
			maps[indStart] = maps[indEnd];
			maps[indEnd] = tempMap;
		}

		return groupByName(maps);
	}

	/**
	 * Returns top level map dirs
	 **/
	private static String[] getMapDirectories() {
		ItemList<String> dirs = new ItemList<>();
		// When both a primary and a secondary storage path exist, exactly those two maps folders
		// are hashed and the storage entry list is not consulted.
		String internal = Storage.instance().getPrimaryPath();
		String ext = Storage.instance().getSecondaryPath(true);
		if (internal != null && ext != null) {
			return new String[] { internal + "maps/", ext + "maps/" };
		}

		// Otherwise each storage entry adds up to two folders, one under its app path and one
		// under its title.
		FileEntry[] entries = Storage.listEntries(true);
		for (int i = 0; i < entries.length; i++) {
			if (entries[i].appPath != null) {
				dirs.add(StringUtils.ensureTrailingSlash(entries[i].appPath) + "maps/");
			}
			if (entries[i].title != null) {
				dirs.add(StringUtils.ensureTrailingSlash(entries[i].title) + "maps/");
			}
		}

		String[] result = new String[dirs.size()];
		dirs.toArray(result);
		return result;
	}

	/**
	 * returns hash of all maps in the maps directory<br>
	 * Meant to be used as a revision of all maps
	 */
	public static int getMapsHash2() {
		int hash = 1;
		try {
			HashIndex mapHash = new HashIndex(1, getMapDirectories(), MapDescriptor.MAP_FILE_SUFFIX);
			// On any error the hash stays 1 and the error is logged, so callers always get a
			// number.
			hash = mapHash.computeHash(true);
		} catch (Exception e) {
			AppLog.error("getMapsHash() " + e.getMessage(), e);
		}
		return hash;
	}

	public static BaseMap[] loadMaps(int type, StringBuffer logMsg)
	{
		BaseMap[] result = null;
		try {

			// Each bit of type enables one step: 4 collects single maps from disk, 1 builds the
			// atlas list, 0x10 keeps referenced maps, 0x20 purges map files, 0x80 keeps only tiled
			// maps and 0x100 allows tiled maps in the list. For example, 7 rescans the disk and
			// builds atlases, while 1 reuses the registered maps.
			boolean singleMap 		= (type & 4) > 0;
			boolean multiMap 		= (type & 1) > 0;
			boolean keepReferenced 	= (type & 0x10) > 0;
			boolean purgeMaps 		= (type & 0x20) > 0;
			boolean withTiled 		= (type & 0x100) > 0;
			
			boolean tiledOnly 		= (type & 0x80) > 0;

			// Purging runs only together with a disk rescan: the map cache is cleared and the
			// files chosen by listMapFiles are deleted, with any deletion error ignored.
			if (purgeMaps && singleMap) {
				MapCacheManager.getInstance().clear();
				String[] mapFiles = listMapFiles();
				try {
					FileTask.deleteAll(mapFiles, UiContext.get());
				} catch (Exception e) {
				}
			}

			// loading the multi maps
			ItemList<MapGroup> groups = null;
			// The list passed to collectMaps becomes the atlas array registered under 2 below, so
			// it exists only when both bits are set.
			if (multiMap && singleMap) {
				groups = new ItemList<MapGroup>();
			}

			BaseMap[] singleMaps;
			if (singleMap) {
				try
				{
					singleMaps = MapDescriptor.collectMaps(AppContext.getInstance().getAppDirectory("maps"),logMsg, groups);
					singleMaps = BaseMap.bindToProduct(singleMaps, ProductInfo.instance().mapProducts());
					BaseMap.registerMaps(1, singleMaps);
				} 
				catch(Exception e)
				{ 
					throw e;
				}
			} else {
				// Without a rescan, the single maps come from MapDescriptor.listMaps().
				singleMaps = MapDescriptor.listMaps();
			}

			if (multiMap) {
				if (singleMap) {
					BaseMap[] atlas = new BaseMap[groups.size()];
					groups.toArray(atlas);
					atlas = BaseMap.bindToProduct(atlas, ProductInfo.instance().atlasProducts());
					BaseMap.registerMaps(2, atlas);
				}

				// getDefaultMaps reads the atlases registered under 2, so right after a rescan
				// these are the groups just registered.
				BaseMap[] defaultAtlases = getDefaultMaps();

				// Must run before flattenMaps so that each atlas level points at a loaded
				// descriptor and buildAliases copies those descriptors.
				linkAliases(singleMaps, defaultAtlases);

				result = flattenMaps(defaultAtlases);
			}

			// Only the multi-map branch assigns result, so a request without bit 1 is rejected
			// here.
			if (multiMap == false) {
				throw new Exception("Neither Maps nor Atlanten are requested, ??");
			}

			if ((type & 8) > 0) {
				throw new Exception("Sorting is not implemented!");
			}

			// The two tiled filters exclude each other: tiled-only wins, and otherwise tiled maps
			// are dropped unless bit 0x100 is set.
			if (tiledOnly && result != null) {
				BaseMap[] tempResult = result;
				 
				BaseMap[] cleanedResult = BaseMap.filterMaps(tempResult, new MapFilter() {
					@Override
					public boolean matches(BaseMap m) {
						return m.isWmTiled();
					}
				});
				
				result = cleanedResult;
			} else if (!withTiled && result != null) {
				BaseMap[] tempResult = result;
				
				BaseMap[] cleanedResult = BaseMap.filterMaps(tempResult, new MapFilter() {
					@Override
					public boolean matches(BaseMap m) {
						return !m.isWmTiled();
					}
				});
				
				result = cleanedResult;
			}

			// When DeviceInfo allows access, maps of vector type are removed from the list.
			if (DeviceInfo.instance.isAccessAllowed() && result != null) {
				BaseMap[] tResult = result;

				BaseMap[] cResult = BaseMap.filterMaps(tResult, new MapFilter() {
					@Override
					public boolean matches(BaseMap m) {
						return !m.isVectorType();
					}
				});

				result = cResult;
			}

			// Without bit 0x10, only maps whose refCount is 0 stay in the list.
			if (!keepReferenced && result != null) {

				BaseMap[] tResult = result;
				BaseMap[] cResult = BaseMap.filterMaps(tResult, new MapFilter() {
					@Override
					public boolean matches(BaseMap m) {
						return (m.refCount == 0);
					}
				});

				result = cResult;
			}

			return result;
		} 
		catch (Throwable e)
		{
			// Every failure, checked ones included, is rethrown unchanged through sneakyThrow, so
			// loadMaps itself declares no exception.
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * lists the map files that are not in the catalog or cannot be loaded
	 */
	private static String[] listMapFiles() throws Exception {
		// Only the maps folder from MapPaths is scanned, not the folders from getMapDirectories.
		String path = MapPaths.getMapsDir();
		Vector<String> out = new Vector<String>();

		String[] dirs = new String[] { path };
		HashIndex hi = new HashIndex(1, dirs);
		int size = hi.size();

		CatalogEntry[] catLines = MapPaths.loadCatalog(3);
		for (int i = 0; i < size; i++) {
			String raw = (hi.entryAt(i).relativePath);
			// Drops a leading slash and the last nine characters of the relative path to get the
			// name that is looked up in the catalog.
			raw = raw.substring(raw.startsWith("/") ? 1 : 0, raw.length() - 9);
			int idx = indexOfCatalogEntry(catLines, raw);
			String fullPath = StringUtils.ensureTrailingSlash(path) + raw;
			// A file whose name is not in the catalog is listed for deletion without trying to
			// load it.
			if (idx < 0) {
				out.addElement(fullPath);
				continue;
			}
			try {
				String f = (hi.entryAt(i).filePath);
				// Loading the file as a group is the test: a file that throws while loading is
				// listed, and one that loads is kept.
				new MapGroup(f);
				CatalogEntry line = catLines[idx];
			} catch (Exception e) {
				out.addElement(fullPath);
				e.printStackTrace();
			}
		}

		String[] ret = new String[out.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = out.elementAt(i);
		}
		return ret;
	}

	/**
	 * returns the related maps whose preferred-group flag equals
	 * 'getSuperMaps', leaving out 'preferredMap'
	 */
	private ItemList<MapGroup> getRelatedMaps(boolean getSuperMaps, MapGroup preferredMap) {
		// Returns an empty, never null, list when there are no related maps.
		ItemList<MapGroup> tmpResult = new ItemList<MapGroup>();
		if (relatedMaps == null)
			return tmpResult;

		Iterator<MapGroup> mapIt = relatedMaps.iterator();
		while (mapIt.hasNext()) {
			MapGroup map = mapIt.next();
			// Compared by identity, so only preferredMap itself is left out, not another version
			// with an equal nick name.
			if ((map.isPreferredGroup()==getSuperMaps) && (map != preferredMap)) {
				tmpResult.add(map);
			}
		}

		return tmpResult;
	}

	private static BaseMap[] flattenMaps(BaseMap[] maps) {
		ItemList<BaseMap> out = new ItemList<BaseMap>();
		// Alias groups already in the input are dropped, while each MapGroup is followed by
		// freshly built aliases, so rebuilding a list never doubles its aliases.
		for (BaseMap m : maps) {
			if (!(m instanceof MapAtlasAlias)) {
				out.add(m);
			}
			
			if (m instanceof MapGroup) {
				ItemList<MapGroup> list = ((MapGroup) m).buildAliases();
				if (list != null) {
					for (MapGroup mapGroup : list) {
						out.add(mapGroup);
					}
				}
			}
		}
		
		BaseMap[] ret = new BaseMap[out.size()];
		out.toArray(ret);
		return ret;
	}

	/**
	 * takes a list of maps and bundles the MapGroups by their nick name,
	 * so only the preferred map of each bundle is offered together with its
	 * non-preferred related maps
	 **/
	private static BaseMap[] groupByName(BaseMap[] inMaps) {
		ItemList<MapGroup> groupable = new ItemList<MapGroup>();
		ItemList<BaseMap> notGroupable = new ItemList<BaseMap>();

		for (BaseMap baseMap : inMaps) {
			if (baseMap instanceof MapGroup) {
				groupable.add((MapGroup) baseMap);
			} else {
				notGroupable.add(baseMap);
			}
		}
		
		// Groups share a key when getNickName(false) is equal, i.e. their MapName, or their nick
		// name when MapName is missing. The merger adds a map to the related list of another map
		// with the same key.
		Iterable<MapGroup> groups = Grouping.groupBy(groupable, new Transformer<MapGroup, String>() {
			@Override
			public String apply(MapGroup r) {
				return r.getNickName(false);
			}
		}, new Merger<MapGroup, MapGroup>() {
			@Override
			public void merge(MapGroup current, MapGroup added) {
				current.addRelated(added);
			}
		});

		ItemList<MapGroup> groupedMaps = new ItemList<MapGroup>();

		for (MapGroup current : groups) {
			// Every group lists itself among its related maps, so getPreferredMap can pick it;
			// addRelated's identity check keeps it from appearing twice.
			current.addRelated(current);
			MapGroup preferredMap = current.getPreferredMap();
			ItemList<MapGroup> SuperMaps = current.getRelatedMaps(false, preferredMap);
			// For each bundle, the preferred map comes first and is followed by the related maps
			// that are not preferred groups; maps that are not MapGroups are appended after all
			// bundles.
			groupedMaps.add(preferredMap);
			groupedMaps.addAll(SuperMaps);
		}

		((ItemList) groupedMaps).addAll(notGroupable);

		// non-preferred groups get an empty related list
		for (BaseMap mm : (ItemList<BaseMap>) (ItemList) groupedMaps) {
			if (mm instanceof MapGroup) {
				MapGroup mm2 = (MapGroup) mm;
				if (!mm2.isPreferredGroup()) {
					mm2.relatedMaps = new ItemList<MapGroup>();
				}
			}
		}

		BaseMap[] result = new BaseMap[groupedMaps.size()];
		groupedMaps.toArray(result);
		return result;
	}

	private void addMapNote(String sname, String snote) {
		if (mapNotes == null)
			mapNotes = new Vector<MapNoteEntry>();
		MapNoteEntry mp = new MapNoteEntry(sname, snote);
		// Whether a repeated note is skipped depends on MapNoteEntry's equals.
		if (!mapNotes.contains(mp))
			mapNotes.add(mp);
	}

	/**
	 * syncs the descriptors of a map with no more levels than this one,
	 * aligned at the last level
	 * 
	 * @return false if the other map has more levels
	 */
	private boolean mergeFrom(MapGroup otherMapGroup) {
		int synchSize = this.descriptors.size();
		// Aligns both lists at their last level. For example, with 5 levels here and 3 in the
		// other map, offset is 2, so the other map's levels 0 to 2 become children of this map's
		// levels 2 to 4.
		int offset = synchSize - otherMapGroup.descriptors.size();

		if (offset>=0) {
			this.addMapNote(otherMapGroup.nickName, otherMapGroup.getRegionCode());
			for (int i = 0; i < otherMapGroup.descriptors.size(); i++) {
				DescriptorHolder synch = this.descriptors.elementAt(i + offset);
				DescriptorHolder old = otherMapGroup.descriptors.elementAt(i);
				// Nothing is added when the other map has more levels, although the note is only
				// recorded when the merge goes ahead.
				synch.getDescriptor().addChild(old.getDescriptor());
			}
			return true;
		}
		
		return false;
	}

	private boolean isWellKnownAtlas() {
		return	nickName.startsWith("Kompass")     || 
				nickName.startsWith("SwissMap")    ||
				nickName.startsWith("AustrianMap") ||
				nickName.startsWith("Madeira")     || 
				nickName.startsWith("Korsika")     || 
				nickName.startsWith("Toskana");
	}

	private boolean mergeRelated(MapGroup otherMapGroup) {
		// Unlike mergeFrom, levels are paired by their descriptor index field, not by their
		// position at the end of the list.
		int myDescriptorCount = this.descriptors.size();
		addMapNote(otherMapGroup.nickName, otherMapGroup.getRegionCode());
		boolean successful = false;

		for (int i = 0; i < myDescriptorCount; i++) {
			try {
				MapDescriptor xmd = this.getDescriptor(i);
				if (xmd != null) {
					// The related map's level with the same index value becomes a child of this
					// level; levels without a match are skipped.
					MapDescriptor old = otherMapGroup.findDescriptorById(xmd.index);
					if (old != null) {
						xmd.addChild(old);
						successful = true;
					}
				} else {
					AppLog.warn("MapReference without descriptor " + otherMapGroup + " / " + i + " / " + xmd);
				}
			} catch (Exception e) {
				AppLog.error("Related map problem " + otherMapGroup + " err:" + e.getMessage(), e);
				// The first exception ends the merge, but children added before it stay in place
				// and still count as success.
				break;
			}
		}

		return successful;
	}

	private static String appendIndex(String mapName, int mapVersion) {
		// Version 1 and below keep the plain name; version 3 of map X becomes "X#3".
		String mapNickName;
		if (mapVersion > 1) {
			mapNickName = mapName + "#" + mapVersion;
		} else {
			mapNickName = mapName;
		}
		return mapNickName;
	}

	public static BaseMap[] getDefaultMaps() {
		return BaseMap.getMaps(2);
	}

	private void relinkDescriptors(MapGroup newGroup) {
		// MapGroup.copyFrom shares the source's descriptor vector, so a new vector of copied
		// holders is built here; otherwise changes to the alias's levels would also change the
		// source map.
		Vector<DescriptorHolder> descrs = new Vector<DescriptorHolder>();
		for (DescriptorHolder element : newGroup.descriptors) {
			DescriptorHolder newDh = element.copy();
			newDh.setGroup(newGroup);
			if (element.getDescriptor() != null) {
				// Each level is wrapped in a MapDescriptorAlias owned by the alias group, whose
				// location test and center then go to the alias's own area.
				MapDescriptor mdd = new MapDescriptorAlias();
				mdd.copyFrom(element.getDescriptor());
				mdd.setOwner(newGroup);
				newDh.setDescriptor(mdd);
			} else {
				AppLog.warn("***** Should not happen!");
			}
			descrs.add(newDh);
		}
		newGroup.descriptors = descrs;
	}

	public static void reloadMapsAsync() {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				try {
					// Flag 7 rescans the disk and rebuilds and reorders the atlas list on the
					// scheduler, with failures only logged.
					MapGroup.getMapsOrdered(7, new StringBuffer());
				} catch (Exception ex) {
					AppLog.error("enforceReloadMapsAsync failed! '" + ex.getMessage() + "'", ex);
				}
			}
		};
		Scheduler.schedule(run, ExecutionMode.DEFAULT);
	}

	public static BaseMap[] filterByLocation(BaseMap[] maps, Location2 loc) {
		Vector<BaseMap> vLegalMaps = new Vector<BaseMap>();
		for (int i = 0; i < maps.length; i++) {
			if (maps[i].containsLocation(loc)) {
				vLegalMaps.addElement(maps[i]);
			}
		}
		return BaseMap.toArray(vLegalMaps);
	}
	
	private static void linkAliases(BaseMap[] maps, BaseMap[] atlas) {
		// Maps are indexed by name; relinkAliases looks them up with lower-cased holder names.
		Hashtable tmd = HashUtils.indexByName(maps);
		for (int i = 0; i < atlas.length; i++) {
			((MapGroup) atlas[i]).relinkAliases(tmd);
		}
	}

	public static BaseMap[] filterByPoints(BaseMap[] maps, ItemList<Location2> points) {
		Vector<BaseMap> vLegalMaps = new Vector<BaseMap>();
		int size = points.size();
		// An empty point list returns null, not an empty array.
		if (size == 0)
			return null;
		Object[] loca = points.toArray();
		// With more than 100 points only every (size / 10)th point is tested. For example, 250
		// points give a step of 25, so indices 0, 25 and so on up to 225 are tested.
		int step = 1;

		// sample about ten points of long lists
		if (size > 100) {
			step = size / 10;
		}

		for (int m = 0; m < size; m += step) {
			Location2 loc = (Location2) loca[m];
			for (int i = 0; i < maps.length; i++) {
				if (maps[i].containsLocation(loc)) {
					// Every containing map remembers the latest tested point it contains; this
					// runs for maps already in the result too.
					maps[i].lastLocation = loc;
					if (!vLegalMaps.contains(maps[i])) {
						vLegalMaps.addElement(maps[i]);
					}
				}
			}
		}

		// The last point is always tested as well, since sampling can skip it.
		Location2 loc = points.elementAt(size - 1);
		for (int i = 0; i < maps.length; i++) {
			if (maps[i].containsLocation(loc)) {
				maps[i].lastLocation = loc;
				if (!vLegalMaps.contains(maps[i])) {
					vLegalMaps.addElement(maps[i]);
				}
			}
		}

		return BaseMap.toArray(vLegalMaps);
	}

	public static MapGroup findMapByName(String levelName, boolean isOnline) {
		// Online requests use flag 7, which rescans the disk and rebuilds the atlases; otherwise
		// flag 1 reuses the registered list.
		BaseMap[] levels = getMaps(isOnline ? 7 : 1);

		if (levels != null) {
			for (int i = 0; i < levels.length; i++) {
				if (levels[i] instanceof MapGroup) {
					MapGroup mg = ((MapGroup) levels[i]);
					// The first group whose level name equals levelName exactly is returned.
					if (mg.getLevelName().equals(levelName))
						return mg;
				}
			}
		}
		return null;
	}

	public static BaseMap findByNameIn(BaseMap[] maps, String mapName) {
		BaseMap ret = null;
		for (int i = 0; i < maps.length; i++) {
			// Match is exact and case-sensitive on the nick name; the first hit wins.
			if (maps[i].nickName.equals(mapName)) {
				ret = maps[i];
				break;
			}
		}
		return ret;
	}

	private static int indexOfCatalogEntry(CatalogEntry[] entries, String mapFileName) {
		for (int i = 0; i < entries.length; i++) {
			String name = entries[i].name;
			// Catalog names are trimmed before comparing; entries with a null name are skipped.
			if (name != null && name.trim().equals(mapFileName)) {
				return i;
			}
		}
		return -1;
	}
	
	// replaces the region code "eu" by the default region text
	public static String normalizeRegion(String region) {
		// The comparison ignores case, so "EU" and "Eu" are replaced too.
		return region.equalsIgnoreCase("eu") ? defaultRegion : region;
	}

	private void savePrefsQuietly() {
		try {
			if (prefs != null) {
				String ser = prefs.toString();
				// Stored under getNickName(false), the same key loadPrefs reads, so every version
				// sharing a MapName shares one preference entry; failures are silently ignored.
				Settings.getInstance().putString(getNickName(false), ser);
			}
		} catch (Exception ex) {
		}
	}
	
	@Override
	public Object describeCurrent() {
		MapDescriptor desc = currentDescriptor();
		// currentDescriptor throws a RuntimeException when currentIndex is not below the level
		// count.
		desc.describeCurrent();
		return desc;
	}

	public MapGroup getPreferredMap() {
		// A group that was never bundled is its own preferred map.
		if (relatedMaps == null) return this;
		int prefVersion = getVersion();
		int device = 0;
		try {
			device = AppContext.getInstance().getDeviceVersion();
		} catch (Exception e) {
		}
		// Only when no version is chosen yet and the device version is 1 is the highest related
		// version taken and saved to the preferences.
		if (prefVersion == 0 && device == 1) {
			prefVersion = maxRelatedVersion();
			setVersion(prefVersion);
		}

		MapGroup ret = null;

		// Loop to find preferred, remember own map as default
		for (MapGroup cmap : relatedMaps) {
			// sameVersion treats versions below 1 as 1, so versions 0 and 1 match.
			if (sameVersion(cmap.version, prefVersion)) {
				if (!cmap.isPreferredGroup()) {
					// A matching map that is not a preferred group is returned at once; matching
					// preferred groups are collected, the last one wins and is given this group's
					// related list.
					return cmap;
				}
				cmap.relatedMaps = relatedMaps;
				ret = cmap;
			}
		}

		// use preferred if found or fallback to this
		return ret != null ? ret : this;
	}

	public MapInfo getMapInfo() {
		return ResourceLoader.wrap(getResourcePath(true));
	}

	@Override
	public int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	public MapType getType() {
		MapType type = null;
		// Checked in order: a "vt" type code wins over a vector layer, and a vector layer counts
		// only when DeviceInfo supports vector maps; everything else is 2D.
		if (isVectorType()) {
			type = MapType.MAP_TYPE_VT;
		} else if (DeviceInfo.instance.supportsVectorMaps() && hasVectorLayer()) {
			type = MapType.MAP_TYPE_VECTOR;
		} else {
			type = MapType.MAP_TYPE_2D;
		}
		return type;
	}
	
	@Override
	public String getFileName() {
		String fileName = this.fileName;
		if (fileName != null) return fileName;
		return "atlas.mf";
	}

	@Override
	public String describe(boolean extended) {
		return buildTitle(extended, false);

	}

	@Override
	public MapDescriptor currentDescriptor() {
		return getDescriptor(currentIndex);
	}

	@Override
	public String getDisplayName() {
		String mapTyp;
		
		String prefix = "@";
		mapTyp = prefix + super.getDisplayName();
		
		return mapTyp;
	}

	protected String buildInfoText() {
		if (mapNotes != null) {
			StringBuilder sb = new StringBuilder();

			// More than four notes switch to compact mode, where collapsed notes are listed by
			// name only, separated by commas.
			int cSize = mapNotes.size();
			int shown = 0;
			int compact = 0;
			if(cSize>4){
				compact = 1;
			}
			sb.append("\n\n");
			sb.append(StringTable.mapNotesHeader + " ");
			for (MapNoteEntry mmp : mapNotes) {
				if((compact==1)&&(mmp.isCollapsed())){
					// shown counts only the names written but is compared with the total note
					// count, so the comma is left out only when that count reaches the total.
					boolean last = cSize==++shown;
					sb.append(mmp.name + (!last?", ":""));
				}else{
					sb.append("\n\t");
					sb.append(BaseMap.formatNote(mmp.text, true));
				}
			}
			return sb.toString();
		}
		return "";
	}
	
	public String buildTitle(boolean detail, boolean useNickName) {
		String viaMsg;
		// The label says whether this is the main level or another version, and well-known atlases
		// get one more label after " / ".
		if (isPreferredGroup()) {
			viaMsg = StringTable.mapLevelMain;
		} else {
			viaMsg = StringTable.mapLevelOther;
		}

		if (isWellKnownAtlas()) {
			viaMsg += " / " + StringTable.mapWellKnown;
		}

		String scaleMsg = "";
		String infoMsg = "";
		if (detail) {
			infoMsg = buildInfoText();
			String scalez = getSizeKm();
			scaleMsg = scalez != null ? StringTable.mapSize + " " + scalez : StringTable.mapSizeUnknown;
		}

		// With useNickName the nick name is shown; otherwise the cleaned MapDescription from the
		// map file is shown.
		String mapN = useNickName ? nickName : TextUtils.clean(mapDescription);
		
		String viaStr = StringUtils.joinNonEmpty(
				viaMsg, 
				StringUtils.joinNonEmpty(mapN, scaleMsg, " "), 
				" / ");

		return viaStr + infoMsg;  
	}

	@Override
	public String getNickNameNormalized() {
		return normalizeRegion(nickName);
	}

	/** The name the versions of a map share (MapName); a map without one goes by its nick name. */
	@Override
	public String getNickName(boolean normalized) {
		// Unless the normalized form is asked for, the MapName wins. It is the key for grouping by
		// name and for saved preferences, so every version of a map groups together and shares
		// settings.
		return normalized || mapName == null ? super.getNickName(normalized) : mapName;
	}
	
	public MapDescriptor getDescriptor(int index) {
		// An index not below the level count throws with the count, current index and nick name in
		// the message; a negative index fails inside Vector.elementAt.
		if (descriptors == null || descriptors.size() <= index) {
			throw new RuntimeException("No MapDescriptor MapCount: " + (descriptors == null ? "(null)" : ("" + descriptors.size()))
					+ " idx: " + index + " mCurrentMapIdx: " + currentIndex + " mMapNickName: " + nickName);
		} else {
			return descriptors.elementAt(index).getDescriptor();
		}

	}

	public MapDescriptor findDescriptorById(int index) {
		if (descriptors != null) {
			for (DescriptorHolder descHolder : descriptors) {
				MapDescriptor md = descHolder.getDescriptor();
				// Matches the descriptor's index field; renumberDescriptors and relinkAliases set
				// it to the holder's position.
				if (md.index == index) {
					return md;
				}
			}
		}
		return null;
	}

	@Override
	public int getBigScale() {
		// Falls back to getDefaultBigScale, 0 here, while no user value is stored.
		return prefs.getInt("MapBigScale", getDefaultBigScale());
	}

	public int getMapCount() {
		return descriptors.size();
	}

	public int[] getScaleRatios() {
		int[] result = null;
		if (descriptors.size() > 0) {

			result = new int[descriptors.size()];
			Object first = descriptors.elementAt(0);
			MapDescriptor d1 = first instanceof MapDescriptor ? ((MapDescriptor) first)
					: first instanceof DescriptorHolder ? ((DescriptorHolder) first).getDescriptor()
							: null;
			for (int i = 0; i < descriptors.size(); i++) {
				Object current = descriptors.elementAt(i);
				MapDescriptor d2 = current instanceof MapDescriptor ? ((MapDescriptor) current)
						: current instanceof DescriptorHolder ? ((DescriptorHolder) current)
								.getDescriptor() : null;
				if (d1 != null && d2 != null) {
					// Ratio of the first level's width to each level's, rounded down. For example,
					// widths 4000, 2000 and 1000 give 1, 2 and 4; a level without a descriptor
					// keeps 0.
					result[i] = (int) Math.floor((double) d1.width / d2.width);
				}
			}
		}
		return result;
	}

	public DescriptorHolder[] getDescriptorArray() {

		DescriptorHolder[] result = new DescriptorHolder[descriptors.size()];
		for (int i = 0; i < descriptors.size(); i++) {

			result[i] = descriptors.elementAt(i);

		}
		return result;
	}

	@Override
	public boolean hasHigherVersion() {
		if (relatedMaps != null) {
			for (MapGroup element : relatedMaps) {
				// Compares this map's version field with those of its related maps.
				if (element.version > this.version) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean isVectorType() {
		// Any type code containing "vt" makes the map a vector-type map; getType and the access
		// filter in loadMaps rely on this.
		return typeCode != null && typeCode.contains("vt");
	}

	public String getOnlineKey() {
		return prefs.getString("OnlineKey");
	}

	/**
	 * 
	 * @return string array of product ids
	 */
	public String[] getProductIds() {		
		// Null when no product id is set; a comma-separated value is split into at most 999 parts.
		String[] productIds = null;
		
		if(productId == null) {
			return productIds;
		}
		
		if (productId.indexOf(',') >= 0) {
			productIds = StringUtils.splitWithLimit(productId, ',', 999);
		} else {
			productIds =  new String[] { productId };
		}
		
		return productIds;
	}

	public float[] getScaleFactors(MapDescriptor selected) {
		// One factor per level, each computed by the selected descriptor's scaleRatio; null when
		// there are no levels.
		Vector<DescriptorHolder> old = descriptors;
		int synchSize = old.size();
		if (synchSize > 0) {
			float[] result = new float[synchSize];
			for (int i = 0; i < synchSize; i++) {
				MapDescriptor bbm = old.elementAt(i).getDescriptor();
				double val = selected.scaleRatio(bbm);
				result[i] = (float) val;
			}
			return result;
		}
		return null;
	}

	public String getSizeKm() {
		String result = null;

		try {
			// A set sizeInfo takes priority over the first level's size label; errors are logged
			// and give null.
			if (sizeInfo != null)
				result = sizeInfo.getLabel();
			else {
				if (descriptors.size() > 0) {
					DescriptorHolder hold = descriptors.elementAt(0);
					if (hold.getDescriptor() != null) {
						result = hold.getDescriptor().getSizeLabel();
					}
				}
			}
		} catch (Exception e) {
			AppLog.error("getSizeKm", e);
		}
		return result;
	}

	public UnitMode getRenderMode() {
		return UnitMode.NONE;
	}

	@Override
	public Location2 getCoordinate(int x, int y) {
		MapDescriptor mapDescriptor = this.currentDescriptor();
		return mapDescriptor.getCoordinate(x, y);
	}

	public void addRelated(MapGroup mg) {
		// The first call creates the list, so relatedMaps stays null until a group is bundled.
		if (relatedMaps == null) {
			relatedMaps = new ItemList<MapGroup>();
			relatedMaps.add(mg);
		} else {
			// the map itself, not an equal one: versions may share a nick name
			if (relatedMaps.stream().noneMatch(m -> m == mg)) {
				relatedMaps.add(mg);
			}
		}
	}

	/**
	 * sets current index, bound checked
	 * @param inc you can use 1 or -1 for simple increase / decrease 
	 * @return false if nothing changed
	 */
	public boolean moveCurrent(int inc) {
		// A step past either end returns false and leaves the index unchanged; a larger step such
		// as -5 from index 2 is clamped to 0 and returns true.
		if ((inc > 0) && (currentIndex >= descriptors.size()-1)) {
			return false;
		} else {
			if ((inc < 0) && (currentIndex == 0)) {
				return false;
			}
		}

		currentIndex += inc;
		if (currentIndex >= descriptors.size()) {
			currentIndex = descriptors.size() - 1;
		}
		if (currentIndex < 0) {
			currentIndex = 0;
		}

		return true;
	}

	public void addDescriptor(DescriptorHolder descrHolder) {
		this.descriptors.add(descrHolder);
	}

	public boolean reloadFrom(BaseMap[] tmpMaps) {
		boolean reloaded = false;
		// Notes and level children from an earlier reload are dropped first, so repeated reloads
		// do not pile up.
		if (mapNotes != null)
			mapNotes.clear();
		for (DescriptorHolder pholder : descriptors) {
			if (pholder != null) {
				pholder.getDescriptor().clearChildren();
			}
		}
		for (int i = 0; i < tmpMaps.length; i++) {
			BaseMap map2 = tmpMaps[i];
			boolean isRelated = this.isRelatedTo(map2);

			if (isRelated) {
				MapGroup mg2 = (MapGroup) map2;
				// Groups whose first level has a non-negative index are merged by index; others
				// are aligned at the last level.
				reloaded |= this.hasBaseDescriptor() ? mergeRelated(mg2) : mergeFrom(mg2);
			}
		}
		return reloaded;
	}

	@Override
	public boolean equals(Object other) {
		boolean result = false;
		if (other instanceof MapGroup) {
			// Two groups are equal exactly when their nick names are equal, which matches hashCode
			// below.
			result = ((MapGroup) other).nickName.equals(this.nickName) && this.hashCode() == other.hashCode();
		}
		return result;
	}

	public boolean isOverviewBlocked() {
		return blockOverviewLevels;
	}

	public boolean is3dEnabled() {
		// the forceAllow3d overrides individual settings
		if (forceAllow3d) {
			return true;
		}
		
		return allow3d;
	}

	public boolean hasRestrictedFlag() {
		// Tests bit 6, value 64, of the inherited flags.
		return (flags & (1 << 6)) != 0;
	}

	@Override
	public int hashCode() {
		return nickName.hashCode();
	}

	public boolean isDemoDisabled() {
		return demoDisabled; 
	}

	public boolean hasBaseDescriptor() {
		// False for a group without levels.
		return descriptors.size() > 0 ? (getDescriptor(0).index >= 0) : false;
	}

	@Override
	public boolean containsLocation(Location2 loc) {
		return indexOfMapFor(loc) != -1;
	}

	public String getOnlineSuffix(String url, int width, int height, int scale) {
		String onlineKey = getOnlineKey();
		// Keys of two characters or fewer are ignored; otherwise the key is appended as a query,
		// e.g. "u" with key "abc" gives "u?abc".
		if ((onlineKey == null) || (onlineKey.length() <= 2)) {
			return url;
		}
		
		String ret = url + "?" + onlineKey;
		
		return ret;
	}

	/**
	 * @return whether the other map is a different map of this map's group
	 *         with the same version
	 */
	protected boolean isRelatedTo(BaseMap otherMap) {
		if (otherMap instanceof MapGroup) {
			BaseMap mg = otherMap;
			// A map with the same nick name counts as the map itself and is never related.
			if (StringUtils.equalsNullSafe(mg.nickName, this.nickName)) {
				return false;
			}
			if ((mg.groupName != null) && (nickName.equals("Österreich/Südtirol")) && (mg.groupName.equals("Österreich"))) {
				return true;
			}
			// The other map must name this one as its group, by nick name or MapName ignoring
			// case, and have the same version; the "Österreich/Südtirol" case above ignores
			// versions.
			if ((nickName != null) && (nickName.equalsIgnoreCase(mg.groupName)) && (mg.version == this.version)) {
				return true;
			}
			if ((mapName != null) && (mapName.equalsIgnoreCase(mg.groupName)) && (mg.version == this.version)) {
				return true;
			}
		}
		return false;
	}

	protected void loadPrefs() {
		String prefsString = Settings.getInstance().getString(this.getNickName(false));
		if (prefsString != null) {
			// A stored value starting with true or false is cleared in Settings, but the in-memory
			// prefs are still parsed from the string just read.
			if (prefsString.startsWith("true") || prefsString.startsWith("false")) {
				Settings.getInstance().putString(this.getNickName(false), "");
			}
		}
		prefs = new QueryMap(prefsString);
	}

	@Override
	public int[] getCoordinateRange(Location2 mc) {
		return currentDescriptor().getCoordinateRange(mc);
	}

	/**
	 * 
	 * @param currentLocation
	 *            the location to look for
	 * @return the index or <b>-1</b> if no map is found
	 */
	public int indexOfMapFor(Location2 currentLocation) {
		int idx = -1;
		if (currentLocation != null) {
			int n = descriptors.size();
			for (int ix = 0; ix < n; ix++) {
				DescriptorHolder dh = descriptors.elementAt(ix);
				// Tiled maps test whether the level has a valid pixel at the location; others test
				// the level's area. The first matching level wins.
				if (this.isWmTiled()) {
					if (dh.getDescriptor().isPixelValidAt(currentLocation)) {
						idx = ix;
						break;
					}
				} else {
					if (dh.getDescriptor().containsLocation(currentLocation)) {
						idx = ix;
						break;
					}
				}
			}
		}
		return idx;
	}

	/**
	 * renumber all descriptors
	 */
	protected void renumberDescriptors() {
		for (int i = 0; i < descriptors.size(); i++) {
			descriptors.elementAt(i).getDescriptor().index = i;
		}
	}

	/**
	 * replaces each held descriptor by the loaded one with the same name,
	 * holders without a match are removed
	 */
	protected void relinkAliases(Hashtable tmd) {
		for (int i = 0; i < descriptors.size(); i++) {
			DescriptorHolder hld = descriptors.elementAt(i);
			String keyStr = hld.name;
			// Lookup is by the holder's name in lower case; a holder whose name is missing or maps
			// to something other than a MapDescriptor is removed.
			Object oldD = tmd.get(keyStr.toLowerCase());
			if (oldD != null && oldD instanceof MapDescriptor) {
				hld.setDescriptor((MapDescriptor) oldD);
				// The index follows the position after removals, and the shared descriptor's
				// refCount counts one more referencing atlas.
				hld.getDescriptor().index = i;
				hld.getDescriptor().refCount++;
			} else {
				descriptors.removeElementAt(i);
				// Steps back so the element that moved into slot i is checked next.
				i--;
			}
		}
	}

	public void setVersion(int idx) {
		// A version of 0 is stored as 1, matching sameVersion's view of 0 and 1 as the same.
		int imv = idx==0?1:idx;
		prefs.put("MapCurUseVersion", "" + imv);
		savePrefsQuietly();
	}

	public void setCurrentIndex(int idx) {
		// 999999 stands for the last level; an index not below the level count is ignored.
		if (idx == 999999) {
			idx = descriptors.size() - 1;
		}
		if (idx >= this.descriptors.size()) {
			return;
		}
		this.currentIndex = idx;
	}

	protected void setDescription(String description) {
		this.mapDescription = description;
	}

	@Override
	protected void loadFrom(boolean overwriteApp, PropertyMap data, String prefix) throws Exception {
		super.loadFrom(overwriteApp, data, prefix);
		mapDescription = (String) data.getObject("MapDescription");
		int ver = data.getInt("Version");
		// A missing Version keeps the file version set before, and files from version 10 on also
		// carry content key, license, encryption and center point.
		if (ver == 0) {
			ver = fileVersion;
		}
		fileVersion = ver;
		if (ver >= 10) {
			String cId = data.getString("ContentId");
			if (cId != null && cId.trim().length()>0) {
				contentKey = new ContentKey(cId);
			}
			
			String lId = data.getString("LicenseId");
			if (lId != null && lId.trim().length()>0) {
				licenseId = StringUtils.hexToBytes(lId);
			}
			
			encryptionMode = data.getInt("EncryptionMode");
			contentKeyId = data.getInt("ContentKeyId");
			remoteKeyNr = data.getInt("Remotekeynr");

			productId = (String) data.getObject("ProductId");
			mapName = (String) data.getObject("MapName");
			mapRelatedName = (String) data.getObject("MapRelatedName");
			int mapVersion = data.getInt("MapVersion");
			// A missing MapVersion counts as 1; the "Kompass Wanderkarte" map at version 1 is
			// raised to 2 and its nick name gets the "#2" suffix.
			version = mapVersion==0?1:mapVersion;
			if (mapName != null && mapName.equalsIgnoreCase("Kompass Wanderkarte") && version == 1) {
				version = 2;
				nickName = appendIndex(mapName, version);
			}
			String cp = (String) data.getObject("CenterPoint");
			if (cp != null) {
				centerPoint = new Location2(cp);
			}
		} else {
			productId = (String) data.getObject("ProductId");
			mapName = (String) data.getObject("MapName");
			mapRelatedName = (String) data.getObject("MapRelatedName");
		}

		int i = 0;
		try {
			// Levels are read from mapType0, mapType1 and so on until one is missing; an exception
			// ends the loop quietly and keeps the levels read so far.
			for (;;) {
				String mapType = (String) data.getObject("mapType" + i);
				if (mapType == null)
					break;
				String vectName = data.getRawString("mapName" + i);
				DescriptorHolder descrHolder = new DescriptorHolder(this, mapType, vectName);
				descriptors.addElement(descrHolder);
				i++;
			}
		} catch (Exception e) {

		}

		demoDisabled = data.getBoolean("DisableDemoMode");

		blockOverviewLevels = data.getBoolean("BlockOverviewMapLevels");
		allow3d = data.getBoolean("Is3dAllowed");

		mapSizeMB = data.getInt("mapSizeMB");

		int aliasIndex = 0;
		// Aliases are numbered the same way and end at the first missing or empty entry.
		for (;;) {
			String alias = data.getString("alias" + aliasIndex);
			if (alias == null || alias.length() == 0)
				break;

			if (mapAliases == null) {
				mapAliases = new ItemList<MapAlias>();
			}
			MapAlias ma = new MapAlias(aliasIndex, alias);
			mapAliases.append(ma);
			aliasIndex++;
		}

		// Must come last, because the preferences key uses getNickName(false), which needs mapName
		// read above.
		this.loadPrefs();
	}

	public void setCenterPointFor(Location2 mc) {
		if (mc != null) {
			
			// The current level is kept when it contains the point; otherwise the first level
			// containing it becomes current, and with none the index is left as it was.
			if (currentIndex>=0) {
				if (descriptors.elementAt(currentIndex).getDescriptor().containsLocation(mc)) {
					return;
				}
			}

			int n = descriptors.size();
			for (int ix = 0; ix < n; ix++) {
				if (descriptors.elementAt(ix).getDescriptor().containsLocation(mc)) {
					currentIndex = ix;
					return;
				}
			}
			
			return;
		}
	}

	public ItemList<MapGroup> buildAliases() {
		// Only preferred groups build aliases, so non-preferred versions of an atlas do not add
		// alias entries a second time.
		if (mapAliases != null && isPreferredGroup()) {
			ItemList<MapGroup> ret = new ItemList<MapGroup>();
			for (MapAlias ma : mapAliases) {
				MapAtlasAlias newGroup = new MapAtlasAlias(this, ma);
				newGroup.copyFrom(this);
				newGroup.mapName = ma.getName();
				// The alias takes its name from the MapAlias and the version from the source
				// group, e.g. X at version 2 becomes "X#2".
				newGroup.nickName = appendIndex(ma.getName(), newGroup.version);
				((MapGroup) newGroup).mapDescription = ma.getIndexName();

				relinkDescriptors(newGroup);

				ret.add(newGroup);
			}
			return ret;
		}
		return null;
	}

	public void setOnlineKey(String keyP) {
		prefs.put("OnlineKey", keyP);
		savePrefsQuietly();
	}

	public ItemList<MapGroup> getRelatedList() {
		return relatedMaps;
	}

	/**
	 * set the user scaling preference
	 */
	public void setBigScale(int bigScale) {
		// Storing the default removes the key, so getBigScale falls back to getDefaultBigScale
		// again.
		if (bigScale == getDefaultBigScale()) {
			prefs.remove("MapBigScale");
		} else {
			prefs.put("MapBigScale", "" + bigScale);
		}
		savePrefsQuietly();
	}

	/**
	 * return serialized data
	 */
	@Override
	public PropertyMap toProperties(PropertyMap data, boolean overwriteShared) {
		PropertyMap result = super.toProperties(data, overwriteShared);
		PropertyEntry.putAll(result, new PropertyEntry[] { 
				new PropertyEntry("DisableDemoMode", this.demoDisabled), 
				new PropertyEntry("BlockOverviewMapLevels", this.blockOverviewLevels),
				new PropertyEntry("Is3dAllowed", this.allow3d),
				new PropertyEntry("MapDescription", this.mapDescription)
		});
		// These keys match the ones loadFrom reads for files from version 10 on; older files do
		// not get them written.
		if (fileVersion >= 10) {
			PropertyEntry.putAll(result, new PropertyEntry[] {
					new PropertyEntry("ContentId", contentKey == null ? "" : contentKey.toString()),
					new PropertyEntry("LicenseId",StringUtils.bytesToHex(licenseId)),
					new PropertyEntry("EncryptionMode",encryptionMode),
					new PropertyEntry("ContentKeyId",contentKeyId),
					new PropertyEntry("MapVersion", version),
					new PropertyEntry("Remotekeynr", remoteKeyNr),
					new PropertyEntry("CenterPoint", centerPoint != null ? centerPoint.toString() : ""),
			});
		}
		PropertyEntry.putAll(result, new PropertyEntry[] {
				new PropertyEntry("MapName", mapName),
				new PropertyEntry("ProductId", productId),
				new PropertyEntry("MapRelatedName", mapRelatedName)
		});
		if (descriptors != null) {
			int i = 0;
			for (DescriptorHolder descr : descriptors) {
				// Levels are written as mapName0/mapType0 upward in vector order, which is the
				// order loadFrom reads them back in.
				PropertyEntry.putAll(result, new PropertyEntry[] { 
						new PropertyEntry("mapName" + i, descr.name), 
						new PropertyEntry("mapType" + i, descr.type) });
				i++;
			}
		}

		int aliasIndex = 0;
		if (mapAliases != null) {
			for (MapAlias ma : mapAliases) {
				StringBuffer sb = new StringBuffer();
				ma.writeTo(sb);
				PropertyEntry.put(result, new PropertyEntry("alias" + aliasIndex, sb.toString()));
				aliasIndex++;
			}
		}

		return result;
	}

	/**
	 * finds the index that comes closest to the desired scale factor
	 **/
	public int closestScaleIndex(double scale) {
		// Level scales are divided by 2 to the power of the big scale. For example, big scale 1
		// with scales 1000 and 2000 gives 500 and 1000, so a target of 900 picks index 1.
		int ds = (1 << this.getBigScale()); 
		double best = 9.999999999E9;
		int bidx = -1;
		for (int i = 0, n = descriptors.size(); i < n; i++) {
			double smp = getDescriptor(i).getScale() / ds;
			smp = MathUtils.abs(smp - scale);
			// Strict less-than keeps the earlier level on a tie; with no levels the result is -1.
			if (smp < best) {
				bidx = i;
				best = smp;
			}
		}
		return bidx;
	}

	public int getDescriptorCount() {
		return this.descriptors.size();
	}

	public Location2 getCenterPoint() {
		return centerPoint;
	}

	public void copyFrom(MapGroup mg) {
		copyBaseFrom(mg);
		demoDisabled = mg.demoDisabled;
		blockOverviewLevels = mg.blockOverviewLevels;
		allow3d = mg.allow3d;
		optionFlag = mg.optionFlag;
		mapDescription = mg.mapDescription;
		// The vector itself is shared, not copied, so both groups see the same list of holders
		// until relinkDescriptors replaces it.
		descriptors = mg.descriptors;
		currentIndex = mg.currentIndex;
		mapSizeMB = mg.mapSizeMB;
	}

	@Override
	public int write(StringBuffer sb) {
		return this.currentDescriptor().write(sb);
	}

	// the two letters in parentheses of the map name, e.g. "Tirol (AT)"
	public String getRegionCode() {
		String result = "";
		if (mapName != null) {
			int start = mapName.indexOf('(');
			int end = mapName.indexOf(')');
			// Exactly two characters must sit between the first "(" and the first ")". For
			// example, "Bayern (DE)" has them at 7 and 10, giving "DE", while "Name (ABC)" gives
			// "".
			if (start < end && end - start == 3) {
				result = mapName.substring(start + 1, end);
			}
		}
		return result;
	}

	public int getVersion() {
		// A non-preferred version reports the version chosen by the first preferred group among
		// its related maps; a preferred group reads its own preferences.
		if (!isPreferredGroup()) {
			ItemList<MapGroup> prList = getRelatedMaps(true, null);
			if (prList.size() > 0) {
				return prList.get(0).getVersion();
			}
		}
		return prefs.getInt("MapCurUseVersion");
	}

	public String getCurrentLabel() {
		return descriptors.elementAt(currentIndex).type;
	}
	
	public MapGroup(String urlOrFile) throws Exception {
		// Passes 14 instead of 2 to BaseMap when the path contains "/net/"; the file is loaded
		// before initFromName runs.
		super(urlOrFile.indexOf("/net/") == -1 ? 2 : 14);
		loadFile(true, urlOrFile);
		initFromName(urlOrFile);
	}

	public MapGroup(byte[] data, int length) throws Exception {
		super(2);
		loadBytes(false, data, "");
	}

	public MapGroup(PropertyMap data) throws Exception {
		super(2);
		loadFrom(false, data, "");
	}

	private static boolean sameVersion(int v1, int v2) {
		// Versions below 1 count as 1, so 0 and 1 compare equal.
		if (v1 < 1) {
			v1 = 1;
		}
		if (v2 < 1) {
			v2 = 1;
		}
		return (v1 == v2);
	}
	
	public int getDefaultBigScale() {
		return 0;
	}

	// lets checked exceptions pass through methods that do not declare them
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// At the call site T is inferred as RuntimeException, so the compiler accepts the throw
		// while the original checked exception is rethrown unchanged; the return type only lets
		// callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}
	
	public static class MapDescriptorAlias extends MapDescriptor {

		@Override
		public boolean equals(Object other) {
			boolean result = false;
			// Beyond the base equality, both aliases must belong to groups with equal nick names.
			if (super.equals(other) && other instanceof MapDescriptorAlias) {
				MapDescriptor otherAlias = (MapDescriptorAlias) other;
				result = this.getOwner().nickName.equals(otherAlias.getOwner().nickName);
			}
			return result;
		}

		@Override
		public int hashCode() {
			return (this.nickName.hashCode());
		}
		
		@Override
		public boolean containsLocation(Location2 p) {
			// The location test goes to the owning alias atlas; any other owner is logged and
			// falls back to the descriptor's own area.
			if ((this.getOwner() instanceof MapAtlasAlias)) {
				return ((MapAtlasAlias) this.getOwner()).containsLocation(p);
			}
			AppLog.warn("MapDescriptorAlias should not contain an atlas which is not a MapAtlasAlias, nor should it be null! " + this.getOwner());
			return super.containsLocation(p);
		}
		
		@Override
		public int[] getCenter() {
			
			if ((this.getOwner() instanceof MapAtlasAlias)) {
				// The alias atlas's center is turned into coordinates by getCoordinateRange; if
				// that fails, the descriptor's own center is used after a warning.
				Location2 p = ((MapAtlasAlias) this.getOwner()).getAtlasCenter();
				if (p != null) {
					int[] i = getCoordinateRange(p); 
					if (i != null) {
						return i;
					}
				}
			} else {
				AppLog.warn("MapDescriptorAlias should not contain an atlas which is not a MapAtlasAlias, nor should it be null! " + this.getOwner());
			}
			AppLog.warn("MapDescriptorAlias Could not find proper center point?" + this.getOwner());
			
			return super.getCenter();
		}
	}


	// ---- the vector map layer

	/** The zoom levels a vector map is shown at. */
	public static final int MIN_ZOOM = 0, MAX_ZOOM = 22;

	/** The zoom within the vector map's zoom levels; the fallback while none is set (negative). */
	public int clampZoom(double zoom, int fallback) {
		// Values are clamped to MIN_ZOOM to MAX_ZOOM and then truncated. For example, 25.7 gives
		// 22, 3.9 gives 3 and -1 gives the fallback.
		return zoom < 0 ? fallback : (int) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}
}
