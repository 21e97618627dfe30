package app.account;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.WindowManager;

import app.ui.Condition;
import app.ui.DialogPanel;
import app.ui.DisplayController;
import app.ui.Item;

import javax.microedition.midlet.NetworkChecker;

import shared.onyx.lang.StringTable;

/**
 * The device the program runs on: its id, how capable it is, and a plain text message to the
 * user. The start sets instance.
 */
public class DeviceInfo
{
	/**
	 * Null until the start sets it. The static methods don't use it.
	 */
	public static DeviceInfo instance;

	private final Context context;

	public DeviceInfo(Context context)
	{
		this.context = context;
	}

	/**
	 * Whether the path lies in an app-specific folder of the shared storage
	 * (".../Android/data/&lt;package&gt;/..."), which the app may use without storage permission.
	 */
	public static boolean isAndroidDataPath(String path)
	{
		// A plain substring test. Any path containing "/Android/data/" counts, whatever the
		// package.
		return path != null && path.contains("/Android/data/");
	}

	/** Whether the path lies where scoped storage lets the app write (an app-specific folder). */
	public static boolean isScopedStoragePath(String path)
	{
		return isAndroidDataPath(path);
	}

	/** Whether the device has scoped storage (Android 10 and later): the shared storage is closed to the app. */
	public static boolean usesScopedStorage()
	{
		// Level 29 is Android 10.
		return android.os.Build.VERSION.SDK_INT >= 29;
	}

	/**
	 * The device's id (Android's id for this app and user), after the given prefix if there is
	 * one.
	 */
	public String deviceIdFor(String prefix)
	{
		// This Settings is Android's system settings provider, not app.core.Settings.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return prefix == null ? id : prefix + id;
	}

	/**
	 * Whether the device counts as a low-memory one, which gets lighter drawing.
	 */
	public boolean isLowEnd()
	{
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// A missing service counts as not low-end.
		return manager != null && manager.isLowRamDevice();
	}

	/**
	 * Whether the screen must be laid out again on every size report, even an unchanged one. Some
	 * phones of the J2ME port needed that; Android reports real size changes.
	 */
	public boolean isReinitRequired()
	{
		return false;
	}

	/**
	 * Shows a text message over the current screen: with an OK button when confirm is set,
	 * otherwise it closes by itself after two seconds and leaves the keys to the screen.
	 */
	public void showTextDialog(String title, String text, boolean confirm)
	{
		DialogPanel panel = new DialogPanel(title, text, null, Condition.INFO);
		if (confirm)
			panel.addButton(new Item(StringTable.okLabel, 4, 1));
		else
		{
			panel.scheduleDismiss(2000);
			// A message that closes by itself takes no keys: a second Back reaches the screen.
			((Dialog) panel.getView()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
		// The panel is shown over the current displayable.
		DisplayController.instance.showDisplayable2(panel, DisplayController.instance.getCurrentDisplayable());
	}

	/** Whether drawing may be scaled (the map enlarged by a factor): Android's canvas can. */
	public boolean supportsScaling()
	{
		return true;
	}

	/** Whether views must unregister themselves when collected; Android collects them anyway. */
	public boolean releaseOnFinalize()
	{
		return false;
	}

	/** Whether vector maps can be drawn: they need OpenGL ES 2 or later. */
	public boolean supportsVectorMaps()
	{
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// 0x20000 is version 2.0: the major version sits in the high 16 bits and the minor in the
		// low 16.
		return manager != null && manager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
	}

	/** Whether the program has the shared storage's legacy (not app-scoped) access. */
	public boolean isAccessAllowed()
	{
		// The level check comes first because isExternalStorageLegacy exists only from Android 10.
		// Below that level the answer is always false.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Environment.isExternalStorageLegacy();
	}

	/** How much larger than plain POI markers are drawn (the "endpoint.size" setting). */
	private double markerScale = 1;

	/**
	 * The density bucket of a screen of that size, for the sizes of what is drawn on maps: the
	 * shorter side in steps of 160 pixels, at least 1.
	 */
	public int screenDensityBucket(int width, int height)
	{
		// For example, 720x1280 gives 720 / 160 = 4. Any screen under 320 pixels on its shorter
		// side gives 1.
		return Math.max(1, Math.min(width, height) / 160);
	}

	public void setMarkerScale(double scale)
	{
		// The value is not checked. 1 draws markers at plain size.
		markerScale = scale;
	}

	public double getMarkerScale()
	{
		return markerScale;
	}

	// ---- what the map screen asks of the device

	/**
	 * Whether lists and tabs show icons that carry their captions instead of the captions: the
	 * tree holds no icon art (the icons are placeholders), so the captions are shown.
	 */
	public boolean prefersImages()
	{
		return false;
	}

	/**
	 * Whether the device has a capability of the J2ME port's device table (5: the fire key opens
	 * the touch controls); no Android device is in that table.
	 */
	public static boolean hasCapability(int capability)
	{
		return false;
	}

	/** Whether the device has a network connection now. */
	public boolean isNetworkAvailable()
	{
		// Asked anew on each call; nothing is cached.
		return NetworkChecker.getInstance().isConnected(context);
	}

	// ---- what the store asks of the device

	/** Whether the store's products are made for the device: they are for Android devices. */
	public boolean isSupported()
	{
		return true;
	}

	// ---- the navigation POIs and the place search

	/** The device's display, with the box list icons are fitted into. */
	public DisplayController getDisplay()
	{
		return DisplayController.instance;
	}

	/** Whether the widget panel (the function bar) shows its widgets now. */
	public boolean isEnabled()
	{
		// False until the display controller exists. A widget mode of 0 or less counts as hidden.
		return DisplayController.instance != null && DisplayController.instance.getWidgetMode() > 0;
	}
}
