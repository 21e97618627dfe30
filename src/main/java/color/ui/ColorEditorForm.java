/*
 * Provides an abstract form for defining a color from four choice lists (red, green, blue and
 * alpha as percentages in steps of 10), a color swatch and a name field. onChanged syncs in both
 * directions: a change on the swatch moves each choice to the nearest percentage, and a change on
 * any other item rebuilds the color from the choices and the name and puts it on the swatch. The
 * updating flag stops the feedback loop, since setting the swatch's color reports a change again.
 * open remembers the current screen and onHide returns to it; the save command hides the form and
 * passes the swatch color to onColorSelected, which subclasses implement.
 */
package color.ui;

import app.ui.Model;
import app.ui.Component;
import app.ui.ChangeListener;
import app.ui.SelectionItem;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.LabeledInput;
import app.ui.WidgetView;

import app.ui.DisplayController;

import lib.core.color.ColorValue;
import app.restaurant.core.AppLog;

import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.ItemGroup;

public abstract class ColorEditorForm extends Model
implements ItemListener, ChangeListener
{
	private static final Item DONE_COMMAND = new Item(StringTable.saveLabel, 4, 1);

	private WidgetView previousDisplayable;
	private boolean updating;
	private SelectionItem redChoice;
	private SelectionItem greenChoice;
	private SelectionItem blueChoice;
	private SelectionItem alphaChoice;
	private ColorSwatchItem colorItem;
	private LabeledInput nameField;
	
	public ColorEditorForm() 
	{
		super(StringTable.defineColorLabel);
		
		addCommand(WidgetView.DEFAULT_CONFIG);
		addCommand(DONE_COMMAND);
		setItemListener(this);
		setChangeListener(this);
				
		// The labels are "0" through "100", so index i stands for i*10 percent.
		String[] choices = new String[11];
		for(int i=0;i<choices.length;++i) {
			choices[i] = "" + i*10;
		}
		redChoice = new SelectionItem(StringTable.redLabel, 4, choices, null);
		greenChoice = new SelectionItem(StringTable.greenLabel, 4, choices, null);
		blueChoice = new SelectionItem(StringTable.blueLabel, 4, choices, null);
		alphaChoice = new SelectionItem("%", 4, choices, null);
		ItemGroup.create(redChoice, greenChoice, blueChoice, alphaChoice)
			.setItemListener(this);
		// The choices stand on the form above the current color.
		append(redChoice);
		append(greenChoice);
		append(blueChoice);
		append(alphaChoice);

		colorItem = new ColorSwatchItem(StringTable.currentColorLabel, null);
		append(colorItem);
		nameField = new LabeledInput(StringTable.colorNameLabel, "", 50, 1);
		append(nameField);
		
		// Initial sync: the swatch starts with the default color and the choices are set to match
		// it.
		onChanged(colorItem);
	}
	
	/**
	 * A 0–255 value is scaled to percent with integer division, then the label with the smallest
	 * absolute difference is selected; a tie keeps the lower index because the comparison is
	 * strict. For example, 200 gives 200*100/255 = 78, so "80" (difference 2) beats "70"
	 * (difference 8).
	 */
	private static void selectNearest(SelectionItem item, int value) {
		value = value*100/255;
		// 9999 is larger than any difference between two labels.
		int best=9999;
		int index=-1;
		for(int i=0,s=item.size();i<s;++i) {
			int test = value - Integer.parseInt(item.getLabel(i));
			if (test < 0) test*=-1;
			if (test<best) {
				best = test;
				index = i;
			}
		}
		// The index stays -1 only when the list is empty; then nothing is selected.
		if (index>=0)
			item.setSelected(index, true);
	}
	
	public void open() 
	{
		// The screen shown before is stored for onHide, so open must run before the form can be
		// hidden.
		previousDisplayable = DisplayController.instance.getCurrentDisplayable();
		DisplayController.instance.setCurrent2(this);
	}	
	
	@Override
	public void onItemAction(Item command, WidgetView displayable) 
	{
		if (command == WidgetView.DEFAULT_CONFIG) {
			onHide();
		}
		else if (command == DONE_COMMAND) 
		{
			// The form is hidden before the callback receives the color.
			onHide();
			onColorSelected(colorItem.getColor());
		}
	}

	@Override
	public void onHide() {
		DisplayController.instance.setCurrent2(previousDisplayable);
	}
	
	public abstract void onColorSelected(ColorValue c);

	@Override
	public void onChanged(Component item) 
	{
		// Ignores the change notifications caused by the updates below.
		if (updating) return;
		try
		{
			this.updating = true;
			if (item == colorItem)
			{
				ColorValue c = colorItem.getColor();
				colorItem.setColor(new ColorValue(c.rgb, c.name));
				selectNearest(redChoice, c.getRed());
				selectNearest(greenChoice, c.getGreen());
				selectNearest(blueChoice, c.getBlue());
				selectNearest(alphaChoice, c.getAlpha());
			} else {
				String name = nameField.getText();
				// An empty name falls back to the new-color label.
				if(name==null || name.length()==0)
					name = StringTable.newColorLabel;
				// Converts a percentage back to 0–255, for example 80 gives 255*80/100 = 204; a
				// round trip is not exact, since 200 becomes 80 percent and then 204.
				int red = 255 * Integer.parseInt(redChoice.getLabel(redChoice.getSelectedIndex()))/100; 
				int green = 255 * Integer.parseInt(greenChoice.getLabel(greenChoice.getSelectedIndex()))/100;
				int blue = 255 * Integer.parseInt(blueChoice.getLabel(blueChoice.getSelectedIndex()))/100; 
				int alpha = 255 * Integer.parseInt(blueChoice.getLabel(alphaChoice.getSelectedIndex()))/100; 
				int rgb = ColorValue.toArgb(red, green, blue, alpha);
				colorItem.setColor(new ColorValue(rgb, name));
			}
		}
		catch(Exception e)
		{
			AppLog.error("#ColorChanged", e);
		}
		finally
		{
			// Reset in finally, so a parse failure cannot leave change handling switched off.
			this.updating = false;
		}
	}

	
}
