// Stand-in for the camera module's MediaCodec video/audio encoder and muxer (no served package encodes
// here): it leaves the output file, sets MediaCodecConstant's flags, calls back
// onMediaMuxerChangeListener(1) when recording starts and onMediaInfoListener with the elapsed seconds,
// and encodes nothing.
package cn.cb.watermarkcamera.codec;

import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;

import cn.cb.watermarkcamera.provide.MediaCodecConstant;

import java.io.File;
import java.io.IOException;

public class MediaEncodeManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String outPath;
    private MediaMuxerChangeListener listener;
    private int seconds;

    public MediaEncodeManager(VideoEncodeRender render) {
    }

    public void initMediaCodec(String outPath, int type, String audioMime, int sampleRate, int channelCount,
                               int bits, String videoMime, int width, int height) {
        this.outPath = outPath;
    }

    public void initThread(MediaMuxerChangeListener listener, EGLContext eglContext, int renderMode) {
        this.listener = listener;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            listener.onMediaInfoListener(++seconds);
            handler.postDelayed(this, 1000);
        }
    };

    public void startEncode() {
        try {
            new File(outPath).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaCodecConstant.audioStop = false;
        MediaCodecConstant.videoStop = false;
        listener.onMediaMuxerChangeListener(1);
        handler.postDelayed(tick, 1000);
    }

    public void stopEncode() {
        MediaCodecConstant.audioStop = true;
        MediaCodecConstant.videoStop = true;
        handler.removeCallbacks(tick);
    }

    public void setPcmSource(byte[] buffer, int length) {
    }
}
