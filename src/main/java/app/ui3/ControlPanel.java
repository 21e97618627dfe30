package app.ui3;

import app.ui.Overlay;

/**
 * The controls drawn over a map view.
 */
public interface ControlPanel extends Overlay {
}
