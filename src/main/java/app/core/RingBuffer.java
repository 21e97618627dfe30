/*
 * Fixed-size LIFO store that overwrites its oldest entry when full. With three slots, pushing A,
 * B, C, D drops A, and pops then return D, C, B, then null.
 */
package app.core;

public class RingBuffer
{
	private PoolEntry slots[];
	private int head;
	private int count;
	
	public RingBuffer(int slots)
	{
		this.slots = new PoolEntry[slots];
		clear();
	}

	public PoolEntry pop()
	{
		if (count <= 0)
			return null;
		
		PoolEntry e = slots[head];
		head--;
		
		count--;
		
		if (head < 0 && count > 0)
			head += slots.length;
		
		return e;
	}
  
	public void push(PoolEntry item)
	{
		head++;
		head %= slots.length;
		
		slots[head] = item;
		count++;
		
		if (count > slots.length)
			count = slots.length;
	}
	
	public void clear()
	{
		for (int i = 0; i < slots.length; i++)
			slots[i] = null;
		
		count = 0;
		head = -1;
	}
}
