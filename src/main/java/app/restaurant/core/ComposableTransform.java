package app.restaurant.core;

/** A Transformer to which further transformations can be chained;
 * the resulting composition is a Transformer again. */
public class ComposableTransform<T1, T2> implements Transformer<T1, T2> {

	private Transformer<T1, T2> transform;

	public ComposableTransform(Transformer<T1, T2> transform) {
		super();
		this.transform = transform;
	}

	@Override
	public T2 apply(T1 val) {
		return transform.apply(val);
	}

	/**
	 * Builds a new instance and leaves this one unchanged.
	 */
	public <T3> ComposableTransform<T1, T3> andThen(Transformer<T2, T3> next) {
		return new ComposableTransform<T1, T3>(new ChainedTransform<T1, T2, T3>(transform, next));
	}

}
