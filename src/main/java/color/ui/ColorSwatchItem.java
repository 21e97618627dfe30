package color.ui;

import app.ui.i0;
import app.ui.k0;

import lib.core.color.ColorValue;

import shared.onyx.microedition.lcdui.StringItem;
import shared.onyx.microedition.lcdui.Style;
import shared.onyx.microedition.lcdui.StyleRegistry;

public class ColorSwatchItem extends StringItem
implements k0
{
	private ColorValue color;
	
	public ColorSwatchItem(String label, ColorValue color) 
	{
		super(label, "");
		// A null color falls back to DEFAULT_COLOR so the name and style are always set.
		setColor(color!=null ? color : ColorRegistry.DEFAULT_COLOR);
		updateStyle();
	}
	
	static void applyColor(i0 item, int color) 
	{
		Style style = StyleRegistry.getStyle(item);
		if (style!=null) {
			style.setBackground(color);
			// black font-color on very bright backgrounds, white otherwise
			int foregroundColor = 255*3 - ((color>>16)&0x00FF) - ((color>>8)&0x00FF) - ((color>>0)&0x00FF);
			foregroundColor = (foregroundColor < 50) ? 0xFF000000 : 0xFFFFFFFF;
			style.setForeground(foregroundColor);
		}
	}
		
	@Override
	protected void onSelect() {
		ColorListForm dialog = new ColorListForm() {
			@Override
			public void onColorChosen(ColorValue value) {
				ColorSwatchItem.this.setColor(value);
			}
		};
		dialog.open();
	}

	public ColorValue getColor() {
		return color;
	}
	
	public void setColor(ColorValue color) 
	{
		this.color = color;
		setText(color.name);
		applyColor(this, color.rgb);
		notifyChanged();
	}
	
}
