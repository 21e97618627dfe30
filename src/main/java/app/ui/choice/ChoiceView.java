package app.ui.choice;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

import app.ui.Bitmap2;
import app.ui.ChoiceItem;
import app.ui.ItemList;

/**
 * A choice form item (MIDP ChoiceGroup): its entries, selection and view are those of the choice
 * list it is given.
 */
public class ChoiceView extends ChoiceItem implements ItemList
{
	private final ItemList list;

	public ChoiceView( ItemList list ) {
		this.list = list;
	}

	/** The choice lists are views. */
	@Override
	public View getView() {
		// The list must be a View, as the choice lists here are; otherwise the cast fails.
		return ( View ) list;
	}

	@Override
	public int size() {
		return list.size();
	}

	@Override
	public String getLabel( int item ) {
		return list.getLabel( item );
	}

	@Override
	public boolean isSelectable( int item ) {
		return list.isSelectable( item );
	}

	@Override
	public void setSelected( int index, boolean selected ) {
		list.setSelected( index, selected );
	}

	@Override
	public void insert( int index, String text, Bitmap2 icon ) {
		list.insert( index, text, icon );
	}

	@Override
	public int addItem( String text, Bitmap2 icon ) {
		return list.addItem( text, icon );
	}

	@Override
	public void clear() {
		list.clear();
	}

	/** Adds an entry at the end: the same as addItem. */
	public int append( String text, Bitmap2 icon ) {
		return addItem( text, icon );
	}

	/** Whether the entry is selected (checked, in a multiple choice). */
	public boolean isSelected( int index ) {
		// Button lists ask the button, so several entries can be selected at once; any other list
		// has one selected index to compare with.
		return list instanceof ButtonChoiceList ? ( ( ButtonChoiceList ) list ).isSelected( index ) : getSelectedIndex() == index;
	}

	@Override
	public int getSelectedIndex() {
		return list.getSelectedIndex();
	}

	/** The title line of a choice list. */
	static TextView createTitle( String title ) {
		TextView view = new TextView( MIDlet.getContext() );
		view.setText( title );
		// Black at alpha 0xf0.
		view.setTextColor( 0xf0000000 );
		return view;
	}

	/** Shows the icon, if any, before the text. */
	static void setIcon( TextView view, Bitmap2 icon ) {
		if ( icon != null ) {
			// The icon goes before the text at its own size; without one the view is left as it
			// is.
			view.setCompoundDrawablesWithIntrinsicBounds( 
					new BitmapDrawable( view.getResources(), icon.bitmap ), null, null, null );
		}
	}
}
