/*
 * A base message whose address and port flag toBundle packs into a Bundle under fixed keys.
 */
package app.message;

import android.os.Bundle;

public class Message2 {
    protected String address;
    public boolean usePort;

    public Message2() {
    }

    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putCharSequence("getAddress", address);
        b.putBoolean("mUsePort", usePort);
        return b;
    }
}
