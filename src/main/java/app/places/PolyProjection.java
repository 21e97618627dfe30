package app.places;

import app.boundary.Location2;
import modules.projection.RefPoint;
import modules.projection.RefSection;

/**
 * The American polyconic projection on the sphere, with the equator as reference latitude.
 * "POLY,&lt;central meridian&gt;" gives the central meridian in degrees; without it the mean
 * longitude of the corner points 0 and 2 of the default layer is used.
 */
public class PolyProjection extends Projection
{
	/**
	 * The sphere's radius, the same for both directions.
	 */
	private static final double R = Location2.EARTH_RADIUS;

	/** Central meridian in radians. */
	private double lon0;

	public PolyProjection(String[] params, RefSection[] layers)
	{
		super(layers);

		// Given in degrees and stored in radians.
		if (params != null && params.length > 1 && params[1].trim().length() > 0)
			lon0 = Math.toRadians(Double.parseDouble(params[1].trim()));
		else
		{
			RefPoint[] corners = defaultLayer.points;
			// The mean of corner points 0 and 2: 8 and 10 give 9 degrees.
			lon0 = Math.toRadians((corners[0].location.getLongitude() + corners[2].location.getLongitude()) / 2);
		}

		initBounds();
	}

	@Override
	protected double[] project(double lattitude, double longitude)
	{
		double phi = Math.toRadians(lattitude);
		double dLon = Math.toRadians(longitude) - lon0;

		// At the equator cot is infinite; the limit is x = R·dLon, y = 0.
		if (Math.abs(phi) < 1e-12)
			return new double[] { R * dLon, 0 };

		double cot = 1 / Math.tan(phi);
		double e = dLon * Math.sin(phi);

		return new double[] { R * cot * Math.sin(e), R * (phi + cot * (1 - Math.cos(e))) };
	}

	@Override
	protected double[] unproject(double x, double y)
	{
		double a = y / R;

		// y = 0 is the equator: latitude 0, longitude straight from x.
		if (Math.abs(a) < 1e-12)
			return new double[] { 0, Math.toDegrees(x / R + lon0) };

		double b = x * x / (R * R) + a * a;
		double phi = a;

		// Newton's iteration on the latitude.
		for (int i = 0; i < 50; i++)
		{
			double tan = Math.tan(phi);
			double step = (a * (phi * tan + 1) - phi - 0.5 * (phi * phi + b) * tan) / ((phi - a) / tan - 1);
			phi -= step;

			if (Math.abs(step) < 1e-14)
				break;
		}

		double tan = Math.tan(phi);
		double e = Math.atan2(x / R * tan, 1 - (a - phi) * tan);

		// e is dLon·sin(phi), so dividing by sin(phi) gives back the longitude difference.
		return new double[] { Math.toDegrees(phi), Math.toDegrees(e / Math.sin(phi) + lon0) };
	}
}
