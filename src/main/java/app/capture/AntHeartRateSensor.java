/*
 * Connects to an ANT+ heart rate monitor through the ANT+ plugin library and forwards its readings
 * to a HeartRateReceiver. startChannel releases any earlier channel, then builds a device-state
 * listener and an access-result listener, both bound to the given receiver, and asks the plugin
 * for access. The access callback stores the granted channel, subscribes to heart-rate data and
 * reports a status to the receiver. Each data event updates the cached heartRate and is passed on
 * to the receiver. releaseChannel drops the subscription, releases plugin access and clears
 * channel and receiver; it runs before each new start and when the device reports DEAD.
 */
package app.capture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.restaurant.core.AppLog;

import app.restaurant.platform.HeartRateReceiver;
import app.restaurant.platform.HeartRateSensor;
import app.restaurant.platform.SensorDeviceId;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;

import java.util.EnumSet;

import javax.microedition.midlet.MIDlet;

import shared.onyx.lang.StringTable;

public class AntHeartRateSensor implements HeartRateSensor {

  /**
   * Last rate from the data callback; it stays -1 until the first event arrives and is not reset
   * when the channel is released.
   */
  private int heartRate = -1;
  /**
   * Assigned only after an access result arrives, so releaseChannel reports "stopped" only to a
   * receiver that has already received a result.
   */
  HeartRateReceiver receiver;

  protected AntPluginPcc.IPluginAccessResultReceiver<AntPlusHeartRatePcc> eventListener;
  protected AntPluginPcc.IDeviceStateChangeReceiver deviceStateListener;
  /**
   * Non-null only while plugin access is held; isConnected and releaseChannel both test it.
   */
  private AntPlusHeartRatePcc channel;

  /**
   * Rebuilt on each start and bound to that start's receiver, because the receiver field may still
   * be null before access is granted.
   */
  private void createStateListener(final HeartRateReceiver receiver) {
    deviceStateListener = new AntPluginPcc.IDeviceStateChangeReceiver() {
      @Override
      public void onDeviceStateChange(DeviceState deviceState) {
        // Only DEAD is handled and other state changes are ignored; releasing here also sends
        // "stopped" to the stored receiver.
        if (deviceState == DeviceState.DEAD) {
          try {
            AppLog.info("onDeviceStateChange: DeviceState.DEAD(1)");
            receiver.onStatus(1, "DeviceState.DEAD");
            releaseChannel();
          } catch (Exception e) {
            AppLog.error("onDeviceStateChange: DeviceState.DEAD(2)", e);
          }
        }
      }
    };
  }

  /**
   * Each RequestAccessResult becomes a status and a message: SUCCESS gives status 3 with a null
   * message, and every other result keeps status 1 with a message from StringTable.
   */
  private void createEventListener(final HeartRateReceiver receiver) {
    eventListener = new AntPluginPcc.IPluginAccessResultReceiver<AntPlusHeartRatePcc>() {
      @Override
      public void onResultReceived(AntPlusHeartRatePcc pcc, RequestAccessResult resultCode, DeviceState initialDeviceState) {
        String sMsg = null;
        int state = 1;
        switch (resultCode) {
          case SUCCESS:
            state = 3;
            // The channel is stored before subscribing, so a later releaseChannel can find it and
            // unsubscribe.
            channel = pcc;
            subscribeEvents(channel, receiver);
            break;
          case CHANNEL_NOT_AVAILABLE:
            sMsg = StringTable.channelUnavailable;
            break;
          case DEPENDENCY_NOT_INSTALLED:
            // The message names the missing package, and the user is offered a store dialog for
            // it.
            sMsg = StringTable.missingDependency + " \"" + AntPluginPcc.getMissingDependencyPackageName() + "\"";
            showMarketDialog();
            break;
          case OTHER_FAILURE:
            sMsg = StringTable.requestAccessError;
            break;
          case USER_CANCELLED:
            sMsg = StringTable.abortedLabel;
            break;
          case UNRECOGNIZED:
            sMsg = StringTable.wrongVersionError;
            break;
          default:
            sMsg = StringTable.unknownError;
            break;
        }
        receiver.onStatus(state, sMsg);
        // The receiver is stored after the status report, on failures as well as on success, so
        // releaseChannel can notify it later.
        AntHeartRateSensor.this.receiver = receiver;
      }
    };
  }

  /**
   * The host MIDlet instance serves as the Activity that owns the dialog and starts the store
   * activity.
   */
  private static Activity activity() {
    return MIDlet.getInstance();
  }

  /**
   * Builds a cancelable dialog naming the missing plugin package; Yes opens its store page through
   * a market URI in a new task, and Cancel only dismisses the dialog.
   */
  private static void showMarketDialog() {
    // show a dialog asking the user if we send him to the market
    final AlertDialog.Builder builder = new AlertDialog.Builder(AntHeartRateSensor.activity());

    final String packageName = AntPluginPcc.getMissingDependencyPackageName();

    builder.setTitle(StringTable.missingDependency);
    builder.setMessage(StringTable.antServiceMissing + " (\"" + packageName + "\")\n" + StringTable.antPluginInstall + "\n\n"
        + StringTable.openPlayStoreQuestion);

    builder.setCancelable(true);

    builder.setPositiveButton(StringTable.yesLabel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(final DialogInterface dialog, final int which) {
        // send to market
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity().startActivity(intent);
      }
    });

    builder.setNegativeButton(StringTable.cancelLabel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(final DialogInterface dialog, final int which) {
        // close dialog
        dialog.dismiss();
      }
    });

    final AlertDialog alert = builder.create();

    alert.show();
  }

  /**
   * releaseChannel calls this with a null receiver, which passes null to the plugin subscription;
   * otherwise each event caches computedHeartRate and forwards it with its timestamp.
   */
  private void subscribeEvents(AntPlusHeartRatePcc pcc, final HeartRateReceiver receiver) {
    if(receiver==null) {
      pcc.subscribeHeartRateDataEvent(null);
    } else {
      pcc.subscribeHeartRateDataEvent(new AntPlusHeartRatePcc.IHeartRateDataReceiver() {
        @Override
        public void onNewHeartRateData(final long estTimestamp, final EnumSet<EventFlag> eventFlags,
                      final int computedHeartRate, final long heartBeatCount) {
          heartRate = computedHeartRate;
          receiver.onHeartRate(estTimestamp, computedHeartRate);
        }
      });
    }
  }

  @Override
  public boolean isConnected() {
    return channel != null;
  }

  @Override
  public String getName() {
    return "ANT+";
  }

  @Override
  public String describeDevice(SensorDeviceId deviceId) {
    return null;
  }

  @Override
  public SensorDeviceId findDevice(String addressPrefix) {
    return null;
  }

  /**
   * Each step has its own try block, so a failed unsubscribe still lets access be released and the
   * fields be cleared; with no channel, nothing happens.
   */
  @Override
  public void releaseChannel() {
    if(channel!=null){
      try {
        subscribeEvents(channel, null);
      } catch (Exception e) {
        AppLog.error("unsubscribeEvents", e);
      }
      try {
        channel.releaseAccess();
      } catch (Exception e) {
        AppLog.error("mHeartRatePcc.releaseAccess", e);
      }
      channel = null;
      if(receiver!=null){
        receiver.onStatus(1, "stopped");
      }
      receiver = null;
    }
  }

  @Override
  public void startHeartRate(HeartRateReceiver receiver, long startTimeout) throws Exception {
    startChannel(receiver, null, startTimeout);
  }

  @Override
  public int getHeartRate() {
    return heartRate;
  }

  @Override
  public void startChannel(HeartRateReceiver receiver, SensorDeviceId id, long timeout) throws Exception {
    // A null receiver is rejected before anything is released, so an open channel stays open.
    if(receiver==null){
      throw new Exception("receiver must not be null!");
    } else {
      releaseChannel();
      createStateListener(receiver);
      createEventListener(receiver);

      // The request is asynchronous; results arrive in the listeners built just above, so they
      // must exist before this call.
      AntPlusHeartRatePcc.requestAccess(MIDlet.getInstance(), MIDlet.getContext(), eventListener, deviceStateListener);
    }
  }
}
