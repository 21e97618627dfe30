/*
 * Handles the user's answer to the legacy directory-change dialog. On YES, a background task first
 * relocates the maps, then moves the whole old directory to the new path and records that path. On
 * any other answer nothing is moved: the user is told the old directory is kept, and the
 * keepLegacyDir setting is written as "false". Both branches end with the application quitting
 * after the user acknowledges a message, so the new state is used on the next start.
 */
package fendelor.apps.navBrowser;

import app.core.Settings;
import app.ui3.Dialogs;
import app.connection.file.FileUtils;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.WidgetView;
import app.restaurant.core.Task;
import app.restaurant.core.TaskRunner;
import fendelor.apps.common.AppController;

import shared.onyx.lang.StringTable;

/**
 * Built by NavMapInstaller.showLegacyDialog. toPath is the chosen target's nav path and fromPath
 * is the current storage's app path.
 */
class KeepLegacyDirListener implements ItemListener {

    final NavMapInstaller installer;
    final NavDirectory dir;
    final String toPath;
    final String fromPath;

    KeepLegacyDirListener(NavMapInstaller installer, final NavDirectory dir,
            final String toPath, final String fromPath) {
        this.installer = installer;
        this.dir = dir;
        this.toPath = toPath;
        this.fromPath = fromPath;
    }

    public void onItemAction(Item item2, WidgetView currentScreen) {
        // Only the exact Dialogs.YES item counts as consent. NO, or any other item the form
        // delivers, takes the branch that keeps the old directory.
        if (item2 == Dialogs.YES) {
            TaskRunner.start(new Task() {
                public void doInBackground() {
                    try {
                        if (dir != null) {
                            // Runs while dir still points at the old location, because
                            // updateMapsLocation reads dir.getMapsPath to find the source. It only
                            // moves anything when toPath is a scoped-storage path and the current
                            // maps path is not.
                            installer.updateMapsLocation(dir, toPath);
                            // The whole old directory is moved after the maps location has been
                            // updated. The directory setting changes only once the move is done,
                            // so an exception during the move leaves it at fromPath.
                            FileUtils.moveFile(fromPath, toPath, Dialogs.getProgressHandler());
                            dir.setDirectory(toPath);
                        }
                    } catch (Throwable ex) {
                        // Every Throwable is caught and printed, so doInBackground always returns
                        // normally. The restart notice and the quit in onDone therefore follow
                        // even after a failed move.
                        ex.printStackTrace();
                    }
                }

                // The message's listener quits the application, whatever item closes the message.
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
                // The background step is empty. The task runner is used only so the message is
                // shown through onDone, like in the YES branch.
                public void doInBackground() {}

                public void onDone() {
                    Dialogs.showMessage(StringTable.exitLabel,
                            StringTable.oldDirKeptLabel + "!\n" +
                                    StringTable.restartNotice,
                            new ItemListener() {
                                public void onItemAction(final Item item4, final WidgetView current) {
                                    try {
                                        // The setting is written only when the message is
                                        // acknowledged, just before quitting. A failed write is
                                        // ignored so that the quit still happens.
                                        Settings.getInstance().put("keepLegacyDir",
                                                "false");
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                    AppController.getInstance().quit(false);
                                }
                            });
                }
            });
        }
    }
}
