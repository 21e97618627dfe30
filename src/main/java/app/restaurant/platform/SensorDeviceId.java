package app.restaurant.platform;

/**
 * Names one sensor device among those a sensor can connect to.
 */
public interface SensorDeviceId {
}
