/*
 * Robolectric tests of the SDK's permission, voice record and play, and system-share calls. Each
 * call is sent through LuaCall.async_call and answered as an ASYNC_CALL action, read back with
 * Bridge. Every test starts MainActivity afresh in setUp. Permission dialogs are answered by hand
 * through onRequestPermissionsResult, and media is faked with Robolectric's MediaRecorder and
 * MediaPlayer shadows. Where a call must ask the user, the main looper is idled first so the
 * request exists before it is answered.
 */
package com.torbenix.ejoysdk;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaRecorder;
import android.net.Uri;

import com.selberix.mobacdab.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GrantMediaTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // Bridge.start builds MainActivity, which inits the SDK, and drains the start-up answers
        // so each test sees only its own.
        activity = Bridge.start();
    }

    /** The user refuses the last permission request. */
    private ShadowActivity.PermissionsRequest deny() {
        // Answers the latest permission request the way the system would, with PERMISSION_DENIED
        // for every permission asked. The request is returned so a test can check what was asked
        // and under which code.
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[req.requestedPermissions.length];
        Arrays.fill(results, PERMISSION_DENIED);
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        return req;
    }

    private static JSONObject async(String type, int cbid, String json) throws Exception {
        LuaCall.async_call(type, cbid, json, null);
        // Waits up to 3 s; any other actions drained while waiting are dropped.
        return Bridge.await("ASYNC_CALL", cbid, 3000);
    }

    /** The next n async answers by cbid (Bridge.await would drop those that come with the one it waits for). */
    private static Map<Integer, JSONObject> answers(int n) throws Exception {
        Map<Integer, JSONObject> got = new HashMap<>();
        // At most 300 rounds of 10 ms, about 3 s, stopping once n distinct cbids have answered; if
        // fewer arrive the map is just smaller, and a get for a missing cbid returns null.
        for (int i = 0; i < 300 && got.size() < n; i++) {
            Bridge.pass(10);
            for (EjoySDK.LuaCallbackAction a : Bridge.drain()) {
                // A later action with the same cbid replaces the earlier one, and actions of every
                // type are kept, not only ASYNC_CALL.
                got.put(a.cbid, new JSONObject(a.params));
            }
        }
        return got;
    }

    @Test
    public void checkPermissionAsksOnlyWhileItMay() throws Exception {
        // Granted up front, so the answer echoes the permission name and reports granted true.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        JSONObject camera = async("CHECK_PERMISSION", 1, "{\"permission\":\"" + CAMERA + "\"}");
        assertEquals(CAMERA, camera.getString("permission"));
        assertTrue(camera.getBoolean("granted"));

        // RECORD_AUDIO is not granted, so the call asks the user; the looper is idled so that
        // request exists before deny answers it.
        LuaCall.async_call("CHECK_PERMISSION", 2, "{\"permission\":\"" + RECORD_AUDIO + "\"}", null);
        Bridge.idle();
        int asked = deny().requestCode;
        assertFalse(Bridge.await("ASYNC_CALL", 2, 3000).getBoolean("granted"));
        // refused once without a rationale: never asked again
        assertFalse(async("CHECK_PERMISSION", 3, "{\"permission\":\"" + RECORD_AUDIO + "\"}").getBoolean("granted"));
        // The last request is still the one denied earlier, which shows call 3 made no new
        // request.
        assertEquals(asked, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void cancelledRequestAnswersDeniedAndIsAskedAgain() throws Exception {
        // Empty result arrays, as the system sends when a request is interrupted, must still
        // answer the waiting call 6 with granted false.
        LuaCall.async_call("CHECK_PERMISSION", 6, "{\"permission\":\"" + RECORD_AUDIO + "\"}", null);
        Bridge.idle();
        int cancelled = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(cancelled, new String[0], new int[0]);
        assertFalse(Bridge.await("ASYNC_CALL", 6, 3000).getBoolean("granted"));
        LuaCall.async_call("CHECK_PERMISSION", 7, "{\"permission\":\"" + RECORD_AUDIO + "\"}", null);
        Bridge.idle();
        // A new request code shows the permission was asked again, so an interrupted request does
        // not count as a refusal.
        assertNotEquals(cancelled, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void checkPermissionV2AsksForTheDeniedOnes() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        // Three starting states: CAMERA granted, READ_CONTACTS allowed a rationale, RECORD_AUDIO
        // marked in EjoyPreference under its grant_asked_ key.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_CONTACTS, true);
        EjoyPreference.setString("grant_asked_" + RECORD_AUDIO, "1"); // refused for good before
        LuaCall.async_call("CHECK_PERMISSION_V2", 4,
                "{\"permissions\":[\"" + CAMERA + "\",\"" + RECORD_AUDIO + "\",\"" + READ_CONTACTS + "\"]}", null);
        Bridge.idle();
        // Only READ_CONTACTS reaches the dialog; granted permissions and never-ask ones are left
        // out of the request.
        assertArrayEquals(new String[]{READ_CONTACTS}, deny().requestedPermissions);
        // The result maps each asked permission to GRANTED, NEVER_ASK or DENIED.
        JSONObject result = Bridge.await("ASYNC_CALL", 4, 3000).getJSONObject("result");
        assertEquals("GRANTED", result.getString(CAMERA));
        assertEquals("NEVER_ASK", result.getString(RECORD_AUDIO));
        assertEquals("DENIED", result.getString(READ_CONTACTS));

        // With no permissions list the result is an empty object rather than an error.
        assertEquals("{}", async("CHECK_PERMISSION_V2", 5, "{}").getJSONObject("result").toString());
    }

    @Test
    public void recordsPlaysAndDeletesVoice() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(RECORD_AUDIO);
        // The directory from MEDIA_RECORD_DIR, plus the filename and .amr, is where the recorder
        // must write; this is checked against the shadow's output path.
        String dir = new JSONObject(LuaCall.sync_call("MEDIA_RECORD_DIR", "{}", null)).getString("path");
        File file = new File(dir, "v1.amr");
        assertTrue(async("MEDIA_START_RECORD", 1, "{\"filename\":\"v1\"}").getBoolean("succ"));
        // The recorder is held in EjoyMediaRecorder's static sRecorder field, read by reflection
        // to check its state, AMR_NB format and path.
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getStaticField(EjoyMediaRecorder.class, "sRecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.OutputFormat.AMR_NB, recorder.getOutputFormat());
        assertEquals(file.getAbsolutePath(), recorder.getOutputPath());
        Files.write(file.toPath(), new byte[6]); // what the recorder would have written
        // With the 6 bytes written just above, stop must report filesize 6, taken from the file on
        // disk.
        JSONObject stop = async("MEDIA_STOP_RECORD", 2, "{}");
        assertTrue(stop.getBoolean("was_recording"));
        assertEquals(6, stop.getInt("filesize"));

        // Play 3 gets a 50 ms clip that can end on its own; play 4 gets a 60 s clip, so it is
        // still playing when stop 5 comes 100 ms later.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(50, 0));
        assertTrue(async("MEDIA_START_PLAY", 3, "{\"filename\":\"v1\"}").getBoolean("succ"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        LuaCall.async_call("MEDIA_START_PLAY", 4, "{\"filename\":\"v1\"}", null);
        Bridge.pass(100);
        LuaCall.async_call("MEDIA_STOP_PLAY", 5, "{}", null);
        // Both call 4 and call 5 answer at about the same time, so they are collected by cbid;
        // Bridge.await would drop whichever came first.
        Map<Integer, JSONObject> stopped = answers(2); // the stopped play ends too
        assertTrue(stopped.get(4).getBoolean("succ"));
        assertTrue(stopped.get(5).getBoolean("was_playing"));

        // deleted_count 1 and the missing file show that MEDIA_DELETE takes the bare name, without
        // the .amr suffix.
        assertEquals(1, async("MEDIA_DELETE", 6, "{\"filename\":\"v1\"}").getInt("deleted_count"));
        assertFalse(file.exists());
    }

    @Test
    public void mediaErrorsAnswerFailure() throws Exception {
        // With show_permission_request false and RECORD_AUDIO not granted, the call answers code
        // PERMISSION_DENIED with no dialog left to answer.
        JSONObject denied = async("MEDIA_START_RECORD", 1, "{\"show_permission_request\":false}");
        assertEquals("PERMISSION_DENIED", denied.getString("code"));
        assertFalse(async("MEDIA_STOP_RECORD", 2, "{}").getBoolean("was_recording"));

        shadowOf(activity.getApplication()).grantPermissions(RECORD_AUDIO);
        assertTrue(async("MEDIA_START_RECORD", 3, "{}").getBoolean("succ"));
        // A second start while recording fails with the message "already recording". Stop then
        // reports was_recording true once, and false with filesize 0 after that.
        JSONObject twice = async("MEDIA_START_RECORD", 4, "{}");
        assertFalse(twice.getBoolean("succ"));
        assertEquals("already recording", twice.getString("message"));
        assertTrue(async("MEDIA_STOP_RECORD", 5, "{}").getBoolean("was_recording"));
        JSONObject again = async("MEDIA_STOP_RECORD", 6, "{}");
        assertFalse(again.getBoolean("was_recording"));
        assertEquals(0, again.getInt("filesize"));

        // A file that was never recorded cannot be played, and stopping with nothing playing
        // reports was_playing false.
        assertFalse(async("MEDIA_START_PLAY", 7, "{\"filename\":\"none\"}").getBoolean("succ"));
        assertFalse(async("MEDIA_STOP_PLAY", 8, "{}").getBoolean("was_playing"));
    }

    @Test
    public void shareOpensTheChooserWithTextAndExistingImages() throws Exception {
        // One image that exists in the cache dir and one missing path: only the existing file ends
        // up as EXTRA_STREAM, as a file Uri.
        File image = new File(activity.getCacheDir(), "a.png");
        Files.write(image.toPath(), new byte[1]);
        assertTrue(async("SHARE_TO_SYSTEM", 1, "{\"message\":\"hello\",\"media\":[{\"type\":\"image_url\",\"data\":\""
                + image + "\"},{\"type\":\"image_url\",\"data\":\"/no/such.png\"}]}").getBoolean("succ"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // An activity that takes text/plain ACTION_SEND is registered in package com.chat.app.
        ComponentName chat = new ComponentName("com.chat.app", "com.chat.app.Share");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(chat, filter);
        // Although package_name is only com.chat, the send intent is pointed at the registered
        // activity.
        async("SHARE_TO_SYSTEM", 2, "{\"message\":\"hi\",\"package_name\":\"com.chat\"}");
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.chat.app.Share", send.getComponent().getClassName());
    }
}
