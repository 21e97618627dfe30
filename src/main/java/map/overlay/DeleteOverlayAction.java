/*
 * Delete button for one overlay row: on press it turns the row's overlay into a map source and
 * starts a DeleteConfirmTask, which asks before anything is deleted.
 */
package map.overlay;

import app.map2.CacheAction;
import app.map2.MapSource;

import shared.onyx.microedition.lcdui.ActionButton;
import shared.onyx.microedition.lcdui.CheckBoxItem;

class DeleteOverlayAction extends ActionButton {
  /**
   * These fields are package-visible so the task can uncheck the row and reload the form through
   * its owner reference.
   */
  final CheckBoxItem row;
  final OverlayListForm form;
  final OverlayListForm.OverlayFile overlayFile;

  DeleteOverlayAction(OverlayListForm form, String label, OverlayListForm.OverlayFile overlayFile, CheckBoxItem row) {
    super(label);
    this.form = form;
    this.overlayFile = overlayFile;
    this.row = row;
  }

  @Override
  protected void onAction() {
    MapSource mo = overlayFile.toMapObject();
    DeleteConfirmTask task = new DeleteConfirmTask(this, mo, CacheAction.Delete, null);
    task.fetchSources();
  }
}
