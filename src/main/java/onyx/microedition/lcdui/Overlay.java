package onyx.microedition.lcdui;

/**
 * Something shown over the map screen (a track's figures, the target): shown or hidden, and
 * brought up to date with what it shows.
 */
public abstract class Overlay {
	private boolean visible;

	public boolean isVisible() {
		return visible;
	}

	public void show() {
		visible = true;
		// Updated on each show, so it is current as soon as it is seen; hide does not update.
		update();
	}

	public void hide() {
		visible = false;
	}

	/** Takes what it shows anew. */
	public abstract void update();
}
