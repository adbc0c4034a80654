/*
 * Takes a one-shot reading of device orientation from the accelerometer and reports it through a
 * callback. getOrientation registers this object as the listener and starts a 500 ms timer. The
 * first accelerometer event in onSensorChanged classifies the tilt, unregisters, fires the
 * callback and clears it. If no event arrives in time, the timer unregisters and reports nothing,
 * because lastOrientation is reset to null on each request. The callback field is the state shared
 * by the two paths, and clearing it stops the timer from reporting a second time.
 */
package cn.cb.watermarkcamera.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.Log;

/**
 * 方向传感器检测工具类
 */
public class OrientationHelper implements SensorEventListener {
    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private Boolean lastOrientation = null; // null表示尚未检测
    private String lastOrientationContent = "";

    private OrientationCallback callback;

    public OrientationHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager != null ?
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
    }

    // 方向检测回调接口
    public interface OrientationCallback {
        void onOrientationDetected(boolean isHorizontal, String orientationContent);
    }

    public void getOrientation(OrientationCallback callback){
        if (accelerometer == null) {
            Log.e("OrientationHelper", "加速度传感器不存在");
            return;
        }
        this.callback = callback; // 这里赋值给成员变量
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        Log.d("OrientationHelper", "传感器监听注册成功");
        lastOrientation = null;
        // The no-argument Handler posts to the looper of the calling thread, so getOrientation
        // must be called from a thread that has one, such as the main thread.
        new Handler().postDelayed(() -> {
            sensorManager.unregisterListener(this);
            Log.d("OrientationHelper", "传感器监听取消");
            if (lastOrientation != null && this.callback != null) {
                Log.d("OrientationHelper", "触发回调");
                this.callback.onOrientationDetected(lastOrientation, lastOrientationContent);
            } else {
                Log.d("OrientationHelper", "未能检测到方向，lastOrientation为空");
            }
        }, 500);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0]; // x轴加速度（水平方向）
            float y = event.values[1]; // y轴加速度（垂直方向）

            // Whichever axis carries more of gravity wins. For example, x=8 and y=2 give true, and
            // since 8 > 5 the text is 横屏270度. If the winning axis lies within ±5, the text keeps
            // its value from an earlier reading.
            lastOrientation = Math.abs(x) > Math.abs(y);

            if (lastOrientation) {
                if (x > 5) {
                    lastOrientationContent = "横屏270度";
                } else if (x < -5) {
                    lastOrientationContent = "横屏90度";
                }
            } else {
                if (y > 5) {
                    lastOrientationContent = "竖屏0度";
                } else if (y < -5) {
                    lastOrientationContent = "竖屏180度";
                }
            }
            // 一旦有最新检测结果，立即停止监听，防止继续覆盖
            if (callback != null) {
                Log.d("OrientationHelper", "立即触发方向回调：" + lastOrientationContent);
                sensorManager.unregisterListener(this);
                callback.onOrientationDetected(lastOrientation, lastOrientationContent);
                callback = null; // 防止重复触发
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
