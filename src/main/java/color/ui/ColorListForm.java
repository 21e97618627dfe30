/*
 * Provides an abstract list screen showing every registry color, with each row painted in its own
 * color. Choosing a row closes the screen and passes the color to onColorChosen; rows for
 * user-defined colors also offer a delete command that removes the color from the registry and
 * reloads the list. The new-color command opens a ColorEditorForm whose result is saved to the
 * registry before the list reloads.
 */
package color.ui;

import app.ui.Component;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.WidgetView;
import app.ui.ListScreen;

import lib.core.color.ColorValue;

import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.DisplayMode;
import shared.onyx.microedition.lcdui.ListItem;

public abstract class ColorListForm extends ListScreen
implements ItemListener
{
	private static final Item EDIT_COMMAND = new Item(StringTable.newColorLabel, 4, 1);
	private static final Item DELETE_COMMAND = new Item("x", 8, 99);

	public ColorListForm() 
	{
		super(StringTable.chooseColorLabel, DisplayMode.DEFAULT.viewMode);
		addMenuItem(WidgetView.DEFAULT_CONFIG);
		addMenuItem(EDIT_COMMAND);
		setListener(this);
		reloadItems();	
	}
	
	/**
	 * Each row's onAction holds its own color, so the screen-level handler only has to forward
	 * commands to the selected row.
	 */
	private ListItem createColorItem(final ColorValue color) 
	{
		ListItem item = new ListItem(color.name, null){
			@Override
			public void onAction(Item command, Component item) {
				if (command == DELETE_COMMAND) {
					ColorRegistry.getInstance().removeColor(color);
					ColorListForm.this.reloadItems();
				} else {
					ColorListForm.this.onHide();
					ColorListForm.this.onColorChosen(color);
				}
			}
		};
		ColorSwatchItem.applyColor(item, color.rgb);
		// Only user-defined colors get the delete option; presets cannot be removed from this
		// screen.
		if (color.userDefined)
			item.options = new Item[] { DELETE_COMMAND };
		return item;
	}
	
	private void reloadItems() 
	{
		// Clears the list, then adds entries from the last registry color to the first.
		clear();
		ColorValue[] colors = ColorRegistry.getInstance().getColors();
		for(int i=colors.length-1;i>=0;--i) 
		{
			addItemToAdapter(createColorItem(colors[i]));
		}
	}
	
	public void open() {
		show3();
	}	
	
	@Override
	public void onItemAction(Item command, WidgetView displayable) 
	{
		if (command == WidgetView.DEFAULT_CONFIG)
			onHide();
		else if (command == EDIT_COMMAND) {
			new ColorEditorForm(){
				@Override
				public void onColorSelected(ColorValue c) {
					ColorRegistry.getInstance().saveColor(c);	
					reloadItems();
				}
			}.open();
		}
		// any other command was chosen on a row: its entry acts on it
		else
			getItemTag(getSelectedIndex()).onAction(command, null);
	}

	public abstract void onColorChosen(ColorValue color);

	@Override
	public void onHide() {
		close();
	}

}
