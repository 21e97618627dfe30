package fendelor.apps.common;

import platform.common.device.DeviceKeys;

/**
 * Hands out this device's map keys. No device key is installed in this tree, so asking for one
 * fails and maps bound to a device are refused.
 */
public class DeviceKeyManager {
	private static final DeviceKeyManager instance = new DeviceKeyManager();

	public static DeviceKeyManager getInstance() {
		return instance;
	}

	public DeviceKeys.Entry getKey(Object owner, int remoteKeyNr) throws Exception {
		// Throws for every owner and key number, so callers must handle the failure.
		throw new Exception("No device key " + remoteKeyNr + " on this device");
	}
}
