/*
 * A ChoiceView whose list behaviour is delegated to an ItemList picked by choice type. The longer
 * constructors then add the given labels and icons one by one through addItem.
 */
package app.ui;

import app.ui.choice.ChoiceView;
import app.ui.choice.ExclusiveChoiceList;
import app.ui.choice.MultipleChoiceList;
import app.ui.choice.PopupChoiceList;

public class SelectionItem extends ChoiceView
{

	// Picks the list implementation for the given choice type.
	private static ItemList createDelegate( int type, String title, 
			boolean isWide ) {
		// Any type other than 1, 2 or 4 gives a null delegate to ChoiceView.
		switch ( type ) {
			case 1:
				return new ExclusiveChoiceList( title );
			case 2:
				return new MultipleChoiceList( title, isWide );
			case 4:
				return new PopupChoiceList( title );
			default:
				return null;
		}
	}
	
	public SelectionItem( String title, int type ) {
		this( title, type, true, false );
	}
	
	public SelectionItem( String title, int type, String[] items, Bitmap2[] icon ) {
		this( title, type, items, icon, true );
	}
	
	/**
	 * isWide is passed on as the wide flag of the multiple-choice list.
	 */
	public SelectionItem( String title, int type, boolean isWide, boolean isButton ) {
		super( createDelegate( type, title, isWide ) );
	}
	
	SelectionItem( String title, int type, String[] items, Bitmap2[] icon, boolean isWide ) {
		this( title, type, isWide, false );
		// When icon is not null it must be at least as long as items, since icon[a] is read for
		// every label.
		for ( int a = 0; a < items.length; ++ a ) {
			if ( icon == null )
				addItem( items[ a ], null );
			else
				addItem( items[ a ], icon[ a ] );
		}
	}

}
