/*
 * Supplies the source's current value with a fixed suffix appended, recomputed on each call. A
 * null source value yields "null" followed by the suffix.
 */
package app.restaurant.core;

public class SuffixedValue implements ValueSupplier<String> {

	private ValueSupplier<String> source;
	private String suffix;

	public SuffixedValue(ValueSupplier<String> source, String suffix) {
		super();
		this.source = source;
		this.suffix = suffix;
	}

	@Override
	public String getValue() {
		return source.getValue() + suffix;
	}
}
