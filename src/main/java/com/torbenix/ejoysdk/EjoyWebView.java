/*
 * Shows one web page in a full-screen dialog and relays its events to Lua. open first dismisses
 * any dialog already showing. It then builds a WebView with a JavaScript bridge named "ejoysdk"
 * and a client that reports finished loads, stores the dialog and the view in statics, shows the
 * dialog and loads the URL. Dismissal, whether from close or from the user, destroys that WebView
 * and sends "closed". callJS and callbackJS act on the stored WebView and do nothing when none is
 * open.
 */
package com.torbenix.ejoysdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

/**
 * A full-screen WebView over the game (UI thread). Its events reach Lua as WEBVIEW_EVENT with the
 * cbid given to open: {"event": "loaded", "url"}, {"event": "message", "data"} for each
 * ejoysdk.postMessage(text) of the page, and {"event": "closed"}.
 */
public class EjoyWebView {
    private static volatile Dialog sDialog;
    private static WebView sWebView;

    public static void open(JSONObject params, byte[] chunk) {
        // Dialog.dismiss runs the old dismiss listener through a posted message, so it can run
        // after the new dialog is already stored. The identity check in onDismiss keeps that late
        // listener from clearing the new dialog.
        close(null, null);
        final int cbid = params.optInt("cbid");
        Activity activity = EjoySDK.getInstance().getCtx();
        final WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void postMessage(String text) {
                send(cbid, "message", "data", text);
            }
        }, "ejoysdk");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                send(cbid, "loaded", "url", url);
            }
        });
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Only the dialog that is still current clears the statics. A dialog that has been
                // replaced still destroys its own WebView and sends its own "closed".
                if (sDialog == dialog) {
                    sDialog = null;
                    sWebView = null;
                }
                webView.destroy();
                send(cbid, "closed", null, null);
            }
        });
        sDialog = dialog;
        sWebView = webView;
        dialog.show();
        webView.loadUrl(params.optString("url"));
    }

    public static void close(JSONObject params, byte[] chunk) {
        if (sDialog != null) {
            sDialog.dismiss();
        }
    }

    public static JSONObject isOpened(JSONObject params, byte[] chunk) {
        return EjoySDK.json("opened", sDialog != null);
    }

    /** Runs "js" in the page. */
    public static void callJS(JSONObject params) {
        if (sWebView != null) {
            sWebView.evaluateJavascript(params.optString("js"), null);
        }
    }

    /** Calls the page's function "callback" with "data" (a string, or JSON as it is). */
    public static void callbackJS(JSONObject params) {
        Object data = params.opt("data");
        // A string is quoted as a JS literal and anything else is inserted as its text form. For
        // example, callback "onResult" with data "ok" runs onResult("ok"), data {"a":1} runs
        // onResult({"a":1}), and missing data runs onResult(null).
        String arg = data instanceof String ? JSONObject.quote((String) data) : String.valueOf(data);
        if (sWebView != null) {
            sWebView.evaluateJavascript(params.optString("callback") + "(" + arg + ")", null);
        }
    }

    private static void send(int cbid, String event, String key, String value) {
        // Every event goes to the cbid that was passed to the open call which created this dialog.
        LuaCall.sendWebViewEvent(cbid, EjoySDK.json("event", event, key, value), null);
    }
}
