package app.restaurant.core;

/**
 * A function from an input value to a result.
 */
public interface Transformer<InputType, ResultType> {

	/**
	 * Converts the input into a result.
	 * 
	 * @param restaurant the input to apply the method to.
	 * @return the converted result.
	 */
	ResultType apply(InputType restaurant);
}
