package modules.projection;

import app.places.Projection;

/**
 * A projection that knows its own scale instead of having it measured across the map.
 */
public abstract class ScaledProjection extends Projection
{
	/** Metres per pixel. */
	public double scale;

	/**
	 * The layers go to Projection unchanged; scale stays 0 until it is set.
	 */
	public ScaledProjection(RefSection[] layers)
	{
		super(layers);
	}
}
