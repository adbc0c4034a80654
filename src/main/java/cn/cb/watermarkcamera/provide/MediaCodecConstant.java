/*
 * Shared recording flags; volatile, so a write on one thread is seen by readers on other threads.
 */
package cn.cb.watermarkcamera.provide;

/**
 * 编码状态：录制中两者为 false，由编码器设置
 */
public class MediaCodecConstant {
    public static volatile boolean audioStop = true;
    public static volatile boolean videoStop = true;
}
