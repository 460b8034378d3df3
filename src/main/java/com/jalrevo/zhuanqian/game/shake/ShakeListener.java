/*
 * Detects shakes from the accelerometer by measuring how far each reading moved from the previous
 * one. resume registers with the sensor service and pause unregisters, so callers pair these calls
 * with their own lifecycle.
 */
package com.jalrevo.zhuanqian.game.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：加速度比上次变化足够大时回调 onShake（两次之间至少隔 1 秒）
 */
public class ShakeListener implements SensorEventListener {
	private static final float SHAKE_ACCELERATION = 15f;
	private static final long SHAKE_INTERVAL = 1000;

	public interface OnShakeListener {
		void onShake();
	}

	private final SensorManager sensorManager;
	private OnShakeListener listener;
	private float lastX, lastY, lastZ;
	private long lastShake;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		this.listener = listener;
	}

	public void resume() {
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void pause() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// Distance between consecutive readings in m/s². For example, moving from (0, 9.8, 0) to
		// (12, 9.8, 10) gives about 15.6, which is above 15. The first reading is compared with
		// (0, 0, 0), so a device at rest differs by only about 9.8 and does not trigger.
		double change = Math.sqrt((x - lastX) * (x - lastX) + (y - lastY) * (y - lastY) + (z - lastZ) * (z - lastZ));
		lastX = x;
		lastY = y;
		lastZ = z;
		long now = System.currentTimeMillis();
		// lastShake starts at 0, so the first large change always fires. The last reading is
		// updated whether or not a shake fires.
		if (change > SHAKE_ACCELERATION && now - lastShake > SHAKE_INTERVAL && listener != null) {
			lastShake = now;
			listener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
