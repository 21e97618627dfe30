/*
 * Lists every navigation command type except turnNone, each with its icon, name and hint, and
 * keeps a parallel list of actions at the same positions. Choosing a row runs its action, which
 * drops a POI carrying that type at the map layer's current location into the POI store.
 */
package nav.poi;

import lib.common.util.BoxSpec;
import lib.common.util.IconSet;
import app.restaurant.core.ItemList;
import app.core.ImageLoader;
import app.account.DeviceInfo;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.WidgetView;
import fendelor.apps.common.AppContext;
import lib.common.poi.store.PoiFactory;
import nav.turn.TurnArrowTypes;

import app.boundary.Location2;
import core.shared.poi.Poi;
import lib.common.nav.NavCommandType;

import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.ListItem;
import shared.onyx.microedition.lcdui.ViewMode;
import app.ui.ListScreen;

/**
 * Select type for navigation arrow 
 *
 */
public class ArrowPickerForm extends ListScreen {
  /**
   * Entry i is the action for list row i. buildItems appends to both lists in one step, and the
   * listener ignores selected indexes outside this list.
   */
  private ItemList<Runnable> actions;
  private static final Item defaultIcon = new Item("#1", 4, 1);

  public ArrowPickerForm() {
    super(StringTable.arrowPickerTitle, ViewMode.DEFAULT);
    buildItems();
    addMenuItem(defaultIcon);
    setListener(new ItemListener() {
      @Override
      public void onItemAction(Item itemId, WidgetView aView) {
        int itemNo = getSelectedIndex();
        if (itemNo >= 0 && itemNo < actions.size()) {
          Runnable act = actions.elementAt(itemNo);
          if (act != null) {
            act.run();
          }
        }
      }

    });
  }

  private void buildItems() {
    ItemList<NavCommandType> types = NavCommandType.getAll();
    actions = new ItemList<>();
    for (NavCommandType typ: types) {
      // turnNone is skipped in both lists together, so rows and actions stay aligned.
      if (typ == TurnArrowTypes.turnNone) continue;
      addItemToAdapter(makeItem(typ));
      actions.addElement(makeSelectAction(typ));
    }
  }

  private ListItem makeItem(NavCommandType typ) {
    BoxSpec box = DeviceInfo.instance.getDisplay().iconBox;
    return new ListItem(typ.getName(), ImageLoader.load(box, IconSet.navIcons, typ.getIconName()),
        typ.getHint(), -1, false, true);
  }

  private Runnable makeSelectAction(final NavCommandType typ) {
    return new Runnable() {
      @Override
      public void run() {
        // Without a map location nothing is created, and the selection has no effect.
        Location2 loc = AppContext.getInstance().getMapLayer().getLocation();
        if (loc != null) {
          // The POI gets an empty name and the default category.
          Poi poi = new Poi("", PoiFactory.getInstance().categories.getDefault(), loc);
          poi.setNavType(typ);
          AppContext.getInstance().getPoiStore().add(poi, AppContext.getDefaultAction());
        }
      }
    };
  }

  @Override
  public String getIconKey() {
    return "arrow_g_rr.svg";
  }
}
