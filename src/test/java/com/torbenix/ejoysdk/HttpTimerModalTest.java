/*
 * Robolectric tests of the SDK's HTTP, certificate, timer and modal-dialog calls, each sent by
 * LuaCall.async_call and read back as an ASYNC_CALL action. A local HttpServer on a free port
 * echoes every request, so the answer's chunk shows what was sent. The HTTPS test runs its own
 * server with a certificate made by keytool. The timer and modal tests drive the main looper's
 * clock and the shadow dialog instead of waiting.
 */
package com.torbenix.ejoysdk;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.time.Duration;
import java.util.Base64;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HttpTimerModalTest {
    private HttpServer server;
    private String base;

    /** Answers "<method> <X-Test header> <body>"; /missing answers 404. */
    private static void echo(HttpExchange ex) throws IOException {
        // getFirst gives null for a missing X-Test header, which is why the echoed text reads
        // "POST null text".
        String text = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("X-Test") + " "
                + new String(ex.getRequestBody().readAllBytes(), UTF_8);
        byte[] out = text.getBytes(UTF_8);
        ex.getResponseHeaders().add("Reply", "yes");
        // The length is the byte count of the UTF-8 text, not its char count; the Reply header
        // lets the test check that response headers come back.
        ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    @Before
    public void setUp() throws Exception {
        Bridge.start();
        // Port 0 lets the system pick a free port, which is then read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", HttpTimerModalTest::echo);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once, without a grace period for open exchanges.
        server.stop(0);
    }

    /**
     * Set by call from the last answer's chunk; null when that answer had none.
     */
    private String body;

    /** Sends an async call and returns its answer; its chunk goes to body. */
    private JSONObject call(String type, int cbid, String json, byte[] chunk) throws Exception {
        // Unlike Bridge.await, this idles the looper without moving its clock and sleeps real time
        // between polls, because the request runs off the main thread. It gives up after 10 s;
        // other actions drained meanwhile are dropped.
        LuaCall.async_call(type, cbid, json, chunk);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Bridge.idle();
            for (EjoySDK.LuaCallbackAction a : Bridge.drain()) {
                if (a.type.equals("ASYNC_CALL") && a.cbid == cbid) {
                    body = a.chunk == null ? null : new String(a.chunk, UTF_8);
                    return new JSONObject(a.params);
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer for " + cbid);
    }

    @Test
    public void httpGetPostAndErrors() throws Exception {
        JSONObject a = call("HTTP_GET", 1, "{\"url\":\"" + base + "/echo\",\"headers\":{\"X-Test\":\"t1\"}}", null);
        assertTrue(a.getBoolean("succ"));
        assertEquals(200, a.getInt("code"));
        assertEquals("yes", a.getJSONObject("headers").getString("Reply"));
        // The echo of a GET is the method, the header value t1 and an empty body.
        assertEquals("GET t1 ", body);

        call("HTTP_POST", 2, "{\"url\":\"" + base + "/echo\",\"body\":\"text\"}", null);
        assertEquals("POST null text", body);
        // A chunk given with the call is sent as the body in place of the body field.
        call("HTTP_POST", 3, "{\"url\":\"" + base + "/echo\",\"body\":\"text\"}", "bytes".getBytes(UTF_8));
        assertEquals("POST null bytes", body);

        // An HTTP error status is still a response: its code and body come back.
        a = call("HTTP_GET", 4, "{\"url\":\"" + base + "/missing\"}", null);
        assertTrue(a.getBoolean("succ"));
        assertEquals(404, a.getInt("code"));
        assertEquals("GET null ", body);

        // No response at all: a missing url.
        a = call("HTTP_GET", 5, "{}", null);
        assertFalse(a.getBoolean("succ"));
        assertTrue(a.has("message"));
    }

    @Test
    public void addedCertIsTrustedForLaterHttpsCalls() throws Exception {
        // A self-signed certificate for 127.0.0.1, made with the JDK's keytool.
        File ks = File.createTempFile("server", ".p12");
        // Only the temp name is kept; the empty file is removed so keytool creates the keystore
        // itself.
        ks.delete();
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                "-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-alias", "s", "-keyalg", "RSA",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2").inheritIO().start();
        assertEquals(0, p.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ks)) {
            store.load(in, "secret".toCharArray());
        }
        // The keystore is already loaded in memory, so the file is no longer needed.
        ks.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "secret".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Key managers only, so the server presents the certificate; the null trust managers and
        // random source take the defaults.
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", HttpTimerModalTest::echo);
        https.start();
        String get = "{\"url\":\"https://127.0.0.1:" + https.getAddress().getPort() + "/\"}";
        // PEM text built from the DER bytes: MIME Base64 wraps lines at 76 chars between the BEGIN
        // and END lines.
        String pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(store.getCertificate("s").getEncoded())
                + "\n-----END CERTIFICATE-----\n";
        try {
            // Before any cert is added, the self-signed server is not trusted and the GET fails.
            assertFalse(call("HTTP_GET", 10, get, null).getBoolean("succ"));
            // Bytes that do not parse as a certificate are refused.
            assertFalse(call("HTTP_ADD_CERT", 11, "{}", "not a cert".getBytes(UTF_8)).getBoolean("succ"));
            assertTrue(call("HTTP_ADD_CERT", 13, "{}", pem.getBytes(UTF_8)).getBoolean("succ"));
            // After the PEM is added, the same GET reaches the server, so the added cert stays
            // trusted for later calls.
            JSONObject a = call("HTTP_GET", 14, get, null);
            assertEquals(200, a.getInt("code"));
            assertEquals("GET null ", body);
        } finally {
            https.stop(0);
        }
    }

    @Test
    public void timerAnswersAfterItsDelay() throws Exception {
        LuaCall.async_call("TIMER_ONCE", 20, "{\"ms\":500}", null);
        Bridge.idle();
        // idleFor moves the looper clock without real waiting: at 499 ms there is no answer, and
        // at 500 ms there is exactly one, with empty params.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(Bridge.drain().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        List<EjoySDK.LuaCallbackAction> out = Bridge.drain();
        assertEquals(1, out.size());
        assertEquals(20, out.get(0).cbid);
        assertEquals("{}", out.get(0).params);
    }

    @Test
    public void modalAnswersPressedButtonOrCancel() throws Exception {
        // Of the two buttons, the second, No, is the negative one, and pressing it answers index
        // 1.
        LuaCall.async_call("MODAL_OPEN", 30, "{\"title\":\"T\",\"message\":\"M\",\"buttons\":[\"Yes\",\"No\"]}", null);
        Bridge.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("M", shadowOf(dialog).getMessage().toString());
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, Bridge.await("ASYNC_CALL", 30, 2000).getInt("index"));

        // With no buttons the dialog shows a single positive OK button, and cancelling the dialog
        // answers index -1.
        LuaCall.async_call("MODAL_OPEN", 31, "{}", null);
        Bridge.idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.cancel();
        assertEquals(-1, Bridge.await("ASYNC_CALL", 31, 2000).getInt("index"));
    }
}
