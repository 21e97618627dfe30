/*
 * Static factory that wraps a Transformer as a ComposableTransform so that andThen can chain
 * further steps.
 */
package app.restaurant.core;

public final class Transforms {

	public static <T1, T2> ComposableTransform<T1, T2> wrap(Transformer<T1, T2> transform) {
		return new ComposableTransform<T1, T2>(transform);
	}

}
