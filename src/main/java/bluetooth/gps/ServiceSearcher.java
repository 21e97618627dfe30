package bluetooth.gps;

import d.a.a_2;
import d.a.b_2;
import d.a.c_2;
import d.a.d_2;
import d.a.e_2;
import d.a.f_2;
import d.a.g_2;
import d.a.h_2;

import app.restaurant.core.AppLog;
import app.restaurant.core.ResourceMissingException;

import java.util.Vector;

import shared.onyx.lang.StringTable;

/**
 * Searches a device for services of a specifc type.
 * 
 */
public class ServiceSearcher extends Vector 
implements d_2 
{
	// service id searched for by default
	private static final h_2[] DEFAULT_SEARCH = new h_2[] { new h_2(0x0100L) };
	private c_2 agent;
	private long timeoutMillis;
	private boolean searchDone;
	private f_2 device;

	/**
	 * Starts service-search and waits for completion.
	 */
	public ServiceSearcher(f_2 device, long timeoutMillis,
			h_2[] searchUuidSet)
			throws a_2, ResourceMissingException,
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
	public ServiceSearcher(f_2 device, long timeoutMillis)
			throws a_2, ResourceMissingException,
			InterruptedException {
		this(device, timeoutMillis, DEFAULT_SEARCH);
	}

	private void startSearch(h_2[] searchUuidSet)
			throws a_2, 
					ResourceMissingException,
					InterruptedException {
		searchDone = false;
		e_2 localDevice = e_2.c();
		agent = localDevice.b();
		// A null attribute set is passed, so no extra attributes are requested.
		int[] attrSet = null;
		agent.a(attrSet, searchUuidSet, device, this);
		synchronized (this) {
			// Skips the wait when completion has already been reported, since otherwise the thread
			// would sleep the full timeout.
			if (!searchDone)
				wait(timeoutMillis);
			if (!searchDone)
				throw new ResourceMissingException(
						StringTable.serviceSearchTimeout,
						"" + timeoutMillis);
		}
	}

	@Override
	public void a(int arg0, int arg1) {
		AppLog.log("serviceSearchCompleted-0");
		synchronized (this) {
			AppLog.log("serviceSearchCompleted-1");
			searchDone = true;
			this.notify();
			AppLog.log("serviceSearchCompleted-2");
		}
	}

	@Override
	public void f(int arg0, g_2[] srecords) {
		// Every record reported is added; several callbacks may add to the same list.
		if (srecords != null && srecords.length > 0) {
			for (int i = 0; i < srecords.length; i++) {
				addElement(srecords[i]);
			}
		} else {
			// Reached with null records too, where reading length throws.
			AppLog.log("servicesDiscovered(No)" + srecords.length);
		}
	}

	@Override
	public void d(int arg0) {
	}

	@Override
	public void h(f_2 arg0, b_2 arg1) {
	}

}
