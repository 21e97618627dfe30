/*
 * Provides the map overlay feature: a form of check boxes for overlay maps and overlay files, a
 * toggle action that switches overlay display in MapRegistry, and a status line listing the
 * overlays at the current location. fillOverlayFiles builds the form from the overlay maps in
 * MapGroup plus the supported files under the host's overlays property, then checks the boxes that
 * match MapRegistry's current overlay files. collectSelected reads the checked names back out.
 * OverlayMenuListener and OverlayApplyAction reach back through the package-private previous and
 * modified fields. host and instance are static, set in onLoad and cleared in onUnload.
 */
package app.overlay;

import app.AppPlugin;
import lib.core.action.ActionContext;
import app.actions.ToggleAction;
import app.actions.ToggleMode;
import app.boundary.Location2;
import app.fileio.FileList;
import app.fileio.FileList.Entry;
import app.mapdata.OverlayInfo;
import lib.common.vfs.local.path.PathChecker;
import app.menu.Command;
import app.menu.CommandListener;
import app.restaurant.core.AppLog;
import app.restaurant.core.DoneCallback;
import app.restaurant.core.CommandIds;
import fendelor.apps.common.UiEvent;
import app.restaurant.core.ItemList;
import app.restaurant.core.Tristate;
import app.restaurant.core.events.Handler;
import app.settings.Settings;
import app.settings.SettingsPage;
import app.ui.Component;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.Model;
import app.ui.WidgetView;
import app.ui3.AppMain;
import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.CheckBoxItem;
import fendelor.apps.common.Application;
import fendelor.apps.common.Navigator;
import app.map2.MapRegistry;
import fendelor.map.descriptor.BaseMap;
import fendelor.map.descriptor.MapGroup;

import java.util.Hashtable;

public class OverlayPlugin implements AppPlugin {

    private static Application host;
    private static OverlayPlugin instance;

    /**
     * Shared by the form's command list and OverlayMenuListener, which recognises it by identity.
     */
    public static Item SYNC_COMMAND = new Item("Sync", 4, 2);

    /**
     * Screen that was showing before the form opened; any non-sync command returns to it.
     */
    WidgetView previous;
    /**
     * Reset each time the form opens and set after a sync returns. It makes OverlayMenuListener
     * reapply overlays even when the selection is unchanged, and it is passed on to
     * MapRegistry.setOverlayFiles.
     */
    boolean modified;

    /**
     * Records whether a status line is showing, so the status is cleared only once when the
     * overlays disappear.
     */
    private boolean overlayActive;

    private static void markSelected(Model form, String[] selected) {
        // A null array leaves every box as it is.
        if (selected == null) {
            return;
        }
        // Names go into a Hashtable for lookup, and each check box is then checked only if its
        // file name is present. Example: selected {x} checks the box for x and unchecks all the
        // others.
        Hashtable selectedItems = new Hashtable();
        for (int i = 0; i < selected.length; i++) {
            selectedItems.put(selected[i], new Boolean(true));
        }
        for (int i = 0, cnt = form.size(); i < cnt; i++) {
            Component comp = form.get(i);
            if (comp instanceof CheckBoxItem) {
                CheckBoxItem fileItem = (CheckBoxItem) comp;
                Boolean check = (Boolean) selectedItems.get(getFileName(fileItem));
                fileItem.setChecked(check != null && check.booleanValue());
            }
        }
    }

    final void fillOverlayFiles(Model form) {
        try {
            // Clearing the items first keeps a refill after a sync from duplicating entries.
            form.resetItems();
            BaseMap[] maps = MapGroup.getMaps(1);
            for (int i = 0, cnt = maps.length; i < cnt; i++) {
                BaseMap map = maps[i];
                if (map.isOverlay()) {
                    // Map-based boxes carry the file name as a String, while file-system boxes
                    // below carry the FileList Entry; getFileName handles both.
                    form.append(new CheckBoxItem(map.getDisplayName(), map.getFileName()));
                }
            }
            String root = host.getProperty("overlays");
            FileList files = new FileList(1, new String[]{root});
            for (int i = 0, cnt = files.size(); i < cnt; i++) {
                Entry entry = files.get(i);
                if (!entry.isDirectory()) {
                    String name = entry.getName();
                    // Files that PathChecker does not support are skipped without notice.
                    if (!PathChecker.isSupported(name)) {
                        continue;
                    }
                    form.append(new CheckBoxItem(name, entry));
                }
            }
            // Marking runs only after both kinds of box exist, so selections match either kind.
            markSelected(form, MapRegistry.getInstance().getOverlayFiles());
        } catch (Exception e) {
            // Any failure is only logged, and the form may be left partly filled.
            AppLog.warn("#fillOverlayFilesToForm", e);
        }
    }

    private static String getFileName(CheckBoxItem fileItem) {
        // Returns the Entry's name for file-system boxes and otherwise casts the data to String,
        // matching the two shapes fillOverlayFiles creates.
        Object userData = fileItem.data;
        if (userData instanceof Entry) {
            return ((Entry) userData).getName();
        }
        return (String) userData;
    }

    static String[] collectSelected(Model form) {
        ItemList selectedItems = new ItemList();
        // Walks the form in display order, so the result follows that order; with nothing checked
        // the result is an empty array, not null.
        for (int i = 0, cnt = form.size(); i < cnt; i++) {
            Component comp = form.get(i);
            if (comp instanceof CheckBoxItem) {
                CheckBoxItem fileItem = (CheckBoxItem) comp;
                if (fileItem.isChecked()) {
                    selectedItems.add(getFileName(fileItem));
                }
            }
        }
        String[] selected = new String[selectedItems.size()];
        selectedItems.toArray(selected);
        return selected;
    }

    private void showOverlayForm(boolean filesync, final DoneCallback callback) {
        try {
            modified = false;
            Model form = new Model(StringTable.overlayFormTitle);
            fillOverlayFiles(form);
            form.addCommand(AppMain.BACK_ITEM);
            form.addCommand(SYNC_COMMAND);

            ItemListener l = new OverlayMenuListener(this, form, callback);
            form.setItemListener(l);
            // Captured before the form is shown, so the listener can return to this screen.
            previous = AppMain.getDisplay().getCurrentDisplayable();
            AppMain.getDisplay().show(form);

            if (filesync) {
                // Fires the sync command at once, with no view, as though the user had chosen it.
                l.onItemAction(SYNC_COMMAND, null);
            }
        } catch (Exception e) {
            AppLog.error("#Overlay.onMenuItemSelected() failed!", e);
        }
    }

    public static void show(final DoneCallback callback) {
        // When the plugin is loaded, the form opens on the UI queue with an immediate sync, and
        // the callback goes to the sync screen. Otherwise the callback runs directly, so the
        // caller still continues.
        if (instance != null) {
            AppMain.post(new Runnable() {
                public void run() {
                    instance.showOverlayForm(true, callback);
                }
            });
        } else if (callback != null) {
            // weiterleiten
            callback.onDone();
        }
    }

    private void updateStatus(Application p, Location2 loc) {
        ItemList overlays = new ItemList();
        MapRegistry manager = MapRegistry.getInstance();
        // Each overlay covering loc is updated with loc, and its title is added as a bullet line,
        // with lines joined by breaks. Example: two overlays A and B give "* A<br>\n* B".
        manager.collectOverlays(loc, overlays);
        if (overlays.size() > 0) {
            StringBuilder buffer = new StringBuilder();
            for (Object o : overlays) {
                OverlayInfo ovl = (OverlayInfo) o;
                if (buffer.length() > 0) {
                    buffer.append("<br>\n");
                }
                ovl.update(loc);
                buffer.append("* ");
                buffer.append(ovl.getTitle());
                AppLog.log(" ovl: " + ovl);
            }
            // Uses the same status index 1 that the clearing call below resets.
            p.getScreen().showStatus(buffer.toString(), 1, false);
            overlayActive = true;
        } else if (overlayActive) {
            p.getScreen().setStatusText(null, 1);
            overlayActive = false;
        }
    }

    public void onUnload(Application p) {
        host = null;
        instance = null;
    }

    public Settings getSettings() {
        // Returns the shared default settings page instead of null.
        return SettingsPage.DEFAULT;
    }

    public void onLoad(final Application p) throws Exception {
        host = p;
        instance = new OverlayPlugin();

        // The actions-menu command opens the form with no immediate sync and no callback.
        p.getScreen().getActions().add(new Command(CommandIds.OVERLAY_COMMAND, new CommandListener() {
            @Override
            public void onExecute(Object source) {
                instance.showOverlayForm(false, null);
            }
        }), true);

        host.getMenuRegistry().register(new ToggleAction(CommandIds.TOGGLE_OVERLAY, ToggleMode.TOGGLE) {
            @Override
            public Object execute(ActionContext ctx, UiEvent event) {
                // Toggling flips the registry's active flag; getState reports the same flag as a
                // Tristate.
                MapRegistry.getInstance().setActive(!MapRegistry.getInstance().isActive());
                Navigator.getInstance().getMapView().refresh();
                return null;
            }

            public Tristate getState() {
                return Tristate.of(MapRegistry.getInstance().isActive());
            }

            @Override
            public void onModeChange(ToggleMode mode) {
                super.onModeChange(mode);
                // Entering ENABLE mode also forces overlays on; other modes get only the
                // superclass handling.
                if (mode == ToggleMode.ENABLE) {
                    MapRegistry.getInstance().setActive(true);
                    Navigator.getInstance().getMapView().refresh();
                }
            }
        });

        p.getLocationEvents().addHandler(new Handler<Location2>() {
            public void handle(Location2 loc) {
                // Reads instance once, so the null check and the call see the same value; once
                // onUnload clears instance, location events are ignored here.
                OverlayPlugin plugin = instance;
                if (plugin != null) {
                    plugin.updateStatus(p, loc);
                }
            }
        });
    }

    @Override
    public String toString() {
        return getName();
    }

    public String getName() {
        return "Overlay";
    }
}
