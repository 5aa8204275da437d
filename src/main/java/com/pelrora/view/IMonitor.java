/*
 * A MonitorNormal subclass that decides at construction whether full-screen mode may be used. The
 * Flag.isFullScreen setting is passed on only when the sensor service provides both a gyroscope
 * and an accelerometer. If the service or either sensor is missing, full screen is forced off.
 * realease drops the sensor and context references.
 */
package com.pelrora.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.AttributeSet;

import com.tutk.IOTC.MonitorNormal;
import com.pelrora.Config.Flag;

public class IMonitor extends MonitorNormal {

    private Context mContext = null;

    private SensorManager sensorManager;
    private Sensor gyroscopeSensor;
    private Sensor accelerometerSensor;

    public IMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        sensorManager = (SensorManager) mContext
                .getSystemService(Context.SENSOR_SERVICE);

        if (sensorManager != null) {
            gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            // Both sensors must be present; if either is absent, the global flag is ignored.
            if (gyroscopeSensor != null && accelerometerSensor != null) {
                setFullScreen(Flag.isFullScreen);
            }
            else {
                setFullScreen(false);
            }
        }
        else {
            setFullScreen(false);
        }
    }

    @Override
    public void realease() {

        if (gyroscopeSensor != null) {
            gyroscopeSensor = null;
        }

        if (accelerometerSensor != null) {
            accelerometerSensor = null;
        }

        if (sensorManager != null) {
            sensorManager = null;
        }
        mContext = null;
    }
}
