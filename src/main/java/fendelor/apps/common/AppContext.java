package fendelor.apps.common;

import app.account.DeviceInfo;
import app.fileio.FileTask;
import app.menu.CommandSet;
import app.restaurant.core.AppLog;
import shared.onyx.lang.StringTable;

/**
 * The running program as its parts reach it: its folders, its main menu and how errors are
 * shown. The start creates it with the data folder.
 */
public class AppContext implements Application {
	private static AppContext instance;

	private final String dataFolder;
	private final CommandSet menu = new CommandSet();
	private final Controller controller = new Controller();

	/** Makes the program with its data folder (a path or file URL) the running one. */
	public AppContext(String dataFolder) {
		String url = dataFolder.startsWith("file:") ? dataFolder : "file://" + dataFolder;
		this.dataFolder = url.endsWith("/") ? url : url + "/";
		instance = this;
	}

	public static AppContext getInstance() {
		return instance;
	}

	public static Application current() {
		return instance;
	}

	/** Readies the file layer for loading a map: files that appeared since are seen. */
	public static void prepare() {
		FileTask.clearCaches();
	}

	/** The folder of the data folder for a kind of data, e.g. "maps", as a file URL ending '/'. */
	public String getAppDirectory(String name) {
		return dataFolder + name + "/";
	}

	/**
	 * The version of the map layout this program uses: 1, the layout with versioned maps, where a
	 * map without a chosen version shows its newest.
	 */
	public int getDeviceVersion() {
		return 1;
	}

	public CommandSet getMenu() {
		return menu;
	}

	public Controller getController() {
		return controller;
	}

	@Override
	public void showError(ErrorInfo info) {
		String message = info.getMessage() != null ? info.getMessage() : StringTable.loadImageError;
		AppLog.warn((info.isFatal() ? "Fatal: " : "") + message);
		DeviceInfo.instance.showTextDialog(StringTable.errorLabel, message, true);
	}
}
