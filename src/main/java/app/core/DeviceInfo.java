/*
 * Lazily creates one shared record whose model and device id are read from the running MIDlet's
 * properties. They stay null when there is no MIDlet, and reset forces a fresh read on the next
 * getInstance.
 */
package app.core;

import javax.microedition.midlet.MIDlet;

public class DeviceInfo
{
	public String model;
	public String deviceId;
	public int capabilityC;
	public int capabilityD;
	public int capabilityE;
	public int capabilityF;
	public int capabilityG;
	public int capabilityH;
	public int capabilityI;
	public int capabilityJ;
	public int capabilityK;
	
	private static DeviceInfo instance;
	
	public static void reset()
	{
		instance = null;
	}
	
	public static DeviceInfo getInstance()
	{
		if (instance == null)
		{	
			instance = new DeviceInfo();
		
			MIDlet app = MIDlet.getInstance();
			if (app != null)
			{
				instance.deviceId = app.getProperty("DeviceID");
				instance.model = app.getProperty("Model");
			}
		}
		
		return instance;
	}
}
