package color.ui;

import app.ui.i0;
import app.ui.n;
import app.ui.o;
import app.ui.u;
import app.ui.z;

import app.ui3.AppMain;

import lib.core.color.ColorValue;

import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.Command;
import shared.onyx.microedition.lcdui.ListItem;
import shared.onyx.microedition.lcdui.ListType;

public abstract class ColorListForm extends z
implements o
{
	/**
	 * Shown on every list; DELETE_COMMAND is only attached to user-defined colors.
	 */
	private static final n EDIT_COMMAND = new n(StringTable.newColorLabel, 4, 1);
	private static final Command DELETE_COMMAND = new Command("x", 8, 99);

	public ColorListForm() 
	{
		super(StringTable.chooseColorLabel, ListType.DEFAULT);
		x(AppMain.BACK_COMMAND);
		x(EDIT_COMMAND);
		i0(this);
		reloadItems();	
	}
	
	private ListItem createColorItem(final ColorValue color) 
	{
		ListItem item = new ListItem(color.name){
			@Override
			public void onAction(n command, i0 item) {
				// Deleting rebuilds the list in place; any other command closes the form and
				// reports the chosen color.
				if (command == DELETE_COMMAND) {
					ColorRegistry.getInstance().removeColor(color);
					ColorListForm.this.reloadItems();
				} else {
					ColorListForm.this.hide();
					ColorListForm.this.onColorChosen(color);
				}
			}
		};
		ColorSwatchItem.applyColor(item, color.rgb);
		if (color.userDefined)
			item.addCommand(DELETE_COMMAND);
		return item;
	}
	
	private void reloadItems() 
	{
		J();
		ColorValue[] colors = ColorRegistry.getInstance().getColors();
		// Colors are listed from last to first, so the newest user colors appear at the top.
		for(int i=colors.length-1;i>=0;--i) 
		{
			a(createColorItem(colors[i]));
		}
	}
	
	public void open() {
		D0(null);
	}	
	
	@Override
	public void W0(n command, u displayable) 
	{
		if (command == AppMain.BACK_COMMAND)
			hide();
		else if (command == EDIT_COMMAND) {
			new ColorEditorForm(){
				@Override
				public void onColorSelected(ColorValue c) {
					ColorRegistry.getInstance().saveColor(c);	
					reloadItems();
				}
			}.open();
		}
	}

	public abstract void onColorChosen(ColorValue color);

	@Override
	public void hide() {
		U();
	}

}
