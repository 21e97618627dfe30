package app.route.doc.template;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.restaurant.tracklog.TrackStorage;

/**
 * A document template's folder (a path or file URL): its files by relative path, and its text
 * with each "${key}" replaced by the key's value.
 */
public class TemplateSource implements ValueProvider {
	/**
	 * "${title}" gives the key "title"; "${}" is not matched and stays as text.
	 */
	private static final Pattern KEY = Pattern.compile("\\$\\{([^}]+)\\}");

	private final String path;

	public TemplateSource(String path) {
		this.path = path;
	}

	/** No values of its own; subclasses answer theirs. */
	@Override
	public String getValue(String key) {
		return null;
	}

	/** The file at the relative path, or null when there is none. */
	protected InputStream openStream(String name) throws UnsupportedEncodingException {
		// The folder goes through TrackStorage.toFile, so a file URL works as well as a path.
		File file = new File(TrackStorage.toFile(path), name);
		try {
			// A missing name or a folder gives null, and so does a file that fails to open.
			return file.isFile() ? new FileInputStream(file) : null;
		} catch (IOException e) {
			return null;
		}
	}

	/** The bytes of the file at the relative path, or null when there is none. */
	public byte[] read(String name) throws IOException {
		InputStream in = openStream(name);
		if (in == null) {
			return null;
		}
		try {
			return in.readAllBytes();
		} finally {
			// Closed even when the read fails.
			in.close();
		}
	}

	/** The text with each "${key}" replaced by its value (kept as it is for an unknown key). */
	public String fill(String text) {
		Matcher m = KEY.matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String value = getValue(m.group(1));
			// quoteReplacement keeps '$' and '\' in a value literal. An unknown key puts back the
			// whole "${key}".
			m.appendReplacement(out, Matcher.quoteReplacement(value != null ? value : m.group()));
		}
		m.appendTail(out);
		return out.toString();
	}

	/** The text file at the relative path (UTF-8) filled in, or null when there is none. */
	public String render(String name) throws IOException {
		byte[] data = read(name);
		// The bytes are read as UTF-8.
		return data != null ? fill(new String(data, StandardCharsets.UTF_8)) : null;
	}
}
