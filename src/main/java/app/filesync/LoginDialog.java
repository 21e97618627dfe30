package app.filesync;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.restaurant.core.Task;
import app.restaurant.core.TaskRunner;
import app.ui.LabeledInput;
import app.account.AccountManager;
import fendelor.apps.common.AppContext;
import fendelor.authentication.dto.AccountSettings;

import javax.microedition.midlet.MIDlet;

import shared.onyx.lang.StringTable;
import shared.onyx.web.UserCredentials;

/**
 * Asks for the account's email and password. An empty field is refused; otherwise the account
 * service verifies them and they are stored as the account, then onLoggedIn hears them. A refusal
 * of the service shows below the title and the dialog stays; Cancel gives onLoggedIn(null).
 */
public class LoginDialog {

  /**
   * Created anew on each open, so a reopened dialog starts with empty fields and no notice.
   */
  private LabeledInput email, password;

  private TextView notice;

  private AlertDialog dialog;

  /** Told of the verified login, or of null when the user cancelled. */
  public void onLoggedIn(LoginData login) {
  }

  public void open() {
    email = new LabeledInput(StringTable.emailLabel, "", 0, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    password = new LabeledInput(StringTable.passwordLabel, "", 0, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    notice = new TextView(MIDlet.getContext());
    // Opaque dark red in Android's ARGB form, for refusals.
    notice.setTextColor(0xffc00000);

    LinearLayout fields = new LinearLayout(MIDlet.getContext());
    fields.setOrientation(LinearLayout.VERTICAL);
    int pad = MIDlet.scaleInt(8);
    fields.setPadding(pad, pad, pad, pad);
    LinearLayout.LayoutParams line = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // The notice sits above the fields; it stays empty until a field is missing or the service
    // refuses.
    fields.addView(notice, line);
    fields.addView(email.getAndroidView(), line);
    fields.addView(password.getAndroidView(), line);

    // Not cancelable, so the back key can't close it: only a successful login or Cancel ends it.
    dialog = new AlertDialog.Builder(MIDlet.getContext())
        .setTitle(StringTable.syncLoginLabel)
        .setView(fields)
        .setPositiveButton(StringTable.loginLabel, null)
        .setNegativeButton(StringTable.cancelLabel, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface d, int which) {
            // The negative button closes the dialog on its own; the listener only reports null.
            onLoggedIn(null);
          }
        })
        .setCancelable(false)
        .create();
    dialog.show();
    // set after show, so that a refused login keeps the dialog open
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        login();
      }
    });
  }

  private void login() {
    // Spaces around the email are dropped, but the password is sent exactly as typed.
    final String user = email.getText().trim();
    final String pwd = password.getText();
    if(user.length() == 0) {
      notice.setText(StringTable.enterEmailPrompt);
      return;
    }
    if(pwd.length() == 0) {
      notice.setText(StringTable.enterPasswordPrompt);
      return;
    }
    // Clears an earlier refusal before the service is asked again.
    notice.setText("");

    // complete reads error: when it is set, its message shows in the notice and the dialog stays
    // open for another try.
    TaskRunner.execute(new Task() {
      public void init() throws Exception {
        AccountManager accounts = AppContext.current().accountManager();
        AccountSettings settings = accounts.getSettings();
        settings.setCredentials(new UserCredentials(user, pwd));
        accounts.saveSettings(settings, true);
      }

      public void complete() {
        if(error != null) {
          notice.setText(error.getMessage());
          return;
        }
        // The dialog closes before onLoggedIn hears the login.
        dialog.dismiss();
        onLoggedIn(new LoginData(user, pwd));
      }
    });
  }
}
