/*
 * Builds the overlay rows in a background DataTask from two sources: overlay maps from MapGroup
 * and supported files in the app's overlays directory. Each overlay takes its drawing index from
 * MapRegistry's current overlay list. Rows are added in onLoaded, and the loading flag keeps
 * checkbox events during that build from counting as user edits. Each checkbox change renumbers
 * the checked rows by index, writes their file names to MapRegistry in that order and refreshes
 * the map layer if the registry reports a change. The Apply button refreshes AppState and then
 * calls onOverlaysSaved.
 */
package map.overlay;

import app.restaurant.core.DataTask;
import lib.common.util.IconSet;
import app.restaurant.core.TaskRunner;
import app.restaurant.core.ItemList;
import app.restaurant.core.ObjectComparator;
import app.restaurant.core.AppLog;
import app.fileio.FileList;
import app.fileio.FileTask;
import app.map2.MapRegistry;
import app.core.AppInfo;
import app.ui.Bitmap2;
import app.ui.Component;
import gui.toolkit.widget.ImageItem;
import app.ui.TextButton;
import app.ui.BaseForm;
import gui.toolkit.widget.items.LabelItem;
import app.ui3.AppMain;
import onyx.util.AppState;
import app.map2.MapSource;
import fendelor.map.descriptor.BaseMap;
import fendelor.map.descriptor.MapGroup;
import fendelor.apps.common.AppContext;
import lib.common.vfs.local.path.PathChecker;

import java.util.HashMap;
import java.util.Map;

import app.core.ImageLoader;
import lib.base.util.IconColor;

import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.ActionButton;
import shared.onyx.microedition.lcdui.CheckBoxItem;
import shared.onyx.microedition.lcdui.FormStyle;
import shared.onyx.microedition.lcdui.RowCell;
import shared.onyx.microedition.lcdui.RowItem;

/**
 * Form listing map overlays (overlay maps and files from the "overlays"
 * directory). Each row has a checkbox to enable the overlay and a delete
 * button; checked overlays are numbered in their drawing order.
 */
public class OverlayListForm extends BaseForm {
  /**
   * True from the start of addOverlaysToForm until a runnable it posts has run. While true,
   * onOverlayItemChanged does nothing, so pre-checking rows during a rebuild does not rewrite the
   * registry.
   */
  private boolean loading;

  public OverlayListForm() {
    super(StringTable.overlaysLabel, FormStyle.STANDARD);
    fillOverlayFiles(false);
    setText(AppInfo.getProductName());
  }

  /**
   * paintIndex is zero-based: 0 with "Roads" gives "[1] Roads", and any negative index leaves the
   * title bare.
   */
  private static String formatTitle(String title, int paintIndex) {
    return paintIndex >= 0 ? "[" + (paintIndex + 1) + "] " + title : title;
  }

  private Component buildOverlayItem(OverlayFile ovf) {
    Bitmap2 bmp = ImageLoader.getIcon(IconSet.mapIcons, IconColor.DEFAULT, "map_layers.svg");
    ImageItem img = new ImageItem(null, bmp, 0, null);

    // The OverlayFile is stored as the checkbox's data; findOverlayItem and collectCheckedOverlays
    // read it back from there.
    CheckBoxItem checkbox = new CheckBoxItem(formatTitle(ovf.getTitle(), ovf.getIndex()), ovf, true) {

      @Override
      public void onStateChanged(Component item) {
        onOverlayItemChanged(item);
      }
    };
    // Rows whose overlay is already in the registry start out checked.
    if (ovf.getIndex() >= 0) {
      checkbox.setChecked(true);
    }

    TextButton del = new DeleteOverlayAction(this, "X", ovf, checkbox);
    del.setColor(-63488);
    return new RowItem(new RowCell[] {
        new RowCell(img, 10),
        new RowCell(checkbox, 99),
        new RowCell(del, 10)
    });
  }

  /**
   * full is passed through to loadOverlayFiles. On success onLoaded replaces the form's rows; on
   * failure it logs a warning. Either way it hides the progress indicator.
   */
  final void fillOverlayFiles(final boolean full) {
    try {
      TaskRunner.execute(new DataTask<ItemList<OverlayFile>>() {

        @Override
        protected ItemList<OverlayFile> loadData() throws Exception {
          return loadOverlayFiles(full);
        }

        @Override
        protected void onLoaded(Throwable err, ItemList<OverlayFile> ovfList) {
          if (err == null) {
            addOverlaysToForm(ovfList);
          } else {
            AppLog.warn(err.getMessage(), err);
          }

          AppMain.showProgress(false, StringTable.loadingText);
        }
      });
    } catch (Exception e) {
      AppLog.error("#fillOverlayFilesToForm", e);
    }
  }

  private void addOverlaysToForm(ItemList<OverlayFile> ovfList) {
    try {
      loading = true;
      removeAll();
      for (OverlayFile ovo : ovfList) {
        Component itm = buildOverlayItem(ovo);
        // append returns the row's position, which is kept as sortOrder so refreshOverlayTitle can
        // find the row again; removeAll above restarts positions from the first row.
        ovo.setSortOrder(append(itm));
      }
	
      append(new ActionButton(StringTable.applyLabel) {
        
        @Override
        protected void onAction() {
          AppState.getInstance().refresh();
          onOverlaysSaved();
        }
      });
 
    } finally {
      AppMain.post(new Runnable() {
        
        @Override
        public void run() {
          loading = false;
        }
      });
    }
  }

  private CheckBoxItem getOverlayItemAt(int paintPos) {
    Component item = getItem(paintPos);
    return findOverlayItem(item);
  }
  
  /**
   * Maps each registry overlay file name to its position in the registry, so {"a", "b"} gives b
   * the index 1. A null array yields an empty map.
   */
  private static Map<String, OverlayFile> loadExistingOverlayMap() {
    String[] maps = MapRegistry.getInstance().getOverlayFiles();
    Map<String, OverlayFile> map = new HashMap<>();

    if (maps != null) {
      for (int i = 0; i < maps.length; i++) {
        String mf = maps[i];
        OverlayFile ovf = new OverlayFile("", mf);
        ovf.setIndex(i);
        map.put(mf, ovf);
      }
    }

    return map;
  }

  /**
   * full selects getMapsOrdered(5, null) instead of getMaps(1), and only overlay maps are kept.
   * Non-directory entries of the overlays directory that PathChecker supports come next, titled by
   * their own name. Overlays not found in the registry keep index -1 and show unchecked.
   */
  private static ItemList<OverlayFile> loadOverlayFiles(boolean full) throws Exception {
    
    ItemList<OverlayFile> resList = new ItemList<>();
    BaseMap[] maps;
    if (full) {
      maps = MapGroup.getMapsOrdered(5, null);
    } else {
      maps = MapGroup.getMaps(1);
    }
    for (BaseMap mo: maps) {
      if (mo.isOverlay()) {
        resList.add(new OverlayFile(mo));
      }
    }

    String overlayPath = AppContext.getInstance().getAppDirectory("overlays");
    FileList fl = new FileList(1, new String[] {overlayPath});
    int cnt = fl.size();
    for (int i = 0; i < cnt; i++) {
      FileList.Entry fe = fl.get(i);
      if (!FileTask.isDirectory(fe.localPath)) {
        String fn = fe.name;
        if (PathChecker.isSupported(fn)) {
          resList.add(new OverlayFile(fn, fe.name));
        }
      }
    }

    Map<String, OverlayFile> oldList = loadExistingOverlayMap();
    for (OverlayFile ovf: resList) {
      OverlayFile ovo = oldList.get(ovf.getFileName());
      if (ovo != null) {
        ovf.setIndex(ovo.getIndex());
      }
    }
    return resList;
  }

  /**
   * Uses sortOrder as the row's position in the form and rewrites the checkbox's first entry with
   * the numbered title.
   */
  private void refreshOverlayTitle(OverlayFile ovf) {
    LabelItem itm = getOverlayItemAt(ovf.getSortOrder());
    if (itm != null) {
      itm.setEntry(0, formatTitle(ovf.getTitle(), ovf.getIndex()), null);
    }
  }

  /**
   * A newly checked row gets 9999 so it sorts after every other checked row, while an unchecked
   * row gets -1 and drops out. The checked rows are then renumbered 0, 1, 2 in index order.
   * Example: A is 0 and B is 1; checking C gives it 9999, then C becomes 2 and shows "[3] C".
   * Unchecking A then renumbers B to 0 and C to 1, and the registry receives {B, C}.
   */
  private void onOverlayItemChanged(Component item) {
    try {
      if (!loading) {
        CheckBoxItem itm = findOverlayItem(item);
        if (itm != null) {
          OverlayFile ovf = (OverlayFile) itm.data; 

          ovf.setIndex(itm.isChecked() ? 9999 : -1);
          refreshOverlayTitle(ovf);
        }


        ItemList<OverlayFile> ovlList = collectCheckedOverlays();
        ItemList<String> nwList = new ItemList<>();


        for (int i = 0; i < ovlList.size(); i++) {
          OverlayFile ovf = ovlList.get(i);
          if (ovf.getIndex() != i) {
            ovf.setIndex(i);
            refreshOverlayTitle(ovf);
          }
          nwList.add(ovf.getFileName());
        }


        MapRegistry mrg = MapRegistry.getInstance();
        String[] newOverlays = new String[nwList.size()];
        nwList.toArray(newOverlays);
        // The map layer is refreshed only when setOverlayFiles returns true.
        if (mrg.setOverlayFiles(newOverlays, false)) {
          AppContext.getInstance().getMapLayer().refresh();
        }
      }

    } catch (Exception e) {
      AppLog.error(e.getMessage(), e);
    }
  }

  /**
   * Accepts either a checkbox itself or a row, returning the row's first checkbox cell; anything
   * else, such as the Apply button, gives null.
   */
  private static CheckBoxItem findOverlayItem(Component item) {
    if (item instanceof CheckBoxItem) {
      return (CheckBoxItem) item;
    }
    if (item instanceof RowItem) {
      RowCell[] lst = ((RowItem) item).cells;
      if (lst != null) {
        for (RowCell litm: lst) {
          item = litm.component;
          if (item instanceof CheckBoxItem) {
            return (CheckBoxItem) item;
          }
        }
      }
    }
    return null;
  }

  /**
   * Scans every form item, keeps overlays with an index of 0 or more and sorts them by index in
   * ascending order.
   */
  protected ItemList<OverlayFile> collectCheckedOverlays() {
    ItemList<OverlayFile> ovfList = new ItemList<>();
    int cnt = getItemCount();
    for (int i = 0; i < cnt; i++) {
      CheckBoxItem itm = getOverlayItemAt(i);
      if (itm != null) {
        Object s = itm.data;
        if (s instanceof OverlayFile) {
          OverlayFile ovf = (OverlayFile) s;
          if (ovf.getIndex() >= 0) {
            ovfList.addElement((OverlayFile) itm.data);
          }
        }
      }
    }

    ovfList.sort(new ObjectComparator() {

      @Override
      public int compare(Object a, Object b) {
        return ((Integer) ((OverlayFile) a).getIndex()).compareTo(((OverlayFile) b).getIndex());
      }
    });
 
    return ovfList;
  }

  public void reloadOverlays() {
    fillOverlayFiles(false);
  }

  // Meant to be overridden.
  protected void onOverlaysSaved() {
    throw null;
  }

  /**
   * index is the zero-based drawing position, or -1 when the overlay is not shown; sortOrder is
   * the row's position in the form, or -1 until the row is appended.
   */
  static class OverlayFile {
    private int index = -1, sortOrder = -1;
    private String title;
    private String fileName;
    private BaseMap source;

    public OverlayFile(String title, String fn) {
      this.title = title;
      this.fileName = fn;
    }

    public String getFileName() {
      return this.fileName;
    }

    /**
     * Overlays from a map descriptor keep that descriptor; file-only overlays are addressed by
     * their path in the overlays folder.
     */
    public MapSource toMapObject() {
      return source != null ? new MapSource(source)
          : new MapSource(AppContext.getInstance().getAppDirectory("overlays") + fileName);
    }

    public int getSortOrder() {
      return sortOrder;
    }

    public String getTitle() {
      return title;
    }

    public int getIndex() {
      return this.index;
    }

    public OverlayFile setSortOrder(int order) {
      this.sortOrder = order;
      return this;
    }

    public OverlayFile setIndex(int idx) {
      this.index = idx;
      return this;
    }

    public OverlayFile(BaseMap mo) {
      this.title = mo.getDisplayName();
      this.fileName = mo.getFileName();
      this.source = mo;
    }
  }

}
