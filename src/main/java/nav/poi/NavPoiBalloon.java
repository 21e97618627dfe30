/*
 * Popup for a reached navigation command. show builds a model with the type's icon and name in one
 * row and an empty distance line below it, and NavPoiTracker fills that line through
 * updateDistance. Calls to updateDistance before show change nothing, and hide closes a balloon
 * only if it was shown.
 */
package nav.poi;

import app.core.ImageLoader;
import lib.common.util.BoxSpec;
import lib.common.util.IconSet;
import app.restaurant.core.LayoutBuilder;
import app.ui.Bitmap2;
import gui.toolkit.widget.ImageItem;
import app.ui.Model;
import app.ui.TextButton;
import app.ui3.AppMain;
import javax.microedition.midlet.MIDlet;

import lib.common.nav.NavCommand;

import shared.onyx.microedition.lcdui.RowCell;
import shared.onyx.microedition.lcdui.RowItem;

/**
 * Small window display when navigation poi is reached
 *
 */
public class NavPoiBalloon {
  private NavCommand poi;
  private Model balloon;
  private TextButton distanceText;

  public NavPoiBalloon(NavCommand poi) {
    this.poi = poi;
  }

  private static String formatDistance(double dist) {
    // Rounds to the nearest 10 m: 123.4 gives 12.34 + 0.5 = 12.84, which truncates to 12 and then
    // times 10 gives "120m"; 125 gives "130m".
    int dm = (int) (dist / 10 + 0.5) * 10;
    return "" + dm + "m";
  }

  public NavCommand getPoi() {
    return poi;
  }

  public void hide() {
    if (balloon != null) {
      balloon.close();
    }
  }

  public void show() {
    balloon = new Model("Info");
    // The icon box is three times the scaled value of 16 in each direction.
    int scrWidth = MIDlet.scaleInt(16);
    Bitmap2 bmp = ImageLoader.load(new BoxSpec(scrWidth * 3, scrWidth * 3, BoxSpec.Fit.NoBoxCenter),
        IconSet.navIcons, poi.getType().getIconName());
    ImageItem image = new ImageItem(null, bmp, 0, "");
    TextButton title = new TextButton(null, poi.getType().getName());
    title.scaleText(1f);
    RowItem row = new RowItem(new RowCell[] {
        new RowCell (image, 30),
        new RowCell(title, 60),
    });
    balloon.append(row);

    distanceText = new TextButton(null, "");
    balloon.append(distanceText);

    LayoutBuilder layout = new LayoutBuilder(LayoutBuilder.ResizeMode.ShiftFromTop);
    layout.setEnabled(true);
    balloon.show(AppMain.current.canvas, 10, layout);
  }

  public void updateDistance(double dist) {
    if (distanceText != null) {
      distanceText.setText(formatDistance(dist));
    }
  }

}
