package app.ui3;

/**
 * Gives the title and subtitle a dialog shows for an entry's name.
 */
public interface DialogItemSource {

    /**
     * The title and the subtitle are asked for separately, with the same name.
     */
    String getTitle(String name);

    String getSubtitle(String name);
}
