/*
 * Stand-in for Google Mobile Ads' rewarded ad (not on Maven Central); called members only. No ad
 * server or player: a load completes later on the main looper, loaded when the unit id has the
 * form ca-app-pub-<16 digits>/<10 digits>, else failed with code 1 (invalid request). Showing the
 * ad plays it through on the main looper: opened, reward earned, closed.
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

    public RewardedAd(Context context, String adUnitId) {
        mUnitId = adUnitId;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        final boolean loaded = mUnitId != null && UNIT_ID.matcher(mUnitId).matches();
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (loaded) {
                    callback.onRewardedAdLoaded();
                } else {
                    callback.onRewardedAdFailedToLoad(1);
                }
            }
        });
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdOpened();
                callback.onUserEarnedReward(new RewardItem() {
                });
                callback.onRewardedAdClosed();
            }
        });
    }
}
