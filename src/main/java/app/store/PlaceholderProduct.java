/*
 * Product with only a name and description, used as a list heading whose selection is ignored.
 */
package app.store;

public class PlaceholderProduct extends Product {
	public PlaceholderProduct(String name, String description) {
		super(null, null, name, description, "", null, null);
	}
}
