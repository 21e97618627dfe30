package app.ui;

/**
 * A list screen; DisplayController shows it with showDisplayable2, not setCurrent2.
 */
public interface ListWidget {
}
