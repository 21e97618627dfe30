/*
 * Builds list entries for map tree nodes, each with an icon and the option commands that fit the
 * node. The constructor fills one CommandSet with items grouped by map kind. getItemsFor then asks
 * that set for group, net or offline commands depending on the node's map, returns a fixed default
 * list for nodes without a map, and returns no commands for locked nodes.
 */
package app.map2;

import app.core.ImageLoader;
import app.ui.ListScreen;
import app.ui.Bitmap2;
import app.ui.Item;
import lib.base.util.IconColor;
import app.restaurant.core.StringUtils;
import app.account.DeviceInfo;
import shared.onyx.microedition.lcdui.MenuCommand;
import shared.onyx.microedition.lcdui.MenuItem;
import fendelor.map.menu.CommandSet;
import fendelor.map.menu.MapKind;
import fendelor.map.descriptor.BaseMap;
import fendelor.map.descriptor.MapGroup;
import fendelor.map.tree.MapNode;

import shared.onyx.lang.StringTable;

public class MapMenuItems
{
   final Item defaultItem = ListScreen.SELECT_ITEM;
   final Item mapsItem = new Item(StringTable.selectionLabel, 4, 2);
   final Item cacheItem = new Item(StringTable.updateMaps, 8, 3);
   final Item offlineMapsItem = new MenuCommand(StringTable.deleteMapLabel);
   final Item netMapsItem = new MenuCommand(StringTable.clearCacheLabel);
   final Item routeItem = new Item(StringTable.addToGroupLabel, 8, 9);
   final Item trackItem = new Item(StringTable.removeFromGroup, 8, 10);
   final Item settingsItem = new MenuCommand(StringTable.removeGroupLabel);
   final Item mapLayerItem = new Item(StringTable.mapPrescaling, 8, 11);
   final Item aboutItem = new Item(StringTable.closeMapLabel, 1, 7);
   final Item apemapItem = new Item(StringTable.asQuickCommand, 1, 8);
   final Item gridItem = new Item(StringTable.informationLabel, 8, 12);
   final Item layersItem = new Item(StringTable.versionUsedLabel, 8, 12);
   final Item apemapNetItem = new Item(StringTable.mapKeyLabel, 8, 12);
   final Item tabbedItem = new Item("Tabbed", 8, 0);

   /**
    * Default options for nodes without a map: settingsItem alone.
    */
   private Item[] items = new Item[] { settingsItem };
   /**
    * Assigned once, in the constructor.
    */
   private CommandSet layerSet;

   public MapMenuItems()
   {
      boolean preferImages = DeviceInfo.instance.prefersImages();
      // The command set is built for image-preferring devices or not.
      CommandSet set = new CommandSet(preferImages);

      MapKind plain = MapKind.AllMaps;
      // Items for all map kinds first, then shared items that each belong to two kinds.
      set.add(gridItem, plain);
      set.add(layersItem, plain);
      MapKind GroupMap = MapKind.OfflineMaps;
      set.addShared(offlineMapsItem, GroupMap, MapKind.VendorNetMaps);
      set.addShared(netMapsItem,      MapKind.NetMaps, MapKind.VendorNetMaps);

      set.add(routeItem, plain);
      set.add(trackItem, plain);
      set.add(apemapItem, plain);
      set.add(apemapNetItem, MapKind.VendorNetMaps);
      // Separates the items above from mapLayerItem.
      set.addSeparator();
      set.add(mapLayerItem, plain);
      layerSet = set;
   }

   private Item[] getItemsFor(MapNode i)
   {
     Item[] children = null;
     // Locked nodes get an empty, non-null option array.
     if (i.isLocked())
       children = new Item[0];
     else
     {
       BaseMap ctxDesc = i.map;
       if (ctxDesc == null)
          children = defaultItems();
       else
         children = itemsForTile(ctxDesc);
      }
     return children;
   }

   private Item[] itemsForTile(BaseMap desc)
   {
     Item[] children;
     if (desc instanceof MapGroup)
        children = layerSet.getCompositeCommands();
     else
     {
       // A single map counts as a net map when the flag bit tested here is set; groups are handled
       // first, so a MapGroup never reaches this test.
       boolean netMap = (desc.flags & 4) != 0;
       if (netMap)
        children = layerSet.getNetCommands();
       else
        children = layerSet.getOfflineCommands();
     }
     return children;
   }

   private Item[] defaultItems()
   {
      return items;
   }

   /**
    * Returns null for hidden nodes, which callers must skip. Visible nodes get icon, label,
    * detail, tag, options and the node itself; only tabbed nodes that have a map also get the tab
    * command.
    */
   MenuItem createItem(MapNode i)
   {
      MenuItem mi = null;
      if (!i.isHidden())
      {
         Bitmap2 ii = createIcon(i, false, false);
         mi = new MenuItem(i.getLabel(), ii, i.getDetail());
         mi.tag = i.tag;
         mi.options = getItemsFor(i);
         mi.node = i;
         if (i.map != null && i.isTabbed())
            mi.tabCommand = tabbedItem;
      }
      return mi;
   }

   /**
    * Uses the node's named list icon when it has one; otherwise a folder icon that varies with
    * having children and with the routed, moved and tabbed flags.
    */
   Bitmap2 createIcon(MapNode item, boolean routed, boolean moved)
   {
      Bitmap2 img;
      String icon = item.getIconName();
      if (!StringUtils.isEmpty(icon))
         img = ImageLoader.getIcon(ImageLoader.theme.listIcons, IconColor.DEFAULT, icon);
      else
         img = ImageLoader.getFolderIcon(item.children.size() > 0, routed, moved, item.isTabbed());
      return img;
   }
}
