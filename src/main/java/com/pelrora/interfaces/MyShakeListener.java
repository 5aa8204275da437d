/*
 * Turns three-axis sensor events into shake callbacks. A reading that arrives less than 50 ms
 * after the last accepted one is skipped. Otherwise the change from the stored x, y and z values
 * gives a speed, and a speed of at least 20 calls the OnShakeListener given to the constructor, at
 * most once every 1.5 s.
 */
package com.pelrora.interfaces;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
  * 摇一摇
 */
public class MyShakeListener implements SensorEventListener {
	private static final int SPEED_SHRESHOLD = 20;// 速度阈值
	private static final int UPTATE_INTERVAL_TIME = 50;// 两次检测的时间间隔
	private long shake_interval_time=0;//摇晃的间隔时间
	private float lastX;// 上次x轴值
	private float lastY;// 上次y轴值
	private float lastZ;// 上次z轴值
	private long lastUpdateTime;
	public OnShakeListener shakeListener;

	public MyShakeListener(OnShakeListener listener) {
		shakeListener=listener;
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
			long currentUpdateTime = System.currentTimeMillis();
			long timeInterval = currentUpdateTime - lastUpdateTime;
			if (timeInterval < UPTATE_INTERVAL_TIME)
				return;
			lastUpdateTime = currentUpdateTime;
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			float deltaX = x - lastX;
			float deltaY = y - lastY;
			float deltaZ = z - lastZ;

            lastX = x;
            lastY = y;
            lastZ = z;
			// Deltas of 6, 8 and 0 over 50 ms give 10 / 50 * 100 = 20, which just reaches the
			// threshold. The interval is at least 50 here, so this never divides by zero.
			double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY
					+ deltaZ * deltaZ)
					/ timeInterval * 100;
			if (speed >= SPEED_SHRESHOLD&&System.currentTimeMillis()-shake_interval_time>1500) {//大于设定地阈值开始监听
				shake_interval_time=System.currentTimeMillis();
				if(shakeListener != null) {
					shakeListener.onShake();
				}
			}
	}

	public interface OnShakeListener{
		public abstract void onShake();
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

}
