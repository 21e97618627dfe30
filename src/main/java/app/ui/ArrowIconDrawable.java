/*
 * Draws a fixed two-segment stroke on top of checkbox images, and builds a state list that picks a
 * checkbox image, with or without that stroke, for each checked, pressed and enabled state. The
 * constructor builds the path and paint once from sizes passed through MIDlet.scaleInt. draw only
 * replays them at fixed coordinates and ignores the drawable's bounds. The isWhite flag chooses
 * between the two stroke colours.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import javax.microedition.midlet.MIDlet;

import fendelor.apps.navBrowser.R;

/**
 * Checkmark-style stroke laid over checkbox images; all sizes go through MIDlet.scaleInt so they scale
 * together.
 */
public class ArrowIconDrawable extends BaseDrawable
{
	
	private Path path;
	private Paint paint;

	public ArrowIconDrawable( boolean isWhite )
	{
        int top = MIDlet.scaleInt( 3 );
        int left = MIDlet.scaleInt( 30 );
        int right = MIDlet.scaleInt( 30 );
        int bottom = top + MIDlet.scaleInt( 30 );
        MIDlet.scaleInt( 30 );
        int indent = MIDlet.scaleInt( 7 );
        int strokeWidth = MIDlet.scaleInt( 5 );
				
		Paint paint = new Paint();
		paint.setStyle( Paint.Style.STROKE );
		paint.setStrokeWidth( strokeWidth );
		paint.setAntiAlias( true );
		paint.setColor( isWhite ? 0xffaaaaaa : 0xff05d205 );
		
		Path path = new Path();
		// With a scale of 1, top=3, left=right=30, bottom=33 and indent=7, so the stroke runs from
		// (23,10) to (15,26) and then to (7,18).
		path.moveTo( left - indent, top + indent );
		path.lineTo( right - MIDlet.scaleInt( 15 ), bottom - indent );
		path.lineTo( indent, bottom - MIDlet.scaleInt( 15 ) );
		
		this.path = path;
		this.paint = paint;
	}
	
	/**
	 * The source image is the bottom layer and the stroke is drawn over it.
	 */
	public static Drawable layerWithArrow( Drawable source, boolean isWhite ) {
		return new LayerDrawable( new Drawable[] { source, new ArrowIconDrawable( isWhite ) } );
	}
	
	/**
	 * StateListDrawable uses the first state set that matches, in the order added. The disabled
	 * checked or pressed entries therefore come before the plain checked or pressed ones. The
	 * empty set goes last as the fallback, showing the image without the stroke.
	 */
	public static StateListDrawable createStateDrawable() {
		Context context = MIDlet.getContext();
		StateListDrawable drawable = new StateListDrawable();	 
		Drawable whiteDrawable = layerWithArrow( 
				context.getResources().getDrawable( R.drawable.checkbox_disabled ), true );
		Drawable blueDrawable = layerWithArrow( 
				context.getResources().getDrawable( R.drawable.checkbox_enabled ), false );
		drawable.addState( new int[] { android.R.attr.state_checked, -android.R.attr.state_enabled }, whiteDrawable );
		drawable.addState( new int[] { android.R.attr.state_pressed, -android.R.attr.state_enabled }, whiteDrawable );
		drawable.addState( new int[] { android.R.attr.state_checked }, blueDrawable );
		drawable.addState( new int[] { android.R.attr.state_pressed }, blueDrawable );
		drawable.addState( new int[] { -android.R.attr.state_enabled }, 
				context.getResources().getDrawable( R.drawable.checkbox_disabled ) );
		drawable.addState( new int[] {}, 
				context.getResources().getDrawable( R.drawable.checkbox_enabled ) );
		return drawable;
	}

	@Override
	public void draw( Canvas canvas )
	{
		canvas.drawPath( path, paint );
	}
	
}
