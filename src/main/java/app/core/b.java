/*
 * Android controller that applies its level directly in start without timers; setLevel maps values
 * above 50 to 2 and all others to 1.
 */
package app.core;

// Loaded by name from BacklightController.create on Android
public class b extends BacklightController
{
	private int level = 1;

	@Override
	public int getLevel()
	{
		return level;
	}

	@Override
	public void start()
	{
		this.display.setWakeLockMode(this.level);
	}

	@Override
	public void stop()
	{
		this.display.setWakeLockMode(0);
	}

	@Override
	public void setLevel(int level)
	{
		this.level = level > 50 ? 2 : 1;
	}
}
