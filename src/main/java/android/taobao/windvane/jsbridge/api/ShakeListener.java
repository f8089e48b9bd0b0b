/*
 * Detects shakes from accelerometer samples and reports them through OnShakeListener. The
 * constructor registers for sensor events at once. onSensorChanged throttles the samples,
 * estimates how fast the reading changes between them, and fires onShake when that rate crosses a
 * threshold, at most once a second. After stop() unregisters, the instance cannot be restarted,
 * because start is private.
 */
package android.taobao.windvane.jsbridge.api;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.taobao.windvane.util.TaoLog;

/**
 * 摇一摇检测：创建后即监听加速度传感器，stop()后停止
 */
public class ShakeListener implements SensorEventListener {

    private static final String TAG = "ShakeListener";

    /** 两次检测的最小间隔(ms) */
    private static final int UPDATE_INTERVAL = 100;
    /** 判定为摇动的速度阈值 */
    private static final int SPEED_THRESHOLD = 2000;
    /** 两次摇动回调的最小间隔(ms) */
    private static final int SHAKE_INTERVAL = 1000;

    public interface OnShakeListener {
        public void onShake();
    }

    private SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastUpdateTime;
    private long lastShakeTime;

    public ShakeListener(Context context) {
        // If the context, the sensor service or the accelerometer is missing, nothing is
        // registered and the listener never fires.
        start(context);
    }

    private void start(Context context) {
        if (context == null) {
            return;
        }
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            TaoLog.w(TAG, "no sensor service");
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            TaoLog.w(TAG, "no accelerometer");
            return;
        }
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        // On the first sample lastUpdateTime is 0, so interval is the whole epoch time in
        // milliseconds. The computed speed is then near zero, even though the last values start at
        // zero, so no shake fires.
        long interval = now - lastUpdateTime;
        // Skips samples closer than 100 ms to the last accepted one. This also keeps the divisor
        // used below at 100 or more.
        if (interval < UPDATE_INTERVAL) {
            return;
        }
        lastUpdateTime = now;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float dx = x - lastX;
        float dy = y - lastY;
        float dz = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // The magnitude of change in the acceleration vector is divided by the elapsed ms and
        // scaled by 10000. A change of 3 on x alone over 100 ms gives 3/100*10000 = 300, well
        // under 2000, while a change of 20 gives exactly 2000 and counts as a shake.
        double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
        if (speed >= SPEED_THRESHOLD && now - lastShakeTime > SHAKE_INTERVAL) {
            // lastShakeTime is updated only when a shake is detected, so continuous shaking yields
            // at most one callback per second. This happens even when no listener is set.
            lastShakeTime = now;
            if (onShakeListener != null) {
                onShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
