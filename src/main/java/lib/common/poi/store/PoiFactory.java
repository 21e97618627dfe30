package lib.common.poi.store;

/**
 * Makes the program's POIs: the POI categories.
 */
public class PoiFactory {
	/**
	 * One shared factory; its categories are fixed once made.
	 */
	private static final PoiFactory instance = new PoiFactory();

	/** The POI categories. */
	public static class Categories {
		/** The category of a POI the user adds without choosing one. */
		public int getDefault() {
			// Always 0, whatever categories exist.
			return 0;
		}
	}

	public final Categories categories = new Categories();

	public static PoiFactory getInstance() {
		return instance;
	}
}
