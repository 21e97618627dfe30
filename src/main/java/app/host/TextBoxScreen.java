package app.host;

import shared.onyx.microedition.lcdui.Screen;

/**
 * A screen where the user types a text.
 */
public interface TextBoxScreen extends Screen {
}
