/*
 * Creates the fixed set of turn navigation command types and exposes most of them as static
 * fields. initTurnTypes must run before any field is read; until then every field is null. Each
 * right-hand type passes its left counterpart as the last constructor argument, while the left
 * types and turnNone pass null.
 */
package nav.turn;

import lib.common.nav.NavCommandType;

import app.icons.ArrowIcons;

import shared.onyx.lang.StringTable;

public class TurnArrowTypes {
  public static NavCommandType turnNone;
  public static NavCommandType turnLeft, turnLeft1, turnLeft2;
  public static NavCommandType turnRight;
  public static NavCommandType turnSlightLeft, turnSlightRight;
  public static NavCommandType turnSharpLeft, turnSharpRight;

  public static void initTurnTypes() {
    // Only turnNone is checked. It is assigned first, so a second call returns before constructing
    // any types again.
    if (turnNone != null) {
      return;
    }

    // turnNone has neither an arrow icon nor a counterpart.
    turnNone = new NavCommandType("#none", StringTable.turnNoneName, StringTable.turnNoneHint, "info_black.svg", null, null);
    turnLeft = new NavCommandType("#left", StringTable.turnLeftName, StringTable.turnLeftHint, "arrow_ll_g.svg", ArrowIcons.Icons.leftArrow, null);
    turnRight = new NavCommandType("#right", StringTable.turnRightName, StringTable.turnRightHint, "arrow_g_rr.svg", ArrowIcons.Icons.rightArrow, turnLeft);

    turnLeft1 = new NavCommandType("#left1", StringTable.turnLeft1Name, StringTable.turnLeft1Hint, "arrow_ll_l_g.svg", ArrowIcons.Icons.leftArrow1, null);
    turnLeft2 = new NavCommandType("#left2", StringTable.turnLeft2Name, StringTable.turnLeft2Hint, "arrow_l_ll_g.svg", ArrowIcons.Icons.leftArrow2, null);

    // The right1 and right2 types are stored in no field; they are kept only through their
    // construction, and pair with left1 and left2 respectively.
    new NavCommandType("#right1", StringTable.turnRight1Name, StringTable.turnRight1Hint, "arrow_g_r_rr.svg", ArrowIcons.Icons.rightArrow1, turnLeft1);
    new NavCommandType("#right2", StringTable.turnRight2Name, StringTable.turnRight2Hint, "arrow_g_rr_r.svg", ArrowIcons.Icons.rightArrow2, turnLeft2);

    // Slight and sharp turns reuse the plain left and right arrow icons; only their icon file
    // names differ.
    turnSlightLeft = new NavCommandType("#slightleft", StringTable.turnSlightLeftName, StringTable.turnSlightLeftHint, "arrow_slight_left.svg", ArrowIcons.Icons.leftArrow, null);
    turnSlightRight = new NavCommandType("#slightright", StringTable.turnSlightRightName, StringTable.turnSlightRightHint, "arrow_slight_right.svg", ArrowIcons.Icons.rightArrow, turnSlightLeft);

    turnSharpLeft = new NavCommandType("#sharpleft", StringTable.turnSharpLeftName, StringTable.turnSharpLeftHint, "arrow_sharp_left.svg", ArrowIcons.Icons.leftArrow, null);
    turnSharpRight = new NavCommandType("#sharpright", StringTable.turnSharpRightName, StringTable.turnSharpRightHint, "arrow_sharp_right.svg", ArrowIcons.Icons.rightArrow, turnSharpLeft);
  }
}
