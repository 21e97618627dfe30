/*
 * Handles the answer to the scoped-storage move dialog, which carries a two-option SelectionItem.
 * On YES, a background task copies the old directory to the new target, then points the
 * NavDirectory at the target. If option 1 is selected it deletes the old directory, and it always
 * redirects the log file into the directory. On any other answer, the directory is set back to the
 * old path and the user is told it is kept. Both branches quit the application once the restart
 * notice is acknowledged.
 */
package fendelor.apps.navBrowser;

import app.ui3.Dialogs;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.SelectionItem;
import app.ui.WidgetView;
import app.restaurant.core.AppLog;
import app.restaurant.core.Task;
import app.restaurant.core.TaskRunner;
import app.fileio.FileTask;
import fendelor.apps.common.AppController;

import shared.onyx.lang.StringTable;

/**
 * aPref is the same SelectionItem that is shown in the dialog, so its selection state is read at
 * the moment the answer arrives.
 */
class MapMoveDialogListener implements ItemListener {
    final SelectionItem aPref;
    final String p_oldDir;
    final String pNeuesZiel;
    final NavDirectory pNavDir;

    MapMoveDialogListener(NavMapInstaller installer, final SelectionItem aPref,
            final String p_oldDir, final String pNeuesZiel, final NavDirectory pNavDir) {
        this.aPref = aPref;
        this.p_oldDir = p_oldDir;
        this.pNeuesZiel = pNeuesZiel;
        this.pNavDir = pNavDir;
    }

    public void onItemAction(final Item item2, final WidgetView currentScreen) {
        if (item2 == Dialogs.YES) {
            TaskRunner.start(new Task() {
                public void doInBackground() {
                    try {
                        // Option 0 decides the third argument of copyTree: null when it is
                        // selected, the fixed "maps" string otherwise. showMoveDialog preselects
                        // it.
                        if (aPref.isSelected(0)) {
                            FileTask.copyTree(p_oldDir, pNeuesZiel, null, Dialogs.getProgressHandler());
                        } else {
                            FileTask.copyTree(p_oldDir, pNeuesZiel, "maps", Dialogs.getProgressHandler());
                        }

                        // The directory is switched only after copyTree returns. A copy that
                        // throws jumps to the catch and leaves pNavDir on the old path, and
                        // nothing is deleted.
                        if (pNavDir != null)
                            pNavDir.setDirectory(pNeuesZiel);

                        // Deletion of the source comes after the switch, so the old data is
                        // removed only once the copy has finished and the new path is recorded.
                        // Option 1 is also preselected.
                        if (aPref.isSelected(1)) {
                            FileTask.deleteWithCallback(p_oldDir, Dialogs.getProgressHandler());
                        }
                        
                        // getPath is read after setDirectory, so the log file lands in the new
                        // directory. "navlog.txt" is appended directly, with no separator added.
                        AppLog.setLogFile(pNavDir.getPath() + "navlog.txt");
                        
                    } catch (Throwable ex) {
                        // Errors are only printed, so onDone still shows the restart notice and
                        // quits.
                        ex.printStackTrace();
                    }
                }

                public void onDone() {
                    Dialogs.showMessage(StringTable.exitLabel,
                            StringTable.restartNotice, new ItemListener() {
                        public void onItemAction(final Item n, final WidgetView current) {
                            AppController.getInstance().quit(false);
                        }
                    });

                }
            });

        } else {
            // Without consent, the old path is written back explicitly before the notice. A
            // failure here is printed and does not stop the notice or the quit.
            if (pNavDir != null)
                try {
                    pNavDir.setDirectory(p_oldDir);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }

            TaskRunner.start(new Task() {
                // Empty background step. The task runner only schedules the message in onDone.
                public void doInBackground() {}

                public void onDone() {
                    Dialogs.showMessage(StringTable.exitLabel,
                            "Das alte Verzeichnis wird beibehalten!\n" +
                                    StringTable.restartNotice,
                            new ItemListener() {
                                public void onItemAction(final Item n, final WidgetView current) {
                                    AppController.getInstance().quit(false);
                                }
                            });
                }
            });
        }
    }
}
