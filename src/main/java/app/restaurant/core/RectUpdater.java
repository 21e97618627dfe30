/*
 * Declares a callback that receives a rectangle's position and size as floats.
 */
package app.restaurant.core;

public interface RectUpdater {
	void update(float x, float y, float width, float height);
}
