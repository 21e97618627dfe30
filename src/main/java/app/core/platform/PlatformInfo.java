package app.core.platform;

import java.io.File;

import core.lib.layout.ScreenLayout;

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
		// Null when the shared storage is not there; the private files folder is used instead.
		File dir = midlet.getExternalFilesDir(null);
		if (dir == null)
			dir = midlet.getFilesDir();
		// Callers append file names directly, so the path must end in "/".
		return dir.getAbsolutePath() + "/";
	}

	/** Whether the platform shows 3D maps whatever the device can: no Android platform does. */
	public boolean force3d()
	{
		return false;
	}

	/** Where the map screen's controls go on the screen as it is now. */
	public ScreenLayout getScreenLayout()
	{
		// Built anew on each call, so it follows the screen's current size.
		return new ScreenLayout(MIDlet.getScreenWidth(), MIDlet.getScreenHeight());
	}

	/** Whether the device has a control panel (a pad beside the screen): phones have none. */
	public boolean hasControlPanel()
	{
		return false;
	}
}
