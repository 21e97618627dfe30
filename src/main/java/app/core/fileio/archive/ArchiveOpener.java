package app.core.fileio.archive;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.connection.file.PathUtil;
import app.fileio.ArchiveFile;
import app.fileio.FileTask;
import app.fileio.ResourceLoader;
import app.restaurant.fileio.archive.FileSource;

/**
 * Opens a file of a map archive in parts (FileSource): the entry from the first part that holds
 * it, or a file outside an archive itself. What it cannot find is a missing ArchiveFile.
 */
public class ArchiveOpener {

	/** cache and owner are the caller's and play no part for these archives. */
	public static ArchiveFile open(FileSource source, boolean cache, Object owner) {
		try {
			// An empty entry names a plain file at the source's path, not an entry inside a part.
			if (source.getEntry().length() == 0) {
				String path = source.getPath();
				return FileTask.exists(path) ? new ArchiveFile(new FileInputStream(PathUtil.normalizePath(path)), FileTask.getSize(path))
						: new ArchiveFile(null, -1);
			}
			// Parts are tried in listFiles order; the first one that holds the entry wins.
			for (String part : source.listFiles()) {
				InputStream in = ResourceLoader.open(part + source.getEntry(), owner, 0);
				// ResourceLoader.open only returns ArchiveFile, so the cast holds; a missing one
				// means this part lacks the entry.
				if (!((ArchiveFile) in).isMissing()) {
					return (ArchiveFile) in;
				}
			}
		} catch (IOException e) {
			// an archive that can't be read has no entries
		}
		return new ArchiveFile(null, -1);
	}
}
