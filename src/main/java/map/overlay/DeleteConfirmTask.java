/*
 * Deletes one overlay from the overlay list after a yes/no question. DeleteOverlayAction builds
 * this task and calls fetchSources. On a yes, raw files go straight to execute and other overlays
 * go through the inherited source lookup. When the task reports done, the owner's form reloads its
 * list.
 */
package map.overlay;

import app.map2.CacheTask;
import app.map2.CacheAction;
import app.map2.MapSource;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.WidgetView;
import app.ui3.Dialogs;
import shared.onyx.lang.StringTable;

class DeleteConfirmTask extends CacheTask {
  final DeleteOverlayAction owner;

  DeleteConfirmTask(DeleteOverlayAction owner, MapSource mapObject, CacheAction action, Object context) {
    super(mapObject, action, context);
    this.owner = owner;
  }

  @Override
  protected void notifyDone(boolean done) {
    if (done) {
      // Reloads in full mode exactly when the overlay's map source no longer reports itself cached
      // after the delete.
      owner.form.fillOverlayFiles(!owner.overlayFile.toMapObject().isCached());
    }
  }

  @Override
  protected void onPrepare(MapSource mo) {
    super.onPrepare(mo);
    owner.row.setChecked(false);
  }

  /**
   * Asks before the overlay's files are looked up and deleted; nothing happens without a yes. A
   * plain overlay file is deleted by itself.
   */
  @Override
  public void fetchSources() {
    String question = StringTable.deleteQuestion.replace("@", owner.overlayFile.getTitle());
    Dialogs.showQuestion(StringTable.deleteMapLabel, question, new ItemListener() {
      @Override
      public void onItemAction(Item item, WidgetView view) {
        if (item != Dialogs.YES) {
          return;
        }
        if (owner.overlayFile.toMapObject().isRaw()) {
          execute();
        } else {
          // The qualified super call reaches CacheTask's version; a plain call here would reach
          // this override and ask the question again.
          DeleteConfirmTask.super.fetchSources();
        }
      }
    });
  }
}
