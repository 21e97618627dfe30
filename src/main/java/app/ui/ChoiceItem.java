/*
 * Base for choice components that keep Items ordered by priority and turn the button items into
 * Android Buttons in a lazily created horizontal LinearLayout. Buttons are built only inside
 * setModel. Items added after that get no button until setModel runs again. Clicks on a button or
 * on the focus view go to the ItemActionListener together with getOwner(). The enabled flag is
 * pushed to every built button and to any built later.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import app.ui.background.BackgroundDrawables;
import app.ui.background.BorderDrawable;
import onyx.microedition.lcdui.ButtonFactory;
import shared.onyx.microedition.lcdui.ItemHost;

public abstract class ChoiceItem extends Component implements ItemHost
{
	private boolean enabled = true;
	private ItemActionListener actionListener;
	private int color;
	private boolean wide;
	private int padding;
	private Vector<app.ui.Item> items = new Vector<app.ui.Item>();
	private ArrayList<Button> buttons; 
	private LinearLayout layout;
	private Model model;
	protected Component owner;
	private ChangeListener changeListener;
	/**
	 * Set to true when a non-button item is added; nothing here sets it back.
	 */
	private boolean dirty = false;
	
	public ChoiceItem() { }
	
	/**
	 * A border using the current padding is drawn only when the border is enabled. Otherwise the
	 * source is null.
	 */
	protected Drawable createBackground() {
		return wide ? new BorderDrawable( getPadding() ) : null;
	}
	
	/**
	 * Listeners are given the enclosing component when one was set, so an embedded item reports as
	 * its owner.
	 */
	public Component getOwner() {
		return owner != null ? owner : this;
	}
	
	public void setOwner( Component owner ) {
		this.owner = owner;
	}
	
	protected View getFocusView() {
		return getAndroidView();
	}
	
	/**
	 * Created on first use, spanning the parent's width.
	 */
	protected LinearLayout getLayout() {
		if ( layout == null ) {
			layout = new LinearLayout( MIDlet.getContext() );
			layout.setOrientation( LinearLayout.HORIZONTAL );
			layout.setLayoutParams( 
					new android.widget.LinearLayout.LayoutParams( 
							android.widget.LinearLayout.LayoutParams.FILL_PARENT, 
							android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
			));	
		}
		return layout;
	}
	
	public boolean isDirty() {
		return dirty;
	}

	private void setDirty( boolean dirty ) {
		this.dirty = dirty;
	}

	@Override
	public void setMode( int mode ) {
		
	}
	
	/**
	 * Reapplies the current colour so that the background is rebuilt with or without the border.
	 */
	protected void setBorderEnabled( boolean wide ) {
		this.wide = wide;
		setColor( this.color );
	}
	
	protected Model getModel() {
		return model;
	}
	
	public int getPadding() {
		return padding;
	}
	
	/**
	 * Padding is only stored; it takes effect the next time createBackground runs, for example on
	 * setColor.
	 */
	@Override
	public void setPadding( int padding ) {
		this.padding = padding;
	}
	
	/**
	 * The dirty flag is set even when the item turns out to be a duplicate. Duplicates are
	 * detected through contains and are not added again.
	 */
	@Override
	public void addItem( Item item ) {
		boolean isAdded = false;
		if ( ! item.isButton() ) {
			setDirty( true );
		}
		if ( ! items.contains( Objects.requireNonNull( item ) ) ) {
			// keep the items ordered by priority
			for ( int a = 0; a < items.size(); ++ a ) {
				// The new item goes before the first item with a strictly higher priority, so
				// equal priorities keep insertion order. With priorities [1,3,3], adding 2 lands
				// at index 1 and adding 3 lands at the end.
				if ( item.getPriority() < items.elementAt( a ).getPriority() ) {
					items.insertElementAt( item, a );
					isAdded = true;
					break;
				}
			}
			if ( isAdded == false ) {
				items.addElement( item );
			}
		}
	}
	
	@Override
	public void setColor( int color ) {
		this.color = color;
		applyBackground( getAndroidView(), color, createBackground() );
	}
	
	@Override
	public Vector<Item> getItems() {
		return items;
	}
	
	/**
	 * Buttons created later take this flag in rebuildButtons.
	 */
	@Override
	public void setEnabled( boolean enabled ) {
		this.enabled = enabled;
		if ( buttons != null ) {
			for ( Button button : buttons ) {
				button.setEnabled( enabled );
			}
		}
	}
	
	@Override
	public ItemActionListener getActionListener() {
		return actionListener;
	}
	
	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void notifyChanged() {
		if ( changeListener != null ) {
			changeListener.onChanged( getOwner() );
		}
	}

	/**
	 * The buttons are rebuilt from items before the model is stored, so the rebuild does not read
	 * the model.
	 */
	@Override
	public void setModel( Model model ) {
		rebuildButtons( items );
		this.model = model;
	}
	
	/**
	 * Buttons from the previous build are removed from the layout first, so repeated calls do not
	 * duplicate them. Each click listener captures its own item.
	 */
	private void rebuildButtons( Vector<Item> items ) {
		LinearLayout layout = getLayout();		
		if ( buttons != null && buttons.isEmpty() == false ) {
			for ( Button button : buttons ) {
				layout.removeView( button );
			}
		}
		buttons = new ArrayList<Button>();
		for ( int a = 0; a < items.size(); ++ a ) {
			final Item item = items.elementAt( a );
			if ( item.isButton() ) {
				Button button = ButtonFactory.createButton( item.getLabel(), null );
				button.setEnabled( enabled );
				buttons.add( button );
				button.setOnClickListener( new android.view.View.OnClickListener() {
					@Override
					public void onClick( android.view.View v )
					{
						if ( actionListener != null ) {
							actionListener.onItemClicked( item, getOwner() );
						}
					}
				});
				layout.addView( button );
			}
		}
	}
	
	/**
	 * The listener field is read at click time, so a later call replaces it for both focus-view
	 * clicks and button clicks. The focus view always reports the first item.
	 */
	@Override
	public void setActionListener( final ItemActionListener actionListener ) {
		this.actionListener = actionListener;
		View focusView = getFocusView();
		if ( focusView != null ) {
			focusView.setOnClickListener( new android.view.View.OnClickListener()
			{
				@Override
				public void onClick( android.view.View view )
				{
					if ( items.isEmpty() == false ) {
						ChoiceItem.this.actionListener.onItemClicked( items.firstElement(), getOwner() );
					}
				}
			} );
		}
	}

	@Override
	public void setChangeListener( ChangeListener changeListener ) {
		this.changeListener = changeListener;
	}
	
	/**
	 * A Button gets a styled drawable built from the colour and the source. Any other view gets
	 * the plain colour, and the source is ignored.
	 */
	static void applyBackground( android.view.View view, int color, 
	Drawable source ) {
		if ( view instanceof Button ) {
			view.setBackgroundDrawable( BackgroundDrawables.create( 
					ButtonStyle.forColor( color ), source ) );
		} else {
			view.setBackgroundColor( color );
		}
	}
	
}
