/*
 * An Android View used as a drawing surface: subclasses implement paint(CanvasGraphics) and
 * override the onKey and onPointer hooks. Key and trackball input become small integer key codes
 * passed to onKey. Touch events feed a GestureDetector that records fling velocity. onDraw reuses
 * one CanvasGraphics, rebinding it to the current Canvas and size. repaint and invalidateRect set
 * its clipRect and then call invalidate on DisplayController's UI thread, or postInvalidate from
 * any other thread. setFrameLayout can create a WidgetPanel filter that wraps the view and answers
 * acceptsEvent and acceptsItem.
 */
package app.ui;

import android.content.Context;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import javax.microedition.midlet.MIDlet;

import app.restaurant.core.LayoutBuilder;
import shared.onyx.microedition.lcdui.NativeDisplayable;

public abstract class CanvasView extends android.view.View implements WidgetView, NativeDisplayable
{
    /**
     * Fling velocities in pixels per second, as given by onFling. They are cleared on each new
     * touch-down.
     */
    protected float flingX;
    protected float flingY;
    /**
     * Trackball motion summed since the last key was emitted on each axis.
     */
    private float trackballDx;
    private float trackballDy;
    private Ticker ticker;
    public WidgetPanel filter;
    public Display display;
    /**
     * Created lazily by the first onDraw and reused afterwards.
     */
    private CanvasGraphics graphics = null;
    protected GestureDetector gestureDetector;
    private MotionEvent lastNativeEvent;
    
    protected void postTask( final Runnable runnable ) {
    	post( runnable );
    }
    
    /**
     * When a filter panel exists, the panel is the view to place in layouts, because it wraps this
     * one.
     */
    public View getLayoutView() {
    	return filter != null ? filter : this;
    }
    
    /**
     * Only onFling is handled. The values it stores remain until handleTouch sees the next down
     * event.
     */
    private final GestureDetector.SimpleOnGestureListener flingListener
	= new GestureDetector.SimpleOnGestureListener()
	{
		@Override
		public boolean onFling( android.view.MotionEvent e1, android.view.MotionEvent e2, float velocityX, 
				float velocityY )
		{
			flingX = velocityX;
			flingY = velocityY;
			return true;
		}
    };
	
	protected CanvasView() {
		super( MIDlet.getContext() );
		setFocusable( true );
		setFocusableInTouchMode( true );
        if ( display == null ) {
            display = ( ( WindowManager ) MIDlet.getContext().getSystemService( Context.WINDOW_SERVICE ) ).getDefaultDisplay();            
        }
        display.getWidth();
        display.getHeight();
        gestureDetector = new GestureDetector( MIDlet.getContext(), flingListener );
	}
	
    public boolean canScroll() {
    	return true;
    }
    
    @Override
    public float getFlingVelocityX() {
    	return ( flingX / 1000 );
    }
    
    @Override
    public float getFlingVelocityY() {
    	return ( flingY / 1000 );
    }
    
    protected void onKey( int keyCode ) { }
    
    protected void onPointerPressed( int x, int y ) { }
    
    protected void onPointerDrag( int x, int y ) { }
    
    protected void onPointerDragged2( int x, int y, int x2, int y2 ) { }
    
    protected void onPointerReleased( int x, int y ) { }
    
    protected void onPointerPressed2( int x, int y, int x2, int y2 ) { }
    
    protected void onPointerReleased2( int x, int y, int x2, int y2 ) { }
    
    // Passes the supported key codes through, anything else becomes 0.
    public int mapKeyCode( int keyCode ) {
    	switch( keyCode ) {
    		case 1:
    			return 1;
    		case 2:
    			return 2;
    		case 5:
    			return 5;
    		case 6:
    			return 6;
    		case 8:
    			return 8;
    		default:
    			return 0;
    	}
    }
    
    /**
     * The detector runs before the switch, so a fling ending on this event is recorded before the
     * velocities are read.
     */
    public void handleTouch( MotionEvent ev ) {
		 gestureDetector.onTouchEvent( ev );
    	 lastNativeEvent = ev;
    	 switch( ev.getAction() ) {
			 case MotionEvent.ACTION_DOWN: 
			 case MotionEvent.ACTION_POINTER_2_DOWN:
			     flingX = flingY = 0;
				 break;
			 case MotionEvent.ACTION_MOVE:
				 ev.getEventTime();
				 break;
    	 }
	}
	
	/**
	 * Keys reach the screen as the trackball's do: the direction pad as the game actions 1, 2, 5
	 * and 6, its centre as 8, the menu key as the left soft key (-6), other keys as their
	 * character ('*', '#', digits), each once however long it is held. Keys without one of these
	 * go on to the parent.
	 */
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		int key;
		switch( keyCode ) {
			case KeyEvent.KEYCODE_DPAD_UP: key = 1; break;
			case KeyEvent.KEYCODE_DPAD_LEFT: key = 2; break;
			case KeyEvent.KEYCODE_DPAD_RIGHT: key = 5; break;
			case KeyEvent.KEYCODE_DPAD_DOWN: key = 6; break;
			case KeyEvent.KEYCODE_DPAD_CENTER: key = 8; break;
			case KeyEvent.KEYCODE_MENU: key = -6; break;
			default: key = event.getUnicodeChar();
		}
		// getUnicodeChar returns 0 for keys with no character, so those keys fall through to the
		// parent.
		if ( key == 0 ) {
			return super.onKeyDown( keyCode, event );
		}
		if ( event.getRepeatCount() == 0 ) {
			onKey( key );
		}
		return true;
	}

	@Override
	public boolean onTrackballEvent( MotionEvent ev ) {
		// A trackball press counts as the centre key.
		if ( ev.getAction() == MotionEvent.ACTION_DOWN ) {
			onKey( 8 );
		} else {
			// accumulate trackball movement and emit a key once it passes the threshold
			trackballDx += ev.getX(); 
			trackballDy += ev.getY();
			
			// With a 0.2 threshold, moves of 0.15 and then 0.1 add up to 0.25 and emit key 5 once.
			// The sum then drops to 0, so any excess is discarded. One event can emit a key on
			// both axes.
			if ( trackballDx > 0.2F ) {
				onKey( 5 );
				trackballDx = 0;
			} else if ( trackballDx < -0.2F ) {
				onKey( 2 );
				trackballDx = 0;
			}
			if ( trackballDy > 0.2F ) {
				onKey( 6 );
				trackballDy = 0;
			} else if ( trackballDy < -0.2F ) {
				onKey( 1 );
				trackballDy = 0;
			}
		}
		return true;
	}
    
	@Override
	public boolean acceptsEvent( Object event ) {
		return filter == null ? true
				: filter.addWidgetAsync( event );
	}
	
	@Override
	public boolean acceptsItem( Object item ) {
		return filter == null ? true : filter.hideWidget( item );
	}
	
    @Override
	public void attach( final WidgetView target, final int origin,
	final LayoutBuilder layoutHandler ) {
    	throw new RuntimeException( "Not implemented!" ); 
    };
    
    public final void refresh() {
		repaint();
	}
    
    @Override
    public void setTicker( Ticker ticker ) {
        if ( ticker != null )
            ticker.setScrolling( ! ( DisplayController.getInstance( null ).getWidgetMode() == 1 ) );        
        Ticker oldTicker = this.ticker;
        if ( oldTicker != null ) {
            oldTicker.stop();
            this.ticker = null;
        }
        if ( ticker != null ) {
            this.ticker = ticker;
            ticker.start();
        }
    }
    
    public Ticker getTicker() {
        return ticker;
    }
    
    @Override
    public Object getView() {
    	return this;
    }

    @Override
    public void close() {
    	
    }
    
    @Override
    public void show3() {
    	
    }

    protected void onHide2() { }

    @Override
    protected void onDraw( android.graphics.Canvas canvas ) {
        // On later draws, clipRect is taken from the canvas's clip bounds, replacing any value
        // repaint or invalidateRect wrote.
        if ( graphics == null )
            graphics = new CanvasGraphics( canvas, getWidth(), getHeight() );
        else {
            graphics.canvas = canvas;
            graphics.width = getWidth();
            graphics.height = getHeight();
            graphics.clipRect = canvas.getClipBounds();
        }
        paint( graphics );
    }

    protected abstract void paint(CanvasGraphics graphics);
    
    /**
     * Unlike repaint, this skips the DisplayController checks and the clip reset.
     */
    protected void postRepaint() {
        super.postInvalidate();
	}
		
	@Override
	protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
		onSize( w, h );
	}
	
	@Override
	public void onHide() { }

	@Override
	public Object getContentView() {
		return null;
	}

    public String getTitle() {
        return null;
    }

    @Override
    public shared.onyx.microedition.lcdui.VisualisationMode getVisualisationMode() {
        return null;
    }

    public void setCommandListener( ItemListener item ) { }

    public void setTitle( String title ) { }

    public void setVisualisationMode( shared.onyx.microedition.lcdui.VisualisationMode visualisationMode ) { }

    @Override
    public String getWidgetId() {
        return null;
    }

    @Override
    public void reset() {
    	throw new RuntimeException( "Not implemented!" );
    }

    @Override
    public shared.onyx.microedition.lcdui.Widget getWidget() {
        return null;
    }

    @Override
    public boolean isShown() {
        return super.isShown();
    }
    
    /**
     * This is the height of the default display, not of the view.
     */
    protected int getDisplayHeight() {
    	return display.getHeight();
    }
    
    /**
     * Only the minimum size is set; the measured size can still be larger.
     */
    public void setHeight( int height ) {
    	setMinimumHeight( height );
    }
    
    public void setWidth( int width ) {
    	setMinimumWidth( width );
    }
    
    public void onSize( int width, int height ) {

    }

    public void onItem( Item item ) {

    }
    
    @Override
    public void setFrameLayout( boolean enable ) {
    	// Passing false leaves any existing filter in place.
    	if ( enable )
    		( filter = new WidgetPanel() ).addWidgetAsync( this );
    }
    
	public MotionEvent getLastNativeEvent() {
		return lastNativeEvent;
	}
	
	/**
	 * Does nothing until DisplayController has an instance with a UI thread. Only the right and
	 * bottom edges are clamped: x=100 and width=50 in a view 120 wide give width 20.
	 */
	public void invalidateRect( int x, int y, int width, int height ) {
		if ( DisplayController.instance == null ) {
			return;
		}
	    if ( DisplayController.instance.uiThread == null ) {
	    	return;
	    }	
		if ( x + width > getWidth() ) {
			width = getWidth() - x;
		}
		if ( y + height > getHeight() ) {
			height = getHeight() - y;
		}
		if ( graphics != null ) {
			graphics.clipRect.left = x;
			graphics.clipRect.top = y;
			graphics.clipRect.right = x + width;
			graphics.clipRect.bottom = y + height;
		}
		// Android only allows invalidate on the UI thread, so other threads use postInvalidate.
		if ( DisplayController.instance.uiThread != Thread.currentThread() ) {
			super.postInvalidate( x, y, x + width, y + height );
		} else {
			super.invalidate( x, y, x + width, y + height );
		}
	}
	
	/**
	 * The clip is widened to the whole view so that the next paint covers everything.
	 */
	public void repaint() {
		if ( DisplayController.instance == null ) {
			return;
		}
	    if ( DisplayController.instance.uiThread == null ) {
	    	return;
	    }
	    if ( graphics != null ) {
	    	graphics.clipRect.left = 0;
	    	graphics.clipRect.top = 0;
	    	graphics.clipRect.right = getWidth();
	    	graphics.clipRect.bottom = getHeight();
	    }
		if ( DisplayController.instance.uiThread != Thread.currentThread() ) {
			super.postInvalidate();
		} else {
			super.invalidate();
		}
    }
	
}
