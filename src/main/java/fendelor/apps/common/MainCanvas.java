package fendelor.apps.common;

import shared.onyx.microedition.lcdui.Screen;

/**
 * The program's main screen (the map), as a screen held by a screen holder.
 */
public interface MainCanvas extends Screen {
}
