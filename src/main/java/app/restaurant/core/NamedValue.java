/*
 * Pairs a name with a value. A null name is rejected with NullPointerException; the value may be
 * null.
 */
package app.restaurant.core;

import java.util.Objects;

public class NamedValue<TObject> {

	private String name;
	private TObject value;
	
	public NamedValue(String name, TObject value) {
		super();
		Objects.requireNonNull(name, "name must not be null!");
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public TObject getValue() {
		return value;
	}
}
