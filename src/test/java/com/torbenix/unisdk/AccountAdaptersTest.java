/*
 * Checks the account and share adapters GOOGLE, FB, ONE, TWITTER and HELPSHIFT through UNISDK
 * calls. The Adapters helper fakes installed packages and answers the screens the adapters start.
 * setUp installs GMS at version 12451000, and with that version Google sign-in can proceed; some
 * tests remove or replace it. A test usually runs init, then login, then an answer to the screen,
 * and then waits for event 1 on the channel; the casts and async calls follow the same path
 * through Adapters. Several tests re-init an adapter with their own config to reach its failure
 * branches.
 */
package com.torbenix.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.selberix.mobacdab.MainActivity;
import com.selberix.mobacdab.ddshare.DDShareActivity;
import com.torbenix.ejoysdk.Bridge;
import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.LuaCall;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountAdaptersTest {
    private static final String GMS = "com.google.android.gms";
    /**
     * These are package names that the tests install and remove to drive each adapter's
     * availability checks.
     */
    private static final String DINGTALK = "com.alibaba.android.rimet";
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Bridge.start();
        Adapters.install(GMS, 12451000);
    }

    private static void login(String channel) {
        // The channel name is spliced straight into the JSON, so callers pass plain names.
        LuaCall.invoke("UNISDK_LOGIN", "{\"channel\":\"" + channel + "\",\"params\":{}}", null);
    }

    @Test
    public void adaptersInitAndAreListed() throws Exception {
        List<EjoySDK.LuaCallbackAction> got = Adapters.init();
        StringBuilder inits = new StringBuilder();
        for (EjoySDK.LuaCallbackAction a : got) {
            // Only entries with cbid 5 are parsed; any other entry adds "false" with an empty
            // channel, which never matches a channel name.
            JSONObject p = a.cbid == 5 ? new JSONObject(a.params) : new JSONObject();
            inits.append(p.optString("channel")).append(p.optBoolean("succ")).append(' ');
        }
        String login = LuaCall.sync_call("UNISDK_GET_ABILITY", "{\"ability\":\"LOGIN\"}", null);
        String share = LuaCall.sync_call("UNISDK_GET_ABILITY", "{\"ability\":\"SHARE\"}", null);
        // Each row pairs a channel with the abilities it should be listed under, L for LOGIN and S
        // for SHARE; FB expects both and HELPSHIFT expects neither.
        String[][] adapters = {{"GOOGLE", "L"}, {"FB", "LS"}, {"ONE", "L"}, {"TWITTER", "S"}, {"HELPSHIFT", ""}};
        for (String[] a : adapters) {
            assertTrue(inits.toString(), inits.indexOf(a[0] + "true") >= 0);
            assertEquals(a[1], (login.contains("\"" + a[0] + "\"") ? "L" : "") + (share.contains("\"" + a[0] + "\"") ? "S" : ""));
        }
    }

    /** Logs in to Google and answers the sign-in screen with data; returns the login event. */
    private JSONObject googleSignIn(Intent data) throws Exception {
        login("GOOGLE");
        Bridge.idle();
        // The answer goes to the sign-in screen only after the idle has let the login start it.
        Adapters.answer(activity, 11123, Activity.RESULT_OK, data);
        return Bridge.awaitEvent(1, "GOOGLE", 2000);
    }

    @Test
    public void googleLogsInAndOut() throws Exception {
        Adapters.init();
        // Status 0 counts as success: the token comes from id_token, the user_id from id, and the
        // email goes into ext.
        JSONObject in = googleSignIn(new Intent().putExtra("status", 0).putExtra("id", "g1").putExtra("id_token", "tok").putExtra("email", "a@b.c"));
        assertTrue(in.getBoolean("succ"));
        assertEquals("tok", in.getString("token"));
        assertEquals("g1", in.getString("user_id"));
        assertEquals("a@b.c", in.getJSONObject("ext").getString("email"));

        LuaCall.invoke("UNISDK_LOGOUT", "{\"channel\":\"GOOGLE\"}", null);
        assertTrue(Bridge.awaitEvent(2, "GOOGLE", 2000).getBoolean("succ"));
    }

    @Test
    public void googleSignInStatusesMapToErrors() throws Exception {
        Adapters.init();
        // Each status maps to an error name, and both 16 and 12501 count as a cancel; the msg
        // repeats the raw code.
        Object[][] cases = {{16, "AUTH_CANCEL"}, {12501, "AUTH_CANCEL"}, {7, "AUTH_NETWORK_ERROR"}, {4, "AUTH_FAIL"}, {8, "AUTH_UNKNOWN_ERROR"}};
        for (Object[] c : cases) {
            JSONObject out = googleSignIn(new Intent().putExtra("status", (int) c[0]));
            assertFalse(out.getBoolean("succ"));
            assertEquals(c[1], out.getString("error"));
            assertEquals("errorCode: " + c[0], out.getString("msg"));
        }
        // no answer at all
        assertEquals("GoogleSignInResult is null", googleSignIn(null).getString("msg"));
    }

    private JSONObject loginFailure(String channel) throws Exception {
        // Event 1 on the channel carries the login result; this helper asserts that the result is
        // a failure.
        JSONObject out = Bridge.awaitEvent(1, channel, 2000);
        assertFalse(out.getBoolean("succ"));
        return out;
    }

    @Test
    public void googleChecksServicesGamesAndConnection() throws Exception {
        Adapters.init();
        Adapters.remove(GMS);
        login("GOOGLE");
        ShadowDialog.getLatestDialog().cancel();
        // With GMS removed, a dialog appears, and cancelling it fails the login with -106.
        assertEquals(-106, loginFailure("GOOGLE").getJSONObject("ext").getInt("code"));

        Adapters.install(GMS, 1);
        login("GOOGLE");
        ShadowDialog.getLatestDialog().dismiss();
        // With GMS at version 1, dismissing the dialog fails the login with -205.
        assertEquals(-205, loginFailure("GOOGLE").getJSONObject("ext").getInt("code"));

        // services go away between the check and the connect; after onStop the next login connects again
        Adapters.install(GMS, 12451000);
        googleSignIn(new Intent().putExtra("status", 0).putExtra("id", "g1"));
        EjoySDK.getInstance().onStop();
        login("GOOGLE");
        Adapters.remove(GMS);
        // The first sign-in succeeded, so -9 comes from the reconnect after onStop and not from
        // the earlier checks.
        assertEquals(-9, loginFailure("GOOGLE").getJSONObject("ext").getInt("code"));

        Adapters.install(GMS, 12451000);
        SDKProxyInterface google = SDKProxy.getInstance().getSDKAdatper("GOOGLE");
        google.init(activity, new JSONObject("{\"client_id\":\"c\",\"use_games\":true}"), EjoySDK.getInstance(), EjoySDK.getInstance());
        login("GOOGLE");
        // Re-init with use_games set makes the login fail with -8 even though the services are
        // installed.
        assertEquals(-8, loginFailure("GOOGLE").getJSONObject("ext").getInt("code"));

        google.init(activity, new JSONObject(), EjoySDK.getInstance(), EjoySDK.getInstance());
        // Init with an empty config answers event 5 with a failure.
        assertFalse(Bridge.awaitEvent(5, "GOOGLE", 2000).getBoolean("succ"));
    }

    private static JSONObject dingTalkAnswers(Intent answer) throws Exception {
        // Building the callback activity with the answer passes it to the adapter, and the
        // activity must finish.
        DDShareActivity screen = Robolectric.buildActivity(DDShareActivity.class, answer).setup().get();
        assertTrue(screen.isFinishing());
        return Bridge.awaitEvent(1, "ONE", 2000);
    }

    @Test
    public void dingTalkLogsInThroughItsAnswer() throws Exception {
        Adapters.init();
        Adapters.install(DINGTALK, 5);
        login("ONE");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DINGTALK, sent.getPackage());
        assertEquals("placeholder_ding_appid", sent.getStringExtra("appid"));
        // The login screen is started in the DINGTALK package, with the appid and the class name
        // of the callback activity as extras.
        assertEquals("com.selberix.mobacdab.ddshare.DDShareActivity", sent.getStringExtra("callback"));

        JSONObject in = dingTalkAnswers(new Intent().putExtra("err_code", 0).putExtra("auth_code", "code-1"));
        assertTrue(in.getBoolean("succ"));
        assertEquals("code-1", in.getString("token"));
        // ext carries is_test and product_code from the adapter's config.
        assertTrue(in.getJSONObject("ext").getBoolean("is_test"));
        assertEquals("placeholder_product", in.getJSONObject("ext").getString("product_code"));
    }

    @Test
    public void dingTalkRefusesAndFails() throws Exception {
        Adapters.init();
        SDKProxy.getInstance().getSDKAdatper("ONE").init(activity, new JSONObject(), EjoySDK.getInstance(), EjoySDK.getInstance());
        // An empty config answers init with "error params".
        assertEquals("error params", Bridge.awaitEvent(5, "ONE", 2000).getString("msg"));

        login("ONE");
        assertEquals(-8, loginFailure("ONE").getJSONObject("ext").getInt("code"));
        Adapters.install(DINGTALK, 2);
        login("ONE");
        // With DINGTALK missing, login fails with -8; version 5 passes, but version 2 fails with
        // -9.
        assertEquals(-9, loginFailure("ONE").getJSONObject("ext").getInt("code"));

        assertEquals("AUTH_CANCEL", dingTalkAnswers(new Intent().putExtra("err_code", -2)).getString("error"));
        JSONObject failed = dingTalkAnswers(new Intent().putExtra("err_code", -1).putExtra("err_str", "denied"));
        assertEquals("AUTH_FAIL", failed.getString("error"));
        // err_code -2 maps to a cancel; -1 maps to a failure whose msg is err_str.
        assertEquals("denied", failed.getString("msg"));
    }

    /**
     * This is the request code that the FB sign-in screens are answered under; the core test uses
     * the same value.
     */
    private static final int FB_LOGIN = 64206;

    /** The whole Facebook sign-in story in one test: the adapter builds its sign-in once, with the callback manager of that init. */
    @Test
    public void facebookSignsInReusesTokenInvitesAndReportsGameRequestLaunch() throws Exception {
        Adapters.init();
        Adapters.cast("FB", "CAST_INIT_WITH_CONFIG", "{\"enable_gamerequest\":true,\"permissions\":[\"user_friends\"]}");
        // The request_ids in this intent are kept until the login succeeds.
        EjoySDK.getInstance().onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://fb.example/app?request_ids=111,222")));

        login("FB");
        Intent screen = Adapters.answer(activity, FB_LOGIN, Activity.RESULT_CANCELED, null);
        // The screen asks for public_profile and email along with user_friends from the config.
        assertTrue(screen.getStringArrayListExtra("permissions").containsAll(java.util.Arrays.asList("public_profile", "email", "user_friends")));
        assertEquals("AUTH_CANCEL", loginFailure("FB").getString("error"));
        login("FB");
        Adapters.answer(activity, FB_LOGIN, Activity.RESULT_OK, new Intent().putExtra("error_message", "denied"));
        assertEquals("denied--1", loginFailure("FB").getString("msg"));

        login("FB");
        Adapters.answer(activity, FB_LOGIN, Activity.RESULT_OK, new Intent().putExtra("access_token", "t1").putExtra("user_id", "u1"));
        // The login result is the first queued entry, since later lookups are still pending.
        JSONObject in = new JSONObject(Bridge.drain().get(0).params); // the Graph lookup answers later
        assertEquals("t1", in.getString("token"));
        assertEquals("u1", in.getString("user_id"));
        JSONObject pullUp = Bridge.awaitEvent(4, "FB", 2000);
        assertEquals("EVT_FACEBOOK_GAMEREQUEST_PULLUP", pullUp.getString("type"));
        // After login, event 4 reports the game request with the first id of "111,222".
        assertEquals("111", pullUp.getJSONObject("params").getString("id"));

        // the active token is reused without a screen; logout drops it
        login("FB");
        assertEquals("t1", Bridge.awaitEvent(1, "FB", 2000).getString("token"));
        // The second login returns the saved token and starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        LuaCall.invoke("UNISDK_LOGOUT", "{\"channel\":\"FB\"}", null);
        assertTrue(Bridge.awaitEvent(2, "FB", 2000).getBoolean("succ"));

        // an invite without a token logs in (asking to publish) first
        Adapters.async("FB", "ASYNC_INVITE_TO_PLATFORM", 7, "{\"platform\":\"facebook_invite_gamerequest\",\"title\":\"T\",\"message\":\"M\",\"data\":\"D\"}");
        screen = Adapters.answer(activity, FB_LOGIN, Activity.RESULT_OK, new Intent().putExtra("access_token", "t2").putExtra("user_id", "u1"));
        // After logout there is no token, so the invite first starts a sign-in that asks to
        // publish.
        assertTrue(screen.getBooleanExtra("publish", false));
        screen = Adapters.answer(activity, 64209, Activity.RESULT_OK,
                new Intent().putExtra("request", "r1").putStringArrayListExtra("to", new java.util.ArrayList<>(java.util.Arrays.asList("f1", "f2"))));
        assertEquals("T M D", screen.getStringExtra("title") + " " + screen.getStringExtra("message") + " " + screen.getStringExtra("data"));
        JSONObject invited = Bridge.await("ASYNC_CALL", 7, 2000);
        assertEquals(0, invited.getInt("code"));
        // Answering the invite screen gives the invite's cbid 7 code 0, and the body holds the
        // request and its recipients.
        assertEquals("{\"request\":\"r1\",\"to\":[\"f1\",\"f2\"]}", invited.getJSONObject("body").toString());
    }

    @Test
    public void helpshiftShowsFaqForTheLoggedInUser() throws Exception {
        Adapters.init();
        Adapters.cast("HELPSHIFT", "CAST_LOGIN_SUCCESS", "{\"uid\":\"u9\"}");
        String faq = "{\"tags\":[\"pay\",\"vip\"],\"meta_data\":{\"level\":3},"
                + "\"custom_issue_fields\":{\"language\":[\"dropdown\",\"fr\"],\"server\":[\"s1\"]}}";
        Adapters.cast("HELPSHIFT", "CAST_SHOW_FAQ", faq);
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals("placeholder.helpshift.com", shown.getStringExtra("domain"));
        assertEquals("placeholder_app_id", shown.getStringExtra("app_id"));
        // The uid from the CAST_LOGIN_SUCCESS cast becomes the FAQ's user_id.
        assertEquals("u9", shown.getStringExtra("user_id"));
        // The language "fr" comes from the custom field ["dropdown","fr"], and tags are matched
        // with "and".
        assertEquals("fr", shown.getStringExtra("language"));
        assertEquals("and", shown.getStringExtra("tag_operator"));
        assertEquals("[pay, vip]", java.util.Arrays.toString(shown.getStringArrayExtra("tags")));
        assertEquals(3, new JSONObject(shown.getStringExtra("meta_data")).getInt("level"));
        HashMap<?, ?> fields = (HashMap<?, ?>) shown.getSerializableExtra("custom_issue_fields");
        // Only the language field is kept; the one-element server field is dropped.
        assertEquals("[language]", fields.keySet().toString());

        // meta_data and custom_issue_fields that are not objects are left out
        Adapters.cast("HELPSHIFT", "CAST_SHOW_FAQ", "{\"meta_data\":\"x\",\"custom_issue_fields\":3}");
        // A meta_data that is not an object is sent as "{}".
        assertEquals("{}", shadowOf(activity).getNextStartedActivity().getStringExtra("meta_data"));

        Adapters.cast("HELPSHIFT", "CAST_LOGOUT_SUCCESS", "{}");
        Adapters.cast("HELPSHIFT", "CAST_SHOW_FAQ", "{}");
        // After CAST_LOGOUT_SUCCESS the FAQ is opened without a user_id.
        assertNull(shadowOf(activity).getNextStartedActivity().getStringExtra("user_id"));
    }
}
