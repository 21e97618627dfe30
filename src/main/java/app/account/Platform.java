package app.account;

/**
 * The platform the program runs on. This build is the Android one.
 */
public class Platform
{
	/**
	 * The only instance. Its answers are fixed for this build.
	 */
	public static final Platform instance = new Platform();

	public boolean isAndroid()
	{
		return true;
	}

	public boolean isIPhone()
	{
		return false;
	}
}
