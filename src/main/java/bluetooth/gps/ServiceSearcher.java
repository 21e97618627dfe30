/*
 * Runs a Bluetooth service search on one remote device and blocks in the constructor until it
 * ends. The object is both the listener and the list of found ServiceRecords. startSearch calls
 * searchServices and then waits on this object's monitor; servicesDiscovered appends records as
 * they arrive, and serviceSearchCompleted sets searchDone and notifies the waiter. If the flag is
 * still false after the timeout, a ResourceMissingException carrying the timeout value is thrown.
 * The device-inquiry callbacks do nothing.
 */
package bluetooth.gps;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

import app.restaurant.core.AppLog;
import app.restaurant.core.ResourceMissingException;

import java.util.Vector;

import shared.onyx.lang.StringTable;

/**
 * Searches a device for services of a specifc type.
 * 
 */
public class ServiceSearcher extends Vector 
implements DiscoveryListener 
{
	// service id searched for by default
	private static final UUID[] DEFAULT_SEARCH = new UUID[] { new UUID(0x0100L) };
	private DiscoveryAgent agent;
	private long timeoutMillis;
	private boolean searchDone;
	/**
	 * The device searched by startSearch.
	 */
	private RemoteDevice device;

	/**
	 * Starts service-search and waits for completion.
	 */
	public ServiceSearcher(RemoteDevice device, long timeoutMillis,
			UUID[] searchUuidSet)
			throws BluetoothStateException, ResourceMissingException,
			InterruptedException {
		this.timeoutMillis = timeoutMillis;
		searchDone = false;
		this.device = device;
		startSearch(searchUuidSet);
	}

	/**
	 * Starts service-search and waits for completion.
	 * Searches for DEFAULT_SEARCH!
	 */
	public ServiceSearcher(RemoteDevice device, long timeoutMillis)
			throws BluetoothStateException, ResourceMissingException,
			InterruptedException {
		// Searches for the DEFAULT_SEARCH UUID set.
		this(device, timeoutMillis, DEFAULT_SEARCH);
	}

	private void startSearch(UUID[] searchUuidSet)
			throws BluetoothStateException, 
					ResourceMissingException,
					InterruptedException {
		searchDone = false;
		LocalDevice localDevice = LocalDevice.getLocalDevice();
		agent = localDevice.getDiscoveryAgent();
		// A null attribute set asks only for the default service attributes.
		int[] attrSet = null;
		agent.searchServices(attrSet, searchUuidSet, device, this);
		// The flag is checked under the monitor before waiting, so a completion that arrived
		// between searchServices and here skips the wait, and a later one reaches the waiter
		// through notify. For example, with timeout 30000 and no callback, the exception carries
		// "30000" after 30 seconds.
		synchronized (this) {
			if (!searchDone)
				wait(timeoutMillis);
			// Checked again because wait can return on timeout as well as on notify.
			if (!searchDone)
				throw new ResourceMissingException(
						StringTable.serviceSearchTimeout,
						"" + timeoutMillis);
		}
	}

	@Override
	public void serviceSearchCompleted(int transID, int respCode) {
		AppLog.log("serviceSearchCompleted-0");
		// The flag is set and notify is called under the same lock as the waiter, so the wakeup
		// cannot fall between its check and its wait.
		synchronized (this) {
			AppLog.log("serviceSearchCompleted-1");
			searchDone = true;
			this.notify();
			AppLog.log("serviceSearchCompleted-2");
		}
	}

	@Override
	public void servicesDiscovered(int transID, ServiceRecord[] srecords) {
		// Records are appended in arrival order; BtGpsSource connects to the first one.
		if (srecords != null && srecords.length > 0) {
			for (int i = 0; i < srecords.length; i++) {
				addElement(srecords[i]);
			}
		} else {
			AppLog.log("servicesDiscovered(No)" + srecords.length);
		}
	}

	@Override
	public void inquiryCompleted(int discType) {
	}

	@Override
	public void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass) {
	}

}
