/*
 * Composes two transformers: apply feeds the input through first and passes that result to second.
 */
package app.restaurant.core;

public class ChainedTransform<T1, T2, T3> implements Transformer<T1, T3> {

	private Transformer<T1, T2> first;
	private Transformer<T2, T3> second;

	public ChainedTransform(Transformer<T1, T2> first, Transformer<T2, T3> second) {
		super();
		this.first = first;
		this.second = second;
	}

	@Override
	public T3 apply(T1 val) {
		return second.apply(first.apply(val));
	}

}
