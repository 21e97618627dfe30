/*
 * Holds a user's account data: credentials, whether they were verified, and two option flags, with
 * track synchronisation on by default and verified and extended logging off.
 */
package fendelor.authentication.dto;

import app.json.Exclude;

import shared.onyx.web.UserCredentials;

public class AccountSettings {

    @Exclude
    private AccountType type = AccountType.APEMAP;
    private boolean verified;
    private UserCredentials credentials;
    private boolean synchronzeTracks = true;
    private boolean extendedLogging;

    public boolean canLogin() {
        // Login needs credentials that are present and report themselves completely filled.
        return (credentials != null) && (credentials.isCompletelyFilled());
    }

    public UserCredentials getCredentials() {
        return credentials;
    }

    public String getEmail() {
        // Without credentials the email reads as an empty string, never null, and getPassword
        // behaves the same way.
        if (credentials != null) {
            return credentials.getUser();
        }
        return "";
    }

    public boolean getExtendedLogging() {
        return extendedLogging;
    }

    public String getPassword() {
        if (credentials != null) {
            return credentials.getPassword();
        }
        return "";
    }

    public boolean getSynchronzeTracks() {
        return synchronzeTracks;
    }

    public AccountType getType() {
        return type;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setCredentials(UserCredentials credentials) {
        this.credentials = credentials;
    }

    public void setExtendedLogging(boolean value) {
        extendedLogging = value;
    }

    public void setSynchronzeTracks(boolean synchronzeTracks) {
        this.synchronzeTracks = synchronzeTracks;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
