package app.fileio;

/**
 * A stream that can jump to a byte position.
 */
public interface Seekable {

	/**
	 * position is a byte offset into the stream.
	 */
	void seek(long position);
}
