package lib.base.io;

/**
 * A map's resource (its file) with a label of its size.
 */
public class MapInfo {
	/**
	 * Path and label are fixed at construction.
	 */
	public final String path;
	private final String label;

	public MapInfo(String path, String label) {
		this.path = path;
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
