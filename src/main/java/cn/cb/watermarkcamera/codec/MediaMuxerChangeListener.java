/*
 * Encoder callbacks: one signal when recording starts, then the elapsed recording seconds.
 */
package cn.cb.watermarkcamera.codec;

/**
 * 编码器回调：type 1 为录制开始；time 为录制时长（秒）
 */
public interface MediaMuxerChangeListener {
    void onMediaMuxerChangeListener(int type);

    void onMediaInfoListener(int time);
}
