package app.ui.choice;

import android.widget.Spinner;

import javax.microedition.midlet.MIDlet;

import app.ui.Bitmap2;
import app.ui.ItemAdapter;
import app.ui.ItemList;

/**
 * A choice of one that shows the chosen entry and opens the others in a dialog with the title.
 */
public class PopupChoiceList extends Spinner implements ItemList
{
	private final ItemAdapter adapter;

	public PopupChoiceList( String title ) {
		// In dialog mode the prompt is the dialog's title.
		super( MIDlet.getContext(), MODE_DIALOG );
		setPrompt( title );
		adapter = new ItemAdapter( getContext(), this );
		setAdapter( adapter );
	}

	@Override
	public int size() {
		return adapter.getCount();
	}

	@Override
	public String getLabel( int item ) {
		return adapter.entries.get( item ).getLabel();
	}

	@Override
	public boolean isSelectable( int item ) {
		// True only for the entry shown as chosen.
		return getSelectedItemPosition() == item;
	}

	/** Only a selection changes anything: one entry is always chosen. */
	@Override
	public void setSelected( int index, boolean selected ) {
		// A deselection is ignored, since the spinner always shows one entry.
		if ( selected ) {
			setSelection( index );
		}
	}

	@Override
	public void insert( int index, String text, Bitmap2 icon ) {
		adapter.insertItem( index, text, icon );
	}

	@Override
	public int addItem( String text, Bitmap2 icon ) {
		return adapter.addItem( text, icon );
	}

	@Override
	public void clear() {
		adapter.clearItems();
	}

	@Override
	public int getSelectedIndex() {
		// -1 (INVALID_POSITION) while there are no entries.
		return getSelectedItemPosition();
	}
}
