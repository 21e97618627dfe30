/*
 * Common contract for sources that list storage roots and test directory write access.
 */
package app.connection.file;

import app.fileio.FileRoot;

import java.io.File;
import java.util.Enumeration;

public interface RootSource
{
	boolean isWritable(File path);
	Enumeration<FileRoot> getRoots();
}
