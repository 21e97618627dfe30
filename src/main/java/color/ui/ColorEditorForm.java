package color.ui;

import app.ui.a0;
import app.ui.i0;
import app.ui.l0;
import app.ui.m;
import app.ui.n;
import app.ui.o;
import app.ui.t0;
import app.ui.u;

import app.ui3.AppMain;

import lib.core.color.ColorValue;
import app.restaurant.core.AppLog;

import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.ItemGroup;

public abstract class ColorEditorForm extends a0
implements o, l0
{
	private static final n DONE_COMMAND = new n(StringTable.saveLabel, 4, 1);

	private u previousDisplayable;
	private boolean updating;
	private m redChoice;
	private m greenChoice;
	private m blueChoice;
	private m alphaChoice;
	private ColorSwatchItem colorItem;
	private t0 nameField;
	
	public ColorEditorForm() 
	{
		super(StringTable.defineColorLabel);
		
		x(AppMain.BACK_COMMAND);
		x(DONE_COMMAND);
		i0(this);
		u0(this);
				
		// Channel choices are percentages from 0 to 100 in steps of 10.
		String[] choices = new String[11];
		for(int i=0;i<choices.length;++i) {
			choices[i] = "" + i*10;
		}
		redChoice = new m(StringTable.redLabel, 4, choices, null);
		greenChoice = new m(StringTable.greenLabel, 4, choices, null);
		blueChoice = new m(StringTable.blueLabel, 4, choices, null);
		alphaChoice = new m("%", 4, choices, null);
		ItemGroup.create(redChoice, greenChoice, blueChoice, alphaChoice)
			.setItemListener(this);

		colorItem = new ColorSwatchItem(StringTable.currentColorLabel, null);
		a(colorItem);
		nameField = new t0(StringTable.colorNameLabel, "", 50, 1);
		a(nameField);
		
		i(colorItem);
	}
	
	private static void selectNearest(m item, int value) {
		// Scales a 0..255 channel to a percentage, for example 128 becomes 50, then selects the
		// closest choice.
		value = value*100/255;
		int best=9999;
		int index=-1;
		for(int i=0,s=item.size();i<s;++i) {
			int test = value - Integer.parseInt(item.f(i));
			if (test < 0) test*=-1;
			if (test<best) {
				best = test;
				index = i;
			}
		}
		if (index>=0)
			item.u(index, true);
	}
	
	public void open() 
	{
		previousDisplayable = AppMain.getInstance().getCurrent();
		AppMain.getInstance().setCurrent(this);
	}	
	
	@Override
	public void W0(n command, u displayable) 
	{
		if (command == AppMain.BACK_COMMAND) {
			hide();
		}
		else if (command == DONE_COMMAND) 
		{
			// The form is hidden before the callback, so a callback that opens another screen is
			// not overridden.
			hide();
			onColorSelected(colorItem.getColor());
		}
	}

	@Override
	public void hide() {
		AppMain.getInstance().setCurrent(previousDisplayable);
	}
	
	public abstract void onColorSelected(ColorValue c);

	@Override
	public void i(i0 item) 
	{
		// Guards against re-entry, since setColor and the choice updates below fire this listener
		// again.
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
				String name = nameField.u0();
				if(name==null || name.length()==0)
					name = StringTable.newColorLabel;
				// Maps a percentage back to 0..255, for example 50 becomes 127, so converting back
				// and forth can drift by one.
				int red = 255 * Integer.parseInt(redChoice.f(redChoice.t()))/100; 
				int green = 255 * Integer.parseInt(greenChoice.f(greenChoice.t()))/100;
				int blue = 255 * Integer.parseInt(blueChoice.f(blueChoice.t()))/100; 
				// The alpha index is resolved against the blue choice list, which holds the same
				// 0..100 labels.
				int alpha = 255 * Integer.parseInt(blueChoice.f(alphaChoice.t()))/100; 
				int rgb = ColorValue.toArgb(red, green, blue, alpha);
				colorItem.setColor(new ColorValue(rgb, name));
			}
		}
		catch(Exception e)
		{
			AppLog.logError("#ColorChanged", e);
		}
		finally
		{
			this.updating = false;
		}
	}

	
}
