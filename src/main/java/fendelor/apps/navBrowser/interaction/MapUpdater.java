/*
 * Keeps a displayed map file in step with a copy on the configured server. attach stores the
 * context and registers for events on the foreground dispatch. Each MAP_CHANGED event passes its
 * map to updateMap, which downloads the server file with the local file's name, compares it with
 * the local map and, only if they differ, overwrites the local file and opens it with an updating
 * message.
 */
package fendelor.apps.navBrowser.interaction;

import app.fileio.Config;
import app.fileio.FileTask;
import app.restaurant.core.AppLog;
import app.restaurant.core.Dispatch;

import java.io.ByteArrayInputStream;

import shared.onyx.lang.StringTable;

import fendelor.apps.common.EventType;
import fendelor.apps.common.EventListener;
import fendelor.apps.navBrowser.NavMapOpener;
import fendelor.apps.navBrowser.interaction.base.Interaction;
import fendelor.apps.navBrowser.interaction.base.InteractionContext;
import app.map2.MapFile;
import fendelor.map.descriptor.BaseMap;
import fendelor.map.descriptor.MapDescriptor;
import fendelor.map.descriptor.MapGroup;

public class MapUpdater extends Interaction implements EventListener {

    /**
     * Set in attach before the listener is registered, so updateMap can read it when events
     * arrive.
     */
    private InteractionContext context;

    public MapUpdater() {
        super("ApemapMapUpdater");
    }

    /**
     * Takes the file name from the local map's path and joins it to the server URL setting, so the
     * server copy must carry the same file name as the local one.
     */
    private String buildUrl(MapFile map) {
        final String filename = FileTask.getName(map.getPath());
        final String url = FileTask.joinPath(Config.getInstance().getSetting(Config.SERVER_URL_KEY), filename);
        return url;
    }

    /**
     * Returns silently when auto-update is off or the map is not a map file (MapGroup); a missing server
     * copy is only logged.
     */
    private void updateMap(BaseMap map) {
        if (!context.getApp().isAutoUpdateEnabled()) {
            return;
        }

        if (!(map instanceof MapGroup)) {
            return;
        }

        MapGroup md = (MapGroup) map;
        final String path = md.getId();

        final MapFile oldMap = MapDescriptor.lookup(path);
        final String url = buildUrl(oldMap);
        final byte[] loadedBytes = FileTask.readBytes(url);
        if (loadedBytes == null) {
            AppLog.warn("Map not updated no data on our server " + url);
            return;
        }

        final MapFile newMap = new MapFile();
        newMap.load(new ByteArrayInputStream(loadedBytes), url);
        final StringBuilder reason = new StringBuilder();
        // reason collects why the maps differ; equivalent maps leave the local file untouched and
        // show no message.
        if (!oldMap.isEquivalentTo(newMap, reason)) {
            AppLog.log("Updated " + url + " to " + path + " reason: " + reason, 0);
            // Writes the downloaded bytes as received, not the parsed map, over the local path.
            FileTask.writeBytes(path, loadedBytes);
            showMessage(path);
        }
    }

    @Override
    public void onEvent(EventType e, Object param) {
        if (e == EventListener.MAP_CHANGED) {
            updateMap((BaseMap) param);
        }
    }

    @Override
    public void attach(InteractionContext context) {
        this.context = context;
        this.context.getApp().getEventBus().addListener(this, Dispatch.FOREGROUND);
    }

    protected void showMessage(final String path) {
        NavMapOpener.openDownloadedMap(StringTable.mapUpdating, path);
    }
}
