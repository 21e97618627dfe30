package fendelor.apps.common.info;

import core.shared.poi.PoiList;

/**
 * POIs picked on the map (the one tapped selected, the others found around it) for the map's
 * controls to show: in the info line, and with showInfo in the info view too.
 */
public class PoiSelection {
	private final PoiList pois;
	/**
	 * The info view opens unless setShowInfo(false); the info line is set either way.
	 */
	private boolean showInfo = true;

	public PoiSelection(PoiList pois) {
		this.pois = pois;
	}

	public PoiList getPois() {
		return pois;
	}

	public void setShowInfo(boolean showInfo) {
		this.showInfo = showInfo;
	}

	public boolean isShowInfo() {
		return showInfo;
	}
}
