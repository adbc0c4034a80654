/*
 * Drives the watermark camera screen under Robolectric, starting it from the Intent that
 * watermark_data builds and checking what it returns. Each test registers an accelerometer and
 * opens the screen. It then presses buttons through tap, which advances the main looper past the
 * tap debounce, and sends a tilt reading right after the shutter. The shadow camera makes every
 * shot a solid green picture, so the watermark shows as darker pixels and rotation shows as
 * swapped dimensions.
 */
package cn.cb.watermarkcamera.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.cb.watermarkcamera.R;

import com.example.tjhd.watermark_camera.watermark_data;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Native graphics mode makes bitmaps really encode and decode, so pixel colours and photo sizes
 * can be asserted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// instrumented, the screen's System.currentTimeMillis() follows the test's clock (its taps have a one-second debounce)
@Config(shadows = CameraActivityTest.GreenPictureCamera.class, instrumentedPackages = "cn.cb.watermarkcamera.activity")
public class CameraActivityTest {
    /** The camera device here: every picture is a green 400x300 JPEG. */
    @Implements(Camera.class)
    public static class GreenPictureCamera extends ShadowCamera {
        /**
         * Calls only the jpeg callback, and synchronously, so the picture exists as soon as the
         * shutter tap returns.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.GREEN);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    private CameraActivity camera;

    @Before
    public void addAccelerometer() {
        // takePhotoHolding looks up the default accelerometer, so one is registered before each
        // test builds the screen.
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    private Intent photoIntentFromWatermarkData() {
        // A plain activity is the caller. Its shadow records the Intent started for result, which
        // carries the outPath and watermark extras.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        watermark_data.startCameraActivity(caller, 1111);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // Confirms that the caller's request code, not the fixed 1 in the extras, goes to
        // startActivityForResult.
        assertEquals(1111, started.requestCode);
        return started.intent;
    }

    private void open(Intent intent) {
        // setup takes the screen through create, start and resume before any test touches it.
        camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    // past the screen's one-second tap debounce, then tap
    private void tap(int id) {
        // Each call moves the test clock forward, so back-to-back taps each clear the one-second
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        camera.findViewById(id).performClick();
    }

    private void takePhotoHolding(float x, float y) {
        tap(R.id.iv_record);
        SensorManager sensors = camera.getSystemService(SensorManager.class);
        // The reading is sent after the shutter tap. x = 9.8 puts gravity along the device's x
        // axis, and y = 9.8 along its y axis.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, y, 0}).build());
    }

    @Test
    public void photoComesBackAsJpegWithTheWatermarkAtTheGravity() throws Exception {
        Intent intent = photoIntentFromWatermarkData();
        // Asks for the watermark in the bottom-right corner of the photo.
        intent.putExtra("gravity", Gravity.BOTTOM | Gravity.RIGHT);
        open(intent);
        takePhotoHolding(9.8f, 0f); // landscape, "横屏270度"
        tap(R.id.camera_btn_confirm);

        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals("jpg", result.getStringExtra("fileOutType"));
        String path = result.getStringExtra("fileOutPath");
        // fileOutName must equal the last segment of fileOutPath.
        assertEquals(new File(path).getName(), result.getStringExtra("fileOutName"));
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // turned upright: the 400x300 picture stands 300x400
        assertEquals(300, photo.getWidth());
        assertEquals(400, photo.getHeight());
        // the watermark's half-transparent black darkens the bottom-right corner only
        int corner = photo.getPixel(296, 396), opposite = photo.getPixel(3, 3);
        assertTrue(Color.green(corner) < 160);
        assertTrue(Color.green(opposite) > 230);
    }

    @Test
    public void aPhotoThatCannotBeWrittenIsNotReturned() {
        Intent intent = photoIntentFromWatermarkData();
        // Points outPath at a cache subfolder the test never creates, so writing the photo fails.
        intent.putExtra("outPath", new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing").getPath());
        open(intent);
        takePhotoHolding(0f, 9.8f);
        tap(R.id.camera_btn_confirm);
        // Runs the queued work so the failure toast is posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(camera.isFinishing());
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remakeDiscardsThePhotoAndRetakes() {
        open(photoIntentFromWatermarkData());
        takePhotoHolding(0f, 9.8f);
        // photoBitmap is the activity field holding the picture taken.
        assertNotNull(camera.photoBitmap);

        // Remake clears the picture, brings back the shutter and hides confirm.
        tap(R.id.camera_btn_remake);
        assertNull(camera.photoBitmap);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.iv_record).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.camera_btn_confirm).getVisibility());

        // A second shot after remake fills the picture and shows confirm again.
        takePhotoHolding(0f, 9.8f);
        assertNotNull(camera.photoBitmap);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_btn_confirm).getVisibility());
    }

    @Test
    public void backArrowReturnsWithoutResult() {
        open(photoIntentFromWatermarkData());
        // Back finishes with RESULT_CANCELED, the activity default when no result is set.
        tap(R.id.camera_img_back_arrow);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
    }

    @Test
    public void torchFilterAndSwitchButtonsChangeTheCamera() {
        open(photoIntentFromWatermarkData());
        tap(R.id.iv_splash);
        // The flash mode is read back through the camera with id 0, and the torch icon is checked
        // to change along with it.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, Camera.open(0).getParameters().getFlashMode());
        assertEquals(R.mipmap.ic_splash_on, shadowOf(camera.ivSplash.getDrawable()).getCreatedFromResId());
        tap(R.id.iv_splash);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, Camera.open(0).getParameters().getFlashMode());
        assertEquals(R.mipmap.ic_splash_off, shadowOf(camera.ivSplash.getDrawable()).getCreatedFromResId());

        tap(R.id.iv_filter);
        // One filter tap sets filter type 1 with the asserted colour weights, compared exactly.
        assertEquals(1, camera.cameraSurfaceView.getType());
        assertArrayEquals(new float[]{0.213f, 0.715f, 0.072f}, camera.cameraSurfaceView.getColor(), 0f);

        tap(R.id.iv_switch);
        // Switching opens the front camera and hides the torch button.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.GONE, camera.ivSplash.getVisibility());
    }

    @Test
    public void videoStartsStopsAndReturnsMp4() throws Exception {
        File folder = RuntimeEnvironment.getApplication().getCacheDir();
        // Opened directly, with only outPath given and no watermark extras.
        open(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra("outPath", folder.getPath()));
        tap(R.id.iv_record);
        TextView record = camera.findViewById(R.id.iv_record);
        // While recording, the record button reads 停止.
        assertEquals("停止", record.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds have passed since the start tap, so the stop press needs no extra idle
        // before performClick.
        camera.findViewById(R.id.iv_record).performClick();
        tap(R.id.camera_btn_confirm);

        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals("mp4", result.getStringExtra("fileOutType"));
        // videoTime is in whole seconds: 2 for the two seconds idled between start and stop.
        assertEquals(2, result.getIntExtra("videoTime", 0));
        // The video is only checked to exist at the returned path, not decoded.
        assertTrue(new File(result.getStringExtra("fileOutPath")).exists());
    }
}
