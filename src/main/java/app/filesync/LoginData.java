package app.filesync;

import fendelor.apps.common.AppContext;
import app.restaurant.core.StringUtils;
import fendelor.authentication.dto.AccountSettings;

/**
 * The user and password the sync server is asked with.
 */
public class LoginData {

  private final String user, password;

  public LoginData(String user, String password) {
    this.user = user;
    this.password = password;
  }

  /** The stored account's login when the account service has verified it, else null. */
  public static LoginData load() {
    AccountSettings settings = AppContext.current().accountManager().getSettings();
    // An unverified account or one without credentials gives null, not an empty login.
    if(settings.isVerified() == false || settings.getCredentials() == null) return null;
    return new LoginData(settings.getCredentials().getUser(), settings.getCredentials().getPassword());
  }

  public boolean isValid() {
    // Needs both user and password non-empty; a loaded login can still fail this.
    return !StringUtils.isEmpty(user) && !StringUtils.isEmpty(password);
  }

  public String getUser() { return user; }

  public String getPassword() { return password; }
}
