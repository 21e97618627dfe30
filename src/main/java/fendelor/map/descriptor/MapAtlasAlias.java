package fendelor.map.descriptor;

import app.boundary.Location2;

/**
 * An atlas offered under one of its aliases: the same levels, centred on the alias's region.
 */
public class MapAtlasAlias extends MapGroup {
	private final MapGroup atlas;
	private final MapAlias alias;

	public MapAtlasAlias(MapGroup atlas, MapAlias alias) {
		this.atlas = atlas;
		this.alias = alias;
	}

	/** The region of the alias is the atlas's: a place is in it when the atlas holds it. */
	@Override
	public boolean containsLocation(Location2 location) {
		// Not narrowed to the alias's centre: any place in the atlas matches.
		return atlas.containsLocation(location);
	}

	/** The alias's centre, else the atlas's centre point. */
	public Location2 getAtlasCenter() {
		// An alias without a centre opens at the atlas's centre point.
		return alias.getCenter() != null ? alias.getCenter() : atlas.getCenterPoint();
	}
}
