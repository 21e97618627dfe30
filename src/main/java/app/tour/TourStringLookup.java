/*
 * Answers three template keys: the tour API address from ServerConfig, an activation label, and
 * "true" for tour.nolicense only while the license is invalid. Any other key gives null.
 */
package app.tour;

import app.fileio.ServerConfig;

import app.license.LicenseManager;

import app.route.doc.template.ValueProvider;

import shared.onyx.lang.StringTable;

public class TourStringLookup implements ValueProvider
{
	@Override
	public String getValue(String key)
	{
		if ("tourapi".equals(key))
			return ServerConfig.getInstance().resolve(ServerConfig.TOUR_API);
		
		if ("touractivate.label".equals(key))
			return StringTable.tourActivationTrackView;
		
		if ("tour.nolicense".equals(key) && !LicenseManager.getInstance().isValid())
			return "true";
		
		return null;
	}
}
