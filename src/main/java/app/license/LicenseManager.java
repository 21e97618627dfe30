package app.license;

/**
 * The program's licence. No licence key is installed in this tree, so it is not Pro.
 */
public class LicenseManager
{
	private static final LicenseManager instance = new LicenseManager();

	public static LicenseManager getInstance()
	{
		return instance;
	}

	public boolean isPro()
	{
		return false;
	}
}
