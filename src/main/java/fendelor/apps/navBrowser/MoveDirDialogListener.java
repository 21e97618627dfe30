/*
 * Handles the answer to the dialog shown by NavMapInstaller.handleDirChange. On YES, a background
 * task calls updateMapsLocation with the directory's own current path as target and then shows the
 * restart notice. Any other answer only shows a fixed message that the old directory is kept. Both
 * branches quit the application once the message is acknowledged, and neither changes the
 * directory setting itself.
 */
package fendelor.apps.navBrowser;

import app.ui3.Dialogs;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.WidgetView;
import app.restaurant.core.Task;
import app.restaurant.core.TaskRunner;
import fendelor.apps.common.AppController;

import shared.onyx.lang.StringTable;

class MoveDirDialogListener implements ItemListener {
    final NavMapInstaller installer;
    final NavDirectory dir;

    MoveDirDialogListener(NavMapInstaller installer, final NavDirectory dir) {
        this.installer = installer;
        this.dir = dir;
    }

    public void onItemAction(Item item2, WidgetView currentScreen) {
        if (item2 == Dialogs.YES) {
            TaskRunner.start(new Task() {
                public void doInBackground() {
                    try {
                        if (dir != null) {
                            // The target is dir's current path, so only the scoped-storage
                            // relocation inside updateMapsLocation can move anything. The
                            // directory itself stays where it is.
                            String dstPath = dir.getPath();
                            installer.updateMapsLocation(dir, dstPath);
                        }
                    } catch (Throwable ex) {
                        // Failures are printed only, and onDone still shows the notice and quits.
                        ex.printStackTrace();
                    }
                }

                public void onDone() {
                    Dialogs.showMessage(StringTable.exitLabel,
                            StringTable.restartNotice, new ItemListener() {
                        public void onItemAction(final Item item3, final WidgetView current) {
                            AppController.getInstance().quit(false);
                        }
                    });
                }
            });
        } else {
            TaskRunner.start(new Task() {
                // Empty background step, used so the message goes through onDone.
                public void doInBackground() {}

                public void onDone() {
                    Dialogs.showMessage(StringTable.exitLabel,
                            "Das alte Verzeichnis wird beibehalten!\n" +
                                    StringTable.restartNotice,
                            new ItemListener() {
                                public void onItemAction(final Item item4, final WidgetView current) {
                                    AppController.getInstance().quit(false);
                                }
                            });
                }
            });
        }
    }
}
