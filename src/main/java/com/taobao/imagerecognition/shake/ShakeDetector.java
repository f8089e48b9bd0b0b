/*
 * Listens to the accelerometer between start() and stop(), and for every reading tells the
 * listener whether the phone is shaking. A reading is a shake when the length of the acceleration
 * vector differs from standard gravity by more than the threshold.
 */
package com.taobao.imagerecognition.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 用加速度传感器判断手机是否在晃动: 每个读数去掉重力后超过阈值即为晃动, 每个读数都报告给监听者
 */
public class ShakeDetector implements SensorEventListener {

	public interface OnShakeListener {
		void onShake(Context context, boolean isShake);
	}

	/** 去掉重力后的加速度阈值, m/s^2 */
	private static final float SHAKE_THRESHOLD = 1.5f;

	private final Context context;
	private final SensorManager sensorManager;
	private OnShakeListener listener;

	public ShakeDetector(Context context) {
		this.context = context;
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		this.listener = listener;
	}

	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A device without an accelerometer registers nothing, so the listener is never called.
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// A phone at rest reads about 9.81, which gives a force near 0. A magnitude of 12.0 gives
		// about 2.19, above 1.5, so it counts as a shake. Taking the absolute value also counts
		// readings well below gravity.
		double force = Math.abs(Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH);
		// Readings that arrive before a listener is set are dropped.
		if (listener != null) {
			listener.onShake(context, force > SHAKE_THRESHOLD);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
