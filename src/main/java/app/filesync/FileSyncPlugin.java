/*
 * Listens to application events and turns them into folder sync runs. Once the app has started and
 * the account settings allow login, onEvent builds an OverlayChooser plan from the plan persisted
 * by an earlier offline attempt plus one picked by the event type. runSync then either persists
 * that plan again when offline or hands a configured SyncWorker to the scheduler. The worker
 * reports through logStatus into the shared MessageLog and clears the persisted plan when it
 * finishes. onLoad must run before any event, since it sets app and registers the listener.
 */
package app.filesync;

import app.fileio.FileList;
import app.fileio.FileTask;
import app.restaurant.core.AppLog;
import app.restaurant.core.ExecutionMode;
import app.restaurant.core.Scheduler;

import app.restaurant.status.BusyFlag;

import app.AppPlugin;
import client.plugin.filesync.progress.CancelListener;
import client.plugin.filesync.progress.LogMessage;
import client.plugin.filesync.progress.MessageLog;
import client.plugin.filesync.progress.ProgressGuard;
import app.core.Settings;
import app.ui3.Dialogs;

import app.restaurant.core.KeyValueStore;

import fendelor.apps.common.Application;
import fendelor.apps.common.EventType;
import fendelor.apps.common.EventListener;
import fendelor.authentication.dto.AccountSettings;

public class FileSyncPlugin implements EventListener, AppPlugin {

  private Application app;
  private FileSyncPlugin listener;
  private boolean started; 

  private static final ExecutionMode runMode = ExecutionMode.DEFAULT;

  private QuickCheckCache qc = new QuickCheckCache();
  private KeyValueStore store;

  private MessageLog log = new MessageLog();

  private SyncWorker worker;

  private BusyFlag busy = new BusyFlag();

  @Override
  public void onEvent(EventType ev, Object object) {
    
    // check if application started! 
    if(ev == APP_STARTED) { 
      // The flag is set before the login check, so a start event seen while logged out still lets
      // later events through once login works.
      started = true;
    }

    // Not logged in? -> block notifies
    if(settings() == null || settings().canLogin() == false) return;

    if(started == false) return;

    // Merging the persisted plan means work saved while offline is retried by whichever event
    // comes next.
    OverlayChooser plan = new OverlayChooser().merge(pendingPlan());
    QuickCheckCache quick = null;
    
    if(settings().getSynchronzeTracks() && ev.is(DELETE_FILE)) {
      String file = (String) object;
      // Directories are neither trashed nor synced, and the event is left unconsumed.
      if(FileTask.isDirectory(file)) return;
      moveToTrash(file); 
      ev.consume();

      plan = plan.merge(buildTrackPlan().clientOnly());
    } else if(ev.isAny(TRACKS_CHANGED, TRACKS_IMPORTED)) { 
      plan = plan.merge(buildTrackPlan().clientOnly());
    }
    else if(ev.is(APP_STARTED)) { 
      // On start the plan is narrowed with serverOnly() and the quick-check cache is passed,
      // letting the worker skip the run when the server's modified token still matches.
      plan = plan.merge(overlayPlan().serverOnly());
      quick = qc;
    }
    else if(ev.is(SYNC_REQUESTED)) {

      // check network: 
      if(!checkNetwork()) return;
      // A manual request stops here with a warning dialog when offline, unlike other events, whose
      // plan is persisted instead.
      startBusyGuard();
 
      plan = plan.merge(overlayPlan());
    }

    // Every event reaching this line calls runSync, so even unrelated events push a non-empty
    // persisted plan.
    runSync(plan, quick);
  }

  private SyncWorker createWorker(OverlayChooser plan, QuickCheckCache quick) {

    LoginData data = loginData();
    // Returns null when settings are missing or not verified; startWorker then skips the run
    // without persisting the plan.
    if(data == null) return null;

    // Inside the anonymous worker this refers to the worker, so self reaches the plugin's
    // logStatus.
    final FileSyncPlugin self = this;

    SyncWorker w = new SyncWorker(Settings.getInstance().getString(SyncWorker.SERVER_KEY),
             app.getProperty("app"), //localDir,
             data.getUser(), data.getPassword(), plan) {

        protected void onRecycle(String file) {
          app.recycle(file);
        }

        protected void onFinished() {
          // SyncWorker.run calls onFinished only when syncPlan throws nothing, so a failed run
          // leaves the persisted plan in place.
          clearPendingSync();
        }
        protected void onStatus(int state, String msg) {
          self.logStatus(state, msg);
        }
    };

    w.setPathMapper(app);
    w.setQuickCheck(quick);
    w.setStrictCompare(true);
    w.setVerbose(settings().getExtendedLogging());

    return w;
  }

  private void startBusyGuard() { 
    // The guard is shown only when the busy flag is already set.
    if(busy.isBusy() == false) return;

    new ProgressGuard(busy, new CancelListener() {
      // canCancel returns false, yet cancel still forwards to the worker once startWorker has
      // stored one.
      public boolean canCancel() { return false; } 
      public void cancel() { if(worker != null) worker.cancel(); } 
    }).start(log, runMode);
  }

  private OverlayChooser overlayPlan() {
    return buildTrackPlan();
  }

  private LoginData loginData() {
    AccountSettings d = settings();
    if(d == null || d.isVerified() == false) return null;
    return new LoginData(d.getCredentials().getUser(), d.getCredentials().getPassword());
  }

  /**
   * Reads from the key-value store when one is set, otherwise from the global Settings; putValue
   * makes the same choice.
   */
  private String storedValue(String key) {
    if(store != null) return store.getString(key);
    return Settings.getInstance().getString(key);
  }

  // Check setting for tracks sync:
  // -------------------------------------------------------------
  private OverlayChooser buildTrackPlan() {
    if(settings().getSynchronzeTracks() == false) return OverlayChooser.NONE;
    OverlayChooser plan = new OverlayChooser(); 
    plan.add(SyncFolderSpec.TRACKS); 
    return plan;
  }
  // -------------------------------------------------------------

 private boolean checkNetwork() { 
   if(app.isOnline()) return true;
   Dialogs.showWarning(null, shared.onyx.lang.StringTable.noNetworkLabel);
   return false;
 }

 private void savePending(OverlayChooser plan) { 
  putValue("prop.pendingsync", plan.serialize());
 }

 private void clearPendingSync() { 
  putValue("prop.pendingsync", "");
 }

 private void putValue(String key, String value) {
   if(store != null) { 
     store.putString(key, value);
     return;
    }
   Settings.getInstance().putString(key, value);
 }

 private void runSync(final OverlayChooser plan, final QuickCheckCache quick) { 
  try { 
    if(plan == null || plan.isEmpty()) {
      logStatus(0, shared.onyx.lang.StringTable.allUpToDate);
      return;
    }

   if(app.isOnline() == false) {
     // Offline runs persist the plan under prop.pendingsync, and onEvent merges it back on the
     // next event.
     savePending(plan);
   } else {
     startWorker(plan, quick);
   }
  } catch(Exception e) { 
    AppLog.error("Synch failed! " + e.getMessage(), e);
  }
 }

 OverlayChooser pendingPlan() {
   return OverlayChooser.parse(storedValue("prop.pendingsync"));
 }

 // -----------------------------------------------------
  
 @Override
 public void onLoad(Application app) {
    this.app = app;
    this.listener = this;

    app.getEventBus().addListener(listener);
  }

  @Override
  public void onUnload(Application app) {
    if(listener != null && this.app != null) {
      this.app.getEventBus().removeListener(listener);
    }
    this.app = null;
    this.listener = null;
  }

  protected void runInBackground(Runnable r) {
    Scheduler.schedule(r, runMode);
  }

  AccountSettings settings() { 
    return app.accountManager().getSettings();
  }


  void moveToTrash(String file) { 
    // The file is renamed to the name FileList.Entry.trashName derives, not removed.
    FileTask.renameFile(file, FileList.Entry.trashName(file));
}

 protected void logStatus(int state, String mssge) {
  if(log != null) log.append(new LogMessage(state, mssge, false));
 }

 protected void startWorker(final OverlayChooser plan, QuickCheckCache quick) { 
    final SyncWorker w = createWorker(plan, quick);
    if(w == null) return;

    runInBackground(new Runnable() { 
      public void run() {
        // keep reference for progress-bar:
        worker = w;
        log.start(runMode);
        w.run();
      }
    });
 }

 @Override
 public app.settings.Settings getSettings() { 
  return null;
 }

 @Override
 public String getName() {
  return "FileSync";
 }
}
