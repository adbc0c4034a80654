/*
 * Captures either a photo or a video through the inherited cameraSurfaceView and burns a watermark
 * bitmap, passed in the intent, into the result. Intent extras set the mode, watermark gravity,
 * output folder, resolution and watermark bytes, and onCreate hands them to the surface. In photo
 * mode, the record tap calls takePhoto. pictureCallback then rotates the photo, draws the scaled
 * watermark on a copy, and clickConfirm writes it as a JPEG. In video mode, the first tap builds a
 * MediaEncodeManager and starts it with AudioCapture, and the second tap stops both. Confirm
 * returns the path, duration, extension and name as the activity result.
 */
package cn.cb.watermarkcamera.activity

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.hardware.Camera
import android.media.MediaFormat
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.SeekBar

import cn.cb.watermarkcamera.R
import cn.cb.watermarkcamera.codec.MediaEncodeManager
import cn.cb.watermarkcamera.codec.MediaMuxerChangeListener
import cn.cb.watermarkcamera.codec.VideoEncodeRender
import cn.cb.watermarkcamera.provide.MediaCodecConstant
import cn.cb.watermarkcamera.record.AudioCapture
import cn.cb.watermarkcamera.scale.ScaleGesture
import cn.cb.watermarkcamera.utils.AlphaAnimationUtils
import cn.cb.watermarkcamera.utils.ByteUtils
import cn.cb.watermarkcamera.utils.DisplayUtils
import cn.cb.watermarkcamera.utils.GravityUtils
import cn.cb.watermarkcamera.widget.Watermark

import com.hjq.toast.ToastUtils

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 相机录像和拍照页面
 */
class CameraActivity : CameraViewActivity(), MediaMuxerChangeListener,
    ScaleGesture.ScaleGestureListener {

    /**
     * Flips between torch and off in clickSplash.
     */
    private var isFlashOpen = false
    /**
     * Records which of the two states was last passed to switchCamera.
     */
    private var isSwitchCamera = false
    /**
     * Watermark placement flags from the intent, top-left by default, used for the preview, the
     * photo and the video.
     */
    private var gravity: Int = 0

    /**
     * Built with a string template, so a missing "outPath" extra becomes the text "null" rather
     * than a null value.
     */
    private lateinit var folderOutPath: String
    /**
     * Assigned only in generateOutputFile, so clickRemake and clickConfirm depend on a save or a
     * recording having set it first.
     */
    private lateinit var fileOutPath: String
    private var resolution = 0

    private lateinit var orientationHelper: OrientationHelper

    /**
     * Either 0 or 1, flipped by clickFilter.
     */
    private var filterType = 0

    /**
     * Time of the last accepted click, used for the 1000 ms debounce in onClick.
     */
    private var lastClickTime = 0L

    private var scaleGestureDetector: ScaleGestureDetector? = null

    private var mediaEncodeManager: MediaEncodeManager? = null
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so progress that zoomLarge
     * and zoomLittle set from code does not feed back into setZoomValue.
     */
    private var isSeekBarOnTouch = false
    /**
     * Last duration reported by onMediaInfoListener and returned in the result; it stays 0 for
     * photos.
     */
    private var videoTime = 0

    private var audioCapture: AudioCapture? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Intent values come first because initCameraParameter reads waterBitmap, gravity and
        // resolution set there.
        initIntentCameraParameter()
        initCameraParameter()

        // The activity itself is passed to ScaleGesture as its listener, and onTouchEvent feeds
        // the detector only multi-pointer events.
        scaleGestureDetector = ScaleGestureDetector(this, ScaleGesture(this))
        orientationHelper = OrientationHelper(this)
    }

    /**
     * 初始化页面操作需要的参数
     */
    private fun initIntentCameraParameter() {
        if (null == intent) {
            ToastUtils.show("无法获取参数！！！")
            finish()
            return
        }
        // A value of 1 selects photo mode everywhere in this class; the default 2 or any other
        // value means video.
        operateType = intent.getIntExtra("requestCode", 2)
        gravity = intent.getIntExtra("gravity", Gravity.TOP or Gravity.LEFT)
        folderOutPath = "${intent.getStringExtra("outPath")}"
        resolution = intent.getIntExtra("resolution", 720)

        // The watermark is decoded only when the byte extra is present.
        val array = intent.getByteArrayExtra("bitmap")
        if (null != array) {
            waterBitmap = BitmapFactory.decodeByteArray(array, 0, array.size)
        }

        setViewByOptType()
    }

    /**
     * 初始化Surface绘制参数
     */
    private fun initCameraParameter() {
        // The surface gets the same watermark and gravity that VideoEncodeRender later receives
        // for the encoded video.
        cameraSurfaceView.setWatermark(waterBitmap, gravity)
        cameraSurfaceView.setResolution(resolution)
        // Created here but started only on the first record tap in video mode.
        audioCapture = AudioCapture()
    }

    override fun onClick(v: View?) {
        // A click less than 1000 ms after the last accepted one is dropped. For example, after a
        // click at 5000, a click at 5800 is ignored, but one at 6000 passes because 1000 is not
        // below 1000.
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return
        }
        lastClickTime = System.currentTimeMillis()
        when (v?.id) {
            R.id.iv_record -> {
                // Before clickRecord runs, the record button and back arrow are hidden and the
                // spinner is shown; pictureCallback hides the spinner again for photos.
                v.visibility = View.GONE
                findViewById<View>(R.id.camera_img_back_arrow).visibility = View.INVISIBLE
                findViewById<View>(R.id.camera_progress_circular).visibility = View.VISIBLE
                clickRecord()
            }
            R.id.iv_splash -> {
                clickSplash()
            }
            R.id.iv_switch -> {
                clickSwitch()
            }
            R.id.iv_filter -> {
                clickFilter()
            }
            R.id.camera_btn_remake -> {
                clickRemake()
            }
            R.id.camera_img_back_arrow -> {
                finish()
            }
            R.id.camera_btn_confirm -> {
                clickConfirm()
            }
        }
    }

    /**
     * 重做
     */
    private fun clickRemake() {
        // In photo mode, the unsaved bitmap is recycled. In video mode, the recorded file is
        // deleted, and then the camera restarts.
        if (operateType == 1) {
            if (null != photoBitmap && !photoBitmap!!.isRecycled) {
                photoBitmap?.recycle()
                photoBitmap = null
            }
        } else {
            val file = File(fileOutPath)
            if (file.exists()) {
                file.delete()
            }
        }

        cameraSurfaceView.restartCamera()
        resetView()
    }

    /**
     * 确定
     */
    private fun clickConfirm() {
        // Photo mode must save first, which also sets fileOutPath; a failed save returns without
        // any result. Video mode uses the path set in initMediaCodec.
        if (operateType == 1 && !save()) {
            return
        }
        intent.putExtra("fileOutPath", fileOutPath)
        intent.putExtra("videoTime", videoTime)
        var fileOutType = ""
        var name = ""
        try {
            // For "/a/b/IMG_x.jpg", the name is "IMG_x.jpg" and the type is "jpg". With no '.',
            // lastIndexOf gives -1, so the type becomes the whole path.
            name = fileOutPath.substring(
                fileOutPath.lastIndexOf("/") + 1,
                fileOutPath.length
            )
            fileOutType =
                fileOutPath.substring(fileOutPath.lastIndexOf(".") + 1)
        } catch (e: Exception) {
        }

        intent.putExtra("fileOutType", fileOutType)
        intent.putExtra("fileOutName", name)

        // The result reuses the intent that started the activity, with the extras added above.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * 滤镜
     */
    private fun clickFilter() {
        // Toggles between type 1 with a three-value color and type 0 with zeros; setRenderAttr
        // pushes both and requests a redraw.
        if (filterType == 0) {
            filterType = 1
            setRenderAttr(1, floatArrayOf(0.213f, 0.715f, 0.072f))
        } else {
            filterType = 0
            setRenderAttr(0, floatArrayOf(0.0f, 0.0f, 0.0f))
        }
    }

    /**
     * 切换前后摄像头
     */
    private fun clickSwitch() {
        // While switched, the flash button is hidden; switching back shows it again.
        if (!isSwitchCamera) {
            ivSplash.visibility = View.GONE
            cameraSurfaceView.switchCamera(true)
            isSwitchCamera = true
        } else {
            ivSplash.visibility = View.VISIBLE
            cameraSurfaceView.switchCamera(false)
            isSwitchCamera = false
        }
    }

    /**
     * 闪光灯
     */
    private fun clickSplash() {
        if (!isFlashOpen) {
            // Torch mode keeps the light on continuously rather than firing at capture time.
            cameraSurfaceView.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH)
            isFlashOpen = true
            ivSplash.setImageResource(R.mipmap.ic_splash_on)
        } else {
            cameraSurfaceView.setFlashMode(Camera.Parameters.FLASH_MODE_OFF)
            isFlashOpen = false
            ivSplash.setImageResource(R.mipmap.ic_splash_off)
        }
    }

    /**
     * 录像拍照的按钮
     */
    private fun clickRecord() {
        // A photo needs one tap, and the image arrives in pictureCallback. A video alternates
        // between start and stop on each tap.
        if (operateType == 1) {
            cameraSurfaceView.takePhoto(pictureCallback)
        } else {
            if (!isStartRecord) {
                // Must run before startEncode because it creates mediaEncodeManager and the output
                // path.
                initMediaCodec()
                mediaEncodeManager!!.startEncode()
                audioCapture!!.start()
                isStartRecord = true
            } else {
                isStartRecord = false
                mediaEncodeManager!!.stopEncode()
                audioCapture!!.stop()
                // The preview stays stopped until clickRemake calls restartCamera.
                cameraSurfaceView.stopPreview()
            }
            setView2clickRecord()
        }
    }

    /**
     * 拍照回调：按手机方向旋转照片并叠加水印
     */
    private val pictureCallback = Camera.PictureCallback { data, ca ->
        if (data == null) {
            return@PictureCallback
        }
        // If the data cannot be decoded, the callback returns early and nothing is processed.
        photoBitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
        if (null == photoBitmap) {
            return@PictureCallback
        }
        // Rotation and watermarking happen inside the orientation callback, so photoBitmap is
        // final only after it runs.
        orientationHelper.getOrientation { isHorizontal, orientation ->
            if (isHorizontal) {
                Log.d("Orientation_", "手机横着拿" + orientation)
            } else {
                Log.d("Orientation_", "手机竖着拿" + orientation)
            }
            photoBitmap = image_rotate.setBitmap(photoBitmap, isHorizontal, orientation)
            // Watermark scale follows the photo-to-screen ratio. When isHorizontal is true,
            // photo height 1080 over screen height 2160, times 2, gives 1.0. Otherwise, photo
            // width 1920 over screen width 1080 gives about 1.78.
            val screenScale: Float =
                if (isHorizontal) {
                    photoBitmap!!.height * 1.0f / DisplayUtils.getScreenHeight(this) * 2.00f
                } else {
                    photoBitmap!!.width * 1.0f / DisplayUtils.getScreenWidth(this)
                }

            // The rotated photo is drawn onto a new ARGB_8888 bitmap of the same size, the
            // watermark is drawn over it, and the composite replaces photoBitmap.
            val newPhotoBitmap = Bitmap.createBitmap(
                photoBitmap!!.width,
                photoBitmap!!.height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(newPhotoBitmap)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            canvas.drawBitmap(photoBitmap!!, 0f, 0f, paint)

            // Kept in a field so onDestroy can recycle it.
            tempBp = Watermark.bitmapScale(waterBitmap!!, screenScale)

            // The returned array holds the watermark's x at index 0 and y at index 1.
            val array = GravityUtils.getPicWaterData(photoBitmap!!, tempBp!!, 0, gravity)
            canvas.drawBitmap(tempBp!!, array[0], array[1], paint)
            photoBitmap = newPhotoBitmap

            setView2clickRecord()

            findViewById<View>(R.id.camera_progress_circular).visibility = View.GONE
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Only user drags change the zoom, and dragging to 0 hides the bar.
        if (isSeekBarOnTouch) {
            cameraSurfaceView.setZoomValue(progress)
            if (progress == 0 && null != seekBar) {
                seekBar.visibility = View.GONE
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        isSeekBarOnTouch = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        isSeekBarOnTouch = false
        // On release, the focus icon fades out over 2000 ms.
        AlphaAnimationUtils().setHideAnimation(ivFocus, 2000)
    }

    /**
     * 保存图片；没有照片或写不出文件时返回 false，写不出时提示
     */
    private fun save(): Boolean {
        // With no bitmap or a recycled one, there is nothing to write, so clickConfirm stops.
        if (null == photoBitmap || photoBitmap!!.isRecycled) {
            return false
        }
        try {
            // Also updates fileOutPath, which clickConfirm returns.
            val output: String = generateOutputFile()
            FileOutputStream(output).use { fos ->
                photoBitmap?.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                fos.flush()
                fos.close()
                photoBitmap?.recycle()
                photoBitmap = null
            }
            image_rotate.saveToGallery(this, output)
        } catch (e: Exception) {
            ToastUtils.show("图片保存失败")
            return false
        }
        return true
    }

    /**
     * 设置滤镜效果
     */
    private fun setRenderAttr(type: Int, color: FloatArray) {
        cameraSurfaceView.setType(type)
        cameraSurfaceView.setColor(color)
        cameraSurfaceView.requestRender()
    }

    /**
     * 生成输出文件路径
     */
    private fun generateOutputFile(): String {
        val timestamp =
            SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(Date())
        val prefix = if (operateType == 1) {
            "IMG_"
        } else {
            "VID_"
        }
        val suffix = if (operateType == 1) {
            ".jpg"
        } else {
            ".mp4"
        }
        // Produces IMG_<timestamp>.jpg or VID_<timestamp>.mp4 inside folderOutPath.
        val outFile = File(folderOutPath, "$prefix$timestamp$suffix")
        fileOutPath = outFile.absolutePath

        return fileOutPath
    }

    /**
     * 初始化编码器
     */
    private fun initMediaCodec() {
        val outPath = generateOutputFile()

        val height = cameraSurfaceView.cameraPreviewHeight
        val width = cameraSurfaceView.cameraPreviewWidth

        // The renderer takes the surface's texture id and its current filter type and color, so
        // the filter active at record start is what gets encoded.
        mediaEncodeManager = MediaEncodeManager(
            VideoEncodeRender(
                this, cameraSurfaceView.getTextureId(),
                cameraSurfaceView.getType(), cameraSurfaceView.getColor(),
                waterBitmap, gravity
            )
        )
        mediaEncodeManager!!.initMediaCodec(
            outPath, 0,
            MediaFormat.MIMETYPE_AUDIO_AAC, 44100,
            2, 16,
            MediaFormat.MIMETYPE_VIDEO_AVC, height, width
        )
        // Receives this activity as the muxer listener plus the surface's EGL context; it must
        // follow initMediaCodec.
        mediaEncodeManager!!.initThread(
            this, cameraSurfaceView.getEglContext(),
            1
        )
    }

    /**
     * Main-thread handler used only for the delayed decibel logs.
     */
    private val calcDecibel = Handler(Looper.getMainLooper())

    private fun setPcmRecordListener() {
        // Installed once. Later recordings reuse it, and it reads the mediaEncodeManager field at
        // call time, so it feeds whichever manager is current.
        if (audioCapture!!.captureListener == null) {
            audioCapture!!.captureListener =
                AudioCapture.OnCaptureListener { buffer, length ->
                    if (!MediaCodecConstant.audioStop && !MediaCodecConstant.videoStop) {
                        mediaEncodeManager!!.setPcmSource(buffer, length)

                        calcDecibel.postDelayed({
                            Log.d(
                                "CameraActivity.class",
                                "calcDecibelLevel: 分贝值 = ${ByteUtils.calcDecibelValue(buffer, length)}"
                            )
                        }, 200)
                    }
                }
        }
    }

    override fun onMediaMuxerChangeListener(type: Int) {
        // Type 1 marks the start of recording, and the audio listener is attached only then.
        if (type == 1) {
            Log.d("CameraActivity.class", "onMediaMuxerChangeListener --- 视频录制开始了")
            setPcmRecordListener()
        }
    }

    override fun onMediaInfoListener(time: Int) {
        Log.d("CameraActivity.class", "视频录制时长 --- $time")
        videoTime = time
    }

    override fun zoomLarge() {
        // Values above 100 are ignored; otherwise the bar appears on the first zoom-in and follows
        // the value.
        val sbVal: Int = cameraSurfaceView.getZoomValue(1)
        if (sbVal > 100) {
            return
        }
        if (sbScale.visibility == View.GONE) {
            sbScale.visibility = View.VISIBLE
        }

        sbScale.progress = sbVal
    }

    override fun zoomLittle() {
        val sbVal: Int = cameraSurfaceView.getZoomValue(2)
        // At 1 or below, the bar is hidden and its progress is left as it was.
        if (sbVal <= 1) {
            sbScale.visibility = View.GONE
            return
        }

        sbScale.progress = sbVal
    }

    override fun zoomEnd() {
        // The fade runs only while the seek bar is held.
        if (!isSeekBarOnTouch) {
            return
        }
        AlphaAnimationUtils().setHideAnimation(ivFocus, 2000)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Two or more pointers go to the scale detector. A single pointer moves the focus icon to
        // the touch point and fades it out, and every event is consumed.
        if (event.pointerCount >= 2) {
            scaleGestureDetector!!.onTouchEvent(event)
        } else {
            ivFocus.x = event.x
            ivFocus.y = event.y
            ivFocus.visibility = View.VISIBLE
            AlphaAnimationUtils().setHideAnimation(ivFocus, 2000)
        }
        return true
    }

    override fun onDestroy() {
        // Stops the encoder, audio and preview when they exist, and recycles the scaled watermark
        // before the superclass teardown.
        isStartRecord = false
        mediaEncodeManager?.stopEncode()
        audioCapture?.stop()
        cameraSurfaceView.stopPreview()
        if (tempBp != null && !tempBp!!.isRecycled) {
            tempBp!!.recycle()
        }
        super.onDestroy()
    }
}
