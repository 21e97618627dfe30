/*
 * Describes one raster map: it parses the map's descriptor properties into its size, reference
 * sections, tile grid, projection and encryption settings, then turns pixels into coordinates and
 * back and picks a tile provider for reading tiles. The static methods scan map folders for
 * descriptor files, hand each to a MapLoader and collect the maps and groups it returns. Most
 * instance methods go through getMapData, which loads the MapInfo on first use and retries once
 * after MapGroup.loadMaps, so they can throw a RuntimeException when loading fails. When the
 * owning MapGroup has formatVersion 10 or more, it supplies the key, license and naming values,
 * and its unlock state decides isBlocked.
 */
package fendelor.map.descriptor;

import java.util.Vector;

import modules.crypto.EncryptedTileProvider;
import app.license.LicenseManager;
import modules.license.Licensing;
import app.places.OsmProjection;
import app.places.Projection;
import modules.projection.RefPoint;
import modules.projection.RefSection;
import modules.projection.ScaledProjection;
import app.core.FileEntry;
import modules.storage.PropertyEntry;
import platform.common.device.DeviceKeys;
import app.fileio.FileTask;
import platform.common.files.IZipFileProvider;
import app.fileio.MapCacheManager;
import platform.common.files.PlainTileProvider;
import platform.common.geo.GeoBounds;
import app.boundary.Location2;
import platform.common.mapping.MapSource;
import app.restaurant.core.AppLog;
import platform.common.util.ContentKey;
import app.restaurant.core.ItemList;
import app.restaurant.core.ObjectList;
import app.restaurant.core.PropertyMap;
import app.restaurant.core.StringUtils;
import lib.base.io.HashIndex;
import platform.storage.Storage;
import shared.onyx.lang.StringTable;
import fendelor.apps.common.DeviceKeyManager;
import app.map2.TileSource;
import app.map2.TileUrlBuilder2;
import fendelor.map.descriptor.loader.ArchivePaths;
import fendelor.map.descriptor.loader.MapLoadResult;
import fendelor.map.descriptor.loader.MapLoader;

public class MapDescriptor extends BaseMap implements MapSource {
	/** The suffix of the map files that the maps folders are scanned for. */
	public static final String MAP_FILE_SUFFIX = ".apemap";

	/** The map file at path as written (its keys), or null when there is none. */
	public static app.map2.MapFile lookup(String path) {
		return app.map2.MapFile.read(path);
	}

	public static BaseMap[] listMaps() {
		return BaseMap.getMaps(1);
	}

	/**
	 * Scans folder0 first, then a "maps/" folder under each storage root's appPath and under its
	 * title. A folder is skipped when it equals folder0 or when its hasProtocol result differs
	 * from folder0's. An exception while scanning one root is logged and the loop moves on to the
	 * next root.
	 */
	public static BaseMap[] collectMaps(String folder0, StringBuffer logger, ItemList<MapGroup> mapGroups) throws Exception {
		ItemList<MapDescriptor> maps = new ItemList<>();
		MapDescriptor.loadDescriptors(folder0, logger, maps, mapGroups);
		boolean isSecureFolder0 = MapDescriptor.hasProtocol(folder0);
		FileEntry[] roots = Storage.listEntries(true);
		for (int i = 0; i < roots.length; i++) {
			try {
				if(roots[i].appPath!=null) {
					String maps0 = StringUtils.ensureTrailingSlash(roots[i].appPath)+"maps/";
					if(!maps0.equals(folder0)) {
						boolean isSecureMaps0 = MapDescriptor.hasProtocol(maps0);
						if(isSecureFolder0==isSecureMaps0) {
							MapDescriptor.loadDescriptors(maps0, logger, maps, mapGroups);
						}
  					}
				}
				if(roots[i].title!=null) {
					String maps0 = StringUtils.ensureTrailingSlash(roots[i].title)+"maps/";
					if(!maps0.equals(folder0)) {
						boolean isSecureMaps0 = MapDescriptor.hasProtocol(maps0);
						if(isSecureFolder0==isSecureMaps0) {
							MapDescriptor.loadDescriptors(maps0, logger, maps, mapGroups);
						}
					}
				}

			} catch (Exception e) {
				AppLog.log("E = " + e);
			}
		}
		BaseMap[] maps0 = new BaseMap[maps.size()];
		maps.toArray(maps0);
		return maps0;
	}

	private static void loadDescriptors(String folder0, StringBuffer logger,  ItemList<MapDescriptor>  maps, ItemList<MapGroup> mapGroups) throws Exception {
		 // Indexes the files in folder0 that end in MAP_FILE_SUFFIX. A file with no matching
		 // loader is skipped. A failing file has its message appended to logger and is logged, and
		 // the remaining files are still loaded.
		 HashIndex zip = new HashIndex(2, new String[] { folder0 }, MAP_FILE_SUFFIX);

		int count0 = zip.size();
		for (int i = 0; i < count0; i++) {
			HashIndex.Entry entry = zip.entryAt(i);
			MapLoader loader = MapLoader.forPath(entry.filePath);
			if (loader != null) {
				try {
					MapLoadResult result = loader.load(entry.filePath);
					if (result.getMaps() != null) {
						maps.addAll(result.getMaps());
					}
					// A group is collected only when the caller passed a list for it.
					if(mapGroups != null && result.getGroup() != null) {
						mapGroups.add(result.getGroup());
					}

				} catch (Exception e) {
					if(logger!=null) {
						logger.append("\n\n");
						logger.append(e.getMessage());
					}
					AppLog.error("Loading mapdescriptors failed! " + e.getMessage() + "'", e);
				}
			}
		}
	}

	private static boolean hasProtocol(String folder0) {
		return folder0.indexOf(':',5)>0; 
	}

	private static boolean isWanderreitkarte(String name) {
		return "Wanderreitkarte".equalsIgnoreCase(name);
	}

	/**
	 * Modes 1 and 3 pass 0 as remote key number, mode 4 passes remoteKeyNr, and any other mode
	 * yields null. Calls getMapData, so it may load the descriptor.
	 */
	public EncryptedTileProvider.KeyInfo createKeyInfo() {
		MapInfo md = getMapData();
		switch(md.encryptionMode) {
		case 1:
			return new EncryptedTileProvider.KeyInfo(1,  md.contentKey.data, md.contentKeyId, 0);
		case 4:
			return new EncryptedTileProvider.KeyInfo(4,  md.contentKey.data, md.contentKeyId, md.remoteKeyNr);
		case 3:
			return new EncryptedTileProvider.KeyInfo(3,  md.contentKey.data, md.contentKeyId, 0);
		default:
			return null;
		}

	}

	/**
	 * True when the child's owner has a sourceName or displayName equal to "Wanderreitkarte",
	 * ignoring case. isBlocked passes this map itself, so such maps are never blocked.
	 */
	private boolean sharesSourceWith(MapDescriptor child) {
		if(child==null) {
			return false;
		}
		BaseMap parent = child.owner;
		if(parent==null) {
			return false;
		}
		return MapDescriptor.isWanderreitkarte(parent.sourceName) || MapDescriptor.isWanderreitkarte(child.owner.displayName);
	}

	/**
	 * A ScaledProjection supplies its scale directly. Any other projection takes the distance
	 * between pixels (0,0) and (0,width) divided by width, so a span of 5000 over 2500 pixels
	 * gives 2.
	 */
	public void computeScale() {
		if(descriptor==null) {
			return;
		}
		if(descriptor.projection instanceof ScaledProjection) {
			descriptor.scale = ((ScaledProjection) descriptor.projection).scale;
		}
		else {
			double dist1km = descriptor.projection.toCoordinate(0,0).distanceTo(
					descriptor.projection.toCoordinate(0, width));
			descriptor.scale = dist1km / width;
		}
	}

	@Override
	protected void loadFrom(boolean cache, PropertyMap roMap, String descriptorLoc) throws Exception {
		// Base fields come first; location is used only to label error messages.
		super.loadFrom(cache, roMap, descriptorLoc); 

		String location = (descriptorLoc != null) ? descriptorLoc : "";

		if (location.equals("")) {
			if (descriptorPath != null) {
				location = descriptorPath;
			}
		}
		try {
			width = roMap.requireInt("MapWidth");
			height = roMap.requireInt("MapHeight");
			// Old formats give three corner points, which become a single section at pixels (0,0),
			// (width,0) and (width,height).
			if(formatVersion<=2) {
				Location2 topLeft = new Location2(roMap.require("RefPointTopLeftLat"), roMap.require("RefPointTopLeftLon"));
				Location2 topRight = new Location2(roMap.require("RefPointTopRightLat"), roMap.require("RefPointTopRightLon"));
				Location2 bottomRight = new Location2(roMap.require("RefPointBottomRightLat"), roMap.require("RefPointBottomRightLon"));
				refSections = new RefSection[] { new RefSection(new int[] { 0, width, width }, new int[] { 0, 0, height }, new Location2[] { topLeft, topRight, bottomRight }) };
			}
			if(formatVersion>=3) {
				Vector<RefSection>  refSections0 = new Vector<RefSection>(); 
				// Reads RefSection0, RefSection1 and so on until the first missing key, so a gap
				// ends the list. Zero sections is an error.
				for(int i=0; true; i++) {
					RefSection refSection = null;
					String s = (String) roMap.get("RefSection" + i);
					if (s == null) {
						break;
					} else {
						refSection = new RefSection(s);
					}
					refSections0.addElement(refSection);
				}
				this.refSections = new RefSection[refSections0.size()]; 
				for(int i=0; i<refSections.length; i++) {
					this.refSections[i] = refSections0.elementAt(i);
				}
				if(refSections.length<=0) {
					throw new Exception("No Reference Section found!");
				}
			}

			// Without cache only the size and reference sections are loaded, and the MapInfo stays
			// as it was.
			if (!cache) {
				return;
			}
		} catch (RuntimeException e) {
			// Runtime failures are rethrown as checked Exceptions; the "1" and "2" prefixes tell
			// the geometry phase from the detail phase.
			throw new Exception("MapDescriptor1(\"" + location+ "\") " + e.getMessage());	
		}

		// An existing MapInfo is reused and its fields overwritten, not replaced.
		if (this.descriptor == null) {
			this.descriptor = new MapInfo();
		}
		try {
			descriptor.name=roMap.require("MapName");
			descriptor.mapPrefix=roMap.require("MapPrefix");
			descriptor.mapPath=roMap.require("MapPath");
			// From format 4 the projection is named by the Projection key, and a ScaledProjection
			// sets bit 0x10 in optionBits. Older formats parse with no name, from the reference
			// sections alone.
			if (formatVersion>=4) {
				descriptor.projection =  Projection.parse(roMap.require("Projection"), refSections);
				if (descriptor.projection instanceof ScaledProjection) {
					optionBits |= 0x10;
				}				
			}
			else {
				descriptor.projection =  Projection.parse(null, refSections);
			}
			descriptor.tiledColumns=roMap.requireInt("TiledColumns");
			descriptor.tiledRows=roMap.requireInt("TiledRows");
			descriptor.tiledWidth=roMap.requireInt("TiledWidth");
			descriptor.tiledHeight=roMap.requireInt("TiledHeight");
			descriptor.tiledDelimiter=roMap.getInt("TiledDelimiter");
			descriptor.contentKeyId=roMap.getInt("ContentKeyId");
			descriptor.version=roMap.getInt("MapVersion");

			// An owner with format 10 or more overrides the key, license, encryption, name,
			// version, bounds and origin. The key is taken only if it has more than 10 bytes;
			// otherwise the previous key stays. formatVersion is raised to the owner's, so the
			// format-9 tile boxes below are skipped.
			if (owner != null && owner.formatVersion  >=10) { 
				if(owner.contentKey !=null) {
					if( owner.contentKey.data!=null) {
						if(owner.contentKey.data.length>10) {
							descriptor.contentKey =  owner.contentKey;
						}
					}
				}
				if(owner.licenseId!=null) {
					descriptor.licenseId = owner.licenseId; 
				}
				descriptor.encryptionMode = (owner.encryptionMode);
				descriptor.contentKeyId = (owner.contentKeyId);
				descriptor.name = owner.displayName;
				descriptor.remoteKeyNr = (owner.remoteKeyNr);
				descriptor.version = (owner.mapVersion);
				descriptor.bounds = owner.bounds;
				descriptor.origin = owner.origin;
				formatVersion = (owner.formatVersion);
				if(isArchiveFile()) {
					descriptorPath = ArchivePaths.resolve(owner, descriptorPath);					
				}
			} else {
				// Without such an owner the values come from the descriptor: EncryptionMode from
				// format 5, and before that a nonzero ContentKeyId implies mode 1. Blank ContentId
				// or LicenseId strings leave the fields unchanged.
				if (formatVersion >= 5) {
					descriptor.encryptionMode = (roMap.getInt("EncryptionMode"));
				} else if (descriptor.contentKeyId != 0)
					descriptor.encryptionMode = 1;
				if (formatVersion >= 6) {
					String hexCk = roMap.getString("ContentId");
					if(hexCk!=null) {
						if (hexCk.trim().length() > 0) {
							descriptor.contentKey= (new ContentKey(hexCk));
						}
					}
					String hexLicenseId = roMap.getString("LicenseId");
					if(hexLicenseId!=null) {
						if (hexLicenseId.trim().length() > 0) {
							descriptor.licenseId =StringUtils.hexToBytes(hexLicenseId);
						}
					}
					descriptor.remoteKeyNr=roMap.getInt("Remotekeynr");
				}
			}
			// Only format 9 carries tile bounding boxes, four required keys per box. A count of 2
			// needs TiledColumnsStart_0 through TiledRowsEnd_1, which is eight keys.
			if (formatVersion == 9) {
				int count = roMap.getInt("TiledBBoxesCount");
				this.descriptor.tiledColumnsStart = new int[count];
				this.descriptor.tiledRowsStart = new int[count];
				this.descriptor.tiledColumnsEnd = new int[count];
				this.descriptor.tiledRowsEnd = new int[count];
				for (int i = 0; i < count; i++) {

					this.descriptor.tiledColumnsStart[i] = roMap.requireInt("TiledColumnsStart_" + i);
					this.descriptor.tiledRowsStart[i] = roMap.requireInt("TiledRowsStart_" + i);
					this.descriptor.tiledColumnsEnd[i] = roMap.requireInt("TiledColumnsEnd_" + i);
					this.descriptor.tiledRowsEnd[i] = roMap.requireInt("TiledRowsEnd_" + i);
				}
			}
			this.descriptor.virtualMap = roMap.getBoolean("Virtual");

			// Must run after the projection is set, since computeScale reads it.
			computeScale();
			descriptor.tileInfo = TileSource.create(this, roMap.getString("TileInfo"));

		} catch (RuntimeException e) {
			throw new Exception("MapDescriptor2(\"" + location + "\") " + e.getMessage());
		}
	}

	public int getRemoteNr() {
		// 1 from format 7 on, else 0; this is passed to PlainTileProvider.
		return formatVersion>=7 ? 1 : 0;
	}

	/**
	 * Arrays, the children list and the owner are assigned by reference, so both objects share
	 * them.
	 */
	public void copyFrom(MapDescriptor visManager) {
		super.copyBaseFrom(visManager);
		owner = visManager.owner;
		index = visManager.index;
		children = visManager.children;
		width = visManager.width;
		height = visManager.height;
		refSections = visManager.refSections;
		cachedName = visManager.cachedName;
		origin = visManager.origin;
	}

	@Override
	public String getCachedPath(boolean fullPath) {

		MapInfo i = getMapData();
		String path = fullPath ? (directory+i.mapPath) : directory;
		String cachedPath = MapCacheManager.lookup(path);
		if(cachedPath!=null) {
			return cachedPath;
		}
		return path;
	}

	public MapGroup getOwner() {
		return owner;
	}

	public void setOwner(MapGroup owner) {
		this.owner = owner;
	}

	@Override
	public String getMapFile() {
		// The descriptor file is "map.mf" in the map's directory, or the bare name when there is
		// no directory.
		if (directory != null) {
			return StringUtils.joinPath(directory, "map.mf");
		} else {
			return "map.mf";
		}
	}

	/**
	 * Checks whether the coordinate lies in the box spanned by the first and
	 * third reference point of any reference section. Without reference
	 * sections every coordinate is accepted.
	 */
	public boolean containsCoordinate(Location2 coord) {
		// Points 0 and 2 serve as opposite corners of the box.
		if ( refSections==null || refSections.length < 1) {
			return true;
		}
		for(int i=0; i<refSections.length; i++) {
			RefPoint[] points = refSections[i].points;
			if(coord.isInRectangle(points[0].location, points[2].location)) {
				return  true;
			}
		}
		return false;
	}

	@Override
	public boolean containsPoint(Location2 coord) {
		if ( refSections==null || refSections.length < 1) {
			return true;
		}
		for(int i=0; i<refSections.length; i++) {
			RefPoint[] points = refSections[i].points;
			if(coord.isInArea(points[0].location, points[1].location, points[2].location)) {
				return  true;
			}
		}
		return false;
	}

	/**
	 * More than 32 coordinates are sampled every 32nd, and the last one is always tested. With 100
	 * coordinates, indices 0, 32, 64, 96 and then 99 are checked. An empty list gives false.
	 */
	public boolean containsAnyPoint(ItemList<Location2> coords) {
		int count = coords.size();
		// large lists are only sampled
		int step = (count>32) ? 32 : 1;
		Object[] coords_ = coords.toArray();
		for(int i=0; i<count; i+=step) {
			Location2 coord = (Location2) coords_[i];
			if(this.containsPoint(coord)) {
				return true;
			}
		}
		count = coords.size();
		if(count>0 && this.containsPoint(coords.elementAt(count-1))) {
			return true;
		}
		return false;
	}

	public boolean isAccessible() {
		// Archive maps are never accessible. isArchiveFile loads the map data if needed.
		if(isArchiveFile()) {
			return false;
		}
		return !isHidden();
	}

	@Override
	public boolean isOverviewBlocked() {
		// Without an owner nothing is blocked.
		MapGroup owner = getOwner();
		if(owner!=null) {
			return owner.isOverviewBlocked();
		}
		return false;
	}

	@Override
	public boolean isDemoDisabled() {
		MapGroup owner = getOwner();
		if(owner!=null) {
			return owner.isDemoDisabled();
		}
		return false;
	}

	public boolean hasTileUrlBuilder() {
		MapInfo md = getMapData();
		// getZoom relies on this check before it casts tileInfo.
		return md.tileInfo instanceof TileUrlBuilder2;
	}

	public String getTileUrl(int col, int row) {
		MapInfo md = getMapData();
		// Tiles live under directory plus mapPath, with a trailing slash added.
		return  md.getTileUrl(StringUtils.ensureTrailingSlash(directory+md.mapPath), col, row);
	}

	@Override
	public boolean isBlocked(StringBuilder logger) {
		// Maps exempted by sharesSourceWith are open; all others follow the owner's unlock state.
		if(sharesSourceWith(this)) {
			return false;
		}
		return !owner.isUnlocked();
	}

	public void addChild(MapDescriptor mapDescriptor) {
		// The list is created on the first add, and a child already in it is not added again.
		if(children==null) {
			children = new ObjectList<MapDescriptor>();
			children.append(mapDescriptor);
		}
		else if(!children.contains(mapDescriptor)) { 
			children.append(mapDescriptor);
		}
	}

	public void clearChildren() {
		// Resets to null, not to an empty list, so findChildAt then returns null.
		this.children = null;
	}

	/**
	 * Longitude is the midpoint of points 0 and 2. Latitude averages the sines, so for 0° and 30°
	 * the sines 0 and 0.5 average to 0.25, and asin gives about 14.48°.
	 */
	public Location2 getReferenceCenter() {
		if(this.refSections==null || this.refSections.length < 1) {
			return null;
		}
		RefSection sec = refSections[0];
		RefPoint[] points = sec.points;
		if(points.length>0) {
			double n0 = 0.0d;
			double w0 = 0.0d;
			// Weight 0.5 gives the plain midpoint of points 0 and 2.
			double c = 0.5;
			Location2 p1 = points[0].location;
			Location2 p2 = points[2].location;
			n0 = p1.getLatitude();
			double n2 = p2.getLatitude();
			w0 = p1.getLongitude();
			double w2 = p2.getLongitude();
			w0 = w0 +  ((w2 - w0)*c);

			double sin0 =  Math.sin(Math.toRadians(n0));
			double sin2 =  Math.sin(Math.toRadians(n2));
			sin0 = sin2 + (sin0 - sin2)*c;
			double lat = Math.toDegrees(Math.asin(sin0));
			return new Location2(lat, w0, 0.0F);
		}
		return null;
	}



	/**
	 * Loads lazily. On failure it has MapGroup.loadMaps(7, logger) refresh the maps and then
	 * retries once. A second failure throws a RuntimeException that holds the error text and the
	 * refresh log. descriptor stays null then, so the next call tries again.
	 */
	public MapInfo getMapData() {
		if (descriptor == null) {
			StringBuffer logger = new StringBuffer();
			try {
				loadFile(true, getMapFile());
			} catch (Exception e) {
				try {
					// try update and reload
					MapGroup.loadMaps(7, logger);
					loadFile(true, getMapFile());
				}
				catch (Exception e1) {
					throw new RuntimeException(StringTable.wrongMapError+ "\n" + e1.getMessage() + " ( "+logger+" )", e1);
				}
			}
		}
		return descriptor;
	}

	@Override
	public boolean isProtected() {
		// A map is protected when it has a non-empty content key that Licensing does not list as
		// free.
		return !getContentKey().isEmpty() && !Licensing.Keys.isFreeKey(getContentKey());
	}

	@Override
	public ContentKey getContentKey() {
		MapInfo md = getMapData();
		return md.contentKey;
	}

	/**
	 * 
	 * @param coord
	 * @return pixel inside the map or null
	 */
	public int[] coordinateToXy(Location2 coord) {
		// Pixels on row or column 0 are rejected, as are those at width or height or beyond. With
		// width 256, x=1 through 255 pass. Any exception is logged and gives null.
		try {
			MapInfo md = getMapData();
			int[] xy = md.projection.toPixel(coord);
			if (xy == null || xy[0] <= 0 || xy[1] <= 0
					|| this.width <= xy[0] || this.height <= xy[1]) 
			{
				return null;
			}
			return xy;
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.warn("toXyPoint() " + e);
		}
		return null;
	}

	/**
	 * 
	 * @param x
	 * @param y
	 * @return location or null
	 */
	@Override
	public Location2 toCoordinate(int x, int y) {
		try {
			MapInfo md = getMapData();
			Location2 locationInfo = md.projection.toCoordinate(x, y);
			return locationInfo;

		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("toCoordinate() x=" + x + " y" + y + " " + getMapData().name , e);
			return null;
		}
	}

	@Override
	public int[] toPixel(Location2 coord) {

		// On failure this returns {0,0} rather than null, so a caller cannot tell failure from the
		// origin pixel.
		try {
			MapInfo md = getMapData();
			return md.projection.toPixel(coord);
			
		} catch (Exception e) {
			AppLog.error("toXyPoint() ", e);
			return new int[] { 0, 0 };
		}
	}

	@Override
	public int[] toPixelInto(Location2 coord, int[] pixel) {
		// The projection may fill the given array or return another. On failure a new {0,0} is
		// returned, not the given array.
		try {
			MapInfo md = getMapData();
			pixel = md.projection.toPixelInto(coord, pixel);
			return pixel;

		} catch (Exception e) {
			AppLog.error("toXyPoint() ", e);
			return new int[] { 0, 0 };
		}
	}

	@Override
	public int getZoom() {
		// -1 when the tiles do not come from a TileUrlBuilder2.
		if (hasTileUrlBuilder()) {
			TileSource ti = getMapData().tileInfo;
			TileUrlBuilder2 tub = (TileUrlBuilder2) ti;
			return tub.getZoom();
		}
		return -1;
	}

	public boolean isPixelValid(int x, int y) {
		// Only the upper bounds are tested here. With tile boxes, the pixel's tile must lie in
		// one; with tiledWidth 256, x=600 is column 2.
		if(x>=width || y>=height) {
			return false;
		}
		MapInfo md = getMapData(); 
		if (md.tiledColumnsStart != null) {
			int col = md.getTileColumn(x);
			int row = md.getTileRow(y);
			boolean containsTile = containsTile(md, col, row);
			return containsTile;
		}
		return true;
	}

	public String getTileKey(int col, int row) {
		// The zoom is -1 for maps without a URL builder. An owner can then rewrite the name.
		String tileName = getMapData().getTileName(col, row);
		int zoom = getZoom();
		tileName = decorate(tileName, zoom, col, row);
		return tileName;
	}

	private String decorate(String tileName, int zoom, int col, int row) {
		MapGroup owner = getOwner();
		if(owner!=null) {
			return owner.decorateTileName(tileName, zoom, col, row);
		}
		return tileName;
	}

	/**
	 * 
	 * @param col
	 * @param row
	 * @return the first child containing the tile, or null
	 */
	public MapDescriptor findChildAt(int col, int row) {
		// Each child is tested against its own tile boxes, which loads its map data. A child
		// without boxes never matches.
		if (children != null) {
			int size = children.size();
			for (int i = 0; i < size; i++) {
				MapDescriptor found = children.elementAt(i);
				if (containsTile(found.getMapData(), col, row))
					return found;
			}
		}
		return null;
	}

	/**
	 * Boxes include both ends: columns 2..5 by rows 0..3 contain (5,3) but not (6,3). Without
	 * boxes the result is false.
	 */
	public boolean containsTile(MapInfo mapData, int col, int row) {
		if(mapData==null) {
			mapData = getMapData();
		}

		if (mapData.tiledColumnsStart != null) {
			for (int i = 0; i < mapData.tiledColumnsStart.length; i++) {
				if (mapData.tiledColumnsStart[i] > col
						|| mapData.tiledRowsStart[i] > row
						|| mapData.tiledColumnsEnd[i] < col
						|| mapData.tiledRowsEnd[i] < row)
					continue;
				return true;
			}
		}
		return false;
	}

	/**
	 * Center of the first tile bounding box in pixels, or the center of the
	 * whole map if there is none.
	 */
	public int[] getCenter() {
		MapInfo md = getMapData();
		if (md.tiledColumnsStart != null && md.tiledColumnsStart.length > 0) {
			// Columns 2..6 give (6-2)/2+2 = 4, and with tiledWidth 256 that is pixel x 1024.
			int col = (md.tiledColumnsEnd[0] - md.tiledColumnsStart[0]) / 2
					+ md.tiledColumnsStart[0];
			int row = (md.tiledRowsEnd[0] - md.tiledRowsStart[0]) / 2
					+ md.tiledRowsStart[0];
			return new int[] { col * md.tiledWidth, row * md.tiledHeight };
		}
		return new int[] { width / 2, height / 2 };
	}

	MapDescriptor() {
		// Loads nothing; the fields stay at their defaults.
		super(1);
	}

	public MapDescriptor(byte[] propertiesArray, int optional) throws Exception {
		super(1);
		// Loads without cache, so only the size and reference sections are read from the bytes.
		loadBytes(false, propertiesArray, "");
	}

	public MapDescriptor(String directory, boolean loadDetails, MapGroup parent) throws Exception {
		// Kind 13 when the path contains "/net/", else 1; isOnline tests for 13. The owner is set
		// before loading so loadFrom can apply its values. The directory then becomes the file's
		// parent folder with a trailing slash.
		super(directory.indexOf("/net/")==-1 ? 1 : 13);
		if (parent != null) {
			owner = parent;
		}
		loadFile(loadDetails, directory);
		String path = FileTask.getParent(directory);
		setDirectory(path + "/");
	}

	@Override
	public Object asObject() {
		return this;
	}

	@Override
	public MapDescriptor asDescriptor() {
		return this;
	}

	@Override
	public double getScale() {
		MapInfo md = getMapData();
		return md.scale;
	}

	/**
	 * Gives null for a ScaledProjection, for no projection, on any exception, or when either side
	 * is under 1000 after truncation. Spans of 12500 and 8300 give "12x8km".
	 */
	public String getSizeLabel() {
		Projection projection = getMapData().projection;
		if(projection instanceof ScaledProjection || projection==null) {
			return null;
		}
		try {
			Location2 topLeft = projection.toCoordinate(0, 0);
			Location2 topRight = projection.toCoordinate(0, this.width);
			Location2 bottomLeft = projection.toCoordinate(this.height, 0);
			int width = (int)(topLeft.distanceTo(topRight))/1000;
			int height = (int)(topLeft.distanceTo(bottomLeft))/1000;
			return (width!=0 && height!=0) ? (width+"x"+height+"km") : null;
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Divides this map's distance from pixel (0,0) to (100,0) by the same span in the other map;
	 * 500 over 250 gives 2.
	 */
	public double scaleRatio(MapDescriptor descriptor0) {
		MapInfo md = getMapData();
		Projection projection0 = md.projection;
		MapInfo md0 = descriptor0.getMapData();
		Projection projection1 = md0.projection;
		double sx = (projection0.toCoordinate(0, 0).distanceTo(projection0.toCoordinate(100, 0)))/(projection1.toCoordinate(0, 0).distanceTo(projection1.toCoordinate(100, 0)));
		return sx;
	}

	@Override
	public boolean isHighDpi() {
		Projection projection = getMapData().projection;
		if(projection instanceof OsmProjection) {
			return ((OsmProjection) projection).isHighDpi();
		}
		return false;
	}

	@Override
	public int hashCode() {
		return descriptorPath.hashCode() ^ height ^ width;
	}

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof MapDescriptor) && ((MapDescriptor) obj).descriptorPath.equals(this.descriptorPath) && this.hashCode()==obj.hashCode();
	}

	/**
	 * Uses mapPath, or directory when mapPath is empty. A path containing "properties" skips the
	 * ".pk" tests, so "a.pk2/t" is an archive but "properties/a.pk" is not. A ".mbtiles" suffix
	 * counts in any case.
	 */
	public boolean isArchiveFile() {
		MapInfo md = getMapData();
		String mp = md.mapPath;
		if(mp==null || mp.length()==0) {
			mp = directory;
		}
		if(mp!=null) {
			boolean isDir = mp.indexOf("properties")!=-1;
			if(!isDir && mp.indexOf(".pk")!=-1) {
				return true;
			}
			if(!isDir && mp.indexOf(".pk2/")!=-1) {
				return true;
			}
			if(mp.toLowerCase().trim().endsWith(".mbtiles")) {
				return true;
			}
		}
		return false;
	}

	public IZipFileProvider createTileProvider(EncryptedTileProvider.KeyInfo keyInfo) {
		MapInfo md = getMapData();
		// Modes 0 and 5 read plain tiles, modes 1, 3 and 4 decrypt with keyInfo, and any other
		// mode yields null.
		switch(md.encryptionMode) {
		case 0:
			return new PlainTileProvider(getRemoteNr());
		case 1:
			return new EncryptedTileProvider(1,  md.contentKey.data, md.contentKeyId, 0, keyInfo);
		case 4:
			return new EncryptedTileProvider(4,  md.contentKey.data, md.contentKeyId, md.remoteKeyNr, keyInfo);
		case 3:
			return new EncryptedTileProvider(3,  md.contentKey.data, md.contentKeyId, 0, keyInfo);
		case 5:
			return new PlainTileProvider(getRemoteNr());
		default:
			return null;			
		}
	}

	@Override
	public PropertyMap toProperties(PropertyMap map, boolean all) {
		// Raises old formats to 3 before writing, so the sections go out as RefSection keys that
		// loadFrom reads for format 3 and up. This changes this object's formatVersion.
		if (formatVersion <= 2) {
			formatVersion = 3;
		}
		map = super.toProperties(map, all);
		
		PropertyEntry.putAll(map, new PropertyEntry[] {
				new PropertyEntry("MapWidth", width),
				new PropertyEntry("MapHeight", height) });
		if (refSections!=null) {
			for(int i=0; i<refSections.length; i++) {
				PropertyEntry.put(map, new PropertyEntry("RefSection"+i, refSections[i].toString()));

			}
		}
		// With all set, the map data is loaded and the name and tile grid are written too.
		if (all) {
			MapInfo info = getMapData();
			PropertyEntry.putAll(map, new PropertyEntry[] {
					new PropertyEntry("MapName", info.name),
					new PropertyEntry("MapPrefix", info.mapPrefix),
					new PropertyEntry("TiledColumns", info.tiledColumns),					
					new PropertyEntry("TiledRows", info.tiledRows),
					new PropertyEntry("TiledWidth", info.tiledWidth),
					new PropertyEntry("TiledHeight", info.tiledHeight) });
		}
		return map;
	}

	public boolean isHidden() {
		// Bit 0x20 hides the map; bit 0x10 is set by loadFrom for a ScaledProjection.
		return ((optionBits & 0x20)!=0);
	}

	@Override
	public int validate(StringBuffer errorDescription) {
		MapInfo mapData = getMapData();
		int errCode;

		if(mapData.encryptionMode == 3) {
			try {
				if(LicenseManager.getInstance().findLicense(mapData.contentKey.data) == null) {
					return 2;
				}
			} catch(Exception e) {
				return 2;
			}
			errCode = 0;
		}
		else if(mapData.encryptionMode == 4) {
			if(mapData.remoteKeyNr==1 || mapData.remoteKeyNr<0 || mapData.remoteKeyNr>3) {
				AppLog.warn("EncryptionMode: ENCRYPTION_MODE_PROF with remotekeynr not \"0,2,3\" ist not implemented yet! "+mapData.remoteKeyNr);
				errCode = 1;
			} else {
				errCode = 0;
			}
		}
		else {
			errCode = 0;
		}
		if(errCode==0) {
			return errCode;
		}
		if(mapData.contentKeyId == 0) {
			return 0;
		}
		DeviceKeys.Entry dataEntry;
		try {
			dataEntry = DeviceKeyManager.getInstance().getKey(null, mapData.remoteKeyNr);
		} catch(Exception e) {
			AppLog.warn("Could not create ContentKey!");
			if(errorDescription!=null) {
				errorDescription.append(StringTable.contentKeyError);
			}
			return 1;
		}
		if(dataEntry.id != mapData.contentKeyId) {
			AppLog.warn("ContentkeyId (device): "+dataEntry.id);
			AppLog.warn("mContentKeyId(device): "+mapData.contentKeyId);
			if(errorDescription!=null) {
				errorDescription.append(StringTable.mapForOtherPhone);
			}
			return 1;
		}
		return 0;
	}

	/**
	 * The loaded detail of a map: names, tile grid, encryption settings, projection, scale and the
	 * tile source, filled by loadFrom.
	 */
	public static class MapInfo {
		public String name;
		public String mapPrefix;
		public String mapPath;

		public int tiledColumns;
		public int tiledRows;

		/**
		 * Pixel size of one tile, used to turn pixels into tile columns and rows.
		 */
		public int tiledWidth;
		public int tiledHeight;

		public int tiledDelimiter;

		public int contentKeyId;
		public int encryptionMode;
		public int remoteKeyNr;
		public byte[] licenseId; 

		/**
		 * Parallel arrays indexed by box number, set only for format 9 and null otherwise.
		 */
		private int[] tiledColumnsStart;

		private int[] tiledRowsStart;

		private int[] tiledColumnsEnd;

		private int[] tiledRowsEnd;

		public boolean virtualMap;

		public GeoBounds bounds;

		public Location2 origin;

		public double scale;

		/**
		 * Starts as a key built from null bytes until a descriptor or owner supplies one.
		 */
		ContentKey contentKey = new ContentKey((byte[]) null);

		public float scaleX = 1.0f;

		public float scaleY = 1.0f;

		public int version = 0;

		public Projection projection = null;

		/** The descriptor file's content, as read. */
		public byte[] data;

		/** The grouping of the tile folders (TileInfo "GROUP,n"), 0 for none. */
		public int zoomLevel;

		/** Where the tiles come from when no folder is given. */
		public String baseUrl;

		public TileSource tileInfo = null;

		public MapInfo() {
		}

		public String getTileUrl(String mapPath__, int col, int row) {
			return buildTileUrl(mapPath__, col, row, true);
		}

		/**
		 * A mapPath that MapCacheManager knows is redirected before tileInfo builds the URL.
		 */
		public String buildTileUrl(String mapPath__, int col, int row, boolean resolve) {
			String resolvedPath = mapPath__;
			if(mapPath__!=null) {
				String cPath = MapCacheManager.lookup(mapPath__);
				if(cPath!=null) {
					resolvedPath = cPath;
				}
			}
			return tileInfo.buildUrl(resolvedPath, col, row, resolve);
		}

		public String getTileName(int col, int row) {
			// Only indices beyond the count are refused; with tiledColumns 10, column 10 passes
			// and 11 gives null.
			if(col>tiledColumns || row>tiledRows) {
				return null;
			}
			return tileInfo.getTileName(col, row);
		}

		public int getTileColumn(int x) {
			// Integer division: x=600 with tiledWidth 256 gives 2. A zero width throws
			// ArithmeticException.
			return x / tiledWidth;
		}

		public int getTileRow(int y) {
			return y / tiledHeight;
		}
	}

	public int index = -1;

	/**
	 * Pixel-to-coordinate reference sections; loadFrom fills them and the containment tests read
	 * them.
	 */
	RefSection[] refSections; 

	private MapGroup owner;

	/**
	 * Null until loadFrom or getMapData creates it.
	 */
	public MapInfo descriptor;

	private String cachedName;

	public int width; // Breite des Rasterbildes in Pixel

	public int height; // Höhe des Rasterbildes in Pixel

	/**
	 * Null until addChild is first called.
	 */
	public ObjectList<MapDescriptor> children;

	// ---- the map list as the map screen asks it

	/** The map (an atlas's current level) whose name is the name, or null. */
	public static MapDescriptor getByName(String name) {
		// Delegates to MapGroup and unwraps the map as a descriptor.
		BaseMap map = MapGroup.findByMapName(name);
		return map != null ? map.asDescriptor() : null;
	}

	/** The map (an atlas's current level) with the id (BaseMap.mapId), or null. */
	public static MapDescriptor getById(int id) {
		// Linear scan; the first map with a matching id wins.
		for (BaseMap map : MapGroup.getMaps(1)) {
			if (map.mapId == id) {
				return map.asDescriptor();
			}
		}
		return null;
	}

	/** The map as the source of its tiles. */
	public MapSource getSource() {
		return this;
	}

	/** Whether the tiles come from the net: a map in a "net" folder. */
	@Override
	public boolean isOnline() {
		// Kind 13 is set by the constructor for paths containing "/net/".
		return kind == 13;
	}

	/** Whether the map's tiles are on the device. */
	public boolean isAvailableOffline() {
		return !isOnline();
	}
}
