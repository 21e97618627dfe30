/*
 * Comparator fixed to Object arguments, redeclaring its compare method.
 */
package app.restaurant.core;

import java.util.Comparator;

/**
 * Compares two Objects.
 */
public interface ObjectComparator extends Comparator<Object> {

	public int compare(Object o1, Object o2);
}
