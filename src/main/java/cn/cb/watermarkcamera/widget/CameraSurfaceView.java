// Stand-in for the camera module's GL camera view (a device and a renderer, not rebuilt here): it opens,
// switches, restarts and stops the camera, sets its flash and zoom and takes the picture through
// android.hardware.Camera, and keeps the filter settings; it draws no preview, filter or watermark.
package cn.cb.watermarkcamera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.EGLContext;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraSurfaceView extends SurfaceView {
    private Camera camera;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int type;
    private float[] color = {0f, 0f, 0f};
    private int zoomValue;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        openCamera();
    }

    private void openCamera() {
        camera = Camera.open(cameraId);
        try {
            camera.setPreviewDisplay(getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    // the stand-in draws no preview, so the watermark and the preview size are not used
    public void setWatermark(Bitmap watermark, int gravity) {
    }

    public void setResolution(int resolution) {
    }

    public void restartCamera() {
        stopPreview();
        openCamera();
    }

    // true: the front camera, false: the back one
    public void switchCamera(boolean front) {
        stopPreview();
        cameraId = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        openCamera();
    }

    public void setFlashMode(String flashMode) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(flashMode);
        camera.setParameters(parameters);
    }

    public void takePhoto(Camera.PictureCallback callback) {
        camera.takePicture(null, null, callback);
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    // zoom 0..100 of the camera's range
    public void setZoomValue(int value) {
        zoomValue = Math.max(0, Math.min(100, value));
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isZoomSupported()) {
            parameters.setZoom(zoomValue * parameters.getMaxZoom() / 100);
            camera.setParameters(parameters);
        }
    }

    // 1: one step in, 2: one step out; returns the new zoom
    public int getZoomValue(int direction) {
        setZoomValue(direction == 1 ? zoomValue + 1 : zoomValue - 1);
        return zoomValue;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setColor(float[] color) {
        this.color = color;
    }

    public float[] getColor() {
        return color;
    }

    // the filter would be drawn by the GL renderer
    public void requestRender() {
    }

    public int getCameraPreviewWidth() {
        return camera.getParameters().getPreviewSize().width;
    }

    public int getCameraPreviewHeight() {
        return camera.getParameters().getPreviewSize().height;
    }

    // no GL texture or context without the renderer
    public int getTextureId() {
        return 0;
    }

    public EGLContext getEglContext() {
        return null;
    }
}
