/*
 * Represents one Bluetooth device as a GPS source. discoverDevices blocks on a DeviceDiscoverer
 * inquiry with a 40-second timeout and hands each found device, with a display name, to the
 * collector. createReader searches the device's services through ServiceSearcher with a 30-second
 * timeout and connects to the first record's URL. On any failure along that path it connects to a
 * btspp URL on channel 1 of the device address.
 */
package bluetooth.gps;

import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

import app.restaurant.core.AppLog;
import app.restaurant.core.ResourceMissingException;

import java.io.IOException;
import java.util.Vector;

import app.gps.GpsReader;
import app.gps.GpsSource;
import app.gps.GpsSourceCollector;

import shared.onyx.lang.StringTable;

/**
 * Connects to a GPS-device via Bluetooth.
 * Supports service-discovery.
 * 
 */
public class BtGpsSource implements GpsSource  
{
	private String name=null;
	private RemoteDevice device=null;
	
	public BtGpsSource(String name, RemoteDevice device) 
	{
		this.name = name;
		this.device = device;
	}
	
	/**
	 * Discovers available Bluetooth devices and passes
	 * a source for each of them to the collector.
	 */
	public static void discoverDevices(GpsSourceCollector collector) 
		throws ResourceMissingException, InterruptedException 
	{
		//blocking!
		Vector devices = new DeviceDiscoverer(40000L);
		// The DeviceDiscoverer is itself the Vector of found RemoteDevice objects.
		for (int i = 0; i < devices.size(); i++) 
		{
			RemoteDevice device = (RemoteDevice)devices.elementAt(i);
			collector.accept(new BtGpsSource(getDeviceName(device), device));
		}			
	}
	
	/**
	 * The name falls back step by step: the friendly name without asking the device, then the name
	 * queried from the device, then the Bluetooth address, then a fixed text; each failed step is
	 * logged as a warning.
	 */
	private static String getDeviceName(RemoteDevice device) 
	{
		if(device==null)
			return "No Device";
		String name = null;
		try {
			name = device.getFriendlyName(false);
		} catch(Exception e){
			AppLog.warn("BtDevice: getFriendlyName(false) failed!");
		}
		if (name==null) {
			try {
				name = device.getFriendlyName(true);
			} catch(Exception e){
				AppLog.warn("BtDevice: getFriendlyName(true) failed!");
			}
		}
		if(name==null) {
			try {
				name = device.getBluetoothAddress();
			} catch(Exception e){
				AppLog.warn("BtDevice: getBluetoothAddress() failed!");
			}
		}
		if(name==null) {
			name = "Unkown";
		}
		return name;
	}
	
		
	/**
	 * Opens a connection for the gps-service.
	 */
	@Override
	public GpsReader createReader() throws IOException  
	{
		String url;
		try
		{
			Vector services = new ServiceSearcher(device, 30000L);
			// An empty result is thrown as an exception so the catch below takes the fallback
			// path.
			if(services.size()<1)
				throw new ResourceMissingException(StringTable.createReaderError);
			ServiceRecord service = (ServiceRecord)services.elementAt(0);
			// Builds the URL without requiring authentication or encryption and without requiring
			// the master role.
			url = service.getConnectionURL(0 ,false);
			return new BtGpsReader(url);
		}
		catch (Exception e)
		{
			AppLog.error("Creating BtGpsReader for service failed! Try alternative method!", e);
			// The fallback also covers a failure to open the first URL; if this second attempt
			// throws, the IOException reaches the caller.
			url = "btspp://" + device.getBluetoothAddress() + ":1";
			return new BtGpsReader(url);
		}
	}

	@Override
	public String getName() {
		return name;
	}
}
