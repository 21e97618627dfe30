package shared.onyx.web.dto;

/**
 * A search at the licence server: the (short) group ids of the licences to describe.
 */
public class WebLicenseInfoSearchDto {
	private final long[] ids;

	public WebLicenseInfoSearchDto(long[] ids) {
		// The array passed in is kept, not copied; changes to it show here.
		this.ids = ids;
	}

	public long[] getIds() {
		return ids;
	}
}
