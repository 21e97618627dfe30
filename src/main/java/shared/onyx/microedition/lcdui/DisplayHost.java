package shared.onyx.microedition.lcdui;

/**
 * The display, as AppEnvironment hands it out.
 */
public interface DisplayHost {
}
