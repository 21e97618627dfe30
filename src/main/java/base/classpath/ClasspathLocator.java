package base.classpath;

import java.io.InputStream;
import java.util.Vector;

/**
 * Opens "res:" resources through the registered class path entries, first match wins.
 */
public class ClasspathLocator {

	private static final Vector<ClasspathEntry> entries = new Vector<>();

	public static void register(ClasspathEntry entry) {
		entries.add(entry);
	}

	/** "res:/a/b" and "/a/b" both name the resource "a/b"; null when no entry has it. */
	public static InputStream openStream(String path) {
		// For example, "res:/a/b" becomes "/a/b" and then "a/b". "//x" becomes "x".
		String name = path.startsWith("res:") ? path.substring(4) : path;
		while (name.startsWith("/")) {
			name = name.substring(1);
		}
		// Entries are asked in registration order. With no entries the answer is null.
		for (ClasspathEntry entry : entries) {
			InputStream in = entry.open(name);
			if (in != null) {
				return in;
			}
		}
		return null;
	}
}
