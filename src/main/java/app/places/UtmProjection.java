/*
 * Converts WGS84 latitude and longitude to UTM easting and northing in metres and back, with the
 * truncated transverse Mercator series. The constructor fixes the zone's central meridian and the
 * false northing before calling initBounds. project adds the meridian arc to a series in the
 * scaled longitude difference. unproject works from the footpoint latitude, where the meridian arc
 * equals the scaled northing.
 */
package app.places;

import modules.projection.RefPoint;
import modules.projection.RefSection;

/**
 * Universal Transverse Mercator on the WGS84 ellipsoid. "UTM,&lt;zone&gt;" fixes the zone (1 to
 * 60); without it the zone follows the longitude of corner point 0 of the default layer. A map whose
 * corner point 0 lies south of the equator uses the southern false northing.
 */
public class UtmProjection extends Projection
{
	private static final double A = 6378137.0;
	private static final double F = 1 / 298.257223563;
	private static final double K0 = 0.9996;
	/**
	 * E2 is the first eccentricity squared (about 0.00669 for WGS84), and EP2 the second,
	 * e²/(1−e²).
	 */
	private static final double E2 = F * (2 - F);
	private static final double EP2 = E2 / (1 - E2);
	private static final double FALSE_EASTING = 500000.0;
	private static final double FALSE_NORTHING_SOUTH = 10000000.0;

	/** Central meridian in radians. */
	private double lon0;
	private double falseNorthing;

	public UtmProjection(String[] params, RefSection[] layers) throws Exception
	{
		super(layers);

		RefPoint c1 = defaultLayer.points[0];
		// Without a zone parameter, longitude 8.5 gives floor(188.5/6)+1 = 32. Longitude 180 would
		// give 61, so it is capped at 60.
		int zone;

		if (params != null && params.length > 1 && params[1].trim().length() > 0)
		{
			zone = Integer.parseInt(params[1].trim());

			if (zone < 1 || zone > 60)
				throw new Exception("UTM zone must be 1 to 60: " + params[1]);
		}
		else
			zone = Math.min(60, (int) Math.floor((c1.location.getLongitude() + 180) / 6) + 1);

		// The central meridian is the middle of the 6° zone: zone 32 gives 9°, zone 1 gives −177°.
		lon0 = Math.toRadians(zone * 6 - 183);
		// Corner 0 alone picks the hemisphere. Every point of the map uses that false northing,
		// even points across the equator.
		falseNorthing = c1.location.getLatitude() < 0 ? FALSE_NORTHING_SOUTH : 0;
		initBounds();
	}

	/** Length of the meridian arc from the equator to the latitude phi (radians). */
	private static double meridianArc(double phi)
	{
		double e4 = E2 * E2;
		double e6 = e4 * E2;

		return A * ((1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
				- (3 * E2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
				+ (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi)
				- (35 * e6 / 3072) * Math.sin(6 * phi));
	}

	@Override
	protected double[] project(double lattitude, double longitude)
	{
		double phi = Math.toRadians(lattitude);
		double sin = Math.sin(phi);
		double cos = Math.cos(phi);
		double tan = Math.tan(phi);

		double n = A / Math.sqrt(1 - E2 * sin * sin);
		double t = tan * tan;
		double c = EP2 * cos * cos;
		// The longitude difference from the central meridian, scaled by cos φ; this is the series
		// variable of both coordinates.
		double a = (Math.toRadians(longitude) - lon0) * cos;
		double a2 = a * a;

		double x = K0 * n * (a + (1 - t + c) * a2 * a / 6
				+ (5 - 18 * t + t * t + 72 * c - 58 * EP2) * a2 * a2 * a / 120) + FALSE_EASTING;
		double y = K0 * (meridianArc(phi) + n * tan * (a2 / 2 + (5 - t + 9 * c + 4 * c * c) * a2 * a2 / 24
				+ (61 - 58 * t + t * t + 600 * c - 330 * EP2) * a2 * a2 * a2 / 720)) + falseNorthing;

		return new double[] { x, y };
	}

	@Override
	protected double[] unproject(double x, double y)
	{
		double e4 = E2 * E2;
		double e6 = e4 * E2;
		double r = Math.sqrt(1 - E2);
		double e1 = (1 - r) / (1 + r);

		// The rectifying latitude: the northing without its false northing, divided by K0 and by
		// the leading coefficient of meridianArc.
		double mu = (y - falseNorthing) / K0 / (A * (1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256));
		// The footpoint latitude, from a series in e1.
		double phi1 = mu + (3 * e1 / 2 - 27 * e1 * e1 * e1 / 32) * Math.sin(2 * mu)
				+ (21 * e1 * e1 / 16 - 55 * e1 * e1 * e1 * e1 / 32) * Math.sin(4 * mu)
				+ (151 * e1 * e1 * e1 / 96) * Math.sin(6 * mu)
				+ (1097 * e1 * e1 * e1 * e1 / 512) * Math.sin(8 * mu);

		double sin = Math.sin(phi1);
		double cos = Math.cos(phi1);
		double tan = Math.tan(phi1);
		double w = 1 - E2 * sin * sin;

		double c1 = EP2 * cos * cos;
		double t1 = tan * tan;
		double n1 = A / Math.sqrt(w);
		double r1 = A * (1 - E2) / (w * Math.sqrt(w));
		double d = (x - FALSE_EASTING) / (n1 * K0);
		double d2 = d * d;

		double phi = phi1 - n1 * tan / r1 * (d2 / 2
				- (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * EP2) * d2 * d2 / 24
				+ (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * EP2 - 3 * c1 * c1) * d2 * d2 * d2 / 720);
		double lon = lon0 + (d - (1 + 2 * t1 + c1) * d2 * d / 6
				+ (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * EP2 + 24 * t1 * t1) * d2 * d2 * d / 120) / cos;

		// Returns latitude first, the order project takes.
		return new double[] { Math.toDegrees(phi), Math.toDegrees(lon) };
	}
}
