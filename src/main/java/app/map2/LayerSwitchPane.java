package app.map2;

import app.core.AppInfo;
import app.core.ImageLoader;
import app.ui3.AppMain;
import map.overlay.OverlayListForm;
import device.ui.lcdui.Image;
import lib.base.layers.LayerInfo;
import lib.base.util.IconColor;
import app.restaurant.core.ItemList;
import lib.base.util.NamedTask;
import lib.base.waypoint.list.WaypointList;
import onyx.microedition.lcdui.TabItem;
import onyx.microedition.lcdui.TabbedPane;
import app.account.DeviceInfo;
import fendelor.apps.common.Settings3dScreen;

import shared.onyx.lang.StringTable;

public class LayerSwitchPane extends TabbedPane
{
   private OverlayListForm layerSwitcher;
   private Settings3dScreen settings;
   private TrackList tracks;
   private WaypointList waypoints;
   private MapScreen mapScreen;

   public LayerSwitchPane(final MapScreen mapScreen, WaypointList waypoints,
                          TrackList tracks, Settings3dScreen settings)
   {
      this.mapScreen = mapScreen;
      this.waypoints = waypoints;
      this.tracks = tracks;
      this.settings = settings;
      final LayerSwitchPane self = this;
      // Saving overlays invalidates the whole tabbed pane, so the tabs reflect the new overlay
      // set.
      layerSwitcher = new OverlayListForm() {
                        @Override
                        protected void onOverlaysSaved() {
                           self.invalidate(true);
                        }
                      };

      append(new TabItem(localize(StringTable.mapsLabel), loadIcon("map.svg", StringTable.mapsLabel), mapScreen));
      append(new TabItem(localize(StringTable.layerLabel), loadIcon("map_layers.svg", StringTable.layerLabel), layerSwitcher));
      append(new TabItem(localize(StringTable.poisLabel), loadIcon("wp.svg", StringTable.poisLabel), waypoints));
      append(new TabItem(localize(StringTable.toursLabel), loadIcon("track.svg", StringTable.toursLabel), tracks));
      append(new TabItem(localize(StringTable.threeDLabel),loadIcon("settings3d.svg", StringTable.threeDLabel), settings));
      setSelectedIndex(0);
      setTitle(AppInfo.getProductName());
   }

   /**
    * On devices that prefer images the tab caption is dropped, because the icon carries the
    * caption instead.
    */
   private String localize(String caption)
   {
      if (DeviceInfo.instance.prefersImages())
         caption = null;
      return caption;
   }

   /**
    * The caption is drawn into the icon only when images are preferred, and the color changes with
    * it: default on image devices, light otherwise.
    */
   private Image loadIcon(String icon, String caption)
   {
      if (!DeviceInfo.instance.prefersImages())
         caption = null;
      int color = IconColor.LIGHT;
      if (DeviceInfo.instance.prefersImages())
        color = IconColor.DEFAULT;
      return ImageLoader.getIcon(ImageLoader.theme.menuIcons.sized(getIconWidth(), getIconHeight()).withCaption(caption), color, icon);
   }

   public void showLayers()
   {
      AppMain.invokeLater(new NamedTask("LayerSwitchDialog") {
          @Override
          protected void execute() {
            LayerSwitchPane.this.show();
          }
        });
   }

   /**
    * The map and overlay reload runs through the map screen's scheduler, while waypoints, tracks
    * and 3D settings update right away on the calling thread.
    */
   public void applyLayers(LayerInfo[] layerVector, LayerState prev, ItemList<Integer> activeWaypoints, boolean hasTourPreview)
   {
      mapScreen.schedule(0, new Runnable() {
                        @Override
                        public void run()
                        {
                           mapScreen.reloadLayers();
                           layerSwitcher.reloadOverlays();
                        }
                      });

      waypoints.setActiveGroups(activeWaypoints, hasTourPreview);
      tracks.setActiveGroups(activeWaypoints, hasTourPreview);
      settings.setLayers(layerVector, prev);
   }
}
