/*
 * Callback receiving an int code: 0 when a value changes or on each timer tick, 1 after a refresh.
 */
package app.stats;

public interface ChangeListener {

  void onChanged(int param);
}
