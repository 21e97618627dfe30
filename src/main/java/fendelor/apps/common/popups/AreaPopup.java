package fendelor.apps.common.popups;

import core.lib.geo.GeoObject;

/**
 * A popup about an area of the map (an object on it).
 */
public class AreaPopup extends Popup {

	public AreaPopup(GeoObject object) {
		super(object);
	}
}
