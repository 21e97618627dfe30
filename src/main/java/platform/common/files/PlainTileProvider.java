package platform.common.files;

import java.io.IOException;
import java.io.InputStream;

import app.fileio.ArchiveFile;
import app.fileio.FileTask;
import app.fileio.ResourceLoader;

/**
 * Reads tiles stored as they are (not encrypted). Tiles of maps of every remote number are read
 * the same way.
 */
public class PlainTileProvider implements IZipFileProvider {

	public PlainTileProvider(int remoteNr) {
	}

	@Override
	public byte[] readTile(String path) throws IOException {
		// Any path containing ".pk" is read as an archive entry; others as plain files, null when
		// the file is absent.
		if (path.indexOf(".pk") != -1) {
			ArchiveFile entry = (ArchiveFile) ResourceLoader.open(path, null, 0);
			if (entry.isMissing()) {
				return null;
			}
			// try-with-resources closes the entry after reading, also when reading throws.
			try (InputStream in = entry) {
				return FileTask.readAllBytes(in);
			}
		}
		return FileTask.exists(path) ? FileTask.readBytes(path) : null;
	}
}
