package shared.onyx.web;

/**
 * A file to be dealt with by the download handlers: a downloaded or opened file.
 */
public class FileRequest {

	private final String path;

	public FileRequest(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	/** The file's name, without its folder. */
	public String getName() {
		// With no slash the whole path is the name: lastIndexOf gives -1, so substring starts at
		// 0.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public boolean isZip() {
		// Any case counts: "a.ZIP" is a zip file.
		return path.toLowerCase().endsWith(".zip");
	}

	/** Whether the name ends with the suffix (any case). */
	public boolean hasSuffix(String suffix) {
		return path.toLowerCase().endsWith(suffix.toLowerCase());
	}

	@Override
	public String toString() {
		return path;
	}
}
