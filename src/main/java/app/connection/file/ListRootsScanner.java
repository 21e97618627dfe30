/*
 * Offers the file system roots from File.listRoots as FileRoot entries of unknown type, each with
 * a path ending in a slash, and treats a path as writable whenever File.canWrite says so.
 */
package app.connection.file;

import app.fileio.RootType;
import app.fileio.FileRoot;
import app.restaurant.core.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

public class ListRootsScanner implements RootSource
{
	@Override
	public boolean isWritable(File path)
	{
		return path.canWrite();
	}

	@Override
	public Enumeration<FileRoot> getRoots()
	{
		File[] listRoots = File.listRoots();
		ArrayList<FileRoot> roots = new ArrayList<FileRoot>();
		if (listRoots != null)
		{
			for (final File root : listRoots)
			{
				try
				{
					// Each anonymous root captures its File; a failure while adding one is logged
					// and the remaining roots are still processed.
					roots.add(new FileRoot()
					{
						@Override
						public String getPath()
						{
							return root.getAbsolutePath() + "/";
						}

						@Override
						public RootType getType()
						{
							return RootType.TYPE_UNKNOWN;
						}

						@Override
						public String toString()
						{
							return getPath();
						}
					});
				}
				catch (Exception e)
				{
					AppLog.error("Processing root '" + root + "' failed!", e);
				}
			}
		}

		return Collections.enumeration(roots);
	}
}
