package fendelor.apps.navBrowser;

import app.core.FileEntry;

/**
 * Hears the storage chosen for the app folder: current is the storage that holds it now (or
 * another one), selected the one chosen; both null when nothing is to change.
 */
public interface StorageCallback {
	/**
	 * Check selected for null: both arguments are null when nothing is to change.
	 */
	void onSelected(FileEntry current, FileEntry selected);
}
