package core.lib.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import javax.microedition.midlet.MIDlet;

import core.lib.location.LocationListener;

/**
 * The device's compass: while a listener is set, the heading (degrees from north) goes to its
 * setHeading whenever the device turns.
 */
public class OrientationSensor implements SensorEventListener {
	private static final OrientationSensor instance = new OrientationSensor();

	private LocationListener listener;
	private final float[] rotation = new float[9];
	private final float[] angles = new float[3];

	/** Sets the listener (null: none), which also starts or stops reading the sensor. */
	public static synchronized void setListener(LocationListener listener) {
		// Passing the same listener again changes nothing, so the sensor is never registered
		// twice.
		if (instance.listener == listener) {
			return;
		}
		SensorManager sensors = MIDlet.getContext() == null ? null : (SensorManager) MIDlet.getContext().getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensors == null ? null : sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		if (sensor != null) {
			if (listener == null) {
				sensors.unregisterListener(instance);
			} else if (instance.listener == null) {
				sensors.registerListener(instance, sensor, SensorManager.SENSOR_DELAY_UI);
			}
		}
		// Set even without a sensor; such a listener then never hears a heading.
		instance.listener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Read once into a local, so a setListener(null) in between cannot null it between the
		// check and the call.
		LocationListener target = listener;
		if (target != null) {
			SensorManager.getRotationMatrixFromVector(rotation, event.values);
			SensorManager.getOrientation(rotation, angles);
			// Turns the azimuth from -180..180 into 0..359. For example, -90 degrees becomes 270.
			target.setHeading(((int) Math.round(Math.toDegrees(angles[0])) + 360) % 360);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
