package app.ui.choice;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import app.ui.ArrowIconDrawable;
import app.ui.Bitmap2;

/**
 * A choice of several: a title above check boxes, each ticked with a green check mark.
 */
public class MultipleChoiceList extends ButtonChoiceList
{
	/** Wide boxes fill the width. */
	private final boolean wide;

	public MultipleChoiceList( String title, boolean wide ) {
		super( title );
		// Set after super, which only adds the title and makes no buttons, so wide is known before
		// the first createButton.
		this.wide = wide;
	}

	@Override
	protected CompoundButton createButton( String text, Bitmap2 icon ) {
		CheckBox box = new CheckBox( getContext() );
		box.setButtonDrawable( ArrowIconDrawable.createStateDrawable() );
		box.setText( text );
		box.setTextColor( 0xf0053868 );
		ChoiceView.setIcon( box, icon );
		// LinearLayout parameters, as the group lays its buttons out in a column; wide boxes fill
		// the width, others fit their text.
		box.setLayoutParams( new LinearLayout.LayoutParams( 
				wide ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT ) );
		return box;
	}
}
