package core.shared.poi;

import app.boundary.Location2;

/**
 * A point of interest: a named place of a category.
 */
public class Poi {
	private final String name;
	private final int category;
	private final Location2 location;

	public Poi(String name, int category, Location2 location) {
		this.name = name;
		this.category = category;
		this.location = location;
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
}
