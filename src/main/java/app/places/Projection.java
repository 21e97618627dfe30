/*
 * Base for map projections: parse chooses the subclass from the first comma-separated token. The
 * base maps a location to pixels by projecting it to plane coordinates and interpolating linearly
 * between the default layer's reference points 0 and 2. The plane coordinates of those two corners
 * come only from initBounds, so it must run before toPixelInto or toCoordinate.
 */
package app.places;

import app.boundary.Location2;
import app.restaurant.core.StringUtils;
import modules.projection.RefPoint;
import modules.projection.RefSection;

public abstract class Projection
{
	public Projection(RefSection[] layers)
	{
		this.layers = layers;

		if (layers != null && layers.length > 0)
			defaultLayer = layers[0];
	}

	public static Projection parse(String strParams, RefSection[] layers) throws Exception
	{
		// No parameters selects UTM. Names are matched ignoring case, and CH1903 and CH1904 share
		// one class.
		if (strParams == null || strParams.length() == 0)
			return new UtmProjection(null, layers);

		// 44 is ','
		String[] params = StringUtils.splitWithLimit(strParams, 44, 99);

		if (params.length < 1)
			throw new Exception("Invalid Parameterstring detected: " + strParams);
		else if (params[0].equalsIgnoreCase("UTM"))
			return new UtmProjection(params, layers);
		else if (params[0].equalsIgnoreCase("CH1903") || params[0].equalsIgnoreCase("CH1904"))
			return new Ch1903Projection(params, layers);
		else if (params[0].equalsIgnoreCase("LEGACY"))
			return new LegacyProjection(params, layers);
		else if (params[0].equalsIgnoreCase("POLY"))
			return new PolyProjection(params, layers);
		else if (params[0].equalsIgnoreCase("GEO"))
			return new GeoProjection(params, layers);
		else if (params[0].equalsIgnoreCase("OSM"))
			return new OsmProjection(params, layers);

		throw new Exception("Projection not found: " + strParams);
	}

	protected Projection()
	{
	}

	protected abstract double[] project(double lattitude, double longitude);
	protected abstract double[] unproject(double x, double y);
	public RefSection[] layers;
	/**
	 * First layer, or null when layers is null or empty; initBounds and both conversions read its
	 * points.
	 */
	public RefSection defaultLayer;

	public static int round(double value)
	{
		int i = (int) value;
		// Rounds half up by truncation: 2.5 gives 3 and 2.4 gives 2, but negatives go toward zero,
		// so -1.7 gives -1.
		return value - (double) i >= 0.5000000000000000D ? i + 1 : i;
	}

	protected void initBounds()
	{
		RefPoint[] corners = defaultLayer.points;
		RefPoint c1 = corners[0];
		RefPoint c2 = corners[2];

		double[] tmp = project(c1.location.getLatitude(), c1.location.getLongitude());
		cornerX1 = tmp[0];
		cornerY1 = tmp[1];

		tmp = project(c2.location.getLatitude(), c2.location.getLongitude());
		cornerX2 = tmp[0];
		cornerY2 = tmp[1];
	}

	public Location2 toCoordinate(int x, int y)
	{
		RefPoint[] corners = defaultLayer.points;
		RefPoint c1 = corners[0];
		RefPoint c2 = corners[2];

		double x1 = cornerX1;
		// Example: reference x 0 and 1000 with corner values 500000 and 510000; pixel x 250 gives
		// 502500.
		x1 += (double) (x - c1.x) / (c2.x - c1.x) * (cornerX2 - x1);

		double y1 = cornerY1;
		y1 += (double) (y - c1.y) / (c2.y - c1.y) * (cornerY2 - y1);

		double tmp[] = unproject(x1, y1);
		return new Location2(tmp[0], tmp[1], 0.0F);
	}

	public int[] toPixel(Location2 location)
	{
		return toPixelInto(location, null);
	}

	public int[] toPixelInto(Location2 location, int[] pi)
	{
		double[] tmp = project(location.getLatitude(), location.getLongitude());
		double x = tmp[0];
		double y = tmp[1];

		RefPoint[] corners = defaultLayer.points;
		RefPoint c1 = corners[0];
		RefPoint c2 = corners[2];

		double rx = c1.x + (x - cornerX1) / (cornerX2 - cornerX1) * (c2.x - c1.x);
		double ry = c1.y + (y - cornerY1) / (cornerY2 - cornerY1) * (c2.y - c1.y);

		// Writes into pi when one is given, else into a new two-element array.
		int[] result = pi == null ? new int[2] : pi;

		//runden
		result[0] = round(rx);
		result[1] = round(ry);

		return result;
	}
	private double cornerX1;
	private double cornerY1;
	private double cornerX2;
	private double cornerY2;
}
