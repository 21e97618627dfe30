package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import javax.microedition.midlet.MIDlet;

/**
 * Checkmark-style stroke laid over checkbox images; all sizes go through MIDlet.M so they scale
 * together.
 */
public class ArrowIconDrawable extends BaseDrawable
{
	
	private Path path;
	private Paint paint;

	public ArrowIconDrawable( boolean isWhite )
	{
        int top = MIDlet.M( 3 );
        int left = MIDlet.M( 30 );
        int right = MIDlet.M( 30 );
        int bottom = top + MIDlet.M( 30 );
        MIDlet.M( 30 );
        int indent = MIDlet.M( 7 );
        int strokeWidth = MIDlet.M( 5 );
				
		Paint paint = new Paint();
		paint.setStyle( Paint.Style.STROKE );
		paint.setStrokeWidth( strokeWidth );
		paint.setAntiAlias( true );
		paint.setColor( isWhite ? 0xffaaaaaa : 0xff05d205 );
		
		Path path = new Path();
		path.moveTo( left - indent, top + indent );
		path.lineTo( right - MIDlet.M( 15 ), bottom - indent );
		path.lineTo( indent, bottom - MIDlet.M( 15 ) );
		
		this.path = path;
		this.paint = paint;
	}
	
	public static Drawable layerWithArrow( Drawable source, boolean isWhite ) {
		return new LayerDrawable( new Drawable[] { source, new ArrowIconDrawable( isWhite ) } );
	}
	
	/**
	 * StateListDrawable picks the first matching state set, so disabled checked or pressed states
	 * must come before the enabled ones, and the empty set last as the fallback.
	 */
	public static StateListDrawable createStateDrawable() {
		Context context = MIDlet.U();
		StateListDrawable drawable = new StateListDrawable();	 
		Drawable whiteDrawable = layerWithArrow( 
				context.getResources().getDrawable( res.Drawables.checkboxDisabled ), true );
		Drawable blueDrawable = layerWithArrow( 
				context.getResources().getDrawable( res.Drawables.checkboxEnabled ), false );
		drawable.addState( new int[] { android.R.attr.state_checked, -android.R.attr.state_enabled }, whiteDrawable );
		drawable.addState( new int[] { android.R.attr.state_pressed, -android.R.attr.state_enabled }, whiteDrawable );
		drawable.addState( new int[] { android.R.attr.state_checked }, blueDrawable );
		drawable.addState( new int[] { android.R.attr.state_pressed }, blueDrawable );
		drawable.addState( new int[] { -android.R.attr.state_enabled }, 
				context.getResources().getDrawable( res.Drawables.checkboxDisabled ) );
		drawable.addState( new int[] {}, 
				context.getResources().getDrawable( res.Drawables.checkboxEnabled ) );
		return drawable;
	}

	@Override
	public void draw( Canvas canvas )
	{
		canvas.drawPath( path, paint );
	}
	
}
