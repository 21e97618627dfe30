package app.restaurant.core;

import java.util.Date;

/** A Transformer that returns a date value from a Dated implementation. */
public class DateExtractor<InputType> implements Transformer<InputType, Date> {

	@Override
	public Date apply(InputType restaurant) {
		// Throws ClassCastException when the input does not implement Dated.
		return ((Dated)restaurant).getDate();
	}

}
