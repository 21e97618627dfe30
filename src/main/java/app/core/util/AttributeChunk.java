package app.core.util;

import java.io.InputStream;

import app.fileio.FileTask;
import app.restaurant.core.PropertyMap;
import lombok.SneakyThrows;

/**
 * The attributes of a manifest ("atlas.mf"): lines of "Key=Value" in UTF-8; empty lines and lines
 * starting with '#' are skipped.
 */
public class AttributeChunk extends PropertyMap {

	/** Reads the lines of the stream to its end into the attributes. */
	@SneakyThrows
	public void read(InputStream in) {
		// Splits on LF or CRLF, so files with either line ending read the same.
		for (String line : new String(FileTask.readAllBytes(in), "UTF-8").split("\r?\n")) {
			int eq = line.indexOf('=');
			// eq > 0 skips lines with no '=' or an empty key; keys and values are trimmed.
			if (eq > 0 && !line.trim().startsWith("#")) {
				put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
	}
}
