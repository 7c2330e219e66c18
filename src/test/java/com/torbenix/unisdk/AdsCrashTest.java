/*
 * Drives the ad and crash-report channels through the same Lua entry points the game uses, via the
 * Adapters helpers, and checks what comes back on the callback queue, in the log and in the crash
 * files written to disk. setUp starts the bridge for every test, and most tests then run
 * UNISDK_INIT before any cast or async call. Ad tests read a load's progress two ways: from sync
 * ADS_STATUS calls and from the ASYNC_CALL answers queued under the load's cbid. Crash tests find
 * the newest crash file by the path logged under "crashsdk" and assert on fragments of its text.
 */
package com.torbenix.unisdk;

import static com.torbenix.unisdk.Adapters.async;
import static com.torbenix.unisdk.Adapters.cast;
import static com.torbenix.unisdk.Adapters.got;
import static com.torbenix.unisdk.Adapters.init;
import static com.torbenix.unisdk.Adapters.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import cn.alletia.nga.NGASDKFactory;
import cn.alletia.nga.properties.NGAVideoListener;
import cn.alletia.nga.properties.NGAVideoProperties;
import cn.alletia.nga.shell.GAdSDKImpl;
import cn.alletia.nga.shell.NGASDKImpl;

import com.selberix.mobacdab.MainActivity;
import com.torbenix.ejoysdk.Bridge;
import com.torbenix.ejoysdk.EjoyCrash;
import com.torbenix.ejoysdk.LuaCall;
import com.torbenix.unisdk.crashsdk.CrashSdkImpl;
import com.torbenix.unisdk.crashsdk.ForeBackgroundState;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdsCrashTest {
    /**
     * Passed as service_extra.unit_id; loads with it succeed, while "not-a-unit" makes a load
     * answer 98 then 99.
     */
    private static final String UNIT = "ca-app-pub-1234567890123456/1234567890";
    private Activity activity;

    @Before
    public void setUp() {
        // The returned activity is the one the NGA properties in the load-failure test are built
        // on.
        activity = Bridge.start();
    }

    private static int status(String id) throws Exception {
        // Only the "code" field is returned, so callers compare bare numbers: 1097 for an id never
        // loaded and -1099 for an empty id, as asserted below.
        return new JSONObject(LuaCall.sync_call("UNISDK_SYNC_CALL", "{\"channel\":\"GOOGLEADS\",\"type\":\"ADS_STATUS\",\"id\":\"" + id + "\"}", null)).getInt("code");
    }

    private static void load(int cbid, String id, String unit) throws Exception {
        // The id is spliced into the JSON unescaped, so callers pass plain ids; order_id is "o-"
        // plus the id, for example "o-ad1".
        async("GOOGLEADS", "ADS_LOAD", cbid, "{\"service\":\"google\",\"id\":\"" + id + "\",\"order_id\":\"o-" + id + "\",\"service_extra\":{\"unit_id\":\"" + unit + "\"}}");
    }

    /** The answers' statuses, or -errCode for an error answer. */
    private static List<Integer> answers(int cbid) throws Exception {
        List<Integer> out = new ArrayList<>();
        for (JSONObject a : got("ASYNC_CALL", cbid)) {
            JSONObject body = a.getJSONObject("body");
            // A code other than 0 is negated so an error answer cannot be mistaken for a status;
            // an error with err_code 5 would appear as -5.
            out.add(a.getInt("code") == 0 ? body.getInt("status") : -body.getInt("err_code"));
        }
        return out;
    }

    /** The paths of the logs the crash SDK stand-in wrote, oldest first. */
    private static List<String> crashLogs() {
        return logs("crashsdk", "log written: ");
    }

    private static String lastCrashLog() throws Exception {
        List<String> paths = crashLogs();
        // Takes the last logged path; with no crash file logged yet, paths.get(-1) throws, so
        // callers must first cause a write.
        return new String(Files.readAllBytes(new File(paths.get(paths.size() - 1)).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void googleadsLoadsThenShowsTheRewardedAd() throws Exception {
        LuaCall.invoke("UNISDK_INIT", "{}", null);
        // Waits up to 1000 ms for event 5 on GOOGLEADS instead of draining the queue, so the init
        // result is read directly.
        JSONObject init = Bridge.awaitEvent(5, "GOOGLEADS", 1000);
        assertTrue(init.getBoolean("succ"));

        assertEquals(1097, status("ad1"));
        load(21, "ad1", UNIT);
        // The status moves from 1097 to 1098 as soon as the load is issued, before any idling, and
        // to 1099 once answers has idled the looper.
        assertEquals(1098, status("ad1"));
        assertEquals(List.of(98), answers(21));
        assertEquals(1099, status("ad1"));
        assertTrue(logs("GAdSDKImpl").contains("MARK DEVICE PLACEHOLDER-TEST-DEVICE-ID AS TEST DEVICE"));

        // Loading an id that is already loaded answers two statuses, 3 then 4, under cbid 22,
        // rather than another 98.
        load(22, "ad1", UNIT);
        assertEquals(List.of(3, 4), answers(22));
        // reward and close end one show: one replacement is loaded
        assertEquals(2, java.util.Collections.frequency(logs("GAdSDKImpl"), " no rewarded ad"));
    }

    @Test
    public void googleadsLoadFailureAndTheSdkChoice() throws Exception {
        init();
        load(31, "ad2", "not-a-unit");
        // A failed load still answers 98 first and then 99, and afterwards the id's status falls
        // back to 1097.
        assertEquals(List.of(98, 99), answers(31));
        // Leaving out service_extra entirely gives the same pair of answers as a bad unit id.
        async("GOOGLEADS", "ADS_LOAD", 32, "{\"service\":\"google\",\"id\":\"ad3\"}");
        assertEquals(List.of(98, 99), answers(32));
        assertEquals(1097, status("ad2"));
        assertEquals(-1099, status(""));

        // Only "google" maps to GAdSDKImpl; "ng" and an unlisted name such as "facebook" both get
        // the NGA implementation.
        assertSame(NGASDKImpl.getInstance(), NGASDKFactory.getImplBy("ng"));
        assertSame(GAdSDKImpl.getInstance(), NGASDKFactory.getImplBy("google"));
        assertSame(NGASDKImpl.getInstance(), NGASDKFactory.getImplBy("facebook"));

        List<Object> errors = new ArrayList<>();
        NGAVideoProperties p = new NGAVideoProperties(activity, "", UNIT);
        // The proxy handles every listener method, but only onErrorAd adds its first argument to
        // the list.
        p.setListener((NGAVideoListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{NGAVideoListener.class},
                (proxy, method, args) -> method.getName().equals("onErrorAd") && errors.add(args[0])));
        NGASDKImpl.getInstance().loadAd(p);
        // loadAd reports exactly one error, 10004, before it returns.
        assertEquals(List.of(10004), errors);
    }

    @Test
    public void crashCastsShapeTheCustomLog() throws Exception {
        // casts before init: no log to write, nothing to send to
        CrashSdkImpl before = ReflectionHelpers.callConstructor(CrashSdkImpl.class);
        // A false return means no log file is written; the following calls must not throw on the
        // uninitialised instance.
        assertFalse(before.createCustomLogFile("at f()", "bad", "ERROR", "h1", "lua", ""));
        before.addHeaderInfo("zone", "eu");
        before.refreshData("ch9", "");
        init();
        cast("CRASH_SDK", "CAST_INIT_CRASH_SDK", "{\"channel_id\":\"ch9\",\"game_id\":\"g1\"}");
        cast("CRASH_SDK", "CAST_CRASH_SDK_UPDATE_DATA", "{\"uid\":\"u42\"}");
        cast("CRASH_SDK", "CAST_ADD_HEADER_INFO", "{\"key\":\"zone\",\"value\":\"eu\"}");
        // Header entries with an empty key or an empty value are dropped; the final assertion
        // checks neither text reaches the log.
        cast("CRASH_SDK", "CAST_ADD_HEADER_INFO", "{\"key\":\"\",\"value\":\"lost_value\"}");
        cast("CRASH_SDK", "CAST_ADD_HEADER_INFO", "{\"key\":\"lost_key\",\"value\":\"\"}");
        cast("CRASH_SDK", "CAST_CREATE_CUSTOM_LOG", "{\"stackTrace\":\"at f()\",\"errMsg\":\"bad\",\"logLevel\":\"ERROR\","
                + "\"stackHash\":\"h1\",\"logType\":\"lua\",\"extra\":\"ex\"}");
        String log = lastCrashLog();
        // Each cast field shows up under its own label, and logLevel "ERROR" is written in lower
        // case as "error".
        for (String part : new String[]{"log type: lua", "wk_channel_id: ch9", "zone: eu", "stackHash: h1", "wk_log_level: error",
                "Back traces starts.\nat f()\n", "msg:\nbad\n", "extra_info:\nex\n", "sdk_plugin:\n", "wk_user_id: u42"}) {
            assertTrue(part, log.contains(part));
        }
        assertFalse(log.contains("lost_value") || log.contains("lost_key"));
    }

    @Test
    public void scriptErrorsBecomeOneLogEach() throws Exception {
        init();
        init();
        // Counted after both init calls so that only the four onReceiveError calls below are
        // measured.
        int before = crashLogs().size();
        // With three arguments the second argument's first line becomes the message and the level
        // is "exception".
        EjoyCrash.onReceiveError("lua", "attempt to call nil\nstack 1", "e1");
        String log = lastCrashLog();
        assertTrue(log.contains("log type: lua") && log.contains("msg:\nattempt to call nil\n") && log.contains("wk_log_level: exception"));
        // For "csharp" the first line gives the level ("Warning" becomes "warning") and the second
        // line is the message.
        EjoyCrash.onReceiveError("csharp", "Warning\nNullReference\nat X", "e2");
        log = lastCrashLog();
        assertTrue(log.contains("wk_log_level: warning") && log.contains("msg:\nNullReference\n") && log.contains("extra_info:\ne2"));
        // A csharp error with no second line still writes a log, with an empty message section.
        EjoyCrash.onReceiveError("csharp", "Error", "e3");
        assertTrue(lastCrashLog().contains("msg:\n\n"));
        // The six-argument form sets level, message, trace, stack hash and extra explicitly.
        EjoyCrash.onReceiveError("lua", "fatal", "boom", "trace", "h2", "e4");
        log = lastCrashLog();
        assertTrue(log.contains("wk_log_level: fatal") && log.contains("msg:\nboom\n") && log.contains("stackHash: h2"));
        assertEquals(before + 4, crashLogs().size());
    }

    @Test
    public void crashHandlerIsReassertedAndChains() throws Exception {
        init();
        // The handler the first init installed; the later init must put back this same object.
        Thread.UncaughtExceptionHandler crash = Thread.getDefaultUncaughtExceptionHandler();
        Thread main = Looper.getMainLooper().getThread();
        List<String> chained = new ArrayList<>();
        LuaCall.invoke("UNISDK_INIT", "{}", null);
        // Both handlers are replaced after the second init is queued but before it runs, so idling
        // shows whether init reasserts its handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> chained.add("default " + e.getMessage()));
        main.setUncaughtExceptionHandler((t, e) -> chained.add("main " + e.getMessage()));
        try {
            Bridge.idle();
            assertSame(crash, Thread.getDefaultUncaughtExceptionHandler());
            assertSame(crash, main.getUncaughtExceptionHandler());
            // Calling the crash handler writes a "java" log and then passes the error on, first to
            // the main thread's previous handler and then to the previous default.
            crash.uncaughtException(main, new IllegalStateException("boom"));
            assertEquals(List.of("main boom", "default boom"), chained);
            assertTrue(lastCrashLog().contains("log type: java"));
            assertTrue(lastCrashLog().contains("IllegalStateException: boom"));
        } finally {
            // Restores both handlers so later tests do not inherit the test lambdas.
            main.setUncaughtExceptionHandler(null);
            Thread.setDefaultUncaughtExceptionHandler(crash);
        }
    }

    @Test
    public void crashFollowsForegroundUntilExit() throws Exception {
        init();
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        // the crash SDK started once for the whole run, maybe under an earlier test's application
        ForeBackgroundState.instance().init(second.get());
        // Registers the crash implementation so foreground changes of the second activity reach
        // it.
        ForeBackgroundState.instance().registerStateChangedListener(CrashSdkImpl.getInstance());
        String custom = "{\"stackTrace\":\"t\"}";

        // Stopping the only started activity moves the recorded state to background.
        second.pause().stop();
        cast("CRASH_SDK", "CAST_CREATE_CUSTOM_LOG", custom);
        assertTrue(lastCrashLog().contains("foreground: false"));
        second.restart();
        cast("CRASH_SDK", "CAST_CREATE_CUSTOM_LOG", custom);
        assertTrue(lastCrashLog().contains("foreground: true"));

        // After UNISDK_EXIT on CRASH_SDK and its event 6, stopping the activity no longer changes
        // the recorded state, so it stays "true".
        LuaCall.invoke("UNISDK_EXIT", "{\"channel\":\"CRASH_SDK\"}", null);
        Bridge.awaitEvent(6, "CRASH_SDK", 1000);
        second.stop();
        cast("CRASH_SDK", "CAST_CREATE_CUSTOM_LOG", custom);
        assertTrue(lastCrashLog().contains("foreground: true"));
    }
}
