/*
 * Task that applies the chosen overlay files to MapRegistry, passing along the plugin's modified
 * flag, and then refreshes the map view. init stretches its run to at least one second, and
 * complete hides the progress indicator that OverlayMenuListener showed.
 */
package app.overlay;

import app.restaurant.core.AppLog;
import app.restaurant.core.Task;
import app.ui3.AppMain;
import fendelor.apps.common.Navigator;
import app.map2.MapRegistry;

class OverlayApplyTask extends Task {
    final OverlayMenuListener owner;
    final String[] selected;

    OverlayApplyTask(OverlayMenuListener owner, String[] selected) {
        this.owner = owner;
        this.selected = selected;
    }

    public void init() throws Exception {
        long start = System.currentTimeMillis();
        MapRegistry.getInstance().setOverlayFiles(selected, owner.plugin.modified);
        Navigator.getInstance().getMapView().refresh();
        long runtime = System.currentTimeMillis() - start;
        // keep the busy indicator up for at least one second
        long delay = 1000 - runtime;
        AppLog.log("Dur: " + runtime);
        if (delay > 0) {
            Thread.sleep(delay);
        }
    }

    public void complete() {
        AppMain.showProgress(false, null);
    }
}
