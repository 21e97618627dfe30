package d.a;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ParcelUuid;
import android.os.Parcelable;

import java.util.UUID;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * JSR-82 DiscoveryAgent: finds devices (an inquiry) and the services of a device (a service
 * search) through the system's broadcasts, which reach the listener on the UI thread.
 */
public class c_2 {

	/** The protocol every service runs on, so every record holds it. */
	private static final UUID L2CAP = new h_2(0x0100L).uuid;

	private static int lastTransID;

	private final BluetoothAdapter adapter;

	c_2(BluetoothAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * startInquiry: the listener hears each device the system finds, then inquiryCompleted. False
	 * when there is no adapter or the system doesn't search. Android always makes a general
	 * inquiry, whatever the access code.
	 */
	public boolean b(int accessCode, final d_2 listener) {
		if (adapter == null) {
			return false;
		}
		final Context context = MIDlet.getContext();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					listener.h(new f_2(device), new b_2(intent.getParcelableExtra(BluetoothDevice.EXTRA_CLASS)));
				} else {
					context.unregisterReceiver(this);
					listener.d(0);
				}
			}
		};
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		context.registerReceiver(receiver, filter);
		if (!adapter.startDiscovery()) {
			context.unregisterReceiver(receiver);
			return false;
		}
		return true;
	}

	/**
	 * searchServices: asks the device for its services; the listener hears the records that hold
	 * every UUID of uuidSet, then serviceSearchCompleted. Android names a service by its class
	 * UUID only, so a record holds that UUID and L2CAP. No attributes are read.
	 */
	public int a(int[] attrSet, final h_2[] uuidSet, final f_2 device, final d_2 listener) throws a_2 {
		if (adapter == null) {
			throw new a_2("No Bluetooth adapter");
		}
		final int transID = ++lastTransID;
		final Context context = MIDlet.getContext();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (!device.device.equals(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE))) {
					return;
				}
				context.unregisterReceiver(this);
				Vector<g_2> records = new Vector<>();
				Parcelable[] uuids = intent.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);
				for (int i = 0; uuids != null && i < uuids.length; i++) {
					UUID service = ((ParcelUuid) uuids[i]).getUuid();
					if (holdsAll(service, uuidSet)) {
						records.addElement(new g_2(device, service));
					}
				}
				if (records.size() > 0) {
					listener.f(transID, records.toArray(new g_2[0]));
				}
				listener.a(transID, records.size() > 0 ? 1 : 4);
			}
		};
		context.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_UUID));
		if (!device.device.fetchUuidsWithSdp()) {
			context.unregisterReceiver(receiver);
			throw new a_2("Service search not started");
		}
		return transID;
	}

	private static boolean holdsAll(UUID service, h_2[] uuidSet) {
		for (h_2 uuid : uuidSet) {
			if (!uuid.uuid.equals(service) && !uuid.uuid.equals(L2CAP)) {
				return false;
			}
		}
		return true;
	}
}
