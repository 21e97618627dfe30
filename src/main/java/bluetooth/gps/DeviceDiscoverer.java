package bluetooth.gps;

import d.a.b_2;
import d.a.c_2;
import d.a.d_2;
import d.a.e_2;
import d.a.f_2;
import d.a.g_2;

import app.restaurant.core.AppLog;
import app.restaurant.core.ResourceMissingException;

import java.util.Vector;

import shared.onyx.lang.StringTable;

/**
 * Collects the devices discovered during inquiry.
 * 
 */
public class DeviceDiscoverer extends Vector
implements d_2 
{
	/**
	 * Vector of the devices reported during one inquiry; the constructor blocks until the inquiry
	 * ends or the timeout passes.
	 */
	private c_2 agent;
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
	 * Starts the inquiry and waits on this object's monitor for d() to report completion, throwing
	 * if the timeout passes first.
	 */
	private void waitForInquiry() throws ResourceMissingException, InterruptedException 
	{
		inquiryDone = false;
		e_2 localDevice = e_2.c();
		localDevice.e(10390323);
		agent = localDevice.b();
		agent.b(10390323, this);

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
	public void d(int arg0) 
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
	public void h(f_2 device, b_2 deviceClass) 
	{
		try
		{
			AppLog.log("BtDevice:" + device.a());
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
	public void a(int arg0, int arg1) {		
	}

	@Override
	public void f(int arg0, g_2[] arg1) {
	}

}
