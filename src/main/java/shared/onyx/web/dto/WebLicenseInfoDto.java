package shared.onyx.web.dto;

/**
 * The licence server's description of a licence, found by its (short) group id.
 */
public class WebLicenseInfoDto {
	/**
	 * Boxed Long: the group id can be null.
	 */
	private final Long groupIdShort;

	public WebLicenseInfoDto(Long groupIdShort) {
		this.groupIdShort = groupIdShort;
	}

	public Long getGroupIdShort() {
		return groupIdShort;
	}
}
