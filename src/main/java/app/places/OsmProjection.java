/*
 * Maps latitude/longitude to pixel positions and back on a square Web Mercator tile grid of 2^zoom
 * tiles per axis, each tile 256 pixels wide, or 512 when scale is 2. Both conversion overrides
 * bypass the base class's corner interpolation.
 */
package app.places;

import app.boundary.Location2;
import app.restaurant.core.AppLog;
import app.restaurant.core.MathUtils;
import modules.projection.RefSection;

public class OsmProjection extends Projection
{
	private int zoom = 0;
	
	//Hires wird gefordert
	private int scale = 1;

	public OsmProjection(String[] params, RefSection[] layers)
	{
		// params[1] must parse as the zoom integer. The delegated constructor sets scale to 1, and
		// only a third parameter of "H", in any case, raises it to 2.
		this(Integer.valueOf(params[1]), layers, false);
		
		if (params.length > 2 && params[2] != null)
			scale = params[2].equalsIgnoreCase("H") ? 2 : 1;
	}

	public boolean isHighDpi()
	{
		return scale > 1;
	}
	
	public OsmProjection(int zoomLevel, RefSection[] layers, boolean hiresForced)
	{
		super(layers);
		
		zoom = zoomLevel;
		scale = hiresForced ? 2 : 1;
	}

	@Override
	protected double[] project(double lattitude,double longitude)
	{
		return null;
	}

	@Override
	public Location2 toCoordinate(int w, int h)
	{
		// Example: scale 1, zoom 1 and pixel (256,256) give tile (1,1), which the lines below turn
		// into latitude 0, longitude 0.
		double xtile = (double) w / (scale * 256);
		double ytile = (double) h / (scale * 256);

		// 1 << zoom equals 2^zoom, e.g. zoom 3 gives 8 tiles per axis.
		double n = 1 << zoom;
		double lon = xtile / n * 360 - 180;
		double y = 1 - 2 * ytile / n;
		double lat = (MathUtils.atan(MathUtils.exp(Math.PI * y)) * 2 - Math.PI / 2) * 180 / Math.PI;
		
		if (lat < -90 || lat > 90)
		{
			AppLog.log("toCoordinate: " + w + "," + h + " Invalid Latitude: " + lat);
			return null;
		}
		
		if (lon < -180 || lon > 180)
		{
			AppLog.log("toCoordinate: " + w + "," + h + " Invalid Longitude: " + lon);
			return null;
		}
		
		return new Location2(lat, lon, 0.0F);
	}
	
	@Override
	public int[] toPixelInto(Location2 location, int[] results)
	{
		double lat = location.getLatitude();
		double lon = location.getLongitude();
		
		double n = 1 << zoom;
		
		double xtile = n * ((lon + 180) / 360);
		// Inverse of toCoordinate: latitude 0, longitude 0 at zoom 1 gives tiles (1,1), hence
		// pixels (256,256) at scale 1 or (512,512) at scale 2.
		double ytile = n * (1 - (MathUtils.ln(Math.tan(Math.PI * lat / 180 / 2 + Math.PI / 4)) / Math.PI)) / 2;

		if (results == null)
			results = new int[2];

		results[0] = (int) (256 * (xtile - 0) * scale + 0.5d);
		results[1] = (int) (256 * (ytile - 0) * scale + 0.5d);

		return results;
	}

	@Override
	protected double[] unproject(double wx,double wy)
	{
		return null;
	}

}
