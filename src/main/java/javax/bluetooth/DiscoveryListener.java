package javax.bluetooth;

/**
 * JSR-82 DiscoveryListener: hears the devices an inquiry finds and the services a service search
 * finds. The calls come on the UI thread.
 */
public interface DiscoveryListener {

	/** deviceDiscovered: a device answered the inquiry. */
	void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass);

	/** inquiryCompleted, with INQUIRY_COMPLETED (0). */
	void inquiryCompleted(int discType);

	/** servicesDiscovered: the records of a search that match its UUIDs. */
	void servicesDiscovered(int transID, ServiceRecord[] serviceRecords);

	/** serviceSearchCompleted, with SERVICE_SEARCH_COMPLETED (1) or SERVICE_SEARCH_NO_RECORDS (4). */
	void serviceSearchCompleted(int transID, int respCode);
}
