package app.fileio;

import app.connection.file.PathUtil;
import lib.base.io.MapInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import lombok.SneakyThrows;

/**
 * Opens files inside ".pk" map archives: a path "a/b.pk/c/d" names the entry "c/d" of the archive
 * "a/b.pk", which is a zip file or a plain folder.
 */
public class ResourceLoader {

	/**
	 * Returns the entry's stream, missing when the archive or entry is not there; owner and flags
	 * are the caller's and play no part for these archives.
	 */
	public static InputStream open(String path, Object owner, int flags) throws IOException {
		String local = PathUtil.normalizePath(path);
		// end is the index just past ".pk"; e.g. "a/b.pk/c" gives 6.
		int end = local.indexOf(".pk") + 3;
		// ".pk2" archives (and their parts "_2.pk2", ...) are zip files as well
		if (local.startsWith("2", end)) {
			end++;
		}
		File archive = new File(local.substring(0, end));
		// Leading slashes are stripped, so "a/b.pk/c/d" gives the entry "c/d".
		String entry = local.substring(end).replaceFirst("^/+", "");
		// An unpacked archive: the entry is a file below the folder, missing when it is not a
		// file.
		if (archive.isDirectory()) {
			File file = new File(archive, entry);
			return new ArchiveFile(file.isFile() ? new FileInputStream(file) : null, file.isFile() ? file.length() : -1);
		}
		if (!archive.isFile()) {
			return new ArchiveFile(null, -1);
		}
		final ZipFile zip = new ZipFile(archive);
		ZipEntry found = zip.getEntry(entry);
		// No stream is handed out, so the zip is closed here.
		if (found == null) {
			zip.close();
			return new ArchiveFile(null, -1);
		}
		// getSize is -1 when the zip does not record it, and the stream then reads to its end;
		// close also closes the zip.
		return new ArchiveFile(zip.getInputStream(found), found.getSize()) {
			@SneakyThrows
			@Override
			public void close() {
				super.close();
				zip.close();
			}
		};
	}

	/** The resource at path as a map's resource, labelled with its file name. */
	public static MapInfo wrap(String path) {
		return new MapInfo(path, new File(PathUtil.normalizePath(path)).getName());
	}
}
