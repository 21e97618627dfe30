/*
 * Declares a single operation that renders a byte array as a string.
 */
package app.restaurant.core;

public interface ByteEncoder {

  public String encode(byte[] data);

}
