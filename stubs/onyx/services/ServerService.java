/*
 * Stand-in for the messaging service of another app (package onyx.services), which sends text
 * messages for the program and hands it replies and files; NavServiceClient binds it. It speaks
 * the same Messenger protocol: what=1 sends the text message in the data (it is only kept here),
 * what=2 asks for the reply and what=4 for the files, both answered with the same "what" to
 * replyTo. The reply and the files are the ones a test gives it.
 */
package onyx.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class ServerService extends Service {
    /** The messages sent (the data of each what=1), oldest first. */
    public static final List<Bundle> sent = new ArrayList<>();
    /** The answer to what=2. */
    public static Bundle reply = new Bundle();
    /** The answer to what=4: file name to content. */
    public static Bundle files = new Bundle();

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                sent.add(msg.getData());
            } else if (msg.what == 2 || msg.what == 4) {
                Message answer = Message.obtain(null, msg.what);
                answer.setData(msg.what == 2 ? reply : files);
                try {
                    msg.replyTo.send(answer);
                } catch (RemoteException e) {
                    // the client is gone
                }
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
