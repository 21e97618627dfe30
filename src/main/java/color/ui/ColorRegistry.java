/*
 * Holds the application's color list as a lazily created singleton: the fourteen listed presets,
 * followed by user colors loaded from the Settings key "color.usercolors". The colorList Vector is
 * the master list and rejects duplicates through contains. After each change, rebuildArray copies
 * it into the userColors array, which getColors returns and parseColor indexes. saveColor and
 * removeColor change the list, rebuild the array and write only the user-defined entries back to
 * Settings.
 */
package color.ui;

import app.core.Settings;
import app.ui3.AppMain;

import lib.core.color.ColorValue;
import app.restaurant.core.AppLog;
import app.restaurant.core.StringUtils;

import java.util.Vector;

import shared.onyx.lang.StringTable;

public class ColorRegistry 
{
	private Vector colorList;
	private ColorValue[] userColors;
	private static ColorRegistry instance;
	
	public final static ColorValue PRESET_1 = new ColorValue(0xA0F020F0, StringTable.magentaLabel, false);
	public final static ColorValue PRESET_2 = new ColorValue(0xA0F01F03, StringTable.redLabel, false);
	public final static ColorValue PRESET_3 = new ColorValue(0xA00000F0, StringTable.blueLabel, false); //blue
	public final static ColorValue PRESET_4 = new ColorValue(0xA04BFF04, StringTable.greenLabel, false); //green
	public final static ColorValue PRESET_5 = new ColorValue(0xA0F9F003, StringTable.yellowLabel, false);
	public final static ColorValue PRESET_6 = new ColorValue(0xFFFD7B1C, StringTable.orangeLabel, false); //orange
	public final static ColorValue BLACK = new ColorValue(0xFF000000, StringTable.blackLabel, false);
	public final static ColorValue WHITE = new ColorValue(0xFFFFFFFF, StringTable.whiteLabel, false);
	public final static ColorValue PRESET_9 = new ColorValue(0xFF00A2E8, StringTable.turquoiseLabel, false); //turquoise
	public final static ColorValue PRESET_10 = new ColorValue(0xFF99D9EA, StringTable.lightTurquoiseLabel, false); //light-turquoise
	public final static ColorValue PRESET_11 = new ColorValue(0xFFB5E61D, StringTable.yellowGreenLabel, false); //yellow-green
	public final static ColorValue PRESET_12 = new ColorValue(0xFFA349A4, StringTable.purpleLabel, false); //purple
	public final static ColorValue PRESET_13 = new ColorValue(0xA0053868, StringTable.darkBlueLabel, false); //dark blue
	public final static ColorValue PRESET_14 = new ColorValue(AppMain.BASE_RGB | 0xFF000000, StringTable.menuLabel, false); //application color
	public final static ColorValue DEFAULT_COLOR = PRESET_1;
	
	/**
	 * Returns the color at the index, or the default color if the index is out of range.
	 */
	private ColorValue colorAt(int index) {
		// Only the upper bound is checked; with just the presets, index 13 gives PRESET_13 and
		// index 14 gives DEFAULT_COLOR.
		return index < userColors.length ? userColors[index] : DEFAULT_COLOR;
	}

	/**
	 * The instance is created on the first call and shared afterwards.
	 */
	public static ColorRegistry getInstance() {
		if (instance == null)
			instance = new ColorRegistry();
		return instance;
	}

	private ColorRegistry() {
		// The list must exist before resetColors fills it with presets; stored colors are then
		// appended after them, and a load failure is logged while the presets stay available.
		colorList = new Vector();
		resetColors();
		try {
			String colors = Settings.getInstance().getString(
					"color.usercolors");
			if (colors!=null && colors.length()>0)
				loadUserColors(colors);
		} catch (Exception e) {
			AppLog.error("#getUserColors", e);
		}
	}

	/**
	 * Only user-defined entries are written, so presets never end up in the stored string.
	 */
	private String serializeUserColors() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < userColors.length; i++) {
			ColorValue value = userColors[i];
			if(value.userDefined)
				value.appendTo(buf);
		}
		return buf.toString();
	}

	/**
	 * A duplicate returns false and leaves the list unchanged; callers must call rebuildArray for
	 * the array to reflect additions.
	 */
	private boolean addColor(ColorValue value) {
		if(colorList.contains(value))
			return false;
		colorList.addElement(value);
		return true;
	}
	
	private void addColors(ColorValue[] values) {
		for (int i = 0; i < values.length; i++) 
			addColor(values[i]);
		rebuildArray();
	}
	
	private void resetColors()
	{
		// Clearing first means loadUserColors always starts from the presets alone.
		colorList.removeAllElements();
		ColorValue[] temp = {
			PRESET_1, PRESET_2, PRESET_3, PRESET_4, PRESET_5, PRESET_6,
			BLACK, WHITE,
			PRESET_9, PRESET_10, PRESET_11, PRESET_12, PRESET_14, PRESET_13
		};
		addColors(temp);
	}

	private void loadUserColors(String src) {
		resetColors();
		// Stored entries are separated by ';' and each holds a decimal rgb value and a name
		// separated by a comma; a malformed entry throws out to the constructor, which logs it.
		String[] temp = StringUtils.splitWithLimit(src, ';', 9999);
		for (int i = 0; i < temp.length; i++) {
			String[] cols = StringUtils.splitWithLimit(temp[i], ',', 2);
			int rgb = Integer.parseInt(cols[0]);
			String name = cols[1];
			ColorValue value = new ColorValue(rgb, name);
			addColor(value);
		}
		rebuildArray();
	}
	
	private void rebuildArray() {
		int size = colorList.size();
		String[] names = new String[size];
		int[] rgb = new int[size];
		ColorValue[] values = new ColorValue[size];
		for (int i = 0; i < values.length; i++) {
			values[i] = (ColorValue)colorList.elementAt(i);
		}
		userColors = values;
	}

	/**
	 * Converts a serialized colorvalue back to the object.
	 */
	public ColorValue parseColor(String value) throws Exception {
		// A value starting with "#" is parsed as hex, and the first registry color with the same
		// rgb is returned, so a preset wins over a user color with the same value; if none
		// matches, a new color with a default name is returned without being added. Any other
		// value is read as a decimal index into the array.
		if(value.startsWith("#")) {
			// hex-values take priority!
			int rgb = StringUtils.parseHexColor(value);
			// reuse existing, if possible!
			ColorValue[] colors = getColors();
			for (int i = 0; i < colors.length; i++) {
				if(colors[i].rgb == rgb)
					return colors[i];
			}
			return new ColorValue(rgb, ColorValue.defaultName(rgb));			
		} else {
			return getInstance().colorAt(Integer.parseInt(value));
		}
	}
	
	public ColorValue[] getColors() {
		return userColors;
	}

	/**
	 * Returns whether the color was new, but rebuilds and stores either way.
	 */
	public boolean saveColor(ColorValue value) {
		boolean added = addColor(value);
		rebuildArray();
		storeUserColors();
		return added;
	}

	/**
	 * Writes the user colors to the settings, also when none are left, so that a removal lasts
	 * as well.
	 */
	private void storeUserColors() {
		try {
			String value2 = serializeUserColors();
			Settings.getInstance().putString(
				"color.usercolors", value2);
		} catch (Exception e) {
			AppLog.error("#setUserColors", e);
		}
	}

	public boolean removeColor(ColorValue value) {
		// Removes the first equal element and returns false if there was none.
		boolean removed = colorList.removeElement(value);
		rebuildArray();
		storeUserColors();
		return removed;
	}
	
}
