package app.map2;

import app.restaurant.core.ItemList;

/**
 * The layers shown before a change: their ids and whether layers were shown at all.
 */
public class LayerState {
	/**
	 * The list given is kept as is, so later changes to it show here.
	 */
	public final ItemList<Integer> layers;
	public final boolean enabled;

	public LayerState(ItemList<Integer> layers, boolean enabled) {
		this.layers = layers;
		this.enabled = enabled;
	}
}
