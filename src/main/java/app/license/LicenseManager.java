package app.license;

/**
 * The program's licence. No licence key is installed in this tree, so it is not Pro and holds no
 * licence for any map.
 */
public class LicenseManager
{
	/**
	 * The only instance, made when the class loads.
	 */
	private static final LicenseManager instance = new LicenseManager();

	public static LicenseManager getInstance()
	{
		return instance;
	}

	public boolean isPro()
	{
		return false;
	}

	/** Whether a valid licence is installed: none is. */
	public boolean isValid()
	{
		return false;
	}

	/** The licence for a map's content key; null, as no licence is installed. */
	public Object findLicense(byte[] contentKey)
	{
		return null;
	}

	/** What the licence allows. */
	public Features getFeatures()
	{
		return new Features();
	}

	/** The features of the licence: without one, track recording is restricted. */
	public class Features
	{
		public boolean isTrackingRestricted()
		{
			// isPro is always false here, so tracking is always restricted.
			return !isPro();
		}
	}
}
