package com.selberix.mobacdab;

import com.torbenix.ejoysdk.Bridge;
import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.LuaCall;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine's part, played from a file: starts MainActivity, makes each call of -Dcalls (one JSON
 * object a line; "chunk" names a file whose bytes go as the call's chunk) through LuaCall and
 * prints what comes back. Not run by `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {
    @Test
    public void run() throws Exception {
        Bridge.start();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.jsonl")))) {
            if (line.trim().isEmpty()) {
                continue;
            }
            JSONObject call = new JSONObject(line);
            String type = call.optString("type");
            String params = call.optJSONObject("params") != null ? call.getJSONObject("params").toString() : "{}";
            byte[] chunk = call.has("chunk") ? Files.readAllBytes(Paths.get(call.getString("chunk"))) : null;
            System.out.println("> " + line);
            switch (call.getString("call")) {
                case "sync": System.out.println("= " + LuaCall.sync_call(type, params, chunk)); break;
                case "async": LuaCall.async_call(type, call.optInt("cbid"), params, chunk); break;
                case "invoke": LuaCall.invoke(type, params, chunk); break;
                case "wait": Bridge.pass(call.optLong("ms")); break;
                default: System.out.println("unknown call " + call.getString("call"));
            }
            Bridge.idle();
            for (EjoySDK.LuaCallbackAction a : Bridge.drain()) {
                System.out.println("< " + a.type + " " + a.cbid + " " + a.params + " chunk=" + (a.chunk == null ? 0 : a.chunk.length)
                        + (a.chunk == null ? "" : " " + new String(a.chunk, 0, Math.min(a.chunk.length, 80), StandardCharsets.UTF_8)));
            }
        }
    }
}
