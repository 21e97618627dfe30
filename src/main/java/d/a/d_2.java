package d.a;

/**
 * JSR-82 DiscoveryListener: hears the devices an inquiry finds and the services a service search
 * finds. The calls come on the UI thread.
 */
public interface d_2 {

	/** deviceDiscovered: a device answered the inquiry. */
	void h(f_2 device, b_2 deviceClass);

	/** inquiryCompleted, with INQUIRY_COMPLETED (0). */
	void d(int discType);

	/** servicesDiscovered: the records of a search that match its UUIDs. */
	void f(int transID, g_2[] serviceRecords);

	/** serviceSearchCompleted, with SERVICE_SEARCH_COMPLETED (1) or SERVICE_SEARCH_NO_RECORDS (4). */
	void a(int transID, int respCode);
}
