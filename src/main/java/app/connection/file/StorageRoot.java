/*
 * Describes one storage directory as a FileRoot with a fixed type and an id, and reports its path
 * with a trailing slash.
 */
package app.connection.file;

import app.fileio.RootType;
import app.fileio.FileRoot;
import app.storage.StorageInfo;

import java.io.File;

class StorageRoot implements FileRoot
{
	private final RootType type;
	private final String id;
	private final File directory;

	@Override
	public String getPath()
	{
		return directory.getAbsolutePath() + "/";
	}

	public String getId()
	{
		return id;
	}

	@Override
	public RootType getType()
	{
		return type;
	}

	@Override
	public String toString()
	{
		return getPath();
	}

	public StorageRoot(File directory)
	{
		this(directory, RootType.TYPE_UNKNOWN);
	}

	public StorageRoot(File directory, RootType type)
	{
		this.directory = directory;
		this.type = type;
		// The id is derived from the volume's total space, so directories on the same volume get
		// equal ids.
		this.id = "ID" + StorageInfo.getTotalSpace(directory.getPath());
	}
}
