/*
 * Stand-in for the Agora RTC engine (not on Maven Central); called members only. No voice server
 * or audio device is used: each call is logged under the tag "agora" with its return value. A join
 * registers the account under a uid made from it and reports the join on the main looper; a second
 * join before leaving is rejected (-17); leaving a joined channel reports onLeaveChannel.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

public class RtcEngine {
    private static final String TAG = "agora";
    private static final int ERR_JOIN_CHANNEL_REJECTED = 17;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler mHandler;
    private String mChannel;

    private RtcEngine(IRtcEngineEventHandler handler) {
        mHandler = handler;
    }

    /**
     * Ignores context and appId and never throws here, unlike Agora, whose create fails on an
     * invalid app ID.
     */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        return new RtcEngine(handler);
    }

    /**
     * Gives only the code as "error N" here, unlike Agora, which returns a text describing the
     * error.
     */
    public static String getErrorDescription(int error) {
        return "error " + error;
    }

    public int joinChannelWithUserAccount(String token, final String channelName, final String userAccount) {
        int ret = 0;
        if (mChannel != null) {
            ret = -ERR_JOIN_CHANNEL_REJECTED;
        } else {
            mChannel = channelName;
            // The uid is made locally here, where Agora gets it from its servers. Masking clears
            // the sign bit and OR-ing in 1 keeps the uid positive and nonzero, so a hash of -2
            // becomes 0x7ffffffe, then 0x7fffffff.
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
        return log("enableAudioVolumeIndication(" + interval + ", " + smooth + ")", 0);
    }

    public int adjustRecordingSignalVolume(int volume) {
        return log("adjustRecordingSignalVolume(" + volume + ")", 0);
    }

    public int adjustPlaybackSignalVolume(int volume) {
        return log("adjustPlaybackSignalVolume(" + volume + ")", 0);
    }

    public int setParameters(String parameters) {
        return log("setParameters(" + parameters + ")", 0);
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        return log("setDefaultAudioRoutetoSpeakerphone(" + defaultToSpeaker + ")", 0);
    }

    public int setAudioProfile(int profile, int scenario) {
        return log("setAudioProfile(" + profile + ", " + scenario + ")", 0);
    }

    public int enableLocalAudio(boolean enabled) {
        return log("enableLocalAudio(" + enabled + ")", 0);
    }

    public int setChannelProfile(int profile) {
        return log("setChannelProfile(" + profile + ")", 0);
    }

    public int setClientRole(int role) {
        return log("setClientRole(" + role + ")", 0);
    }

    private static int log(String call, int ret) {
        Log.i(TAG, call + " = " + ret);
        return ret;
    }
}
