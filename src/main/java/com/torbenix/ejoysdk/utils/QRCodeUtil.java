/*
 * Encodes params "content" as a UTF-8 QR code sized to two thirds of the screen's shorter side and
 * paints it pixel by pixel into a bitmap. The bitmap is shown in an untitled dialog whose top-end
 * close button dismisses it. If encoding fails, only an error is logged and nothing is shown.
 */
package com.torbenix.ejoysdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.R;

import java.util.Collections;

import org.json.JSONObject;

/**
 * SHOW_QRCODE: a dialog with the QR code of "content" and a close button.
 */
public class QRCodeUtil {
    private static final String TAG = "QRCodeUtil";

    public static void showQRCode(JSONObject params) {
        Activity activity = EjoySDK.getInstance().getCtx();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // For example, a 1080 x 1920 screen gives 1080 * 2 / 3 = 720 pixels a side; multiplying
        // before dividing avoids dropping the fraction early.
        int size = Math.min(metrics.widthPixels, metrics.heightPixels) * 2 / 3;
        Bitmap bitmap;
        try {
            // optString gives "" when content is absent, and ZXing rejects empty contents with
            // IllegalArgumentException, which is caught below.
            BitMatrix matrix = new QRCodeWriter().encode(params.optString("content"), BarcodeFormat.QR_CODE,
                    size, size, Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Row-major: pixel (x, y) lands at y * size + x. Set modules are black and the
                    // rest white.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            LogUtil.e(TAG, "cannot make the QR code: " + e.getMessage());
            return;
        }

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout layout = new FrameLayout(activity);
        ImageView image = new ImageView(activity);
        image.setImageBitmap(bitmap);
        // The image is pinned to size x size so the layout does not rescale the code.
        layout.addView(image, new FrameLayout.LayoutParams(size, size));
        ImageButton close = new ImageButton(activity);
        close.setImageResource(R.drawable.close_icon);
        close.setBackground(null);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Added after the image so the button draws on top of it, in the top-end corner.
        layout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(layout);
        dialog.show();
    }
}
