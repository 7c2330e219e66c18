/*
 * Drives ASYNC_SHARE_TO_PLATFORM and SYNC_IS_PLATFORM_SUPPORT on the FB and TWITTER channels, and
 * setUp runs init before each test. An FB share opens a screen for a result. Adapters.answer
 * checks its request code (64207 for the timeline, 64208 for messenger), sends back a result, and
 * the test then awaits the ASYNC_CALL answer for that share's cbid. TWITTER shares answer at once
 * and start a plain activity, which the test picks up afterwards. The answer helper folds code and
 * error message into one string, so a single assertEquals checks both.
 */
package com.torbenix.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.selberix.mobacdab.MainActivity;
import com.torbenix.ejoysdk.Bridge;
import com.torbenix.ejoysdk.LuaCall;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareAdaptersTest {
    private static final String TIMELINE = "facebook_share_timeline";
    private static final String MESSENGER = "facebook_share_messenger";
    private MainActivity activity;
    /**
     * Pre-incremented on each share, so the first share uses 101 and every share in a test gets
     * its own cbid.
     */
    private int cbid = 100;

    @Before
    public void setUp() {
        activity = Bridge.start();
        Adapters.init();
    }

    /** ASYNC_SHARE_TO_PLATFORM through Lua; returns the cbid. */
    private int share(String channel, String platform, String json, byte[] chunk) throws Exception {
        // channel, type and platform are put after parsing, so they override the same keys in the
        // JSON.
        JSONObject params = new JSONObject(json).put("channel", channel).put("type", "ASYNC_SHARE_TO_PLATFORM").put("platform", platform);
        // The chunk goes as the call's binary payload; image_chunk media point into it by index
        // and length.
        LuaCall.async_call("UNISDK_ASYNC_CALL", ++cbid, params.toString(), chunk);
        return cbid;
    }

    private static boolean supports(String channel, String platform) throws Exception {
        String json = "{\"channel\":\"" + channel + "\",\"type\":\"SYNC_IS_PLATFORM_SUPPORT\",\"platform\":\"" + platform + "\"}";
        return new JSONObject(LuaCall.sync_call("UNISDK_SYNC_CALL", json, null)).getBoolean("support");
    }

    /** The share's answer: its code, and the error message when it failed. */
    private static String answer(int cbid) throws Exception {
        JSONObject out = Bridge.await("ASYNC_CALL", cbid, 2000);
        JSONObject body = out.optJSONObject("body");
        // A success without error_msg gives just "0"; a failure gives, for example, "5000002 user
        // cancelled!".
        return out.getInt("code") + (body != null && body.has("error_msg") ? " " + body.getString("error_msg") : "");
    }

    @Test
    public void facebookSharesALinkToTheTimeline() throws Exception {
        int id = share("FB", TIMELINE, "{\"content_url\":\"https://game.example/a\"}", null);
        // The screen's "link" extra carries content_url unchanged.
        Intent screen = Adapters.answer(activity, 64207, Activity.RESULT_OK, new Intent());
        assertEquals("https://game.example/a", screen.getStringExtra("link"));
        assertEquals("0", answer(id));
    }

    @Test
    public void facebookShareAnswersCancelErrorAndInvalidContent() throws Exception {
        int id = share("FB", TIMELINE, "{\"content_url\":\"https://game.example/a\"}", null);
        Adapters.answer(activity, 64207, Activity.RESULT_CANCELED, null);
        // A cancelled result with no data answers 5000002.
        assertEquals("5000002 user cancelled!", answer(id));
        id = share("FB", TIMELINE, "{\"content_url\":\"https://game.example/a\"}", null);
        Adapters.answer(activity, 64207, Activity.RESULT_OK, new Intent().putExtra("error_message", "spam"));
        // An OK result whose data has error_message still fails, answering -101 with that message.
        assertEquals("-101 spam", answer(id));

        // An empty request, an empty media list and an unsupported platform all answer 5000001
        // without the test answering any screen.
        assertEquals("5000001 share content invalid!", answer(share("FB", TIMELINE, "{}", null)));
        assertEquals("5000001 share content invalid!", answer(share("FB", MESSENGER, "{\"media\":[]}", null)));
        assertEquals("5000001 share content invalid!", answer(share("FB", "facebook_share_story", "{\"content_url\":\"https://x\"}", null)));
    }

    @Test
    public void facebookSharesImagesByUrlAndChunk() throws Exception {
        String url = "{\"media\":[{\"type\":\"image_url\",\"data\":\"https://game.example/i.png\"}]}";
        int id = share("FB", TIMELINE, url, null);
        // One image_url entry gives a screen with photo_count 1.
        assertEquals(1, Adapters.answer(activity, 64207, Activity.RESULT_OK, null).getIntExtra("photo_count", 0));
        assertEquals("0", answer(id));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] chunk = new byte[png.size() + 3];
        // The PNG bytes start at offset 3 in a buffer 3 bytes longer, matching the image_chunk's
        // index 3 and length.
        System.arraycopy(png.toByteArray(), 0, chunk, 3, png.size());
        String media = "{\"media\":[{\"type\":\"image_chunk\",\"data\":{\"index\":3,\"length\":" + png.size() + "}},{\"type\":\"image_data\"}]}";
        id = share("FB", TIMELINE, media, chunk);
        // photo_count stays 1, so the image_data entry with no data adds no photo.
        assertEquals(1, Adapters.answer(activity, 64207, Activity.RESULT_OK, null).getIntExtra("photo_count", 0));
        assertEquals("0", answer(id));
    }

    @Test
    public void facebookMessengerNeedsItsAppAndSharesACard() throws Exception {
        String card = "{\"title\":\"Join\",\"content_url\":\"https://game.example/j\","
                + "\"media\":[{\"type\":\"image_chunk\"},{\"type\":\"image_url\",\"data\":\"https://game.example/c.png\"}]}";
        assertTrue(supports("FB", TIMELINE) && supports("FB", "facebook_invite_gamerequest"));
        // The messenger platform is unsupported until the package below is installed, while the
        // timeline and gamerequest need no app.
        assertEquals(false, supports("FB", MESSENGER) || supports("FB", "facebook_share_story"));

        Adapters.install("com.facebook.orca", 1);
        assertTrue(supports("FB", MESSENGER));
        int id = share("FB", MESSENGER, card, null);
        Intent screen = Adapters.answer(activity, 64208, Activity.RESULT_OK, null);
        // The card takes its image from the image_url entry; the image_chunk entry without data
        // contributes nothing.
        assertEquals("Join https://game.example/c.png https://game.example/j",
                screen.getStringExtra("title") + " " + screen.getStringExtra("image_url") + " " + screen.getStringExtra("link"));
        assertEquals("0", answer(id));
        id = share("FB", MESSENGER, "{\"content_url\":\"https://game.example/j\"}", null);
        // content_url alone is enough for a messenger share and becomes its link.
        assertEquals("https://game.example/j", Adapters.answer(activity, 64208, Activity.RESULT_OK, null).getStringExtra("link"));
        assertEquals("0", answer(id));
    }

    @Test
    public void twitterSharesToTheTimelineAndMore() throws Exception {
        assertTrue(supports("TWITTER", "twitter_share_timeline") && supports("TWITTER", "twitter_share_more"));
        assertEquals(false, supports("TWITTER", "facebook_share_timeline"));

        String tweet = "{\"message\":\"gg\",\"content_url\":\"https://game.example/t\",\"image_uri\":\"content://shots/1.png\"}";
        // A timeline share answers 0 without any screen result, and the app intent is read from
        // the activity afterwards.
        assertEquals("0", answer(share("TWITTER", "twitter_share_timeline", tweet, null)));
        Intent app = shadowOf(activity).getNextStartedActivity();
        // The text is message and content_url joined by a space; image_uri becomes the stream
        // extra.
        assertEquals("gg https://game.example/t", app.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("content://shots/1.png", String.valueOf(app.getParcelableExtra(Intent.EXTRA_STREAM)));
        // A content_url without a scheme answers -1 with the exception message as error_msg.
        assertEquals("-1 no protocol: game.example", answer(share("TWITTER", "twitter_share_timeline", "{\"content_url\":\"game.example\"}", null)));
        // A platform this channel does not know answers -1 naming it.
        assertEquals("-1 not support platform=weibo", answer(share("TWITTER", "weibo", "{}", null)));

        assertEquals("0", answer(share("TWITTER", "twitter_share_more", "{\"title\":\"T\",\"message\":\"gg\"}", null)));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a send intent whose text is the message and whose subject is the
        // title.
        assertEquals("gg T", send.getStringExtra(Intent.EXTRA_TEXT) + " " + send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
