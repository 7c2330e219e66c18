/*
 * Routes calls from a scripting side to the native SDK layers. unisdkCall dispatches a function
 * name to the EjoySDK singleton, while the async, sync and cast variants pass args as a JSON
 * string to the SDKProxy singleton. The plain call, asyncCall, syncCall and cast methods are empty
 * defaults. Every four-argument overload delegates with a null attachment. Subclasses supply init
 * and the four event and callback hooks.
 */
package com.torbenix.ejoysdk;

import android.content.Context;

import com.torbenix.unisdk.SDKProxy;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Call {
    abstract void init(Context ctx);

    void unisdkCall(String func, String iid, JSONObject args, JSONObject extargs) {
        unisdkCall(func, iid, args, extargs, null);
    }

    void unisdkCall(String func, String iid, JSONObject args, JSONObject extargs, byte[] attachment) {
        try {
            // Unknown function names are ignored. A JSONException, such as a missing orderid in
            // args for pay or a missing type in extargs for set_player_info, is printed and the
            // call is dropped.
            switch (func) {
                case "init":
                    EjoySDK.getInstance().initUnisdk();
                    break;
                case "login":
                    EjoySDK.getInstance().login(iid, args);
                    break;
                case "pay":
                    String uorderid = args.getString("orderid");
                    EjoySDK.getInstance().pay(iid, uorderid, args);
                    break;
                case "logout":
                    EjoySDK.getInstance().logout(iid);
                    break;
                case "exit":
                    EjoySDK.getInstance().exit(iid);
                    break;
                case "set_player_info":
                    String data_type = extargs.getString("type");
                    EjoySDK.getInstance().setPlayerInfo(iid, data_type, args);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void unisdkAsyncCall(String func, String iid, String callback, JSONObject args, JSONObject extargs) {
        unisdkAsyncCall(func, iid, callback, args, extargs, null);
    }

    void unisdkAsyncCall(String func, String iid, String callback, JSONObject args, JSONObject extargs, byte[] attachment) {
        // The callback must be a decimal integer string: "12" gives callback id 12, and anything
        // else throws NumberFormatException to the caller.
        int cbid = Integer.valueOf(callback);
        // iid is passed before func here, the reverse of this method's own parameter order.
        SDKProxy.getInstance().jsonAsyncCall(iid, func, cbid, args.toString(), attachment);
    }

    String unisdkSyncCall(String func, String iid, JSONObject args, JSONObject extargs) {
        return unisdkSyncCall(func, iid, args, extargs, null);
    }

    String unisdkSyncCall(String func, String iid, JSONObject args, JSONObject extargs, byte[] attachment) {
        // Returns the proxy's reply string unchanged.
        return SDKProxy.getInstance().jsonSyncCall(iid, func, args.toString(), attachment);
    }

    void unisdkCast(String func, String iid, JSONObject args, JSONObject extargs) {
        unisdkCast(func, iid, args, extargs, null);
    }

    void unisdkCast(String func, String iid, JSONObject args, JSONObject extargs, byte[] attachment) {
        SDKProxy.getInstance().jsonCast(iid, func, args.toString(), attachment);
    }

    void call(String func, String iid, JSONObject args, JSONObject extargs) {
        call(func, iid, args, extargs, null);
    }

    /**
     * Empty default, like the attachment overloads of asyncCall and cast; the syncCall default
     * returns an empty string.
     */
    void call(String func, String iid, JSONObject args, JSONObject extargs, byte[] attachment) {

    }

    void asyncCall(String func, String iid, String callback, JSONObject args, JSONObject extargs) {
        asyncCall(func, iid, callback, args, extargs, null);
    }

    void asyncCall(String func, String iid, String callback, JSONObject args, JSONObject extargs, byte[] attachment) {

    }

    String syncCall(String func, String iid, JSONObject args, JSONObject extargs) {
        return syncCall(func, iid, args, extargs, null);
    }

    String syncCall(String func, String iid, JSONObject args, JSONObject extargs, byte[] attachment) {
        return "";
    }

    void cast(String func, String iid, JSONObject args, JSONObject extargs) {
        cast(func, iid, args, extargs, null);
    }


    void cast(String func, String iid, JSONObject args, JSONObject extargs, byte[] attachment) {

    }

    /**
     * Backslashes are escaped before quotes and line breaks, so the backslashes those escapes add
     * are not doubled. For example, it's becomes lua_adapter.input('it\'s'), and a newline becomes
     * \n inside the literal.
     */
    void sendMessageToLuaAdapter(String msg) {
        // Loads the adapter module and passes msg to its input function, escaped as a Lua string.
        String code = "local lua_adapter = require 'ejoysdk_lua.ejoysdk_lua_adapter'\n" +
                "lua_adapter.input('" + msg.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r") + "')";
        EjoySDK.getInstance().doString(code);
    }

    /**
     * Empty default that ignores msg.
     */
    void onLuaAdapterOutput(String msg) {
    }

    /**
     * Hooks for events and async callbacks: the unisdk pair carries a function name and the plain
     * pair carries an iid, and each also receives a uuid string, JSON args and an attachment.
     */
    abstract void onUnisdkEvent(String str_uuid, String func, JSONObject args, byte[] attachment);

    abstract void onUnisdkAsyncCallback(String str_uuid, String func, String cbid, JSONObject args, byte[] attachment);


    abstract void onEvent(String str_uuid, String iid, JSONObject args, byte[] attachment);

    abstract void onAsyncCallback(String str_uuid, String iid, String cbid, JSONObject args, byte[] attachment);
}
