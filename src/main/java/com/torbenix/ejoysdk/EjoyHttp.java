package com.torbenix.ejoysdk;

import android.text.TextUtils;

import com.torbenix.ejoysdk.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

/**
 * HTTP requests for Lua, each on a thread of its own. Any HTTP status answers {"succ": true,
 * "code", "headers"} with the body as chunk; {"succ": false, "message"} only when no response came.
 */
public class EjoyHttp {
    private static final String TAG = "EjoyHttp";
    private static final int DEFAULT_TIMEOUT_MS = 10000;
    /** The certificates addCert trusted, and the socket factory trusting them beside the system's. */
    private static KeyStore sAddedCerts;
    private static volatile SSLSocketFactory sSocketFactory;

    public static void get(int cbid, JSONObject params, byte[] chunk) {
        request(cbid, "GET", params, null);
    }

    /**
     * Sends chunk as the body, or the "body" text when there is no chunk.
     */
    public static void post(int cbid, JSONObject params, byte[] chunk) {
        byte[] body = chunk != null ? chunk : params.optString("body").getBytes(StandardCharsets.UTF_8);
        request(cbid, "POST", params, body);
    }

    private static void request(final int cbid, final String method, final JSONObject params, final byte[] body) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result;
                byte[] data = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(params.getString("url")).openConnection();
                    SSLSocketFactory factory = sSocketFactory;
                    if (factory != null && conn instanceof HttpsURLConnection) {
                        ((HttpsURLConnection) conn).setSSLSocketFactory(factory);
                    }
                    int timeout = params.optInt("timeout", DEFAULT_TIMEOUT_MS);
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    conn.setRequestMethod(method);
                    JSONObject headers = params.optJSONObject("headers");
                    if (headers != null) {
                        Iterator<String> keys = headers.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            conn.setRequestProperty(key, headers.optString(key));
                        }
                    }
                    if (body != null) {
                        conn.setDoOutput(true);
                        OutputStream out = conn.getOutputStream();
                        out.write(body);
                        out.close();
                    }
                    int code = conn.getResponseCode();
                    data = readAll(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
                    JSONObject respHeaders = new JSONObject();
                    for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                        // The status line comes under a null key.
                        if (e.getKey() != null) {
                            respHeaders.put(e.getKey(), TextUtils.join(", ", e.getValue()));
                        }
                    }
                    conn.disconnect();
                    result = EjoySDK.json("succ", true, "code", code, "headers", respHeaders);
                } catch (Exception e) {
                    data = null;
                    result = EjoySDK.json("succ", false, "message", e.toString());
                }
                LuaCall.onAsyncCallResponse(cbid, result, data);
            }
        }).start();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
        }
        return out.toByteArray();
    }

    /**
     * Trusts the certificate in chunk (PEM or DER) for later HTTPS calls, beside the system's
     * CAs; answers {"succ"}.
     */
    public static void addCert(int cbid, JSONObject params, byte[] chunk) {
        boolean succ = false;
        try {
            trust((X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(chunk)));
            succ = true;
        } catch (Exception e) {
            LogUtil.e(TAG, "addCert: " + e);
        }
        LuaCall.onAsyncCallResponse(cbid, EjoySDK.json("succ", succ), null);
    }

    private static synchronized void trust(X509Certificate cert) throws Exception {
        if (sAddedCerts == null) {
            sAddedCerts = KeyStore.getInstance(KeyStore.getDefaultType());
            sAddedCerts.load(null, null);
        }
        sAddedCerts.setCertificateEntry("cert" + sAddedCerts.size(), cert);
        final X509TrustManager system = trustManager(null);
        final X509TrustManager added = trustManager(sAddedCerts);
        X509TrustManager both = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                system.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                try {
                    system.checkServerTrusted(chain, authType);
                } catch (CertificateException e) {
                    added.checkServerTrusted(chain, authType);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                X509Certificate[] a = system.getAcceptedIssuers();
                X509Certificate[] b = added.getAcceptedIssuers();
                X509Certificate[] all = Arrays.copyOf(a, a.length + b.length);
                System.arraycopy(b, 0, all, a.length, b.length);
                return all;
            }
        };
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, new TrustManager[]{both}, null);
        sSocketFactory = ssl.getSocketFactory();
    }

    private static X509TrustManager trustManager(KeyStore store) throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        return (X509TrustManager) tmf.getTrustManagers()[0];
    }
}
