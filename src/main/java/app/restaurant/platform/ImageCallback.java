package app.restaurant.platform;

/**
 * Hears the image the user took or picked.
 */
public interface ImageCallback {

	/** The image's file URL ("file://..."), or null when there is none. */
	void onImageResult(String url);
}
