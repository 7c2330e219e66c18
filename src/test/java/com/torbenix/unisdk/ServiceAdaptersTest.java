/*
 * Checks the tracking, push and voice channels (APPSFLYER, FIREBASE, AGORA) through Lua calls,
 * reading results from log tags and from events queued for Lua. Every test starts the bridge and
 * then runs init itself. Tracking requests are read back as JSON from the lines logged under
 * "AppsFlyer" with the "queued " prefix. Push and voice events arrive as UNISDK_EVENT actions with
 * cbid 4; the assertions rely on each got call returning only the actions queued since the
 * previous call.
 */
package com.torbenix.unisdk;

import static com.torbenix.unisdk.Adapters.async;
import static com.torbenix.unisdk.Adapters.cast;
import static com.torbenix.unisdk.Adapters.got;
import static com.torbenix.unisdk.Adapters.init;
import static com.torbenix.unisdk.Adapters.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;

import com.selberix.mobacdab.MainActivity;
import com.torbenix.ejoysdk.Bridge;
import com.torbenix.ejoysdk.LuaCall;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceAdaptersTest {
    @Before
    public void setUp() {
        Bridge.start();
    }

    /** The last request the AppsFlyer stand-in queued. */
    private static JSONObject lastQueued() throws Exception {
        List<String> queued = logs("AppsFlyer", "queued ");
        // With nothing queued an empty object is returned, so a later getString throws
        // JSONException instead of an index error.
        return queued.isEmpty() ? new JSONObject() : new JSONObject(queued.get(queued.size() - 1));
    }

    @Test
    public void appsflyerInitTracksTheLaunchAsThisDevice() throws Exception {
        // Set before init so that the launch request init sends already carries this id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "aid-7");
        init();
        JSONObject launch = lastQueued();
        assertEquals("launch", launch.getString("type"));
        assertEquals("aid-7", launch.getString("android_id"));
        // The launch's customer_user_id must equal the value GET_UTDID returns for this device.
        assertEquals(new JSONObject(LuaCall.sync_call("GET_UTDID", "{}", null)).getString("value"), launch.getString("customer_user_id"));
        // Without CAST_INIT_APPSFLYER having asked for it, the launch does not collect the IMEI.
        assertFalse(launch.getBoolean("collect_imei"));
    }

    @Test
    public void appsflyerCastsSetUpTrackingAndEvents() throws Exception {
        init();
        // These settings carry into later events: the event below has currency "EUR" and
        // collect_imei true.
        cast("APPSFLYER", "CAST_INIT_APPSFLYER", "{\"debuggable\":true,\"collect_imei\":true,\"currency_code\":\"EUR\"}");
        cast("APPSFLYER", "CAST_UPDATE_UID", "{\"uid\":\"u9\"}");
        cast("APPSFLYER", "CAST_COMMIT_EVENT", "{\"event_name\":\"buy\",\"params\":{\"n\":2}}");
        assertTrue(logs("APPSFLYER").contains("updateUid: u9"));
        JSONObject event = lastQueued();
        assertEquals("buy", event.getString("event_name"));
        // The cast's "params" object is sent as "event_values".
        assertEquals(2, event.getJSONObject("event_values").getInt("n"));
        assertEquals("EUR", event.getString("currency"));
        assertTrue(event.getBoolean("collect_imei"));

        // no event_name: nothing is sent
        cast("APPSFLYER", "CAST_COMMIT_EVENT", "{\"params\":{\"n\":3}}");
        // The last queued request is still the earlier "buy" event.
        assertEquals("buy", lastQueued().getString("event_name"));

        // disabled: a later init call without it resumes with a launch
        cast("APPSFLYER", "CAST_INIT_APPSFLYER", "{\"appsflyer_disable\":true}");
        cast("APPSFLYER", "CAST_INIT_APPSFLYER", "{}");
        // The resumed launch has currency "USD", so the earlier "EUR" does not survive an init
        // cast that omits currency_code.
        assertEquals("launch", lastQueued().getString("type"));
        assertEquals("USD", lastQueued().getString("currency"));
    }

    @Test
    public void firebaseHoldsLaunchExtrasUntilLuaInitFinishes() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("ejoy:url", "https://example.com/n1").putExtra("ejoy:", "x").putExtra("other", "y");
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        init();
        // The extras are held after init until CAST_LUA_INIT_FINISH arrives.
        assertTrue(got("UNISDK_EVENT", 4).isEmpty());

        cast("FIREBASE", "CAST_LUA_INIT_FINISH", "{}");
        // The release yields two events in order: the notification, then its open event carrying
        // the extras.
        List<JSONObject> events = got("UNISDK_EVENT", 4);
        assertEquals(2, events.size());
        assertEquals("EVT_ON_SERVER_NOTIFICATION", events.get(0).getString("type"));
        assertEquals("EVT_ON_SERVER_NOTIFICATION_OPEN", events.get(1).getString("type"));
        JSONObject ext = events.get(1).getJSONObject("params").getJSONObject("ext");
        assertEquals(1, ext.length());
        assertEquals("https://example.com/n1", ext.getString("url"));
    }

    @Test
    public void firebaseAsyncCallsAnswerCodeAndBody() throws Exception {
        init();
        async("FIREBASE", "ASYNC_GET_TOKEN", 11, "{}");
        // A token request answers code 0 with a body holding both "token" and "id".
        JSONObject token = got("ASYNC_CALL", 11).get(0);
        assertEquals(0, token.getInt("code"));
        JSONObject body = token.getJSONObject("body");
        assertTrue(body.has("token") && body.has("id"));

        async("FIREBASE", "ASYNC_SUBSCRIBE_TOPIC", 12, "{\"topic\":\"news\"}");
        // A subscribe with a topic answers exactly code 0 and an empty body.
        assertEquals("{\"code\":0,\"body\":{}}", got("ASYNC_CALL", 12).get(0).toString());
        async("FIREBASE", "ASYNC_SUBSCRIBE_TOPIC", 14, "{}");
        // Without a topic, no answer is queued at all.
        assertTrue(got("ASYNC_CALL", 14).isEmpty());
        async("FIREBASE", "ASYNC_UNSUBSCRIBE_TOPIC", 15, "{\"topic\":\"news\"}");
        assertEquals(0, got("ASYNC_CALL", 15).get(0).getInt("code"));

        cast("FIREBASE", "CAST_COMMIT_EVENT", "{\"event_name\":\"level_up\",\"params\":{\"level\":3}}");
        cast("FIREBASE", "CAST_COMMIT_EVENT", "{\"params\":{\"level\":4}}");
        List<String> fa = logs("FA");
        assertEquals(1, fa.size());
        // Only the named event is logged under "FA", with its params shown as a Bundle.
        assertTrue(fa.get(0).endsWith("name=level_up, params=Bundle[{level=3}]"));
    }

    @Test
    public void agoraCastsReachTheEngineOnceItIsCreated() throws Exception {
        init();
        cast("AGORA", "CAST_MUTE_LOCAL", "{\"mute\":true}");
        cast("AGORA", "CAST_JOIN_CHANNEL", "{\"voice_channel\":\"room1\",\"uid\":\"p1\"}");
        // Before CAST_INIT_ENGINE the casts produce neither engine log lines nor join events.
        assertTrue(logs("agora").isEmpty());
        assertTrue(got("UNISDK_EVENT", 4).isEmpty());

        cast("AGORA", "CAST_INIT_ENGINE", "{}");
        cast("AGORA", "CAST_JOIN_CHANNEL", "{\"voice_channel\":\"room1\",\"uid\":\"p1\",\"token\":\"tok-9\"}");
        // The join token must not appear anywhere in the adapter's own log.
        assertFalse(logs("Demo Studio AGORA").toString().contains("tok-9"));
        JSONObject joined = got("UNISDK_EVENT", 4).get(0);
        assertEquals("EVT_JOIN_CHANNEL_SUCC", joined.getString("type"));
        assertEquals("p1", joined.getJSONObject("params").getString("uid"));
        assertEquals("room1", joined.getJSONObject("params").getString("channel"));
        // a join before leaving is refused by the engine; the adapter reports the code and its description
        cast("AGORA", "CAST_JOIN_CHANNEL", "{\"voice_channel\":\"room2\",\"uid\":\"p1\"}");
        // The answer is read after the success was drained, so get(0) is the new failure event.
        JSONObject failed = got("UNISDK_EVENT", 4).get(0);
        assertEquals("EVT_JOIN_CHANNEL_FAIL", failed.getString("type"));
        // The failure params carry the engine's negative code and a message, here -17 and "error
        // 17".
        assertEquals("{\"code\":-17,\"message\":\"error 17\"}", failed.getJSONObject("params").toString());

        // Each row holds a cast type, its params and the engine call expected as the latest
        // "agora" line; missing fields fall back to defaults such as enableLocalAudio(true) and
        // enableAudioVolumeIndication(1000, 3). The remote uid becomes "p1".hashCode() | 1: 112 *
        // 31 + 49 = 3521, which is already odd, so it stays 3521.
        String[][] casts = {
                {"CAST_MUTE_LOCAL", "{\"mute\":true}", "muteLocalAudioStream(true)"},
                {"CAST_MUTE_REMOTE", "{\"uid\":\"p1\",\"mute\":true}", "muteRemoteAudioStream(" + ("p1".hashCode() | 1) + ", true)"},
                {"CAST_MUTE_REMOTE_ALL", "{\"mute\":false}", "muteAllRemoteAudioStreams(false)"},
                {"CAST_ADJUST_PLAYING_VOLUME", "{\"volume\":50}", "adjustPlaybackSignalVolume(50)"},
                {"CAST_ADJUST_RECORD_VOLUME", "{\"volume\":60}", "adjustRecordingSignalVolume(60)"},
                {"CAST_SET_PARAMETERS", "{\"params\":\"{}\"}", "setParameters({})"},
                {"CAST_SET_DEFAULT_AUDIO_ROUTE_TO_SPEAKER", "{\"default_to_speaker\":false}", "setDefaultAudioRoutetoSpeakerphone(false)"},
                {"CAST_SET_AUDIO_PROFILE", "{\"profile\":1}", "setAudioProfile(1, 0)"},
                {"CAST_ENABLE_LOCAL_AUDIO", "{}", "enableLocalAudio(true)"},
                {"CAST_SET_CHANNEL_PROFILE", "{\"profile\":1}", "setChannelProfile(1)"},
                {"CAST_SET_CLIENT_ROLE", "{\"role\":2}", "setClientRole(2)"},
                {"CAST_ENABLE_AUDIO_VOLUME_INDICATION", "{}", "enableAudioVolumeIndication(1000, 3)"},
        };
        for (String[] c : casts) {
            cast("AGORA", c[0], c[1]);
            List<String> agora = logs("agora");
            // Every engine call is logged with its return value, which must be 0.
            assertEquals(c[2] + " = 0", agora.get(agora.size() - 1));
        }

        cast("AGORA", "CAST_LEAVE_CHANNEL", "{}");
        // Leaving answers with a single leave-success event.
        assertEquals("EVT_LEAVE_CHANNEL_SUCC", got("UNISDK_EVENT", 4).get(0).getString("type"));
    }
}
