/*
 * Groups four image frames under a name, one for each combination of the selected and pressed
 * flags.
 */
package app.core;

public class ImageSet
{
	public String name;
	
	public ImageFrame normal = new ImageFrame();
	public ImageFrame selected = new ImageFrame();
	public ImageFrame pressed = new ImageFrame();
	public ImageFrame selectedPressed = new ImageFrame();
	
	public ImageSet(String name)
	{
		this.name = name;
	}
	
	/**
	 * Pressed wins over selected alone; only both flags together give selectedPressed.
	 */
	public ImageFrame getVariant(boolean isSelected, boolean isPressed)
	{
		if (isSelected && isPressed)
			return selectedPressed;
		else if (isPressed) 
			return pressed;
		else if (isSelected)
			return selected;
		else
			return normal;
	}
}
