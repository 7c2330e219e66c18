/*
 * Stand-in for the Agora RTC engine (not on Maven Central); called members only. No voice server
 * or audio device is used: each call checks its arguments (ERR_INVALID_ARGUMENT -2 when out of
 * range) and is logged under the tag "agora" with its return value. A join with a valid channel
 * name (1 to 63 of the allowed characters) and account (1 to 255 bytes) registers the account
 * under a uid derived from it and reports the join on the main looper; a second join before
 * leaving is rejected (-17); leaving a joined channel reports onLeaveChannel.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RtcEngine {
    private static final String TAG = "agora";
    private static final Pattern CHANNEL = Pattern.compile("[a-zA-Z0-9 !#$%&()+\\-:;<=.>?@\\[\\]^_{}|~,]{1,63}");
    private static final int ERR_INVALID_ARGUMENT = 2;
    private static final int ERR_JOIN_CHANNEL_REJECTED = 17;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler mHandler;
    private String mChannel;

    private RtcEngine(IRtcEngineEventHandler handler) {
        mHandler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || TextUtils.isEmpty(appId) || handler == null) {
            throw new Exception("RtcEngine.create needs a context, an app id and a handler");
        }
        return new RtcEngine(handler);
    }

    public static String getErrorDescription(int error) {
        switch (error) {
            case ERR_INVALID_ARGUMENT:
                return "invalid argument";
            case ERR_JOIN_CHANNEL_REJECTED:
                return "join channel rejected";
            default:
                return "error " + error;
        }
    }

    public int joinChannelWithUserAccount(String token, final String channelName, final String userAccount) {
        int ret = 0;
        if (mChannel != null) {
            ret = -ERR_JOIN_CHANNEL_REJECTED;
        } else if (channelName == null || !CHANNEL.matcher(channelName).matches() || TextUtils.isEmpty(userAccount)
                || userAccount.getBytes(StandardCharsets.UTF_8).length > 255) {
            ret = -ERR_INVALID_ARGUMENT;
        } else {
            mChannel = channelName;
            final int uid = userAccount.hashCode() & 0x7fffffff | 1;
            final long start = SystemClock.elapsedRealtime();
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    mHandler.onLocalUserRegistered(uid, userAccount);
                    mHandler.onJoinChannelSuccess(channelName, uid, (int) (SystemClock.elapsedRealtime() - start));
                }
            });
        }
        return log("joinChannelWithUserAccount(" + channelName + ", " + userAccount + ")", ret);
    }

    public int leaveChannel() {
        if (mChannel != null) {
            mChannel = null;
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    mHandler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
                }
            });
        }
        return log("leaveChannel()", 0);
    }

    public int muteLocalAudioStream(boolean muted) {
        return log("muteLocalAudioStream(" + muted + ")", 0);
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return log("muteRemoteAudioStream(" + uid + ", " + muted + ")", 0);
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return log("muteAllRemoteAudioStreams(" + muted + ")", 0);
    }

    public int enableAudioVolumeIndication(int interval, int smooth) {
        return log("enableAudioVolumeIndication(" + interval + ", " + smooth + ")", range(smooth, 0, 10));
    }

    public int adjustRecordingSignalVolume(int volume) {
        return log("adjustRecordingSignalVolume(" + volume + ")", range(volume, 0, 400));
    }

    public int adjustPlaybackSignalVolume(int volume) {
        return log("adjustPlaybackSignalVolume(" + volume + ")", range(volume, 0, 400));
    }

    public int setParameters(String parameters) {
        int ret = 0;
        try {
            new JSONObject(parameters);
        } catch (Exception e) {
            ret = -ERR_INVALID_ARGUMENT;
        }
        return log("setParameters(" + parameters + ")", ret);
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        return log("setDefaultAudioRoutetoSpeakerphone(" + defaultToSpeaker + ")", 0);
    }

    public int setAudioProfile(int profile, int scenario) {
        int ret = range(profile, 0, 5) != 0 ? -ERR_INVALID_ARGUMENT : range(scenario, 0, 5);
        return log("setAudioProfile(" + profile + ", " + scenario + ")", ret);
    }

    public int enableLocalAudio(boolean enabled) {
        return log("enableLocalAudio(" + enabled + ")", 0);
    }

    public int setChannelProfile(int profile) {
        return log("setChannelProfile(" + profile + ")", range(profile, 0, 2));
    }

    public int setClientRole(int role) {
        return log("setClientRole(" + role + ")", range(role, 1, 2));
    }

    private static int range(int value, int min, int max) {
        return value < min || value > max ? -ERR_INVALID_ARGUMENT : 0;
    }

    private static int log(String call, int ret) {
        Log.i(TAG, call + " = " + ret);
        return ret;
    }
}
