/*
 * Runs a sync plan on its own screen. begin remembers the current display, shows this screen and
 * either starts a SyncWorker with stored login data or opens a login dialog first. The worker's
 * status callbacks are posted to the UI thread, where they keep a status line at the top; on
 * progress code 3 they replace the ticker with a result line and record whether files changed.
 * While worker is non-null, Back asks before cancelling, and hide restores the remembered display
 * and passes the change flag to returnToParent.
 */
package app.filesync;

import app.core.Settings;

import app.restaurant.core.AppLog;
import app.restaurant.core.DoneCallback;
import app.ui.DisplayController;

import app.ui.ChangeListener;
import app.ui.Component;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.Model;
import app.ui.Ticker;
import app.ui.TextButton;
import app.ui.WidgetView;

import app.ui3.AppMain;
import app.ui3.Dialogs;

import javax.microedition.midlet.MIDlet;

public class SyncScreen extends Model implements ItemListener, ChangeListener, Runnable {

  private static final Item BACK_ITEM = WidgetView.DEFAULT_CONFIG;

  public static Item LOGIN_ITEM = new Item("Anmelden", 8, 2);

  private TextButton statusItem, currentItem;

  private WidgetView previous;

  private String statusTitle, statusDetail;
   
  private SyncScreen self;
  private boolean changed;

  /**
   * Non-null from startSync until the progress-3 handler clears it, which is what makes Back ask
   * before leaving.
   */
  private SyncWorker worker = null;
  private OverlayChooser plan;

  public SyncScreen(OverlayChooser plan) {
    super("Synchronisieren");

    this.plan = plan;

    setTicker(null);
    addCommand(BACK_ITEM);
    addCommand(LOGIN_ITEM);

    setChangeListener(this);
    setItemListener(this);

    this.self = this;
  }

  private void startSyncIfLoggedIn(DoneCallback done) throws Exception {
    LoginData data = LoginData.load();

    boolean loginOk = data != null && data.isValid();
    if(loginOk == false) {
     startLoginFlow(done);
    } else {
      startSync(data, done);
    }
  }

  private void startSync(LoginData data, final DoneCallback done) throws Exception { 
    // check login data!
    String url = Settings.getInstance().getString(SyncWorker.SERVER_KEY);
  
    resetItems();
    setTicker(new Ticker("Synchronisiere"));

    if(data == null || data.isValid() == false) throw new Exception("Invalid LoginData!");

    String user = data.getUser();
    String pass = data.getPassword();

    worker = new SyncWorker(url, "file://" + MIDlet.getInstance().getStoragePath(), user, pass, plan) { 
      protected void onFinished() { 
        // Called directly, not posted, and only after a run without exception, so done is never
        // called for a failed or cancelled sync.
        if(done != null) done.onDone();
      }

      protected void onStatus(final int progress, final String status) {
        final SyncWorker sender = this;

        // Status arrives from the running worker, so every screen change is posted to the UI
        // thread.
        AppMain.post(new Runnable() { public void run() {

        // The worker sends 2 after each file; dropping the reference makes the next message insert
        // a fresh line above, leaving the finished one in the list.
        if(progress == 2 && self.statusItem != null) {
          self.statusItem = null;
          return;
        }
        // Code 3 arrives after each folder and once more when run fails; error is set before that
        // failure report, so the text matches the outcome.
        if(progress == 3) {
          self.setTicker(null);

          Exception error = sender.error;
          String text;
          if(error != null) {
            AppLog.error("Fehler beim Daten Abgleichen.\n\n", error);
            text = "Fehler, Vorgang abgebrochen!";
          } else {
            text = "Erfolgreich abgeschlossen.";
          }

          self.insertItem(0, new TextButton(null, text));
          self.changed = sender.getChangedCount() > 0;
          if(self.worker == sender) self.worker = null;
          return;
        }

        if(self.statusItem == null) { 
          self.insertItem(0, self.statusItem = new TextButton(null, null));
        }
        // Codes 4 and 7 still create the status line if missing but leave its text unchanged.
        if(progress == 0 || progress == 1) {
           self.statusItem.setText(status);
          return;
        }

      }
      });
      
    }
    };

     AppMain.execute(worker);
  }

  private void startLoginFlow(final DoneCallback done) {
    final SyncScreen self = this;

    new LoginDialog() {
      public void onLoggedIn(LoginData login) {

        // A cancelled or invalid login ends the flow without starting a sync.
        if(login == null || login.isValid() == false) {
          hide();
          return;
        }

        DisplayController.instance.setCurrent2(self);

        try {
          // start sync!
          startSync(login, done);
        }
        catch(Exception e) { 
          AppLog.error("#startSync failed!", e);
        }
      }
    }.open();
  }


  public boolean hasChanges() { return changed; }

  @Override
  public void onItemAction(Item item, WidgetView wv) {
    final SyncScreen self = this;

    try {
    if(item == BACK_ITEM) {

      // Either answer returns to this screen; cancel only sets a flag, and the worker stops at its
      // next report call.
      if(worker != null) { 
        Dialogs.showQuestion(shared.onyx.lang.StringTable.questionLabel, shared.onyx.lang.StringTable.syncCancelQuestion, new ItemListener() { 
           public void onItemAction(Item item, WidgetView wv) { 
             if(item == Dialogs.YES) {
              if(worker != null) worker.cancel();
            }
            DisplayController.instance.setCurrent2(self);
          }
        });
        return; 
      }

      hide();
      setTicker(null);
    }
    else if(item == LOGIN_ITEM) { 
      startLoginFlow(null);
    }
    }
    catch(Exception e) { e.printStackTrace(); }
  }

  public void begin(DoneCallback done) {
    this.previous = DisplayController.instance.getCurrentDisplayable();
    resetItems();
    DisplayController.instance.setCurrent2(this);
    AppMain.showProgress(true, null);

    try {
      startSyncIfLoggedIn(done);
    }
    catch(Exception e) { 
      e.printStackTrace();
      AppLog.error("Daten Abgleich fehlgeschlagen!" + e, e);
    }
  }

  protected void returnToParent(boolean changes) { 

  }

  @Override
  public void hide() { 
    setTicker(null);
    AppMain.showProgress(false, null);
    DisplayController.instance.setCurrent2(previous);
    // returnToParent does nothing here; subclasses learn whether any file was deleted or
    // downloaded locally.
    returnToParent(hasChanges());
  }

  @Override
  public void run() {
        // Shows statusTitle and statusDetail in the status line, creating it if needed; with no
        // title it only clears the ticker.
        if(statusTitle != null) {
          if(statusItem == null) { 
            insertItem(0, statusItem = new TextButton(null, null));
            currentItem = statusItem;
          } 
         currentItem.setTitle(statusTitle);
         currentItem.setText(statusDetail);
         return;
       }

        setTicker(null);
  }

  @Override
  public void onChanged(Component c) {}
}
