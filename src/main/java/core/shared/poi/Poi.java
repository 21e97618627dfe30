package core.shared.poi;

import java.util.Map;
import java.util.UUID;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.boundary.Location2;
import app.poi.PoiAction;
import app.restaurant.core.PropertyMap;
import j.a.nav.poi.PoiNavCommand;
import lib.common.nav.NavCommand;
import lib.common.nav.NavCommandType;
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
		/**
		 * Both coordinates start at -1 until a pixel is set.
		 */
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
		// A POI without a location has no position, and getPosition then returns null.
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
		// This is also false when the payload is null.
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

	// ---- the POI as the POI store, the place search and the navigation keep it

	private final String id = UUID.randomUUID().toString();
	/** The name of its icon, as the GeoJSON features name it. */
	public String iconName = "poi.svg";
	private boolean readonly;
	private Object origin;
	private PoiAction[] actions;
	private final PropertyMap attributes = new PropertyMap();
	private NavCommand navCommand;

	/** Its id, made when it is made: the id of its GeoJSON feature. */
	public Object getId() {
		// The id is a random UUID made per object, so two POIs built from the same data still get
		// different ids.
		return id;
	}

	public String getIcon() {
		return iconName;
	}

	/** A POI the user may not change (e.g. a place of a place database). */
	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	/** Where it comes from (e.g. the link of a track item); null when it was made here. */
	public Object getOrigin() {
		return origin;
	}

	public void setOrigin(Object origin) {
		this.origin = origin;
	}

	/** What the user can do with it besides showing and editing it (e.g. add it as a favourite). */
	public PoiAction[] getActions() {
		return actions;
	}

	public void setActions(PoiAction[] actions) {
		this.actions = actions;
	}

	/** Its named values (e.g. the type of its navigation arrow); kept with it as JSON. */
	public PropertyMap getAttributes() {
		return attributes;
	}

	/** Its named values as a JSON object; null when it has none. */
	public String getJsonProps() {
		// Returns null rather than "{}" when there are no attributes.
		return attributes.isEmpty() ? null : new Gson().toJson(attributes);
	}

	public void setJsonProps(String json) {
		// All attributes are replaced; a null json leaves none.
		attributes.clear();
		if (json != null) {
			for (Map.Entry<String, JsonElement> e : new Gson().fromJson(json, JsonObject.class).entrySet()) {
				// getAsString throws for an object or array value, so only flat JSON with string,
				// number or boolean values can be read.
				attributes.put(e.getKey(), e.getValue().getAsString());
			}
		}
	}

	/** The navigation command of an arrow POI (from its arrow type), one for the POI; null for others. */
	public NavCommand getNavCommand() {
		// The command is made on the first call and kept. A null result is not kept, so the next
		// call asks again.
		if (navCommand == null) {
			navCommand = PoiNavCommand.create(this);
		}
		return navCommand;
	}

	/** Makes it an arrow POI of the type. */
	public void setNavType(NavCommandType type) {
		// This replaces any command made or set before.
		navCommand = new PoiNavCommand(type, this);
	}
}
