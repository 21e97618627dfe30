/*
 * Declares one no-argument close method with no return value and no checked exceptions.
 */
package app.restaurant.core;

public interface Releasable {

  public void close();

}
