package map.overlay;

import app.map2.CacheTask;
import app.map2.CacheAction;
import app.map2.MapSource;

/**
 * Delete task that unchecks the row when preparing and reloads the form once done.
 */
class DeleteConfirmTask extends CacheTask {
  final DeleteOverlayAction owner;

  DeleteConfirmTask(DeleteOverlayAction owner, MapSource mapObject, CacheAction action, Object context) {
    super(mapObject, action, context);
    this.owner = owner;
  }

  @Override
  protected void notifyDone(boolean done) {
    if (done) {
      // Uses the full map query when the overlay is no longer cached after the delete.
      owner.form.fillOverlayFiles(!owner.overlayFile.toMapObject().isCached());
    }
  }

  @Override
  protected void onPrepare(MapSource mo) {
    super.onPrepare(mo);
    owner.row.setChecked(false);
  }
}
