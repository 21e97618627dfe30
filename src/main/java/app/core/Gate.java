/*
 * One-shot signal: once signal() has run, await returns true at once; otherwise it waits up to
 * timeoutMs and returns false on timeout or interruption.
 */
package app.core;

public class Gate
{
	Object lock;
	boolean signaled;
	
	public Gate()
	{
		this.lock = new Object();
	}

	public void signal()
	{
		synchronized (lock)
		{
			signaled = true;
			lock.notifyAll();
		}
	}

	public boolean await(int timeoutMs)
	{
		synchronized (lock)
		{
			try
			{
				if (!signaled)
					lock.wait(timeoutMs);
			}
			catch (Exception e)
			{
				return false;
			}
		}
		
		return signaled;
	}
}
