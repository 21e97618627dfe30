package shared.onyx.microedition.lcdui;

/**
 * A view that stands as a layer of a screen: its z position, and whether it is switched off.
 */
public interface LayerView {
	int getLayerZPosition();

	/**
	 * True while the view is switched off as a layer of its screen.
	 */
	boolean isDisabled();
}
