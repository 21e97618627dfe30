package app.settings;

/**
 * The settings page a plug-in brings (AppPlugin.getSettings).
 */
public interface Settings {
}
