/*
 * Detects a shake from the accelerometer and answers it with a short vibration and an optional
 * callback. The constructor fetches the sensor and vibrator services, register() attaches the
 * listener and re-arms detection, and unregister() detaches it; every public entry point does
 * nothing when AppConfig.IS_SUPPORT_WALLET is false. Events are sampled at most every 50 ms. The
 * change in acceleration since the last sample is scaled by the elapsed time and compared with
 * SPEED_THRESHOLD.
 */
package com.talnetec.ixvaren.util;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.talnetec.ixvaren.AppConfig;

public class ShakeHelper {

	
	private SensorManager sensorManager;
	private Vibrator vibrator;
	private Sensor sensor;
	private OnShakeLinstener onShakeListener;
	
	/**
	 * Wall-clock time of the last sample used. It starts at 0, so the first event sees a huge
	 * interval and a near-zero power, which keeps the jump from the zero-initialised last
	 * coordinates from counting as a shake.
	 */
	private long lastUpdateTime;
	
	private static final int UPDATE_INTERVAL_TIME = 50;
	
	/** 手机上一个位置时重力感应坐标 */
    private float lastX;
    private float lastY;
    private float lastZ;
    
    /**
     * Set by the first detected shake and cleared only by register(), so each registration fires
     * at most one vibration and one callback.
     */
    private boolean shaked = false;
    
    // 速度阀值，当摇晃速度达到这值后产生作用
 	private static final int SPEED_THRESHOLD = 100;
	
	public ShakeHelper(Activity activity) {
		if (!AppConfig.IS_SUPPORT_WALLET)
			return;
		
		sensorManager = (SensorManager) activity.getSystemService(Activity.SENSOR_SERVICE);
		vibrator = (Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE);
	}
	
	public void register() {
		if (!AppConfig.IS_SUPPORT_WALLET)
			return;
		
		if (sensorManager != null)
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		
		if (sensor != null)
	        sensorManager.registerListener(sensorEventListener, 
	        		sensor, 
	        		SensorManager.SENSOR_DELAY_GAME);
        
        shaked = false;
	}
	
	public void unregister() {
		if (!AppConfig.IS_SUPPORT_WALLET)
			return;
		
		if (sensorManager != null)
			sensorManager.unregisterListener(sensorEventListener);
	}

	private SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			long currentUpdateTime = System.currentTimeMillis();
			
			// 两次检测的时间间隔
            long timeInterval = currentUpdateTime - lastUpdateTime;
            
            // 判断是否达到了检测时间间隔
            if (timeInterval < UPDATE_INTERVAL_TIME) 
            	return;
            
            // 现在的时间变成last时间
            lastUpdateTime = currentUpdateTime;
            
            float[] values = event.values;
            
            // 传感器信息改变时执行该方法  
            float x = values[0] ;      // x轴方向的重力加速度，向右为正  
            float y = values[1] ;      // y轴方向的重力加速度，向前为正  
            float z = values[2] ;      // z轴方向的重力加速度，向上为正
            
            // 重力在x轴上的变化值
         	float deltaX = x - lastX;
         	
          	// 重力在y轴上的变化值
         	float deltaY = y - lastY;
         	
         	// 重力在z轴上的变化值
         	float deltaZ = z - lastZ;
            
         	// 新的现在变成last
            lastX = x;
            lastY = y;
            lastZ = z;
            
         	
         	// 三个方向变化值的平方相加开方
         	double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
         	// 单位时间内的变化量
         	double power = speed / timeInterval * 100;
         			
         	if (power >= SPEED_THRESHOLD && !shaked) {
         		vibrator.vibrate(150);
         		shaked = true;
         		
         		if (onShakeListener != null)
         			onShakeListener.onShake();
         	}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}
		
	};
	
	public void setOnShakeListener(OnShakeLinstener listener) {
		onShakeListener = listener;
	}
	
	public static interface OnShakeLinstener {
		void onShake();
	}
}
