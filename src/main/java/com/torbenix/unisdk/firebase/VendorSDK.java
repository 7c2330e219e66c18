/*
 * Connects Firebase messaging, instance IDs and analytics to a Lua-facing SDK layer through the
 * SDKProxyBase hooks. Events for Lua, such as a notification opened from the launching intent's
 * prefixed extras, pass through onEvent. onEvent holds them in a static queue until a
 * CAST_LUA_INIT_FINISH cast flushes them, in arrival order, to the delegate that vendorInit
 * stored. jsonAsyncCall starts token and topic requests, and each answers once through
 * onAsyncCallResult with the caller's cbID and a code/body JSON. jsonCast handles the init-finish
 * signal and CAST_COMMIT_EVENT, which logs an analytics event.
 */
package com.torbenix.unisdk.firebase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxyBase;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class-level state is static, so the queue, the init flag and the delegate are shared by every
 * instance.
 */
public class VendorSDK extends SDKProxyBase{
    public static final String EVT_ON_SERVER_MESSAGE = "EVT_ON_SERVER_MESSAGE";
    public static final String EVT_ON_SERVER_NOTIFICATION = "EVT_ON_SERVER_NOTIFICATION";
    public static final String EVT_ON_SERVER_NOTIFICATION_RECEIVED_INAPP = "EVT_ON_SERVER_NOTIFICATION_RECEIVED_INAPP";
    public static final String EVT_ON_SERVER_NOTIFICATION_OPEN = "EVT_ON_SERVER_NOTIFICATION_OPEN";//消息被点击打开

    /**
     * Call types matched in jsonAsyncCall; any other value gets no callback at all.
     */
    private static final String ASYNC_GET_TOKEN = "ASYNC_GET_TOKEN";
    private static final String ASYNC_SUBSCRIBE_TOPIC = "ASYNC_SUBSCRIBE_TOPIC";
    private static final String ASYNC_UNSUBSCRIBE_TOPIC = "ASYNC_UNSUBSCRIBE_TOPIC";

    /**
     * Passed as the channel on every delegate call and returned by getSDKName.
     */
    private static final String CHANNEL = "FIREBASE";
    private static final String tag = "ejoy firebase";
    /**
     * Only intent extras whose keys carry this prefix are forwarded to Lua, with the prefix
     * removed.
     */
    private static final String EJOY_PREFIX = "ejoy:";
    public static final String CAST_LUA_INIT_FINISH = "CAST_LUA_INIT_FINISH";
    /**
     * Set only in onLuaInitFinish and never reset here, so after the first flush every event is
     * dispatched at once.
     */
    private static boolean isLuaInitFinish = false;
    private static SDKDelegate delegate;
    /**
     * Holds events raised before Lua init finished, in the order they were raised.
     */
    private static ArrayList<Event> eventList = new ArrayList<>();
    private static class Event{
        String type;
        JSONObject json;
    }

    // Events are queued until Lua reports that its init has finished
    public static void onEvent(String event_type,JSONObject json){
        // Direct dispatch needs delegate to be set already, which vendorInit does.
        if(isLuaInitFinish){
            delegate.onEvent(CHANNEL,event_type,json.toString(),null);
        }else {
            // The JSONObject is kept by reference and serialized only at flush time.
            Event event = new Event();
            event.type = event_type;
            event.json = json;
            eventList.add(event);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // Reading the launching intent lets a notification tap that started the activity reach Lua
        // as events.
        parseExtra(activity.getIntent());
    }

    /**
     * Example: extras {"ejoy:msgid":"7","from":"x"} give ext {"msgid":"7"}, and two events are
     * queued or sent; "from" is only logged.
     */
    private void parseExtra(Intent intent){
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            Set<String> keys = bundle.keySet();
            if(keys != null){
                try {
                    JSONObject extra = new JSONObject();
                    boolean hasEjoyProp = false;
                    for (String key : keys) {
                        if(key.startsWith(EJOY_PREFIX)) {
                            hasEjoyProp = true;
                            String trueKey = key.substring(EJOY_PREFIX.length());
                            // A key of exactly the prefix still sets hasEjoyProp but adds nothing,
                            // so the events go out with an empty ext.
                            if(!TextUtils.isEmpty(trueKey)) {
                                extra.put(trueKey, bundle.getString(key));
                            }
                        }
                        // Every extra is logged, including keys without the prefix.
                        LogUtil.i(tag, "key: " + key + " ,value: " + bundle.get(key));
                    }
                    if(hasEjoyProp) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("title", "");
                        jsonObject.put("content", "");
                        jsonObject.put("ext", extra);
                        // Both events carry the same object, with empty title and content.
                        onEvent(EVT_ON_SERVER_NOTIFICATION, jsonObject);
                        onEvent(EVT_ON_SERVER_NOTIFICATION_OPEN, jsonObject);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void vendorInit(Activity activity, JSONObject vendorConfig, InitListener listener, SDKDelegate sdkDelegate) {
        // Stored statically, so the static onEvent and the flush can reach it.
        delegate = sdkDelegate;
        // Init reports success at once; vendorConfig and listener are not read here.
        onVendorInitSuccess();
    }

    /**
     * Precondition: vendorInit has run, since the flush calls delegate directly.
     */
    private void onLuaInitFinish(){
        isLuaInitFinish = true;
        if(eventList.size() > 0){
            for(Event event:eventList){
                delegate.onEvent(CHANNEL,event.type,event.json.toString(),null);
            }
            // Cleared after the loop so that a later cast cannot resend the queued events.
            eventList.clear();
        }
    }

    /**
     * Sends {"code":code,"body":body} for cbID; code 0 means success, and the failure paths use -3
     * for failure and -2 for cancel.
     */
    private void onAsyncCallback(String callType,int cbID,int code,JSONObject body){
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("body", body);
            delegate.onAsyncCallResult(CHANNEL,cbID,json.toString(),null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Wraps the message as body {"msg":msg} and reuses onAsyncCallback.
     */
    private void onAsyncCallbackFail(String callType,int cbID,int code,String msg){
        try {
            JSONObject body = new JSONObject();
            body.put("msg", msg);
            onAsyncCallback(callType,cbID,code,body);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Combines the three Task listener types so that one object can be registered for success,
     * failure and cancel.
     */
    private interface InstanceIdListener extends OnSuccessListener<InstanceIdResult>,OnFailureListener,OnCanceledListener{}
    private void getToken(final String callType, final int cbID, String jsonStr, byte[] buff) {
        InstanceIdListener listener = new InstanceIdListener() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                try {
                    JSONObject body = new JSONObject();
                    // On success the body holds both the token and the instance id, with code 0.
                    body.put("token", instanceIdResult.getToken());
                    body.put("id", instanceIdResult.getId());
                    onAsyncCallback(callType,cbID,0,body);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                onAsyncCallbackFail(callType,cbID,-3,e.getMessage());
            }

            @Override
            public void onCanceled() {
                onAsyncCallbackFail(callType,cbID,-2,"cancel");
            }
        };

        // The request starts here; the answer arrives later in whichever listener method matches
        // the Task outcome.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(listener)
                .addOnFailureListener(listener)
                .addOnCanceledListener(listener);
    }

    /**
     * Same combined-listener pattern as InstanceIdListener, for Tasks that carry no result value.
     */
    private interface TopicListener extends OnSuccessListener<Void>,OnFailureListener,OnCanceledListener{}

    private void subscribeTopic(final String callType, final int cbID, String jsonStr, byte[] buff) {
        try {
            TopicListener listener = new TopicListener() {
                @Override
                public void onSuccess(Void aVoid) {
                    onAsyncCallback(callType,cbID,0,new JSONObject());
                }

                @Override
                public void onFailure(Exception e) {
                    onAsyncCallbackFail(callType,cbID,-3,e.getMessage());
                }

                @Override
                public void onCanceled() {
                    onAsyncCallbackFail(callType,cbID,-2,"cancel");
                }
            };

            // jsonStr must hold a "topic" string; if it is missing or malformed, the JSONException
            // is only printed and cbID never gets a callback.
            JSONObject json = new JSONObject(jsonStr);
            String topic = json.getString("topic");
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
                    .addOnSuccessListener(listener)
                    .addOnFailureListener(listener)
                    .addOnCanceledListener(listener)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            LogUtil.i(tag,"subscribeTopic onComplete");
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void unsubscribeTopic(final String callType, final int cbID, String jsonStr, byte[] buff) {
        try {
            TopicListener listener = new TopicListener() {
                @Override
                public void onSuccess(Void aVoid) {
                    onAsyncCallback(callType,cbID,0,new JSONObject());
                }

                @Override
                public void onFailure(Exception e) {
                    onAsyncCallbackFail(callType,cbID,-3,e.getMessage());
                }

                @Override
                public void onCanceled() {
                    // Cancel here reports code -2 with an empty body rather than a msg.
                    onAsyncCallback(callType,cbID,-2,new JSONObject());
                }
            };

            JSONObject json = new JSONObject(jsonStr);
            String topic = json.getString("topic");
            // Same parse-then-register flow as subscribeTopic, with no completion logging.
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                    .addOnSuccessListener(listener)
                    .addOnFailureListener(listener)
                    .addOnCanceledListener(listener)
            ;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void jsonAsyncCall(String callType, int cbID, String jsonStr, byte[] buff) {
        // jsonStr and buff are passed through unchanged; each handler decides whether to parse
        // them.
        switch (callType) {
            case ASYNC_GET_TOKEN: {
                getToken(callType,cbID,jsonStr,buff);
                break;
            }
            case ASYNC_SUBSCRIBE_TOPIC: {
                subscribeTopic(callType,cbID,jsonStr,buff);
                break;
            }
            case ASYNC_UNSUBSCRIBE_TOPIC: {
                unsubscribeTopic(callType,cbID,jsonStr,buff);
                break;
            }
            default:{
                break;
            }
        }
    }

    public static final String CAST_COMMIT_EVENT = "CAST_COMMIT_EVENT";
    private static final String LUA_KEY_EVENT_NAME = "event_name";
    private static final String LUA_KEY_PARAMS = "params";
    /**
     * Created on the first commitEvent and then reused.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Example: {"event_name":"level_up","params":{"lv":3}} logs level_up with bundle lv="3",
     * because optString turns every value into a string.
     */
    private void commitEvent(String extraJson){
        JSONObject json = toJson(extraJson);
        String eventName = json.optString(LUA_KEY_EVENT_NAME);
        JSONObject params = json.optJSONObject(LUA_KEY_PARAMS);
        // An empty or unparsable extraJson becomes an empty object in toJson, so it ends up here
        // and logs nothing.
        if(TextUtils.isEmpty(eventName)){
            LogUtil.e(tag,"commitEvent failed, event_name is empty!");
            return;
        }

        try {
            // getAppContext comes from the base class and must be usable at the first commit.
            if(mFirebaseAnalytics == null)
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getAppContext());
            Bundle bundle = new Bundle();

            Iterator<String> it;
            StringBuilder stringBuilder = new StringBuilder();
            if (null != params && params.length() > 0) {
                it = params.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = params.optString(key);
                    bundle.putString(key, value);
                    // The builder feeds only the log line and leaves a trailing comma.
                    stringBuilder.append(key).append(":").append(value).append(",");
                }
            }
            LogUtil.i(tag,"commit event:" + eventName + ", params:" + stringBuilder.toString());
            mFirebaseAnalytics.logEvent(eventName, bundle);

        } catch (Exception e){
            // Any exception from analytics is logged, so the cast never throws to its caller.
            LogUtil.e(tag,"commitEvent failed, call firebase logEvent with exception:" + e.getMessage());
        }
    }

    /**
     * Returns an empty object for empty or invalid input, so callers can read it with opt* methods
     * without null checks.
     */
    private static JSONObject toJson(String jsonString){
        JSONObject json = new JSONObject();
        if(TextUtils.isEmpty(jsonString)){
            return json;
        }
        try {
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    @Override
    public void jsonCast(String castType, String jsonStr, byte[] buff) {
        // Casts have no callback; unknown cast types are silently ignored.
        switch (castType){
            case CAST_LUA_INIT_FINISH:{
                onLuaInitFinish();
                break;
            }
            case CAST_COMMIT_EVENT:{
                commitEvent(jsonStr);
                break;
            }
            default:{
                break;
            }

        }
    }

    @Override
    public String getSDKName() {
        return CHANNEL;
    }


    @Override
    public String getSDKVersionName() {
        return "1.0.2";
    }
}
