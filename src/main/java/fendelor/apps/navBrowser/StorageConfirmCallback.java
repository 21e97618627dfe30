/*
 * Wraps a StorageCallback with a yes/no confirmation. A null selection, or one whose nav path
 * equals the directory's current path, is forwarded at once as (null, null). Otherwise the
 * configured question is shown, and the Runnable given to the dialog forwards the original
 * (current, selected) pair to the wrapped callback.
 */
package fendelor.apps.navBrowser;

import app.core.FileEntry;
import app.ui3.Dialogs;
import app.restaurant.core.AppLog;

import shared.onyx.lang.StringTable;

class StorageConfirmCallback implements StorageCallback {
    final StorageCallback callback;
    final NavDirectory dir;
	final String text;

	/**
	 * The installer argument is not kept. Only the wrapped callback, the directory and the
	 * question text are stored.
	 */
	StorageConfirmCallback(NavMapInstaller installer, StorageCallback callback,
			final NavDirectory dir, String text) { 
		this.callback = callback;
		this.dir = dir;
		this.text = text;
	}
	
	public void onSelected(final FileEntry current, final FileEntry selected) {
        if (selected == null) {
            callback.onSelected(null, null);
        } else {
        	try {
        		// check if both paths are equal
                String oldPath = this.dir.getPath();
                // Selecting the storage that already holds the directory counts as a cancel, so
                // the caller receives nulls and does nothing.
                if (selected.getNavPath().equals(oldPath)) {
                	callback.onSelected(null, null);
                    return;
                }
            } catch (Exception e2) {
                // If reading a path throws, the error is logged and the question is still shown.
                AppLog.error("chooseStorageYesNo" + e2.getMessage(), e2);
            }
        	
            Dialogs.showYesNo(StringTable.questionLabel,
            		text,
                    new Runnable() {
                        public void run() {
                            callback.onSelected(current, selected);
                        }
                    });
        }
	}
}
