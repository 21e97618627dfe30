package javax.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ParcelUuid;
import android.os.Parcelable;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * JSR-82 DiscoveryAgent: finds devices (an inquiry) and the services of a device (a service
 * search) through the system's broadcasts, which reach the listener on the UI thread.
 */
public class DiscoveryAgent {

	/** The protocol every service runs on, so every record holds it. */
	private static final java.util.UUID L2CAP = new UUID(0x0100L).uuid;

	/**
	 * Shared by all agents; each search gets the next id, the first being 1.
	 */
	private static int lastTransID;

	private final BluetoothAdapter adapter;

	DiscoveryAgent(BluetoothAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * startInquiry: the listener hears each device the system finds, then inquiryCompleted. False
	 * when there is no adapter or the system doesn't search. Android always makes a general
	 * inquiry, whatever the access code.
	 */
	public boolean startInquiry(int accessCode, final DiscoveryListener listener) {
		if (adapter == null) {
			return false;
		}
		final Context context = MIDlet.getContext();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					listener.deviceDiscovered(new RemoteDevice(device), new DeviceClass(intent.getParcelableExtra(BluetoothDevice.EXTRA_CLASS)));
				} else {
					// Any action but ACTION_FOUND is the finish broadcast, so the receiver leaves
					// and inquiryCompleted comes once.
					context.unregisterReceiver(this);
					listener.inquiryCompleted(0);
				}
			}
		};
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		context.registerReceiver(receiver, filter);
		// If discovery doesn't start, no finish broadcast will come, so the receiver is dropped
		// here.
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
	public int searchServices(int[] attrSet, final UUID[] uuidSet, final RemoteDevice device, final DiscoveryListener listener) throws BluetoothStateException {
		if (adapter == null) {
			throw new BluetoothStateException("No Bluetooth adapter");
		}
		final int transID = ++lastTransID;
		final Context context = MIDlet.getContext();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// ACTION_UUID comes for every device; another device's broadcast is ignored and
				// the receiver stays.
				if (!device.device.equals(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE))) {
					return;
				}
				context.unregisterReceiver(this);
				Vector<ServiceRecord> records = new Vector<>();
				Parcelable[] uuids = intent.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);
				// A null UUID list gives no records, reported as SERVICE_SEARCH_NO_RECORDS (4).
				for (int i = 0; uuids != null && i < uuids.length; i++) {
					java.util.UUID service = ((ParcelUuid) uuids[i]).getUuid();
					if (holdsAll(service, uuidSet)) {
						records.addElement(new ServiceRecord(device, service));
					}
				}
				if (records.size() > 0) {
					listener.servicesDiscovered(transID, records.toArray(new ServiceRecord[0]));
				}
				// 1 when any record matched, else 4; servicesDiscovered is skipped when there are
				// none.
				listener.serviceSearchCompleted(transID, records.size() > 0 ? 1 : 4);
			}
		};
		context.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_UUID));
		// Without a started fetch no broadcast comes, so the receiver is removed before throwing.
		if (!device.device.fetchUuidsWithSdp()) {
			context.unregisterReceiver(receiver);
			throw new BluetoothStateException("Service search not started");
		}
		return transID;
	}

	private static boolean holdsAll(java.util.UUID service, UUID[] uuidSet) {
		for (UUID uuid : uuidSet) {
			// L2CAP counts as held by every record, so an empty uuidSet matches every service.
			if (!uuid.uuid.equals(service) && !uuid.uuid.equals(L2CAP)) {
				return false;
			}
		}
		return true;
	}
}
