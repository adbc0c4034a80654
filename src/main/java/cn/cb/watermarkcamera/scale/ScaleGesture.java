/*
 * Turns Android's ScaleGestureDetector callbacks into a simpler listener that learns only the
 * direction of each pinch step, not its size, and when the gesture ends.
 */
package cn.cb.watermarkcamera.scale;

import android.view.ScaleGestureDetector;

/**
 * 双指缩放：放大、缩小和结束交给监听者
 */
public class ScaleGesture implements ScaleGestureDetector.OnScaleGestureListener {
    private final ScaleGestureListener listener;

    public ScaleGesture(ScaleGestureListener listener) {
        this.listener = listener;
    }

    public interface ScaleGestureListener {
        void zoomLarge();

        void zoomLittle();

        void zoomEnd();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // A factor of exactly 1 means no change since the last event, and neither method is
        // called.
        if (detector.getScaleFactor() > 1) {
            listener.zoomLarge();
        } else if (detector.getScaleFactor() < 1) {
            listener.zoomLittle();
        }
        // Returning true marks the event as handled, so the next factor is measured from the
        // current span instead of accumulating.
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true makes the detector keep recognising the gesture, so onScale and
        // onScaleEnd are delivered.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        listener.zoomEnd();
    }
}
