// Stand-in for the camera module's microphone capture (a device, not rebuilt here): it keeps the
// listener that the recording screen installs and captures no sound, so no PCM reaches it.
package cn.cb.watermarkcamera.record;

public class AudioCapture {
    public OnCaptureListener captureListener;

    public interface OnCaptureListener {
        void onCapture(byte[] buffer, int length);
    }

    public void start() {
    }

    public void stop() {
    }
}
