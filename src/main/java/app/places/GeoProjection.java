package app.places;

import modules.projection.RefSection;

/**
 * Uses the geographic coordinates directly: x is the longitude and y the latitude.
 */
public class GeoProjection extends Projection
{
	public GeoProjection(String[] params, RefSection[] layers)
	{
		super(layers);
		initBounds();
	}

	@Override
	protected double[] project(double lattitude, double longitude)
	{
		// x first: the longitude, then the latitude.
		return new double[] { longitude, lattitude };
	}

	@Override
	protected double[] unproject(double x, double y)
	{
		// Back to latitude first, the reverse of project.
		return new double[] { y, x };
	}
}
