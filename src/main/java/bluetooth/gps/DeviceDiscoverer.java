package bluetooth.gps;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

import app.restaurant.core.AppLog;
import app.restaurant.core.ResourceMissingException;

import java.util.Vector;

import shared.onyx.lang.StringTable;

/**
 * Collects the devices discovered during inquiry.
 * 
 */
public class DeviceDiscoverer extends Vector
implements DiscoveryListener 
{
	/**
	 * Vector of the devices reported during one inquiry; the constructor blocks until the inquiry
	 * ends or the timeout passes.
	 */
	private DiscoveryAgent agent;
	private long timeoutMillis;
	private boolean inquiryDone; 

	/**
	 * Starts inquiry and waits for completion.
	 */
	public DeviceDiscoverer(long timeoutMillis)
		throws ResourceMissingException, InterruptedException 
	{
		this.timeoutMillis = timeoutMillis;
		inquiryDone = false;
		waitForInquiry();
	}


	/**
	 * Starts the inquiry and waits on this object's monitor for inquiryCompleted() to report completion, throwing
	 * if the timeout passes first.
	 */
	private void waitForInquiry() throws ResourceMissingException, InterruptedException 
	{
		inquiryDone = false;
		LocalDevice localDevice = LocalDevice.getLocalDevice();
		localDevice.setDiscoverable(10390323);
		agent = localDevice.getDiscoveryAgent();
		agent.startInquiry(10390323, this);

		synchronized(this) 
		{
			// inquiryDone is checked after waking, so a timeout or a spurious wakeup without
			// completion raises the timeout error.
			wait(timeoutMillis);
			if(!inquiryDone) 
				throw new ResourceMissingException(StringTable.deviceSearchTimeout, ""+timeoutMillis);
		}
	}

	/**
	 * Notified when device-discovery finished.
	 * Wakes waiting thread!
	 */
	@Override
	public void inquiryCompleted(int discType) 
	{
		synchronized(this) 
		{
			// The flag is set under the same lock the waiting thread checks, so completion is not
			// lost between the check and the wait.
			inquiryDone = true;
			notify();
		}
	}

	/**
	 * Adds device to internal list. 
	 */
	@Override
	public void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass) 
	{
		try
		{
			AppLog.log("BtDevice:" + device.getBluetoothAddress());
			// A device reported more than once is kept only once.
			if(!contains(device))
				addElement(device);
		}
		catch (Exception e)
		{
			AppLog.error(StringTable.friendlyNameError, e);
		}
	}

	@Override
	public void serviceSearchCompleted(int transID, int respCode) {		
	}

	@Override
	public void servicesDiscovered(int transID, ServiceRecord[] serviceRecords) {
	}

}
