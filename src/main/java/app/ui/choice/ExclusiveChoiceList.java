package app.ui.choice;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import app.ui.Bitmap2;

/**
 * A choice of one: a title above radio buttons; checking one button unchecks the others.
 */
public class ExclusiveChoiceList extends ButtonChoiceList
{
	public ExclusiveChoiceList( String title ) {
		super( title );
	}

	@Override
	protected CompoundButton createButton( String text, Bitmap2 icon ) {
		RadioButton button = new RadioButton( getContext() );
		button.setText( text );
		// The form title colour: BASE_RGB at alpha 0xf0.
		button.setTextColor( 0xf0053868 );
		ChoiceView.setIcon( button, icon );
		return button;
	}
}
