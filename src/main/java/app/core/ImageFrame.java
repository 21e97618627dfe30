/*
 * Holds one bitmap; ImageSet keeps one frame for each selected and pressed combination.
 */
package app.core;

import app.ui.Bitmap2;

public class ImageFrame
{
	Bitmap2 image;
}
