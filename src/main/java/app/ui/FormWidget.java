package app.ui;

/**
 * A form screen; DisplayController shows it with showDisplayable2, not setCurrent2.
 */
public interface FormWidget {
}
