/*
 * Checks under Robolectric that the orientation helper turns a single accelerometer reading into
 * one landscape-or-portrait report. A shadow accelerometer is added to the SensorManager before
 * the helper is built. Then, twice, the test asks for the orientation and only afterwards pushes a
 * reading, so the callback just handed to getOrientation is in place when the event arrives. Every
 * report is appended to one string, which checks their content and their order together.
 */
package cn.cb.watermarkcamera.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class OrientationHelperTest {
    @Test
    public void reportsLandscapeOrPortraitFromAnAccelerometerReading() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensors = context.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The shadow SensorManager holds no sensors unless they are added, so the accelerometer is
        // registered here, before the helper is constructed.
        shadowOf(sensors).addSensor(accelerometer);
        OrientationHelper helper = new OrientationHelper(context);
        StringBuilder reported = new StringBuilder();

        // Each report is written as isHorizontal, the content text and a ';' separator, so every
        // call leaves exactly one entry in the string.
        helper.getOrientation((isHorizontal, content) -> reported.append(isHorizontal).append(content).append(';'));
        // Gravity lies almost entirely along negative x (-9.8) with a small y part (0.5): a device
        // on its side, expected to report true and 横屏90度.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{-9.8f, 0.5f, 0f}).build());
        helper.getOrientation((isHorizontal, content) -> reported.append(isHorizontal).append(content).append(';'));
        // Gravity now lies almost entirely along y (9.8): an upright device, expected to report
        // false and 竖屏0度.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0.5f, 9.8f, 0f}).build());

        // Exactly two entries are expected, in order; any extra report from either callback would
        // append a third entry and fail the match.
        assertEquals("true横屏90度;false竖屏0度;", reported.toString());
    }
}
