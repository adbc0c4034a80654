// Stand-in for the camera module's GL renderer of the encoder's input (a renderer, not rebuilt here):
// it draws nothing, so the camera texture, filter and watermark it is given are not used.
package cn.cb.watermarkcamera.codec;

import android.content.Context;
import android.graphics.Bitmap;

public class VideoEncodeRender {
    public VideoEncodeRender(Context context, int textureId, int type, float[] color, Bitmap waterBitmap, int gravity) {
    }
}
