package fendelor.apps.common;

/**
 * The program's folders in its data folder, e.g. "temp" for downloads.
 */
public class Storage {

	/**
	 * One instance; the paths come from the running AppContext at each call.
	 */
	private static final Storage instance = new Storage();

	public static Storage get() {
		return instance;
	}

	/** The folder of that name in the data folder, as a file URL ending '/'. */
	public String getPath(String name) {
		return AppContext.getInstance().getAppDirectory(name);
	}
}
