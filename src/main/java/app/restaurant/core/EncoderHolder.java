/*
 * Keeps one shared ByteEncoder in a static field and has encode delegate to it. setEncoder must be
 * called first, or encode throws NullPointerException.
 */
package app.restaurant.core;

public final class EncoderHolder {

	private static ByteEncoder encoder;

	public static String encode(byte[] bytes) {
		return encoder.encode(bytes);
	}

	public static void setEncoder(ByteEncoder encoder) {
		EncoderHolder.encoder = encoder;
	}
}
