package app.places;

import modules.projection.RefSection;

/**
 * The Swiss grid after swisstopo's approximate formulas (about 1 m accurate): "CH1903" gives LV03
 * coordinates (Bern about E 600000, N 200000), "CH1904" LV95 (E 2600000, N 1200000).
 */
public class Ch1903Projection extends Projection
{
	/**
	 * Both stay 0 for CH1903, giving plain LV03 values.
	 */
	private double eastOffset;
	private double northOffset;

	public Ch1903Projection(String[] params, RefSection[] layers)
	{
		super(layers);

		// Any name other than CH1904 gives LV03.
		if (params[0].equalsIgnoreCase("CH1904"))
		{
			eastOffset = 2000000;
			northOffset = 1000000;
		}

		initBounds();
	}

	@Override
	protected double[] project(double lattitude, double longitude)
	{
		// Auxiliary values: the differences to Bern in units of 10000 arc seconds.
		double phi = (lattitude * 3600 - 169028.66) / 10000;
		double lambda = (longitude * 3600 - 26782.5) / 10000;

		double east = 600072.37 + 211455.93 * lambda - 10938.51 * lambda * phi
				- 0.36 * lambda * phi * phi - 44.54 * lambda * lambda * lambda;
		double north = 200147.07 + 308807.95 * phi + 3745.25 * lambda * lambda + 76.63 * phi * phi
				- 194.56 * lambda * lambda * phi + 119.79 * phi * phi * phi;

		// LV95 is LV03 shifted by exactly 2000000 east and 1000000 north.
		return new double[] { east + eastOffset, north + northOffset };
	}

	@Override
	protected double[] unproject(double x, double y)
	{
		// Auxiliary values: LV03 relative to Bern in units of 1000 km.
		double east = (x - eastOffset - 600000) / 1000000;
		double north = (y - northOffset - 200000) / 1000000;

		double lambda = 2.6779094 + 4.728982 * east + 0.791484 * east * north
				+ 0.1306 * east * north * north - 0.0436 * east * east * east;
		double phi = 16.9023892 + 3.238272 * north - 0.270978 * east * east
				- 0.002528 * north * north - 0.0447 * east * east * north - 0.0140 * north * north * north;

		// The results are in units of 10000 arc seconds.
		return new double[] { phi * 100 / 36, lambda * 100 / 36 };
	}
}
