/*
 * Binds to an external service component and exchanges Messenger messages with it. Text messages
 * are sent one way, while reply and file-download requests block the caller for up to three
 * seconds waiting for an answer. Binding starts in the constructor, the ServiceConnection
 * callbacks set serviceMessenger and connected, and every send checks connected first. Answers
 * reach ReplyHandler, which stores the Bundle in replyData and wakes the waiting thread through
 * lock, which is this object. Downloaded files are written into the cache directory, skipping
 * names that resolve outside it and files that already exist.
 */
package app.capture;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import app.connection.file.PathUtil;
import app.message.TextMessage;
import app.restaurant.core.Releasable;
import app.restaurant.core.ExecutionMode;
import app.restaurant.core.Scheduler;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.WidgetView;
import app.ui3.Dialogs;

import app.service.ReplyBundle;

import app.service.ServiceCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;

import javax.microedition.midlet.MIDlet;

import shared.onyx.lang.StringTable;

public class NavServiceClient implements Releasable, ServiceCallback {
  /**
   * A Handler built without a Looper uses the creating thread's looper, so replies are handled
   * there; a thread blocked waiting must be a different one, or the reply only arrives after the
   * timeout.
   */
  final Messenger replyMessenger = new Messenger(new ReplyHandler());
  Messenger serviceMessenger = null;
  /**
   * Written by the handler and read after the wait; cleared before each request so that an earlier
   * reply is not returned.
   */
  Bundle replyData;
  Intent bindIntent;
  Context context;
  String cacheDir;
  boolean bindStarted;
  boolean connected;

  /**
   * Monitor for the request/reply handshake between the calling thread and ReplyHandler.
   */
  ServiceCallback lock;

  private final ServiceConnection connection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
      serviceMessenger = new Messenger(service);
      connected = true;
    }

    @Override
    public void onServiceDisconnected(final ComponentName className) {
      serviceMessenger = null;
      connected = false;
    }
  };

  public static NavServiceClient create(String cacheDir) {
    return (new NavServiceClient(MIDlet.getContext(), cacheDir));
  }

  private NavServiceClient(Context context, String cacheDir) {
    this.context = context;
    lock = this;

    bindIntent = new Intent();
    // Targets an explicit component in another package and passes the raw cacheDir as nmsRoot.
    bindIntent.setClassName("onyx.services", "onyx.services.ServerService");
    bindIntent.putExtra("nmsRoot", cacheDir);
    //cache dir
    this.cacheDir = PathUtil.normalizePath(cacheDir);

    // bindService only reports whether binding began; the connection arrives later through
    // onServiceConnected, so connected is still false right after construction.
    bindStarted = this.context.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
    Log.i("WHIN", "mBindService " + bindStarted);
  }

  @Override
  public boolean isConnected() {
    return connected;
  }

  @Override
  public ReplyBundle fetchReply() {
    if (!connected) {
      return null;
    }
    try {
      // Code 2 asks for a reply, and replyTo tells the service where to send it.
      Message msg = Message.obtain(null, 2, 0, 0);
      msg.replyTo = replyMessenger;
      replyData = null;
      serviceMessenger.send(msg);
      try {
        synchronized (lock) {
          // Waits up to 3 seconds. replyData is cleared before sending, so a timeout returns null.
          lock.wait(3000);
        }
        ReplyBundle ret = null;
        // A reply that arrives after the timeout is not returned by this call.
        if (replyData != null) {
          ret = new ReplyBundle(replyData);
        }
        return ret;
      } catch (Exception e) {
        e.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public boolean isBindStarted() {
    return bindStarted;
  }

  @Override
  public void rebind() {
    // Rebinds only when a bind was started but never connected; the short sleep does not ensure
    // connected is true on return.
    if (bindStarted && !connected && this.context != null && connection != null) {
      this.context.unbindService(connection);
      bindStarted = this.context.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
      try {
        Thread.sleep(100);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void sendData(TextMessage data) {
    if (!connected) {
      return;
    }

    try {
      Message msg = Message.obtain(null, 1, 0, 0);
      // One-way message with no replyTo, so no answer is awaited.
      msg.setData(data.toBundle());
      serviceMessenger.send(msg);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void close() {
    // If we have received the service, and hence registered with it, then
    // now is the time to unregister.
    try {
      // The flags are cleared here directly rather than left to onServiceDisconnected.
      if (context != null && connection != null) {
        context.unbindService(connection);
        bindStarted = false;
        connected = false;
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  class ReplyHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        // Codes 4 and 2 both deliver a reply Bundle, and other codes are ignored; notify wakes a
        // single waiting thread.
        case 4: {
          replyData = msg.getData();
          // Notify anyone waiting that reply received
          synchronized (lock) {
            lock.notify();
          }
          break;
        }
        case 2: {
          replyData = msg.getData();
          // Notify anyone waiting that reply received
          synchronized (lock) {
            lock.notify();
          }
          break;
        }
      }
    }
  }

  @Override
  public void downloadFiles() {
    if (!connected) {
      return;
    }
    try {
      // Code 4 requests files; each reply key is used as a file name and its byte array as the
      // content.
      Message msg = Message.obtain(null, 4, 0, 0);
      msg.replyTo = replyMessenger;
      replyData = null;
      serviceMessenger.send(msg);
      try {
        synchronized (lock) {
          lock.wait(3000);
        }
        //get the downloaded files from the service and write them to the directory created
        if (replyData != null) {
          Set<String> names = replyData.keySet();
          for (String name : names) {
            byte[] data = replyData.getByteArray(name);
            // The name is joined to cacheDir, so a name like "../x" resolves outside it and is
            // skipped by the check below.
            File f = new File(cacheDir, name);
            if (!isWithinCacheDir(f)) {
              continue;
            }
            // Existing files are never overwritten.
            if (!f.exists()) {
              FileOutputStream fout = new FileOutputStream(f);
              fout.write(data);
              fout.close();
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Canonical paths resolve ".." and links; the trailing separator keeps "/cache2/x" from matching
   * the base "/cache". A null cacheDir falls back to the working directory.
   */
  private boolean isWithinCacheDir(File f) throws IOException {
    String basePath = new File(cacheDir != null ? cacheDir : "").getCanonicalPath();
    if (!basePath.endsWith(File.separator)) {
      basePath = basePath + File.separator;
    }
    return f.getCanonicalPath().startsWith(basePath);
  }

  @Override
  public void promptDownload() {
    // On Yes, a scheduled task opens the download page and finishes the MIDlet, which context is
    // cast to; any exception there is ignored.
    Dialogs.showQuestion(StringTable.questionLabel, StringTable.smsServiceNotice, new ItemListener() {
      @Override
      public void onItemAction(Item source, WidgetView widgetView) {
        if (source == Dialogs.yesItem) {
          Scheduler.schedule(new Runnable() {
            @Override
            public void run() {
              try {
                Dialogs.openUrl("https://licensing.example/downloads/service2/");
                ((MIDlet) NavServiceClient.this.context).finish();
              } catch (Exception e) {

              }
            }
          }, ExecutionMode.DEFAULT);
        }
      }
    });
  }
}
