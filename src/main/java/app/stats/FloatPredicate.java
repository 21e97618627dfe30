/*
 * Tests a single float value and returns true when it matches.
 */
package app.stats;

public interface FloatPredicate
{
  boolean test(float value);
}
