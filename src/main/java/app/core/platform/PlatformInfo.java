package app.core.platform;

import java.io.File;

import javax.microedition.midlet.MIDlet;

/**
 * What the platform gives the program: its data folder, the app-specific folder on the shared
 * storage (the Android data path), or the private files folder when that storage is missing.
 */
public class PlatformInfo
{
	private final MIDlet midlet;

	public PlatformInfo(MIDlet midlet)
	{
		this.midlet = midlet;
	}

	/**
	 * The data folder's path, ending in "/".
	 */
	public String getDataPath()
	{
		File dir = midlet.getExternalFilesDir(null);
		if (dir == null)
			dir = midlet.getFilesDir();
		return dir.getAbsolutePath() + "/";
	}
}
