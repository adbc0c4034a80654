package cn.cb.watermarkcamera.utils;

/**
 * PCM 数据计算
 */
public class ByteUtils {
    // Decibels of the mean power of 16-bit little-endian PCM samples
    public static double calcDecibelValue(byte[] buffer, int length) {
        double power = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            short sample = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
            power += sample * sample;
        }
        return 10 * Math.log10(power / (length / 2));
    }
}
