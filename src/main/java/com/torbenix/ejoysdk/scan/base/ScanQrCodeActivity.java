/*
 * Runs a QR scan screen: once the preview surface exists it opens camera 0, turns its preview to
 * match the screen, and decodes each preview frame with ZXing until one reads. The first decoded
 * text goes back through ScanQrCode.respond with the callback id from the intent. mAnswered lets
 * only one answer out, success or CANCEL. The camera lives from surfaceCreated to
 * surfaceDestroyed, and releaseCamera may run twice because onDestroy calls it too.
 */
package com.torbenix.ejoysdk.scan.base;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torbenix.ejoysdk.R;
import com.torbenix.ejoysdk.utils.LogUtil;

import java.util.List;

/**
 * The scan screen: the camera's preview fills qrcodeViewContainer and each frame is decoded until
 * a QR code is read. Leaving the screen otherwise (close button, back) answers CANCEL.
 */
public class ScanQrCodeActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "ScanQrCodeActivity";
    /**
     * Intent extra holding the callback id sent back with the answer; getIntExtra falls back to 0
     * when it is missing.
     */
    static final String EXTRA_CBID = "cbid";

    private final QRCodeReader mReader = new QRCodeReader();
    private Camera mCamera;
    private Camera.Size mPreviewSize;
    /**
     * Set once an answer is sent; later frames and onDestroy then skip sending another.
     */
    private boolean mAnswered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ejoysdk_qrcode_scan);
        SurfaceView preview = new SurfaceView(this);
        ((ViewGroup) findViewById(R.id.qrcodeViewContainer)).addView(preview);
        // The camera is opened only from surfaceCreated, because setPreviewDisplay needs a live
        // surface holder.
        preview.getHolder().addCallback(this);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open(0);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);
            // getRotation gives 0 to 3 quarter turns. For example, camera orientation 90 with the
            // screen at rotation 1 gives (90 - 90 + 360) % 360 = 0, and at rotation 0 gives 90.
            int rotation = getWindowManager().getDefaultDisplay().getRotation() * 90;
            mCamera.setDisplayOrientation((info.orientation - rotation + 360) % 360);
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            // Read after any setParameters, so the width and height used in onPreviewFrame match
            // the frames delivered.
            mPreviewSize = parameters.getPreviewSize();
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            // Finishing here lets onDestroy send CANCEL, since nothing was answered.
            LogUtil.e(TAG, "camera failed: " + e);
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mAnswered) {
            return;
        }
        int width = mPreviewSize.width;
        int height = mPreviewSize.height;
        try {
            // Only the luminance plane is read, the first width*height bytes of the frame, over
            // the full frame with no cropping or mirroring.
            String text = mReader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)))).getText();
            mAnswered = true;
            ScanQrCode.respond(getIntent().getIntExtra(EXTRA_CBID, 0), true, "result", text);
            finish();
        } catch (ReaderException e) {
            // no QR code in this frame
        } finally {
            // Runs after each attempt, hit or miss, so no reader state carries from one frame into
            // the next.
            mReader.reset();
        }
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        // isFinishing is false when the activity is destroyed only to be recreated, so a rotation
        // sends no CANCEL.
        if (!mAnswered && isFinishing()) {
            mAnswered = true;
            ScanQrCode.respond(getIntent().getIntExtra(EXTRA_CBID, 0), false, "code", "CANCEL");
        }
        super.onDestroy();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is cleared first so no frame reaches onPreviewFrame after the camera is
            // gone; setting mCamera to null makes a second call do nothing.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
