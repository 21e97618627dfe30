package shared.onyx.microedition.lcdui;

/**
 * What the user selected on a content panel.
 */
public interface ItemSelection {
}
