/*
 * Shows a color as a button whose text is the color's name on a background of that color.
 * Selecting it opens a ColorListForm, and the color chosen there replaces the current one through
 * setColor. setColor updates the text and style and then notifies change listeners, which
 * ColorEditorForm relies on. applyColor is also used by ColorListForm to paint its rows.
 */
package color.ui;

import app.ui.TextButton;

import lib.core.color.ColorValue;

import shared.onyx.microedition.lcdui.ItemHost;
import shared.onyx.microedition.lcdui.Style;
import shared.onyx.microedition.lcdui.StyleRegistry;

public class ColorSwatchItem extends TextButton
implements ItemHost
{
	private ColorValue color;
	
	public ColorSwatchItem(String label, ColorValue color) 
	{
		super(label, "");
		// A null color falls back to the registry default.
		setColor(color!=null ? color : ColorRegistry.DEFAULT_COLOR);
		updateStyle();
	}
	
	static void applyColor(Object item, int color) 
	{
		// Without a registered style for the item, nothing is changed.
		Style style = StyleRegistry.getStyle(item);
		if (style!=null) {
			style.setBackground(color);
			// black font-color on bright backgrounds, white otherwise; green counts most, blue least,
			// and a translucent color counts as lighter, as it shows over the white form
			int foregroundColor = (255*1000 - 299*((color>>16)&0x00FF) - 587*((color>>8)&0x00FF) - 114*((color>>0)&0x00FF)) * (color>>>24) / 255;
			// The value is (255000 − 299·R − 587·G − 114·B) × alpha / 255, and black is chosen
			// below 128000: opaque white gives 0 and black text, opaque black gives 255000 and
			// white text.
			foregroundColor = (foregroundColor < 128*1000) ? 0xFF000000 : 0xFFFFFFFF;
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
		// Listeners are notified last, so they read the new color.
		notifyChanged();
	}
	
}
