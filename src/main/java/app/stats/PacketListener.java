package app.stats;

import app.boundary.PositionEvent;

/**
 * The packet listener events are sent by the statistics 
 * handler directly to the statistics manager
 * and the statistics manager invokes update on each of the 
 * statistics values cached within it.
 */
public interface PacketListener
{
  /**
   * Called for each incoming position event.
   */
  public void onPacket(PositionEvent evt);
}
