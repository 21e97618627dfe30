/*
 * Stand-in for the ANT+ plug-in library (see AntPluginPcc): access to a heart-rate strap. With the
 * plug-in app installed, a request is answered SUCCESS with a strap; its samples and state changes
 * are the ones a test sends.
 */
package com.dsi.ant.plugins.antplus.pcc;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;

import java.util.EnumSet;

/**
 * A heart-rate strap the plug-in is connected to.
 */
public class AntPlusHeartRatePcc extends AntPluginPcc {
    /** The strap connected last, which a test's samples come from. */
    private static AntPlusHeartRatePcc connected;

    private IHeartRateDataReceiver dataReceiver;
    private long heartBeatCount;

    /** Hears each heart-rate sample. */
    public interface IHeartRateDataReceiver {
        void onNewHeartRateData(long estTimestamp, EnumSet<EventFlag> eventFlags, int computedHeartRate,
                long heartBeatCount);
    }

    /**
     * Asks the plug-in for a strap. The answer comes later on the UI thread: SUCCESS with the
     * strap, or DEPENDENCY_NOT_INSTALLED without the plug-in app.
     */
    public static void requestAccess(Activity activity, Context context,
            final IPluginAccessResultReceiver<AntPlusHeartRatePcc> resultReceiver,
            final IDeviceStateChangeReceiver stateReceiver) {
        boolean installed;
        try {
            context.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        final boolean access = installed;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!access) {
                resultReceiver.onResultReceived(null, RequestAccessResult.DEPENDENCY_NOT_INSTALLED, DeviceState.DEAD);
                return;
            }
            // Access is given at once, with no search dialog as in the library, and no release
            // handle is returned.
            AntPlusHeartRatePcc pcc = new AntPlusHeartRatePcc();
            pcc.stateReceiver = stateReceiver;
            connected = pcc;
            resultReceiver.onResultReceived(pcc, RequestAccessResult.SUCCESS, DeviceState.TRACKING);
        });
    }

    /** Sends each sample to the receiver; null stops them. */
    public void subscribeHeartRateDataEvent(IHeartRateDataReceiver receiver) {
        dataReceiver = receiver;
    }

    @Override
    public void releaseAccess() {
        super.releaseAccess();
        dataReceiver = null;
    }

    /** For tests: the connected strap measures a heart rate. */
    public static void sendHeartRate(long estTimestamp, int heartRate) {
        AntPlusHeartRatePcc pcc = connected;
        if (pcc != null && pcc.dataReceiver != null) {
            pcc.dataReceiver.onNewHeartRateData(estTimestamp, EnumSet.noneOf(EventFlag.class), heartRate,
                    ++pcc.heartBeatCount);
        }
    }

    /** For tests: the connected strap's state changes (DEAD: it is gone). */
    public static void sendDeviceState(DeviceState state) {
        AntPlusHeartRatePcc pcc = connected;
        if (pcc != null && pcc.stateReceiver != null) {
            pcc.stateReceiver.onDeviceStateChange(state);
        }
    }
}
