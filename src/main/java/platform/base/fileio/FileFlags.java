package platform.base.fileio;

/**
 * Shared state of the file layer: whether map tiles are being loaded.
 */
public class FileFlags {
	/**
	 * Volatile so that a write on one thread is seen by readers on every other.
	 */
	public static volatile boolean flag;
}
