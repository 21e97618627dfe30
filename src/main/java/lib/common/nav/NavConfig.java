package lib.common.nav;

import j.a.nav.poi.DistanceScaler;

/**
 * The navigation's settings: the alert distance of arrow POIs, at least 50 m, else as far as
 * 10 seconds of the approach speed.
 */
public class NavConfig {
	private static final NavConfig instance = new NavConfig();

	/**
	 * At least 50 m; above that, the distance of 10 s at the approach speed, e.g. 90 m at 9 m/s.
	 */
	private final DistanceScaler distanceScaler = new DistanceScaler(50, 10);

	public static NavConfig getInstance() {
		return instance;
	}

	public DistanceScaler getDistanceScaler() {
		return distanceScaler;
	}
}
