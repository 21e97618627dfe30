/*
 * Tabbed dialog that groups the map list, overlay list, POI filter, track list and 3D settings
 * panels, and passes layer and group changes on to them. Only the overlay tab is built here, and
 * it invalidates the whole pane when its overlays are saved; the caller supplies the other panels.
 */
package app.map2;

import app.core.AppInfo;
import app.core.ImageLoader;
import app.ui3.AppMain;
import map.overlay.OverlayListForm;
import app.ui.Bitmap2;
import lib.base.layers.LayerInfo;
import lib.base.util.IconColor;
import app.restaurant.core.ItemList;
import app.restaurant.core.NamedTask;
import lib.core.action.Action;
import onyx.microedition.lcdui.TabItem;
import onyx.microedition.lcdui.TabbedPane;
import app.account.DeviceInfo;
import fendelor.apps.common.MapTypePanel;
import track.views.TrackListPanel;

import shared.onyx.lang.StringTable;

public class LayerSwitchPane extends TabbedPane
{
   private OverlayListForm layerSwitcher;
   private MapTypePanel settings;
   private TrackListPanel tracks;
   private PoiFilterPanel waypoints;
   private MapListPanel mapScreen;

   public LayerSwitchPane(final MapListPanel mapScreen, PoiFilterPanel waypoints,
                          TrackListPanel tracks, MapTypePanel settings)
   {
      this.mapScreen = mapScreen;
      this.waypoints = waypoints;
      this.tracks = tracks;
      this.settings = settings;
      // Held for the anonymous form, which refreshes this pane after saving overlays.
      final LayerSwitchPane self = this;
      layerSwitcher = new OverlayListForm() {
                        @Override
                        protected void onOverlaysSaved() {
                           self.invalidate(true);
                        }
                      };

      // Tab order makes index 0 the map list, which is selected below.
      append(new TabItem(localize(StringTable.mapsLabel), loadIcon("map.svg", StringTable.mapsLabel), mapScreen));
      append(new TabItem(localize(StringTable.layerLabel), loadIcon("map_layers.svg", StringTable.layerLabel), layerSwitcher));
      append(new TabItem(localize(StringTable.poisLabel), loadIcon("wp.svg", StringTable.poisLabel), waypoints));
      append(new TabItem(localize(StringTable.toursLabel), loadIcon("track.svg", StringTable.toursLabel), tracks));
      append(new TabItem(localize(StringTable.threeDLabel),loadIcon("settings3d.svg", StringTable.threeDLabel), settings));
      setSelectedIndex(0);
      setTitle(AppInfo.getProductName());
   }

   /**
    * Returns null on devices that prefer images, because loadIcon then puts the caption into the
    * icon; otherwise the text caption is kept.
    */
   private String localize(String caption)
   {
      if (DeviceInfo.instance.prefersImages())
         caption = null;
      return caption;
   }

   /**
    * Only image-preferring devices get the caption inside the icon and the default colour; others
    * get the light colour. Icons are sized to the tab icon size.
    */
   private Bitmap2 loadIcon(String icon, String caption)
   {
      if (!DeviceInfo.instance.prefersImages())
         caption = null;
      int color = IconColor.LIGHT;
      if (DeviceInfo.instance.prefersImages())
        color = IconColor.DEFAULT;
      return ImageLoader.getIcon(ImageLoader.theme.menuIcons.sized(getIconWidth(), getIconHeight()).withCaption(caption), color, icon);
   }

   /**
    * Shows the pane from a named task posted to the app instead of directly in the caller.
    */
   public void showLayers()
   {
      AppMain.post(new NamedTask("LayerSwitchDialog") {
          @Override
          protected void execute() {
            LayerSwitchPane.this.show();
          }
        });
   }

   /**
    * Brings the tabs up to date: the map types offered for the map shown, and the overlays (the
    * layers selected and whether layers show are listed by the Layer tab from the map list).
    */
   public void update(Action[] actions, MapViewInfo info, ItemList<Integer> layers, boolean layersEnabled)
   {
      // Map types follow the given actions and view info; the overlay tab reloads its own list.
      settings.update(actions, info);
      layerSwitcher.reloadOverlays();
   }

   public void applyLayers(LayerInfo[] layerVector, LayerState prev, ItemList<Integer> activeWaypoints, boolean hasTourPreview)
   {
      // Reloading the map list and overlays is scheduled on the map list with argument 0, while
      // the group and layer settings below are applied at once.
      mapScreen.schedule(0, new Runnable() {
                        @Override
                        public void run()
                        {
                           mapScreen.reloadLayers();
                           layerSwitcher.reloadOverlays();
                        }
                      });

      waypoints.setActiveGroups(activeWaypoints, hasTourPreview);
      // Tracks get the same active group list as POIs.
      tracks.setActiveGroups(activeWaypoints, hasTourPreview);
      settings.setLayers(layerVector, prev);
   }
}
