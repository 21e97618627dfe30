package lib.base.layers;

/**
 * A layer that can be shown over the map: its id and its name.
 */
public class LayerInfo {
	/**
	 * Id and name are fixed at construction.
	 */
	public final int id;
	public final String name;

	public LayerInfo(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
