package app.places;

import modules.projection.RefSection;
import modules.projection.ScaledProjection;

/**
 * "LEGACY,&lt;metres per pixel&gt;": latitude and longitude taken linearly (x is the longitude, y
 * the latitude), with the scale given in the parameters.
 */
public class LegacyProjection extends ScaledProjection
{
	public LegacyProjection(String[] params, RefSection[] layers) throws Exception
	{
		super(layers);

		// A missing or blank scale is rejected; a non-numeric one throws from parseDouble.
		if (params == null || params.length < 2 || params[1].trim().length() == 0)
			throw new Exception("LEGACY projection needs the metres per pixel: LEGACY,<metres per pixel>");

		// Stored before initBounds runs.
		scale = Double.parseDouble(params[1].trim());
		initBounds();
	}

	@Override
	protected double[] project(double lattitude, double longitude)
	{
		// Like GeoProjection: x is the longitude, y the latitude.
		return new double[] { longitude, lattitude };
	}

	@Override
	protected double[] unproject(double x, double y)
	{
		return new double[] { y, x };
	}
}
