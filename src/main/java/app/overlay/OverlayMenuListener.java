/*
 * Handles the overlay form's commands. Sync opens an overlay chooser over the overlays folder and
 * passes the DoneCallback on. Any other command, including back, returns to the previous screen.
 * It then runs OverlayApplyTask behind a progress indicator if the selection changed or a sync has
 * run.
 */
package app.overlay;

import app.filesync.OverlayChooser;
import app.filesync.SyncFolderSpec;
import app.restaurant.core.DoneCallback;
import app.restaurant.core.StringUtils;
import app.restaurant.core.TaskRunner;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.Model;
import app.ui.WidgetView;
import app.ui3.AppMain;
import shared.onyx.lang.StringTable;
import app.map2.MapRegistry;

class OverlayMenuListener implements ItemListener {
    final OverlayPlugin plugin;

    final Model form;
    final DoneCallback callback;

    OverlayMenuListener(OverlayPlugin overlay, Model formModel, DoneCallback callback) {
        this.plugin = overlay;
        this.form = formModel;
        this.callback = callback;
    }

    public void onItemAction(Item command, WidgetView view) {
        if (command == OverlayPlugin.SYNC_COMMAND) {
            OverlayChooser chooser = new OverlayChooser();
            chooser.addFolder(SyncFolderSpec.OVERLAYS);
            new OverlayApplyAction(this, chooser).begin(callback);
        } else {
            AppMain.getDisplay().show(plugin.previous);
            String[] selected = OverlayPlugin.collectSelected(form);

            // nur eine Änderung mit den Overlays starten, wenn sich an der Auswahl etwas geändert hat.
            String[] current = MapRegistry.getInstance().getOverlayFiles();
            // Example: a selection of {x} against a current {x} with modified false skips the
            // task, so no progress indicator appears.
            if (plugin.modified || !StringUtils.arraysEqual(selected, current)) {
                AppMain.showProgress(true, StringTable.overlayApplyingText);
                TaskRunner.execute(new OverlayApplyTask(this, selected));
            }
        }
    }
}
