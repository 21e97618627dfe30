/*
 * Template source for one track that adds elevation gain and length values and serves a rendered
 * height profile as a PNG. Other keys and paths go to TemplateSource.
 */
package app.tour;

import app.restaurant.core.Units;

import app.restaurant.tracklog.Track;

import app.route.doc.template.TemplateSource;

import app.tracks.view.HeightProfileRenderer;

import app.ui.Bitmap2;

import app.ui3.AppMain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import shared.onyx.lang.StringTable;

public class TrackStringLookup extends TemplateSource
{
	private Track track;
	
	public TrackStringLookup(String path, Track track)
	{
		super(path);
		this.track = track;
	}

	/**
	 * Sized from the screen size s as width s - s/6 and height s/3, so s = 600 gives 500 by 200.
	 * Returns null for a null, empty, unloaded or altitude-less track, or on any exception.
	 */
	public static byte[] renderHeightProfile(Track track)
	{
		int s = AppMain.screen.getSize();
		AppMain.screen.refresh();
		
		if (track != null)
		{
			try
			{
				if (track.getPointCount() > 0 && track.hasAltitudes() && track.isLoaded())
				{
					int w = s - s / 6;
					int h = s / 3;
					HeightProfileRenderer hp = new HeightProfileRenderer(track, 0, 0, w, h, s, StringTable.heightProfileLabel);
					hp.alpha = 255;
					Bitmap2 img = hp.render();
					ByteArrayOutputStream o = new ByteArrayOutputStream();
					img.writePng(o);
					return o.toByteArray();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}
	
	@Override
	public String getValue(String key)
	{
		if (track != null)
		{
			if ("heightmeters".equals(key))
				return Units.round(track.statistics.getElevationGain()) + "HM";
			
			// Divides by 10, rounds, then divides by 100, which gives the value over 1000 at two
			// decimals when Units.round yields a whole number.
			if ("length".equals(key))
				return Units.round(track.statistics.getLength() / 10.0) / 100.0 + "km";
		}
		return super.getValue(key);
	}
	
	@Override
	protected InputStream openStream(String path) throws UnsupportedEncodingException
	{
		if (track != null && "heightprofile.png".equals(path))
		{
			byte[] png = renderHeightProfile(track);
			return png != null ? new ByteArrayInputStream(png) : null;
		}
		
		InputStream is = super.openStream(path);
		if (is == null && path.endsWith("image0.jpg"))
			return openStream("pk/docs/main/tour.jpg");
		
		return is;
	}
}
