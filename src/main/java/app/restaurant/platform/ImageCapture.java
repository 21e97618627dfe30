package app.restaurant.platform;

import app.ui.Bitmap2;

import java.io.IOException;

/**
 * Takes pictures with the camera, picks them from the gallery and makes thumbnails.
 */
public interface ImageCapture {

	/** Lets the user pick an image from the gallery. */
	void pickImage(ImageCallback callback, String path);

	/** Lets the user take a picture, saved in the folder. */
	void captureImage(ImageCallback callback, String folder) throws IOException;

	/** A square thumbnail of the image, turned upright. */
	Bitmap2 loadThumbnail(String path, int maxSize);
}
