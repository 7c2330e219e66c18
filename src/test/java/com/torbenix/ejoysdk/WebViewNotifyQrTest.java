/*
 * Drives three UI features from Lua and checks the views, system services and callback queue they
 * touch. The features are a web view dialog, local notifications, and QR codes, both shown and
 * scanned. The invoke helper idles the main looper after each call, so dialogs, toasts and
 * evaluated scripts exist before the asserts run. The notification test forces the static
 * readiness flag off so that click data is held until LOCAL_NOTIFICATION_INIT. The scan helper
 * starts the scan activity from the intent the SDK recorded, and the camera frames are then fed by
 * hand.
 */
package com.torbenix.ejoysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selberix.mobacdab.MainActivity;
import com.torbenix.ejoysdk.push.LocalNotificationManager;
import com.torbenix.ejoysdk.scan.base.ScanQrCodeActivity;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebViewNotifyQrTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Bridge.start();
    }

    private static JSONObject sync(String type, String json) throws Exception {
        // A null sync answer makes the JSONObject constructor throw, which fails the test.
        return new JSONObject(LuaCall.sync_call(type, json, null));
    }

    private static void invoke(String type, String json) {
        LuaCall.invoke(type, json, null);
        // Idling after each invoke lets posted UI work finish before the next assert.
        Bridge.idle();
    }

    @Test
    public void webViewShowsThePageReportsRunsJsAndCloses() throws Exception {
        // The cbid sits inside the JSON, and every web view event below is queued under it.
        invoke("WEBVIEW_OPEN", "{\"url\":\"https://page.test/a\",\"cbid\":7}");
        assertTrue(sync("WEBVIEW_IS_OPENED", "{}").getBoolean("opened"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The WebView is the first child of the dialog's content frame.
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://page.test/a", shadowOf(web).getLastLoadedUrl());

        // Calling onPageFinished by hand stands in for the page finishing its load, and it queues
        // the "loaded" event.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://page.test/a");
        Object bridge = shadowOf(web).getJavascriptInterface("ejoysdk");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        // postMessage is called by reflection on the object registered as "ejoysdk", just as page
        // script would call it.
        post.invoke(bridge, "hi");
        List<EjoySDK.LuaCallbackAction> events = Bridge.drain();
        assertEquals("WEBVIEW_EVENT", events.get(0).type);
        assertEquals(7, events.get(0).cbid);
        // Android's org.json escapes each slash in the URL as \/.
        assertEquals("{\"event\":\"loaded\",\"url\":\"https:\\/\\/page.test\\/a\"}", events.get(0).params);
        assertEquals("{\"event\":\"message\",\"data\":\"hi\"}", events.get(1).params);

        invoke("WEBVIEW_CALL_JS", "{\"js\":\"go(1)\"}");
        assertEquals("go(1)", shadowOf(web).getLastEvaluatedJavascript());
        invoke("WEBVIEW_CALLBACK_JS", "{\"callback\":\"cb\",\"data\":\"a\\\"b\"}");
        // A string in data becomes a quoted JSON literal with its inner quote escaped.
        assertEquals("cb(\"a\\\"b\")", shadowOf(web).getLastEvaluatedJavascript());
        invoke("WEBVIEW_CALLBACK_JS", "{\"callback\":\"cb\",\"data\":{\"k\":1}}");
        // An object in data is inserted as JSON without quotes.
        assertEquals("cb({\"k\":1})", shadowOf(web).getLastEvaluatedJavascript());

        invoke("WEBVIEW_CLOSE", "{}");
        assertFalse(dialog.isShowing());
        assertFalse(sync("WEBVIEW_IS_OPENED", "{}").getBoolean("opened"));
        // Closing hides the dialog, clears the opened flag and queues a "closed" event.
        assertEquals("{\"event\":\"closed\"}", Bridge.drain().get(0).params);
    }

    @Test
    public void localNotificationIsPostedAndItsClickReachesLuaOnceReady() throws Exception {
        // Forcing sLuaReady to false makes the SDK hold a click's data until Lua calls
        // LOCAL_NOTIFICATION_INIT.
        ReflectionHelpers.setStaticField(LocalNotificationManager.class, "sLuaReady", false);
        JSONObject add = sync("ADD_LOCAL_NOTIFICATION", "{\"id\":3,\"title\":\"T\",\"content\":\"C\",\"delay\":60,\"ext\":{\"k\":1}}");
        assertTrue(add.getBoolean("succ"));
        assertEquals(3, add.getInt("id"));
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // A delay of 60 seconds schedules the alarm 60 * 1000 = 60000 ms after the current elapsed
        // realtime.
        assertEquals(SystemClock.elapsedRealtime() + 60000, alarm.triggerAtTime);

        // Sending the alarm's PendingIntent stands in for the alarm firing; the idle lets the
        // notification be posted.
        alarm.operation.send();
        Bridge.idle();
        ShadowNotificationManager shown = shadowOf(activity.getSystemService(NotificationManager.class));
        Notification notification = shown.getNotification(3);
        assertEquals("T", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.ejoysdk_notification_smallicon, notification.getSmallIcon().getResId());
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), click.getComponent().getClassName());

        // A copy of the click intent is kept so it can be delivered again later through
        // onNewIntent.
        Intent again = new Intent(click);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, click).setup();
        // Launching from the click queues nothing yet.
        assertTrue(Bridge.drain().isEmpty()); // Lua is not ready yet
        invoke("LOCAL_NOTIFICATION_INIT", "{}");
        List<EjoySDK.LuaCallbackAction> got = Bridge.drain();
        assertEquals("LOCAL_NOTIFICATION", got.get(0).type);
        // After init, the held ext object is delivered as a LOCAL_NOTIFICATION entry.
        assertEquals("{\"k\":1}", got.get(0).params);
        app.newIntent(again);
        // Once Lua is ready, a new intent with the notification data is delivered at once; a plain
        // intent delivers nothing.
        assertEquals("{\"k\":1}", Bridge.drain().get(0).params);
        app.newIntent(new Intent(activity, MainActivity.class));
        assertTrue(Bridge.drain().isEmpty());

        invoke("REMOVE_LOCAL_NOTIFICATION", "{\"id\":3}");
        assertNull(shown.getNotification(3));
        // Removing the notification cancels both the shown notification and its alarm.
        assertNull(alarms.peekNextScheduledAlarm());
        // An add without an id fails and schedules no alarm.
        assertFalse(sync("ADD_LOCAL_NOTIFICATION", "{\"title\":\"no id\"}").getBoolean("succ"));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void showQrCodeDrawsTheContent() throws Exception {
        invoke("SHOW_QRCODE", "{\"content\":\"\"}");
        // Empty content shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        invoke("SHOW_QRCODE", "{\"content\":\"hello 码\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Inside the dialog's root layout, the first child is the ImageView holding the code and
        // the second child closes the dialog.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) root.getChildAt(0)).getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Decoding the drawn pixels must give back the exact text, including the non-ASCII
        // character.
        assertEquals("hello 码", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText());
        root.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
    }

    private ActivityController<ScanQrCodeActivity> scan(int cbid) {
        LuaCall.async_call("QRCODE_SCAN", cbid, "{}", null);
        Bridge.idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanQrCodeActivity.class.getName(), started.getComponent().getClassName());
        // The scan activity is built from the intent the SDK started, so it gets the same extras;
        // the caller must grant the camera permission first, or the SDK asks for it instead.
        return Robolectric.buildActivity(ScanQrCodeActivity.class, started).setup();
    }

    @Test
    public void scanDecodesAPreviewFrame() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // Camera info for id 0 lets the scan screen open a camera.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ActivityController<ScanQrCodeActivity> screen = scan(4);
        ScanQrCodeActivity a = screen.get();
        SurfaceView preview = (SurfaceView) ((ViewGroup) a.findViewById(R.id.qrcodeViewContainer)).getChildAt(0);
        // surfaceCreated is called by hand with the fake holder so that the camera opens and the
        // preview starts; mCamera is then read by reflection.
        a.surfaceCreated(shadowOf(preview).getFakeSurfaceHolder());
        Camera camera = ReflectionHelpers.getField(a, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A preview frame holds a luminance plane of width * height bytes, followed by half as
        // many chroma bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        shadowOf(camera).invokePreviewCallback(frame); // nothing to read
        // An all-zero frame holds no code, so the screen keeps scanning.
        assertFalse(a.isFinishing());

        BitMatrix code = new QRCodeWriter().encode("scan-me", BarcodeFormat.QR_CODE, size.width, size.height);
        for (int i = 0; i < size.width * size.height; i++) {
            // Only the luminance plane is written: pixel i sits at column i % width and row i /
            // width, with 0 for a dark module and 255 for a light one.
            frame[i] = (byte) (code.get(i % size.width, i / size.width) ? 0 : 255);
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // The decoded text answers the scan's cbid 4.
        JSONObject result = Bridge.await("ASYNC_CALL", 4, 2000);
        assertTrue(result.getBoolean("succ"));
        assertEquals("scan-me", result.getString("result"));
        assertTrue(a.isFinishing());
        screen.destroy();
        assertTrue(shadowOf(camera).isReleased());
        // Destroying the screen releases the camera and queues no second answer.
        assertTrue(Bridge.drain().isEmpty());
    }

    @Test
    public void scanAnswersCancelAndPermissionDenied() throws Exception {
        LuaCall.async_call("QRCODE_SCAN", 1, "{}", null);
        Bridge.idle();
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        // Without the camera permission the SDK asks for it, and the denial is fed back here by
        // hand.
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The denial answers the cbid 1 call with the code PERMISSION_DENIED.
        assertEquals("PERMISSION_DENIED", Bridge.await("ASYNC_CALL", 1, 2000).getString("code"));

        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ActivityController<ScanQrCodeActivity> screen = scan(3);
        screen.get().findViewById(R.id.close).performClick();
        screen.destroy();
        JSONObject cancel = Bridge.await("ASYNC_CALL", 3, 2000);
        assertFalse(cancel.getBoolean("succ"));
        // Pressing close and then destroying the screen gives one failed answer with the code
        // CANCEL.
        assertEquals("CANCEL", cancel.getString("code"));
    }
}
