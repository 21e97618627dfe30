package base.classpath;

import java.io.InputStream;

/**
 * Finds resources on the program's Java class path.
 */
public class ClasspathEntry {

	/** Returns the resource's stream, or null when there is none. */
	public InputStream open(String name) {
		// The leading slash resolves the name from the class path root, not this package.
		return ClasspathEntry.class.getResourceAsStream("/" + name);
	}
}
