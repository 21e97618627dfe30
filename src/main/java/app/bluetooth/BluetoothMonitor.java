package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.restaurant.core.AppLog;

import javax.microedition.midlet.MIDlet;

/**
 * Watches the Bluetooth adapter being switched on and off, from its creation until stop. The one
 * running monitor is instance.
 */
public class BluetoothMonitor extends BroadcastReceiver {
    public static BluetoothMonitor instance;

    /**
     * Registering here means every new monitor listens and replaces instance. Each monitor needs
     * its own stop.
     */
    public BluetoothMonitor() {
        instance = this;
        MIDlet.getContext().registerReceiver(this, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // ERROR is logged when the intent carries no state.
        AppLog.info("Bluetooth state " + intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
    }

    public void stop() {
        MIDlet.getContext().unregisterReceiver(this);
    }
}
