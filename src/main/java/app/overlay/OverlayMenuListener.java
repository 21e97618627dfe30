package app.overlay;

import app.filesync.OverlayChooser;
import app.filesync.SyncFolderSpec;
import app.restaurant.core.Callback;
import app.restaurant.core.StringUtils;
import app.restaurant.core.TaskRunner;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.Model;
import app.ui.WidgetView;
import app.ui3.AppMain;
import shared.onyx.lang.StringTable;
import app.map2.OverlayRegistry;

class OverlayMenuListener implements ItemListener {
    final OverlayPlugin plugin;

    final Model form;
    final Callback callback;

    OverlayMenuListener(OverlayPlugin overlay, Model formModel, Callback callback) {
        this.plugin = overlay;
        this.form = formModel;
        this.callback = callback;
    }

    public void onCommand(Item command, WidgetView view) {
        if (command == OverlayPlugin.SYNC_COMMAND) {
            OverlayChooser chooser = new OverlayChooser();
            chooser.addFolder(SyncFolderSpec.OVERLAY_FOLDER);
            new OverlayApplyAction(this, chooser).start(callback);
        } else {
            AppMain.getDisplay().show(plugin.previous);
            String[] selected = OverlayPlugin.collectSelected(form);

            // nur eine Änderung mit den Overlays starten, wenn sich an der Auswahl etwas geändert hat.
            String[] current = OverlayRegistry.getInstance().getSelected();
            if (plugin.modified || !StringUtils.arraysEqual(selected, current)) {
                AppMain.setBusy(true, StringTable.overlayApplyingText);
                TaskRunner.submit(new OverlayApplyTask(this, selected));
            }
        }
    }
}
