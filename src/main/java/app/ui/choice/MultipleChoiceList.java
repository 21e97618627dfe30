package app.ui.choice;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import javax.microedition.midlet.MIDlet;

import app.ui.ArrowIconDrawable;
import app.ui.Bitmap2;
import app.ui.ItemList;

/**
 * A choice of several: a title above check boxes, each ticked with a green check mark.
 */
public class MultipleChoiceList extends LinearLayout implements ItemList
{
	/** The number of views before the boxes (the title). */
	private final int first;

	/** Wide boxes fill the width. */
	private final boolean wide;

	public MultipleChoiceList( String title, boolean wide ) {
		super( MIDlet.getContext() );
		this.wide = wide;
		setOrientation( VERTICAL );
		if ( title != null ) {
			addView( ChoiceView.createTitle( title ) );
		}
		first = getChildCount();
	}

	private CompoundButton box( int index ) {
		return ( CompoundButton ) getChildAt( first + index );
	}

	private CheckBox createBox( String text, Bitmap2 icon ) {
		CheckBox box = new CheckBox( getContext() );
		box.setButtonDrawable( ArrowIconDrawable.createStateDrawable() );
		box.setText( text );
		box.setTextColor( 0xf0053868 );
		ChoiceView.setIcon( box, icon );
		box.setLayoutParams( new LinearLayout.LayoutParams( 
				wide ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT ) );
		return box;
	}

	@Override
	public int size() {
		return getChildCount() - first;
	}

	@Override
	public String getLabel( int item ) {
		return box( item ).getText().toString();
	}

	@Override
	public boolean isSelectable( int item ) {
		return box( item ).isChecked();
	}

	@Override
	public void setSelected( int index, boolean selected ) {
		box( index ).setChecked( selected );
	}

	@Override
	public void insert( int index, String text, Bitmap2 icon ) {
		addView( createBox( text, icon ), first + index );
	}

	@Override
	public int addItem( String text, Bitmap2 icon ) {
		addView( createBox( text, icon ) );
		return size() - 1;
	}

	@Override
	public void clear() {
		removeViews( first, size() );
	}

	/** The first ticked box, or -1. */
	@Override
	public int getSelectedIndex() {
		for ( int i = 0; i < size(); i++ ) {
			if ( box( i ).isChecked() ) {
				return i;
			}
		}
		return -1;
	}
}
