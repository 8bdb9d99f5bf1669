/*
 * Reports shakes from the accelerometer to one listener. The host must call onResume to register
 * for sensor events and onPause to unregister. Between those calls, onSensorChanged compares the
 * length of each event's vector with SHAKE_THRESHOLD. When the last reported shake is at least
 * SHAKE_INTERVAL_MS old, it calls the listener.
 */
package com.dortefen.imsg.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells its listener when the phone is shaken: the acceleration (gravity removed) passes
 * SHAKE_THRESHOLD, at most once every SHAKE_INTERVAL_MS. It listens to the accelerometer between
 * onResume and onPause of its host.
 */
public class ShakeManager implements SensorEventListener {

    /**
     * Compared with the raw vector length, which includes gravity: a phone at rest reads about 9.8
     * m/s², so a shake needs about 24.5.
     */
    private static final float SHAKE_THRESHOLD = 2.5f * SensorManager.GRAVITY_EARTH;
    private static final long SHAKE_INTERVAL_MS = 1000;

    public interface OnShakeListener {
        void onShake();
    }

    private final SensorManager mSensorManager;
    private OnShakeListener mListener;
    /**
     * Wall-clock time of the last reported shake; it starts at 0, so the first strong event always
     * passes the interval check.
     */
    private long mLastShakeTime;

    public ShakeManager(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mListener = listener;
    }

    public void onResume() {
        if (mSensorManager == null) {
            return;
        }
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // On a device without an accelerometer nothing is registered and no shake is ever
            // reported.
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void onPause() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double force = Math.sqrt(x * x + y * y + z * z);
        if (force < SHAKE_THRESHOLD) {
            return;
        }
        long now = System.currentTimeMillis();
        // Strong events within a second of a reported shake are dropped without moving
        // mLastShakeTime forward.
        if (now - mLastShakeTime < SHAKE_INTERVAL_MS) {
            return;
        }
        mLastShakeTime = now;
        if (mListener != null) {
            mListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
