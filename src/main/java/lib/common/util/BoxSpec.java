package lib.common.util;

/**
 * The box an image is fitted into: its width and height in pixels and how the image fits it.
 */
public class BoxSpec {

	/** How an image fits the box. */
	public enum Fit {
		/** Scaled to fit inside, centred, without a frame. */
		NoBoxCenter
	}

	/**
	 * In pixels, kept as given; no range is enforced here.
	 */
	public final int width;
	public final int height;
	public final Fit fit;

	public BoxSpec(int width, int height, Fit fit) {
		this.width = width;
		this.height = height;
		this.fit = fit;
	}
}
