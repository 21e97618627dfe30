/*
 * Describes a file location with its size, turning the path into a file URL and deriving two flags
 * from it.
 */
package app.core;

import app.fileio.FileTask;

public class FileEntry
{
	public String title;
	public String path;
	public long size;
	public String appPath;
	public boolean hidden;
	public boolean hasPort;
	public boolean isWindowsDrive;
	
	public FileEntry(String path, long size)
	{
		if (!path.startsWith("file"))
			path = "file:///" + path;
		
		this.path = path;
		this.size = size;
		
		hasPort = this.path.indexOf(':') != this.path.lastIndexOf(':');
		isWindowsDrive = this.path.indexOf("C:") != -1 || this.path.indexOf("c:") != -1;
	}
	
	public String getNavPath()
	{
		return FileTask.joinPath(path, "navbr/");
	}
	
	@Override
	public boolean equals(Object o)
	{
		// An argument with size 0 or less never compares equal, not even to the same entry.
		return o instanceof FileEntry && ((FileEntry)o).size > 0 && ((FileEntry)o).size == this.size && this.path.equals(((FileEntry)o).path);
	}
	
	@Override
	public int hashCode()
	{
		return 1;
	}
	
	@Override
	public String toString()
	{
		return path + " size:" + size + " realPath:" + hasPort + " internal:" + isWindowsDrive + " appPath:" + appPath;
	}
}
