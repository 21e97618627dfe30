/*
 * Keeps the display awake through a platform-specific controller. create probes for known
 * backlight classes by name, caches the result in the static backlightType and builds the matching
 * subclass by reflection, falling back to this base class. The base class has no level control;
 * start pushes pendingLevel into DisplayController.setWakeLockMode from two timers, and stop
 * releases it with 0.
 */
package app.core;

import app.account.Platform;

import app.restaurant.core.AppLog;

import app.ui.DisplayController;

import java.util.Timer;
import java.util.TimerTask;

public class BacklightController
{
	/**
	 * 0 means not yet detected or failed, and 1 to 4 select a subclass. Probing runs only while it
	 * is 0, so later calls reuse a detected value.
	 */
	public static int backlightType;

	Timer fastTimer = null;
	Timer slowTimer = null;
	int pendingLevel = 0;

	protected DisplayController display;

	public static BacklightController create(DisplayController display)
	{
		// Probes run in a fixed order, and each later probe runs only while no earlier one has
		// succeeded; the Android and iPhone probes also require the matching Platform flag.
		if (backlightType == 0)
		{
			try
			{
				Class.forName("net.rim.device.api.system.Backlight");
				backlightType = 2;
			}
			catch (Throwable e)
			{
				backlightType = 0;
			}
		}

		if (backlightType == 0)
		{
			try
			{
				Class.forName("com.nokia.mid.ui.DirectUtils");
				backlightType = 1;
			}
			catch (Throwable e)
			{
				backlightType = 0;
			}
		}

		if ((Platform.instance.isAndroid()) && (backlightType == 0))
		{
			try
			{
				Class.forName("android.app.Activity");
				backlightType = 3;
			}
			catch (Throwable e)
			{
				backlightType = 0;
			}

		}

		if ((Platform.instance.isIPhone()) && (backlightType == 0))
		{
			try
			{
				Class.forName("fendelor.util.IPhoneBackLight");
				backlightType = 4;
			}
			catch (Throwable e)
			{
				backlightType = 0;
			}
		}

		if (backlightType == 1)
		{
			try
			{
				BacklightController c = (BacklightController) Class.forName("fendelor.util.NokiaBackLight").newInstance();
				c.setDisplay(display);
				return c;
			}
			catch (Throwable e)
			{
				// A failed instantiation resets the cached type, so this call falls through to the
				// base class and the next create call probes again.
				backlightType = 0;
			}
		}
		else if (backlightType == 2)
		{
			try
			{
				BacklightController c = (BacklightController) Class.forName("fendelor.util.RimBackLight").newInstance();
				c.setDisplay(display);
				return c;
			}
			catch (Throwable e)
			{
				backlightType = 0;
			}
		}
		else if (backlightType == 3)
		{
			try
			{
				BacklightController c = (BacklightController) Class.forName("app.core.b").newInstance();
				c.setDisplay(display);
				return c;
			}
			catch (Throwable e)
			{
				backlightType = 0;
			}
		}
		else if (backlightType == 4)
		{
			try
			{
				BacklightController c = (BacklightController) Class.forName("fendelor.util.IPhoneBackLight").newInstance();
				c.setDisplay(display);
				return c;
			}
			catch (Throwable e)
			{
				backlightType = 0;
			}
		}

		return new BacklightController(display);
	}

	public void setLevel(int level)
	{
	}

	public int getLevel()
	{
		return -1;
	}

	public void onLevelChanged(int level)
	{
	}

	public void start()
	{
		// Set before the null check, so the level is stored even when there is no display to apply
		// it to.
		this.pendingLevel = 1000;

		if (this.display == null)
		{
			return;
		}

		// Re-apply the wake level periodically from two timers with offset start delays
		if (this.fastTimer == null)
		{
			this.fastTimer = new Timer();
			TimerTask onTimer = new TimerTask()
			{
				public void run()
				{
					try
					{
						synchronized (BacklightController.this.display)
						{
							BacklightController.this.display.setWakeLockMode(BacklightController.this.pendingLevel);
						}
					}
					catch (Throwable t)
					{
						AppLog.log("Backlight1 " + t.toString());
					}
				}
			};
			this.fastTimer.schedule(onTimer, 250, 500);
		}

		if (this.slowTimer == null)
		{
			this.slowTimer = new Timer();
			TimerTask onTimer = new TimerTask()
			{
				public void run()
				{
					try
					{
						synchronized (BacklightController.this.display)
						{
							BacklightController.this.display.setWakeLockMode(BacklightController.this.pendingLevel);
						}
					}
					catch (Throwable t)
					{
						AppLog.log("Backlight2 " + t.toString());
					}
				}
			};
			this.slowTimer.schedule(onTimer, 750, 500);
		}

		// Applies the level at once instead of waiting for a timer tick; a repeated start keeps
		// the existing timers and only repeats this step.
		synchronized (this.display)
		{
			this.display.setWakeLockMode(this.pendingLevel);
		}
	}

	public void stop()
	{
		boolean change = false;
		if (this.fastTimer != null)
		{
			this.fastTimer.cancel();
			this.fastTimer = null;
			change = true;
		}
		if (this.slowTimer != null)
		{
			this.slowTimer.cancel();
			this.slowTimer = null;
			change = true;
		}
		// The display is reset to 0 only when a timer was running, so calling stop without start
		// leaves the display alone.
		if (change && this.display != null)
		{
			this.pendingLevel = 0;
			synchronized (this.display)
			{
				this.display.setWakeLockMode(this.pendingLevel);
			}
		}
	}

	protected void setDisplay(DisplayController display)
	{
		this.display = display;
	}

	/**
	 * Used for the fallback; subclasses loaded by name use the no-argument constructor and then
	 * get their display through setDisplay.
	 */
	protected BacklightController(DisplayController display)
	{
		this.display = display;
	}

	protected BacklightController()
	{
	}
}
