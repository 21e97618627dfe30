/*
 * Dialog that lets the user pick a navigation command type from an icon list. The list view is
 * built only in attachTo, so getSelectedPoi returns null before then, and setShowNoneItem and
 * selectPoi need attachTo to have run. Selection changes go to onPoiChanged, which subclasses
 * override.
 */
package nav.poi;

import lib.common.util.BoxSpec;
import lib.common.util.IconSet;
import app.restaurant.core.ItemList;
import app.restaurant.core.Transformer;
import app.core.ImageLoader;
import app.account.DeviceInfo;
import app.ui.Bitmap2;
import app.ui.Component;
import app.ui.Model;
import nav.turn.TurnArrowTypes;

import lib.common.nav.NavCommand;
import lib.common.nav.NavCommandType;

import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.DialogForm;
import shared.onyx.microedition.lcdui.IconListView;

/**
 * Select one of the POI (Point of Interest) icons
 *
 */
public class PoiSelectForm extends DialogForm {
  private NavCommandType selectedPoi;
  private IconListView poiListView;

  /**
   * Only the command's type is kept. It is preselected once the list is built, and null leaves
   * nothing preselected.
   */
  public PoiSelectForm(NavCommand selectedPoi) {
    super(StringTable.poiSelectTitle, new Component[0]);
    if (selectedPoi != null) {
      this.selectedPoi = selectedPoi.getType();
    }
  }

  private void buildPoiList() {
    ItemList<NavCommandType> poiList = NavCommandType.getAll();
    final BoxSpec box = DeviceInfo.instance.getDisplay().iconBox;

    // Each type in the list is mapped to its label, to its icon loaded at the display's icon box
    // size, and to its hint.
    Transformer mapPois = new Transformer<Object, String>() {

      @Override
      public String apply(Object typ) {
        return ((NavCommandType) typ).getName();
      }
    };
    Transformer mapImages = new Transformer<Object, Bitmap2>() {

      @Override
      public Bitmap2 apply(Object typ) {
        return ImageLoader.load(box,
            IconSet.navIcons, ((NavCommandType) typ).getIconName());
      }
    };
    Transformer mapHints = new Transformer<Object, String>() {

      @Override
      public String apply(Object typ) {
        return ((NavCommandType) typ).getHint();
      }
    };

    poiListView = new IconListView(StringTable.poiListLabel,
        poiList.toArray(), mapPois, mapImages, mapHints) {
      
      @Override
      protected void onSelectionChanged(Object item) {
        // Passes the changed item first and the view's current selection second.
        onPoiChanged((NavCommandType) item, (NavCommandType) getSelected());
      }
    };
    append(poiListView.getComponent());
    if (selectedPoi != null) {
      poiListView.select(selectedPoi);
    }
  }

  @Override
  public void attachTo(Model model) {
    super.attachTo(model);
    buildPoiList();
  }

  public NavCommandType getSelectedPoi() {
    if (poiListView != null) {
      NavCommandType typ = (NavCommandType) poiListView.getSelected();
      // The none entry counts as no choice, so it yields null.
      if (typ != TurnArrowTypes.turnNone) {
        return typ;
      }
    }
    return null;
  }
  
  public void setShowNoneItem(boolean show) {
      poiListView.setShowNone(show);
  }
  
  public void selectPoi(NavCommandType poi) {
      poiListView.select(poi);
  }

  // Meant to be overridden.
  protected void onPoiChanged(NavCommandType poi, NavCommandType oldPoi) {
    throw null;
  }
}
