package core.shared.poi;

import app.boundary.Location2;
import lib.core.net.request.Request;
import lib.core.poi.PoiTypes;

/**
 * A point of interest: a named place of a category. Its details (a web page, a description, a
 * tag such as "END" for a route's end, a payload, an icon, how many POIs it stands for, its kind)
 * are set by whoever makes it; its position knows its pixel on the map shown.
 */
public class Poi {
	private final String name;
	private final int category;
	private final Location2 location;
	private final Position position;
	public String url;
	public String description;
	public String tag;
	/** What the POI carries: its details, or the request that fetches them. */
	public Object payload;
	public boolean icon;
	/** How many POIs this one stands for (drawn as one). */
	public int clusterSize = 1;
	public PoiTypes.Kind kind = PoiTypes.Kind.PLACE;

	/** Where a POI lies: its pixel (x, y) on the map shown, and on the earth. */
	public static class Position {
		public int x = -1;
		public int y = -1;
		private final Location2 geo;

		Position(Location2 geo) {
			this.geo = geo;
		}

		public Location2 toGeo() {
			return geo;
		}
	}

	public Poi(String name, int category, Location2 location) {
		this.name = name;
		this.category = category;
		this.location = location;
		this.position = location != null ? new Position(location) : null;
	}

	public String getName() {
		return name;
	}

	public int getCategory() {
		return category;
	}

	public Location2 getLocation() {
		return location;
	}

	public Position getPosition() {
		return position;
	}

	/** The label drawn on its marker: its name. */
	public String getLabel() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}

	public String getTag() {
		return tag;
	}

	public Object getPayload() {
		return payload;
	}

	/** Whether its details still have to be fetched (the payload is the request). */
	public boolean hasRequest() {
		return payload instanceof Request;
	}

	public boolean hasIcon() {
		return icon;
	}

	public int getClusterSize() {
		return clusterSize;
	}

	public PoiTypes.Kind getKind() {
		return kind;
	}
}
