package app.ui.choice;

import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import javax.microedition.midlet.MIDlet;

import app.ui.Bitmap2;
import app.ui.ItemList;

/**
 * A choice of one: a title above radio buttons.
 */
public class ExclusiveChoiceList extends RadioGroup implements ItemList
{
	/** The number of views before the buttons (the title). */
	private final int first;

	public ExclusiveChoiceList( String title ) {
		super( MIDlet.getContext() );
		setOrientation( VERTICAL );
		if ( title != null ) {
			addView( ChoiceView.createTitle( title ) );
		}
		first = getChildCount();
	}

	private CompoundButton button( int index ) {
		return ( CompoundButton ) getChildAt( first + index );
	}

	private RadioButton createButton( String text, Bitmap2 icon ) {
		RadioButton button = new RadioButton( getContext() );
		button.setText( text );
		button.setTextColor( 0xf0053868 );
		ChoiceView.setIcon( button, icon );
		return button;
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

	/** Checking one button unchecks the others. */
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
		addView( createButton( text, icon ) );
		return size() - 1;
	}

	@Override
	public void clear() {
		removeViews( first, size() );
	}

	@Override
	public int getSelectedIndex() {
		for ( int i = 0; i < size(); i++ ) {
			if ( button( i ).isChecked() ) {
				return i;
			}
		}
		return -1;
	}
}
