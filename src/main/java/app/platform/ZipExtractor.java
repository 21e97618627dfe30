package app.platform;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.connection.file.PathUtil;
import app.fileio.TaskListener;

/**
 * Unpacks a ZIP archive into a folder; the listener hears the share of the archive read so far
 * in percent. Entries that would lie outside the folder are left out.
 */
public class ZipExtractor implements ArchiveExtractor {

	@Override
	public void extract(String archive, String targetDir, TaskListener listener) throws Exception {
		File source = new File(PathUtil.normalizePath(archive));
		// Canonical, so the containment check below compares fully resolved paths, with ".." and
		// links resolved.
		File target = new File(PathUtil.normalizePath(targetDir)).getCanonicalFile();
		// At least 1, so an empty archive file can't divide by zero.
		long total = Math.max(1, source.length());
		try (final FileInputStream raw = new FileInputStream(source);
				ZipInputStream zip = new ZipInputStream(raw)) {
			byte[] buffer = new byte[8192];
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				File file = new File(target, entry.getName()).getCanonicalFile();
				// Skips entries that resolve outside the target, e.g. "../x". The added separator
				// keeps "/out2" from passing as inside "/out".
				if (!file.getPath().startsWith(target.getPath() + File.separator)) {
					continue;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					for (int n; (n = zip.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				}
				if (listener != null) {
					// Percent of the archive file read so far, e.g. 4096 of 8192 bytes gives 50.
					listener.progress((int) (raw.getChannel().position() * 100 / total), null);
				}
			}
		}
		if (listener != null) {
			listener.progress(100, null);
		}
	}
}
