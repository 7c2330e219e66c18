/*
 * Bridges a string-command interface to an RtcEngine voice engine and reports engine callbacks
 * back as JSON events. vendorInit only stores the delegate and reads the appId from config. The
 * engine itself is created later, when jsonCast receives CAST_INIT_ENGINE. jsonCast hands each
 * call type to a private method that parses its JSON parameter and calls one engine method; each
 * of these returns without effect until the engine exists. Callbacks arrive on mRtcEventHandler,
 * which fills the two uid/account maps and sends events to the delegate, with engine int uids
 * replaced by the player account strings.
 */
package com.torbenix.unisdk.agora;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxyBase;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.models.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorSDK extends SDKProxyBase {
    /**
     * Used both as the value of getSDKName and as the source name passed with every delegate
     * event.
     */
    private static final String vendor_name = "AGORA";
    private static final String tag = "Demo Studio " + vendor_name;
    /**
     * Stays empty if config has no "appId", and the engine is then created with that empty value.
     */
    private String appId = "";
    //k_int:k_string 只需要维护agora uid与基础sdk的uid之间的映射
    private SparseArray<String> uidToPlayerId = new SparseArray<>();
    //反向映射k_string:k_int
    private Map<String, Integer> playerToUid = new HashMap<>();

    private SDKDelegate mDelegate;
    /**
     * Null until initializeAgoraEngine succeeds; isEngineNotInit tests exactly this.
     */
    private RtcEngine mRtcEngine;

    private boolean isEngineNotInit() {
        return mRtcEngine == null;
    }

    @Override
    protected void vendorInit(Activity activity, JSONObject config, InitListener initListener, SDKDelegate delegate) {
        // The handler calls mDelegate.onEvent without a null check, so the engine should be
        // created only after this assignment.
        mDelegate = delegate;

        try {
            appId = config.getString("appId");
            LogUtil.i(tag, "appId: " + appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reported whether or not appId was read; no engine exists yet at this point.
        onVendorInitSuccess();
    }

    private void initializeAgoraEngine(Activity activity) {
        // Repeated CAST_INIT_ENGINE calls keep the first engine and its handler.
        if (!isEngineNotInit()) {
            return;
        }
        try {
            // mRtcEventHandler, set when this object was constructed, receives every callback from
            // this engine.
            mRtcEngine = RtcEngine.create(activity, appId, mRtcEventHandler);
        } catch (Exception e) {
            String msg = Log.getStackTraceString(e);
            Log.e(tag, msg);
            // Creation failure is rethrown unchecked with the stack trace text, so it propagates
            // out of jsonCast instead of leaving the engine null unnoticed.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + msg);
        }
    }

    private void joinChannel(String jsonStr) {
        if (isEngineNotInit()) {
            return;
        }

        try {
            // Example param: {"voice_channel":"room1","uid":"p42","token":"..."}. Only
            // voice_channel is required; without it getString throws, the catch below prints it,
            // and nothing is joined.
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Stays null when no token key is present, and null is passed to the engine as is.
            String token = null;
            if (jsonObject.has("token")) {
                token = jsonObject.getString("token");
            }
            String channel = jsonObject.getString("voice_channel");
            // extData is read and logged only; it is never passed to the engine.
            String extData = "";
            if (jsonObject.has("extData")) {
                extData = jsonObject.getString("extData");
            }
            // Defaults to the empty string when no "uid" is given.
            String playerId = "";
            if (jsonObject.has("uid")) {
                playerId = jsonObject.getString("uid");
            }
            // the token itself is never written to the log
            LogUtil.i(tag, "token: " + (token == null ? "null" : "***") + " ,channel: " + channel + " ,extData: " + extData + " ,playerId: " + playerId);

            // Joins by account string, not int uid. The engine then pairs the account with an int
            // uid through onLocalUserRegistered, which fills both maps.
            int retCode = mRtcEngine.joinChannelWithUserAccount(token, channel, playerId);
            // Only a negative synchronous return is reported here; success arrives later through
            // onJoinChannelSuccess.
            if (retCode < 0) {
                JSONObject errorObject = new JSONObject();
                errorObject.put("code", retCode);
                // The code is negated for the description lookup while "code" keeps the raw value,
                // e.g. retCode -2 gives code -2 and getErrorMsg(2).
                errorObject.put("message", getErrorMsg(-retCode));
                mDelegate.onEvent(vendor_name, EVT_JOIN_CHANNEL_FAIL, errorObject.toString(), null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void leaveChannel() {
        if (isEngineNotInit()) {
            return;
        }
        // The outcome is reported asynchronously by onLeaveChannel.
        mRtcEngine.leaveChannel();
    }

    private void muteLocal(String jsonStr) {
        if (isEngineNotInit()) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Without a "mute" key the call is ignored. getBoolean throws on a value that is
            // neither a boolean nor "true"/"false", and the catch below swallows it.
            if (jsonObject.has(PARA_MUTE)) {
                boolean mute = jsonObject.getBoolean(PARA_MUTE);
                mRtcEngine.muteLocalAudioStream(mute);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void muteRemote(String jsonStr) {
        if (isEngineNotInit()) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Both keys are required; "uid" here is the player account string, not the engine uid.
            if (jsonObject.has(PARA_MUTE) && jsonObject.has(PARA_UID)) {
                String uid = jsonObject.getString(PARA_UID);
                boolean mute = jsonObject.getBoolean(PARA_MUTE);
                // The engine needs an int uid, so the account goes through playerToUid. Only
                // accounts already reported by onUserInfoUpdated or onLocalUserRegistered can be
                // found.
                mRtcEngine.muteRemoteAudioStream(playerToUid.get(uid), mute);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void muteRemoteAll(String jsonStr) {
        if (isEngineNotInit()) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has(PARA_MUTE)) {
                // Uses optBoolean, unlike muteLocal, so a value that can't be read as a boolean
                // becomes false instead of throwing.
                boolean mute = jsonObject.optBoolean(PARA_MUTE);
                mRtcEngine.muteAllRemoteAudioStreams(mute);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enableAudioVolumeIndication(String jsonStr) {
        if (isEngineNotInit()) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Defaults are interval 1000 and smooth 3; each is replaced only when its key is
            // present, and a non-int value throws and is caught.
            int interval = 1000;
            if (jsonObject.has("interval")) {
                interval = jsonObject.getInt("interval");
            }
            int smooth = 3;
            if (jsonObject.has("smooth")) {
                smooth = jsonObject.getInt("smooth");
            }
            // After this, periodic reports arrive through onAudioVolumeIndication.
            mRtcEngine.enableAudioVolumeIndication(interval, smooth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String getErrorMsg(int code) {
        // Returns an empty message while no engine exists, although the lookup below is static and
        // needs no instance.
        if (isEngineNotInit()) {
            return "";
        }
        return RtcEngine.getErrorDescription(code);
    }

    private void adjustRecordVolume(String jsonStr) {
        if (isEngineNotInit()) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // "volume" is required; if it is missing or not an int, the catch prints the error and
            // the volume is left unchanged.
            int volume = jsonObject.getInt("volume");
            mRtcEngine.adjustRecordingSignalVolume(volume);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void adjustPlayingVolume(String jsonStr) {
        if (isEngineNotInit()) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Same rule as adjustRecordVolume: a missing or non-int "volume" leaves playback
            // volume unchanged.
            int volume = jsonObject.getInt("volume");
            mRtcEngine.adjustPlaybackSignalVolume(volume);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setParameters(String jsonStr) {
        if (isEngineNotInit()) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // The "params" string goes to the engine unparsed and unchecked.
            String params = jsonObject.getString("params");
            mRtcEngine.setParameters(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setDefaultAudioRoutetoSpeakerphone(String jsonStr) {
        if (isEngineNotInit()) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // True is used when the key is missing or not a boolean.
            boolean defaultToSpeaker = jsonObject.optBoolean("default_to_speaker", true);
            mRtcEngine.setDefaultAudioRoutetoSpeakerphone(defaultToSpeaker);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setAudioProfile(String jsonStr) {
        if (isEngineNotInit()) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Defaults to profile 3 and scenario 0 when the keys are missing or not ints; the
            // values are passed on without range checks.
            int profile = jsonObject.optInt("profile", 3);
            int scenario = jsonObject.optInt("scenario", 0);
            mRtcEngine.setAudioProfile(profile, scenario);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void enableLocalAudio(String jsonStr) {
        if (isEngineNotInit()) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // True is used when "enable" is missing, so an empty object turns local audio on.
            boolean enable = jsonObject.optBoolean("enable", true);
            mRtcEngine.enableLocalAudio(enable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setChannelProfile(String jsonStr) {
        if (isEngineNotInit()) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // "profile" is required here, with no default, unlike setAudioProfile.
            int profile = jsonObject.getInt("profile");
            mRtcEngine.setChannelProfile(profile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setClientRole(String jsonStr) {
        if (isEngineNotInit()) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // "role" is required; a missing or non-int value is caught and nothing changes.
            int role = jsonObject.getInt("role");
            mRtcEngine.setClientRole(role);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void jsonCast(String calltype, String param, byte[] binary) {
        // the join-channel parameter carries the token, so it is not logged
        LogUtil.i(tag, "jsoncast calltype: " + calltype + ",json: " + (TextUtils.equals(calltype, CAST_JOIN_CHANNEL) ? "***" : param));
        // TextUtils.equals lets a null calltype match nothing. An unknown call type, including
        // CAST_SET_LISTENER, falls through every branch and does nothing.
        if (TextUtils.equals(calltype, CAST_INIT_ENGINE)) {
            Activity activity = getActivity();
            // With no activity available, no engine is created, and every later command stays a
            // no-op.
            if (activity != null) {
                initializeAgoraEngine(activity);
            }
        } else if (TextUtils.equals(calltype, CAST_JOIN_CHANNEL)) {
            joinChannel(param);
        } else if (TextUtils.equals(calltype, CAST_LEAVE_CHANNEL)) {
            leaveChannel();
        } else if (TextUtils.equals(calltype, CAST_ADD_LISTENER)) {
            // no-op
        } else if (TextUtils.equals(calltype, CAST_REMOVE_LISTENER)) {
            // no-op
        } else if (TextUtils.equals(calltype, CAST_ENABLE_AUDIO_VOLUME_INDICATION)) {
            enableAudioVolumeIndication(param);
        } else if (TextUtils.equals(calltype, CAST_MUTE_LOCAL)) {
            muteLocal(param);
        } else if (TextUtils.equals(calltype, CAST_MUTE_REMOTE)) {
            muteRemote(param);
        } else if (TextUtils.equals(calltype, CAST_MUTE_REMOTE_ALL)) {
            muteRemoteAll(param);
        } else if (TextUtils.equals(calltype, CAST_ADJUST_PLAYING_VOLUME)) {
            adjustPlayingVolume(param);
        } else if (TextUtils.equals(calltype, CAST_ADJUST_RECORD_VOLUME)) {
            adjustRecordVolume(param);
        } else if (TextUtils.equals(calltype, CAST_SET_PARAMETERS)) {
            setParameters(param);
        } else if (TextUtils.equals(calltype, CAST_SET_DEFAULT_AUDIO_ROUTE_TO_SPEAKER)) {
            setDefaultAudioRoutetoSpeakerphone(param);
        } else if (TextUtils.equals(calltype, CAST_SET_AUDIO_PROFILE)) {
            setAudioProfile(param);
        } else if (TextUtils.equals(calltype, CAST_ENABLE_LOCAL_AUDIO)) {
            enableLocalAudio(param);
        } else if (TextUtils.equals(calltype, CAST_SET_CHANNEL_PROFILE)) {
            setChannelProfile(param);
        } else if (TextUtils.equals(calltype, CAST_SET_CLIENT_ROLE)) {
            setClientRole(param);
        }
    }

    @Override
    public String getSDKName() {
        return vendor_name;
    }

    @Override
    public String getSDKVersionName() {
        // Fixed string for this adapter; it isn't read from the engine.
        return "1.0.5";
    }

    /**
     * Created as an instance field initializer, so it exists before initializeAgoraEngine passes
     * it to RtcEngine.create.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onMediaEngineLoadSuccess() {
            LogUtil.i(tag, "onMediaEngineLoadSuccess");
        }

        @Override
        public void onMediaEngineStartCallSuccess() {
            LogUtil.i(tag, "onMediaEngineStartCallSuccess");
        }

        @Override
        public void onError(int err) {
            super.onError(err);

            LogUtil.i(tag, "onError: " + err);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", err);
                // Here err is passed unnegated, unlike the join-failure path, which negates the
                // return code first.
                jsonObject.put("message", getErrorMsg(err));
                mDelegate.onEvent(vendor_name, EVT_ERROR, jsonObject.toString(), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onWarning(int warn) {
            super.onWarning(warn);

            LogUtil.i(tag, "onWarning: " + warn);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);

            try {

                // The engine uid is swapped for the account string. If no registration callback
                // has stored it yet, the event carries no "uid".
                String playerId = uidToPlayerId.get(uid);
                LogUtil.i(tag, "onJoinChannelSuccess, playerId: " + playerId + " ,channel: " + channel);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("channel", channel);
                jsonObject.put("uid", playerId);
                jsonObject.put("elapsed", elapsed);

                mDelegate.onEvent(vendor_name, EVT_JOIN_CHANNEL_SUCC, jsonObject.toString(), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            // Same payload as onJoinChannelSuccess under a different event name. Unlike that
            // method, it doesn't call super.
            try {

                String playerId = uidToPlayerId.get(uid);
                LogUtil.i(tag, "onRejoinChannelSuccess, playerId: " + playerId);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("channel", channel);
                jsonObject.put("uid", playerId);
                jsonObject.put("elapsed", elapsed);
                mDelegate.onEvent(vendor_name, EVT_REJOIN_CHANNEL_SUCC, jsonObject.toString(), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            LogUtil.i(tag, "onLeaveChannel");
            try {
                // Clears the uid-to-account map so the next channel rebuilds it from fresh
                // registration callbacks. The event payload is an empty object.
                uidToPlayerId.clear();
                mDelegate.onEvent(vendor_name, EVT_LEAVE_CHANNEL_SUCC, new JSONObject().toString(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            try {
                // Remote users are named by account, so the event depends on onUserInfoUpdated
                // having stored this uid.
                String playerId = uidToPlayerId.get(uid);
                LogUtil.i(tag, "onUserJoined, playerId: " + playerId + " ,elapsed: " + elapsed);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", playerId);
                jsonObject.put("elapsed", elapsed);

                mDelegate.onEvent(vendor_name, EVT_USER_JOINED, jsonObject.toString(), null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            try {
                String playerId = uidToPlayerId.get(uid);
                LogUtil.i(tag, "onUserOffline, playerId: " + playerId + " ,reason: " + reason);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", playerId);
                // The engine's reason code is passed through unchanged as an int.
                jsonObject.put("reason", reason);

                mDelegate.onEvent(vendor_name, EVT_USER_OFFLINE, jsonObject.toString(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUserInfoUpdated(int uid, UserInfo info) {
            super.onUserInfoUpdated(uid, info);
            LogUtil.i("onUserInfoUpdated, uid: " + uid + " ,userAccount: " + info.userAccount);
            // Both directions are written together, so events and muteRemote see the same pairing.
            // An account seen again with a new uid overwrites its uid in playerToUid.
            uidToPlayerId.put(uid, info.userAccount);
            playerToUid.put(info.userAccount, uid);
        }

        @Override
        public void onLocalUserRegistered(int uid, String userAccount) {
            super.onLocalUserRegistered(uid, userAccount);
            LogUtil.i("onLocalUserRegister uid: " + uid + " ,userAccount: " + userAccount);
            // Registers the local user's account paired with its assigned uid, in both maps.
            uidToPlayerId.put(uid, userAccount);
            playerToUid.put(userAccount, uid);
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            try {
                String playerId = uidToPlayerId.get(uid);
                LogUtil.i(tag, "onUserMuteAudio, playerId: " + playerId + " ,muted: " + muted);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", playerId);
                jsonObject.put("muted", muted);
                mDelegate.onEvent(vendor_name, EVT_USER_MUTED, jsonObject.toString(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            try {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for (IRtcEngineEventHandler.AudioVolumeInfo info : speakers) {
                    int uid = info.uid;
                    // Engine uid 0 is sent as the string "0" without a lookup; other uids are
                    // translated. Example: speakers [{0,120},{1234,40}] with 1234 mapped to "p42"
                    // give [{"uid":"0","volume":120},{"uid":"p42","volume":40}].
                    String playerId = uid == 0 ? "0" : uidToPlayerId.get(uid);
                    int volume = info.volume;
                    JSONObject infoJsonObject = new JSONObject();
                    infoJsonObject.put("uid", playerId);
                    infoJsonObject.put("volume", volume);
                    jsonArray.put(infoJsonObject);
                }
                jsonObject.put("speakers", jsonArray);
                // totalVolume is sent beside the array, under a separate key.
                jsonObject.put("total_volume", totalVolume);
                mDelegate.onEvent(vendor_name, EVT_AUDIO_VOLUME_INDICATION, jsonObject.toString(), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            LogUtil.i(tag, "onConnectionLost: ");
            // The connection events carry an empty JSON object, "{}", as their payload.
            mDelegate.onEvent(vendor_name, EVT_CONNECTION_LOST, new JSONObject().toString(), null);
        }

        @Override
        public void onConnectionBanned() {
            super.onConnectionBanned();
            LogUtil.i(tag, "onConnectionBanned ");
            mDelegate.onEvent(vendor_name, EVT_CONNECTION_BANNED, new JSONObject().toString(), null);
        }

        @Override
        public void onConnectionInterrupted() {
            super.onConnectionInterrupted();
            LogUtil.i(tag, "onConnectionInterrupted ");
            mDelegate.onEvent(vendor_name, EVT_CONNECTION_INTERRUPT, new JSONObject().toString(), null);
        }
    };

    /**
     * Call types that jsonCast compares against; a caller's string must match one of these
     * exactly.
     */
    private static final String CAST_INIT_ENGINE = "CAST_INIT_ENGINE";
    private static final String CAST_JOIN_CHANNEL = "CAST_JOIN_CHANNEL";
    private static final String CAST_LEAVE_CHANNEL = "CAST_LEAVE_CHANNEL";
    private static final String CAST_ADD_LISTENER = "CAST_ADD_LISTENER";
    private static final String CAST_REMOVE_LISTENER = "CAST_REMOVE_LISTENER";
    private static final String CAST_ENABLE_AUDIO_VOLUME_INDICATION = "CAST_ENABLE_AUDIO_VOLUME_INDICATION";
    private static final String CAST_MUTE_LOCAL = "CAST_MUTE_LOCAL";
    private static final String CAST_MUTE_REMOTE = "CAST_MUTE_REMOTE";
    private static final String CAST_MUTE_REMOTE_ALL = "CAST_MUTE_REMOTE_ALL";
    private static final String CAST_ADJUST_PLAYING_VOLUME = "CAST_ADJUST_PLAYING_VOLUME";
    private static final String CAST_ADJUST_RECORD_VOLUME = "CAST_ADJUST_RECORD_VOLUME";
    private static final String CAST_SET_PARAMETERS = "CAST_SET_PARAMETERS";
    private static final String CAST_SET_DEFAULT_AUDIO_ROUTE_TO_SPEAKER = "CAST_SET_DEFAULT_AUDIO_ROUTE_TO_SPEAKER";
    private static final String CAST_SET_AUDIO_PROFILE = "CAST_SET_AUDIO_PROFILE";
    private static final String CAST_ENABLE_LOCAL_AUDIO = "CAST_ENABLE_LOCAL_AUDIO";
    private static final String CAST_SET_CHANNEL_PROFILE = "CAST_SET_CHANNEL_PROFILE";
    private static final String CAST_SET_CLIENT_ROLE = "CAST_SET_CLIENT_ROLE";
    private static final String CAST_SET_LISTENER = "CAST_SET_LISTENER";

    /**
     * JSON keys read by muteLocal, muteRemote and muteRemoteAll.
     */
    private static final String PARA_MUTE = "mute";
    private static final String PARA_UID = "uid";

    //call back
    //错误码 code(int) message(String)
    private static final String EVT_ERROR = "EVT_ERROR";
    /**
     * Sent from joinChannel with {"code","message"} when the engine rejects the join call
     * synchronously.
     */
    private static final String EVT_JOIN_CHANNEL_FAIL = "EVT_JOIN_CHANNEL_FAIL";
    /**
     * Payload is {"channel","uid","elapsed"}, where uid is the account string from uidToPlayerId.
     */
    private static final String EVT_JOIN_CHANNEL_SUCC = "EVT_JOIN_CHANNEL_SUCC";
    private static final String EVT_REJOIN_CHANNEL_SUCC = "EVT_REJOIN_CHANNEL_SUCC";
    private static final String EVT_LEAVE_CHANNEL_SUCC = "EVT_LEAVE_CHANNEL_SUCC";
    //用户uid elapsed(int)
    private static final String EVT_USER_JOINED = "EVT_USER_JOINED";
    //用户uid reason(int) 下线原因
    private static final String EVT_USER_OFFLINE = "EVT_USER_OFFLINE";
    //音量提示 uid(String) volume(int)
    private static final String EVT_AUDIO_VOLUME_INDICATION = "EVT_AUDIO_VOLUME_INDICATION";
    //用户静音状态变化 uid(String) muted(boolean)
    private static final String EVT_USER_MUTED = "EVT_USER_MUTED";
    //网络断开
    private static final String EVT_CONNECTION_LOST = "EVT_CONNECTION_LOST";
    //网络禁止登录SDK
    private static final String EVT_CONNECTION_BANNED = "EVT_CONNECTION_BANNED";
    //网络暂时中断
    private static final String EVT_CONNECTION_INTERRUPT = "EVT_CONNECTION_INTERRUPT";
}
