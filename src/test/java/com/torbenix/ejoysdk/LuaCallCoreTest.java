/*
 * Drives the Lua entry points of the SDK (invoke, sync_call, async_call) and SDKCall's JSONObject
 * forms, then reads the answers back from the callback queue through Bridge. Bridge.start in setUp
 * gives each test the same started app. Within the pay test the steps run in order: init, a wait
 * for the background read, the login cast, pay, a refused pay, exit and a pay again. Each step
 * waits for its own event before the next one starts.
 */
package com.torbenix.ejoysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.torbenix.ejoysdk.utils.AlipayAuthTask;
import com.torbenix.unisdk.SDKProxy;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LuaCallCoreTest {
    @Before
    public void setUp() {
        Bridge.start();
    }

    @Test
    public void officialPayInitsPaysUnpaidAndExits() throws Exception {
        LuaCall.invoke("UNISDK_INIT", "{}", null);
        // Waits up to 2000 ms for event 5 on the OFFICIALPAY channel; the pay calls below depend
        // on this init having finished.
        JSONObject init = Bridge.awaitEvent(5, "OFFICIALPAY", 2000);
        assertTrue(init.getBoolean("succ"));
        Bridge.pass(200); // the adapter reads game_id in the background

        // the engine's cast through Call's own form: the adapter gets args
        SDKCall.getIntance().unisdkCast("CAST_PLAYER_LOGIN", "OFFICIALPAY", new JSONObject("{\"user_id\":\"u1\"}"), null);
        // The log line must match exactly, so the cast's type and JSON reach the adapter
        // unchanged.
        assertTrue(ShadowLog.getLogsForTag("ejoysdk").stream().anyMatch(l -> l.msg.equals("jsonCast type:CAST_PLAYER_LOGIN ,json: {\"user_id\":\"u1\"}")));
        // The order id appears twice, once as orderId and once inside params.ext_info, and the
        // answer must echo "o-1" so Lua can match it to its request.
        LuaCall.invoke("UNISDK_PAY", "{\"channel\":\"OFFICIALPAY\",\"orderId\":\"o-1\",\"params\":{\"ext_info\":{\"order_id\":\"o-1\"}}}", null);
        JSONObject pay = Bridge.awaitEvent(3, "OFFICIALPAY", 2000);
        assertFalse(pay.getBoolean("succ"));
        assertEquals("o-1", pay.getString("order_id"));
        assertEquals("PAY_FAIL", pay.getString("error"));
        // The pay fails in this environment, and the failure still carries the order id and an ext
        // code.
        assertEquals(6000003, pay.getJSONObject("ext").getInt("code"));

        // through Call's own form; an order without its id is refused before the payment SDK
        SDKCall.getIntance().unisdkCall("pay", "OFFICIALPAY", new JSONObject("{\"orderid\":\"o-2\",\"ext_info\":{}}"), null);
        // This order uses the key "orderid" and has an empty ext_info, so it has no order_id; its
        // code 7000004 differs from the 6000003 above, which tells a refusal before the pay SDK
        // apart from a failure inside it.
        assertEquals(7000004, Bridge.awaitEvent(3, "OFFICIALPAY", 2000).getJSONObject("ext").getInt("code"));

        LuaCall.invoke("UNISDK_EXIT", "{\"channel\":\"OFFICIALPAY\"}", null);
        Bridge.awaitEvent(6, "OFFICIALPAY", 2000);
        // the refused order left the pay SDK ready: after exit, the next pay inits it again and is answered
        LuaCall.invoke("UNISDK_PAY", "{\"channel\":\"OFFICIALPAY\",\"orderId\":\"o-3\",\"params\":{\"ext_info\":{\"order_id\":\"o-3\"}}}", null);
        // Echoing "o-3" shows that this event answers the new pay and is not a leftover from the
        // earlier orders.
        assertEquals("o-3", Bridge.awaitEvent(3, "OFFICIALPAY", 2000).getString("order_id"));
    }

    @Test
    public void lifecycleReachesOnlyInitedAdapters() throws Exception {
        Activity activity = EjoySDK.getInstance().getCtx();
        SDKProxy proxy = ReflectionHelpers.callConstructor(SDKProxy.class); // as at start, before Lua's UNISDK_INIT
        // Each lifecycle call goes to a proxy with no inited adapter, and the test passes only if
        // none of them throws, including the null result data.
        proxy.onCreate(activity);
        proxy.onStop(activity);
        proxy.onActivityResult(activity, 64206, Activity.RESULT_CANCELED, null);
        proxy.onNewIntent(activity, new Intent());
        // GOOGLE is still listed for LOGIN even though nothing was inited, so the ability lists do
        // not depend on init.
        assertTrue(proxy.getSDKByAbility(SDKProxy.SDKAbility.LOGIN).contains("GOOGLE"));
    }

    @Test
    public void alipayAuthAnswersThatNoSignInTookPlace() {
        Activity activity = EjoySDK.getInstance().getCtx();
        // The string form and the map form report the same status, 4000.
        assertTrue(AlipayAuthTask.auth(activity, "info", false).startsWith("resultStatus={4000};"));
        assertEquals("4000", AlipayAuthTask.authV2(activity, "info", false).get("resultStatus"));
    }

    @Test
    public void syncCallsAnswerAndRefuseBadInput() throws Exception {
        // Malformed JSON gives null rather than an exception, and so does an unknown type.
        assertNull(LuaCall.sync_call("SYSINFO_BRAND", "{not json", null));
        assertNull(LuaCall.sync_call("NO_SUCH_CALL", "{}", null));
        assertEquals("2.0.48", new JSONObject(LuaCall.sync_call("GET_SDK_VERSION_NAME", "{\"name\":\"EJOYSDK\"}", null)).getString("value"));
        assertEquals("2.2.0", new JSONObject(LuaCall.sync_call("GET_SDK_VERSION_NAME", "{\"name\":\"OFFICIALPAY\"}", null)).getString("value"));
        // An unknown SDK name gives an empty value, not null.
        assertEquals("", new JSONObject(LuaCall.sync_call("GET_SDK_VERSION_NAME", "{\"name\":\"NOBODY\"}", null)).getString("value"));
        assertTrue(LuaCall.sync_call("UNISDK_GET_ABILITY", "{\"ability\":\"PAY\"}", null).contains("OFFICIALPAY"));
        // A missing ability and an unknown ability both answer "{}".
        assertEquals("{}", LuaCall.sync_call("UNISDK_GET_ABILITY", "{}", null));
        assertEquals("{}", LuaCall.sync_call("UNISDK_GET_ABILITY", "{\"ability\":\"NO_SUCH\"}", null));
        assertNull(LuaCall.sync_call("UNISDK_SYNC_CALL", "{\"channel\":\"NOBODY\",\"type\":\"X\"}", null));

        LuaCall.async_call("TIMER_ONCE", 1, "{bad", null);
        LuaCall.invoke("UNISDK_INIT", "{bad", null);
        // The 100 ms wait gives any background answer time to reach the queue, so the empty drain
        // shows that bad JSON queued nothing.
        Bridge.pass(100);
        assertTrue(Bridge.drain().isEmpty());
    }

    @Test
    public void reportsAndMessagesReachTheQueueInOrder() throws Exception {
        // The input holds a quote, a backslash and a newline; they come out as \', \\ and \n
        // inside the Lua string literal.
        SDKCall.getIntance().sendMessageToLuaAdapter("it's a\\b\n");
        EjoySDK.getInstance().onEvent("X", "EVT_A", "{\"a\":1}", null);
        EjoySDK.getInstance().onAsyncCallResult("X", 9, "{\"b\":2}", null);
        SDKCall.getIntance().onUnisdkEvent("X", "switch", new JSONObject(), null);
        List<EjoySDK.LuaCallbackAction> got = Bridge.drain();
        assertEquals("DO_STRING", got.get(0).type);
        assertTrue(got.get(0).params.endsWith("lua_adapter.input('it\\'s a\\\\b\\n')"));
        JSONObject event = new JSONObject(got.get(1).params);
        assertEquals(4, got.get(1).cbid);
        assertEquals("EVT_A", event.getString("type"));
        assertEquals(1, event.getJSONObject("params").getInt("a"));
        assertEquals("ASYNC_CALL", got.get(2).type);
        assertEquals(9, got.get(2).cbid);
        // Entries keep the order of the calls: onEvent is queued under cbid 4, the async result
        // keeps the caller's id 9, and the UNISDK event goes under 7.
        assertEquals(7, got.get(3).cbid);
    }
}
