/*
 * Stand-in for Google Mobile Ads' rewarded ad (not on Maven Central); called members only. No ad
 * server or player: a load completes later on the main looper, loaded when the unit id has the
 * form ca-app-pub-<16 digits>/<10 digits>, else failed with code 1 (invalid request). Showing a loaded ad to a running activity
 * plays it through on the main looper: opened, reward earned, closed. Showing it again fails with
 * code 1 (reused), before it has loaded with 2 (not ready), without a running activity with 3.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import java.util.regex.Pattern;

public class RewardedAd {
    private static final Pattern UNIT_ID = Pattern.compile("ca-app-pub-\\d{16}/\\d{10}");

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final String mUnitId;
    private ServerSideVerificationOptions mOptions;
    private boolean mLoaded;
    private boolean mShown;

    public RewardedAd(Context context, String adUnitId) {
        mUnitId = adUnitId;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        mOptions = options;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        final int error = mUnitId == null || !UNIT_ID.matcher(mUnitId).matches() ? 1 : -1;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (error < 0) {
                    mLoaded = true;
                    callback.onRewardedAdLoaded();
                } else {
                    callback.onRewardedAdFailedToLoad(error);
                }
            }
        });
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        final int error = mShown ? 1 : !mLoaded ? 2 : activity == null || activity.isFinishing() ? 3 : -1;
        mShown |= error < 0;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (error >= 0) {
                    callback.onRewardedAdFailedToShow(error);
                    return;
                }
                callback.onRewardedAdOpened();
                callback.onUserEarnedReward(new RewardItem() {
                });
                callback.onRewardedAdClosed();
            }
        });
    }
}
