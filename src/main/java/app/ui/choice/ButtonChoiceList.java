package app.ui.choice;

import android.widget.CompoundButton;
import android.widget.RadioGroup;

import javax.microedition.midlet.MIDlet;

import app.ui.Bitmap2;
import app.ui.ItemList;

/**
 * A choice list shown as a title above a column of buttons that can be checked. The group keeps
 * radio buttons exclusive and leaves other buttons (check boxes) alone.
 */
abstract class ButtonChoiceList extends RadioGroup implements ItemList
{
	/** The number of views before the buttons (the title). */
	private final int first;

	ButtonChoiceList( String title ) {
		super( MIDlet.getContext() );
		setOrientation( VERTICAL );
		if ( title != null ) {
			addView( ChoiceView.createTitle( title ) );
		}
		// 1 with a title, 0 without; entry indexes are counted from here.
		first = getChildCount();
	}

	/** Makes the button of one entry. */
	protected abstract CompoundButton createButton( String text, Bitmap2 icon );

	/** Whether the entry is checked. */
	public boolean isSelected( int index ) {
		return button( index ).isChecked();
	}

	private CompoundButton button( int index ) {
		// Entry index plus the title offset: entry 0 is child 1 when there is a title.
		return ( CompoundButton ) getChildAt( first + index );
	}

	@Override
	public int size() {
		return getChildCount() - first;
	}

	@Override
	public String getLabel( int item ) {
		return button( item ).getText().toString();
	}

	@Override
	public boolean isSelectable( int item ) {
		return button( item ).isChecked();
	}

	@Override
	public void setSelected( int index, boolean selected ) {
		button( index ).setChecked( selected );
	}

	@Override
	public void insert( int index, String text, Bitmap2 icon ) {
		addView( createButton( text, icon ), first + index );
	}

	@Override
	public int addItem( String text, Bitmap2 icon ) {
		// Added after the last button, so its index is the last one.
		addView( createButton( text, icon ) );
		return size() - 1;
	}

	@Override
	public void clear() {
		// Removes only the buttons; the title stays. With no entries nothing is removed.
		removeViews( first, size() );
	}

	/** The first checked entry, or -1. */
	@Override
	public int getSelectedIndex() {
		// In a multiple choice this is the lowest checked entry.
		for ( int i = 0; i < size(); i++ ) {
			if ( button( i ).isChecked() ) {
				return i;
			}
		}
		return -1;
	}
}
