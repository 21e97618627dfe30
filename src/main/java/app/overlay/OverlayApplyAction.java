/*
 * Sync screen for overlay files. When it returns it refills the overlay form on success and always
 * marks the plugin as modified, so leaving the form afterwards reapplies the overlays.
 */
package app.overlay;

import app.filesync.OverlayChooser;
import app.filesync.SyncScreen;

class OverlayApplyAction extends SyncScreen {
    final OverlayMenuListener owner;

    OverlayApplyAction(OverlayMenuListener owner, OverlayChooser chooser) {
        super(chooser);
        this.owner = owner;
    }

    @Override
    protected void returnToParent(boolean ok) {
        if (ok) {
            owner.plugin.fillOverlayFiles(owner.form);
        }
        owner.plugin.modified = true;
    }
}
