/*
 * Serves rewarded video ads through Google Mobile Ads behind the NGASDK interface, as a
 * process-wide singleton. init records optional test device ids and starts MobileAds, and loadAd
 * then either shows a ready ad or starts loading one. Three maps share the per-ad state: an ad is
 * entered by unit and by adId when its load starts, and by adId in the finished map once it loads.
 * After a show or a failure the ad is removed from all three maps, and a completed show also
 * preloads a replacement. A caller usually needs two loadAd calls: the first starts the load and
 * the second shows the ad.
 */
package cn.alletia.nga.shell;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import cn.alletia.nga.NGASDK;
import cn.alletia.nga.properties.NGAProperties;
import cn.alletia.nga.properties.NGAVideoProperties;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GAdSDKImpl implements NGASDK {

    private static final String TAG = "GAdSDKImpl";
    public final static String META_TEST_DEVICE = "test_devices";

    /**
     * Set only by initGoogleAd; until it is true, loadAd does nothing.
     */
    private boolean hasInited = false;
    /**
     * Null until init receives a JSONArray under test_devices; each id is then added to every
     * later ad request.
     */
    private ArrayList<String> testDevicesList;
    /**
     * Keyed by position id and holds the ad that is loading or loaded for that unit; showRewardAd
     * checks this cache first.
     */
    private HashMap<String, RewardedAd> unitIdMapping = new HashMap<String, RewardedAd>(3);
    /**
     * Keyed by adId and holds the same ads as unitIdMapping; only getAdStatus reads it.
     */
    private HashMap<String, RewardedAd> adIdMapping = new HashMap<String, RewardedAd>(3);

    /**
     * Keyed by adId despite its name; an entry exists only after the load callback succeeds, which
     * marks that ad as ready to show.
     */
    private HashMap<String, RewardedAd> finishedUnitIdMapping = new HashMap<String, RewardedAd>(3);

    private static class SingleHolder {
        private static final GAdSDKImpl INSTANCE = new GAdSDKImpl();
    }

    private GAdSDKImpl() {
    }

    public static GAdSDKImpl getInstance() {
        return SingleHolder.INSTANCE;
    }

    private void initGoogleAd(Activity activity, Handler.Callback callback) {
            MobileAds.initialize(activity);
            hasInited = true;
    }

    @Override
    public void init(Activity activity, Map<String, Object> params, InitCallback callback) {
        // A missing or non-JSONArray value leaves testDevicesList as it was; a JSONException part
        // way through keeps the ids read so far.
        Object value = params.get(META_TEST_DEVICE);

        try {
            if (value instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) value;
                testDevicesList = new ArrayList<>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    testDevicesList.add(jsonArray.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initGoogleAd(activity, null);
    }

    @Override
    public <T extends NGAProperties> void loadAd(T properties) {
        // Only video properties are served; anything else returns without notifying a listener.
        if (!(properties instanceof NGAVideoProperties)) {
            return;
        }
        NGAVideoProperties videoProperties = (NGAVideoProperties) properties;
        boolean isPreload = false;
        // The preload flag comes from an optional boolean preload key in JSON extra data; any
        // other extra data means a normal show.
        if (videoProperties.getExtraData() instanceof JSONObject) {
            isPreload = ((JSONObject) videoProperties.getExtraData()).optBoolean("preload", false);
        }
        if (hasInited) {
            showRewardAd(videoProperties, isPreload);
        }
    }

    /**
     * Returns -1099 for a null or empty adId and 1097 when no ad is tracked for it. It returns
     * 1098 while the ad is still loading and 1099 once the load has finished. A failed load clears
     * the maps, so it reads 1097 again.
     */
    public int getAdStatus(String adId) {
        if (adId == null || adId.length() <= 0) {
            return -1099;
        }
        RewardedAd rewardAd = adIdMapping.get(adId);
        if (null != rewardAd) {
            if (finishedUnitIdMapping.containsKey(adId)) {
                return 1099;
            } else {
                return 1098;
            }
        }
        return 1097;
    }

    /**
     * Example: the first normal call for unit U with adId A finds no cached ad, so it starts a
     * load, stores the ad under U and A, and reports -98. Once onRewardedAdLoaded puts A in the
     * finished map, the next call for U and A shows the ad. A call made while the load is still
     * running finds the cached ad, starts nothing and also reports -98.
     */
    private void showRewardAd(final NGAVideoProperties properties, final boolean isPreload) {
        String unitId = properties.getPositionId();
        String adId = properties.adId;
        RewardedAd rewardAd = null;

        // 缓存
        if (unitIdMapping.containsKey(unitId)) {
            rewardAd = unitIdMapping.get(unitId);
        }

        if (null != rewardAd) {
            Log.i(TAG, " has rewarded ad");
            // 如果加载成功了
            if (finishedUnitIdMapping.containsKey(adId)) {
                Log.i(TAG, " has load ad");
                if (!isPreload) {
                    showAdReal(rewardAd, properties);
                    return;
                } else {
                    // Preloading an ad that is already loaded changes nothing.
                    return;
                }
            }
        } else {
            Log.i(TAG, " no rewarded ad");
            // 初始化广告
            final RewardedAd newRewardAd = new RewardedAd(properties.getActivity(), unitId);
            // The orderId is sent as custom data for server-side reward verification.
            newRewardAd.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
                    .setCustomData(properties.orderId).build());

            AdRequest.Builder builder = new AdRequest.Builder();
            if (testDevicesList != null && testDevicesList.size() > 0) {
                for (String deviceId : testDevicesList) {
                    Log.i(TAG, "MARK DEVICE " + deviceId + " AS TEST DEVICE");
                    builder.addTestDevice(deviceId);
                }
            }
            AdRequest adRequest = builder.build();
            Log.i(TAG, "device has marked as test device: " + adRequest.isTestDevice(properties.getActivity()));

            newRewardAd.loadAd(adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                    Log.i(TAG, "onRewardedAdLoaded Succeeded");
                    // The captured adId belongs to the call that started this load.
                    finishedUnitIdMapping.put(adId, newRewardAd);
                }

                @Override
                public void onRewardedAdFailedToLoad(int errCode) {
                    // A failed load clears the unit so that the next loadAd starts a new request;
                    // the listener hears -99 only when this load was not a preload.
                    Log.e(TAG, "onRewardedAdFailedToLoad, errCode:" + errCode);
                    // 广告加载失败
                    showAdFail(properties, isPreload, -99, "广告加载失败");
                }
            });
            // Stored before the load finishes, so repeat calls reuse this ad instead of starting
            // another request.
            unitIdMapping.put(unitId, newRewardAd);
            adIdMapping.put(adId, newRewardAd);
        }

        // Reached on every path except a show or a preload of a ready ad, so a normal call without
        // a ready ad gets -98 at once, even right after a load was started.
        if (!isPreload) {
            properties.getListener().onErrorAd(-98, "广告未准备好");
        }
    }

    private void showAdReal(final RewardedAd rewardedAd, final NGAVideoProperties properties) {
        Log.i(TAG, " has load ad, show ad at once");
        // The listener gets onShowAd on open, onCloseAd on close and onCompletedAd on reward. A
        // show failure reports -97 and clears the unit without preloading a replacement.
        rewardedAd.show(properties.getActivity(), new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                properties.getListener().onShowAd();
            }

            @Override
            public void onRewardedAdClosed() {
                properties.getListener().onCloseAd();
                showAdSucc(rewardedAd, properties);
            }

            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // 回调给客户端
                properties.getListener().onCompletedAd();
                showAdSucc(rewardedAd, properties);
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                showAdFail(properties, false, -97, "广告显示错误");
            }
        });
    }

    /**
     * Clears the played ad from all three maps, then preloads a replacement for the same unit and
     * adId. Preload mode keeps errors from reaching the listener. Reward and close both end a show;
     * only the first of them, while the played ad is still its unit's, replaces it.
     */
    private void showAdSucc(RewardedAd played, NGAVideoProperties properties) {
        if (unitIdMapping.get(properties.getPositionId()) != played) {
            return;
        }
        // 播放成功的播放队列信息
        finishedUnitIdMapping.remove(properties.adId);
        unitIdMapping.remove(properties.getPositionId());
        adIdMapping.remove(properties.adId);
        // 需要重新创建一个广告
        showRewardAd(properties, true);
    }

    /**
     * Clears only the entries for this unit and adId; unlike showAdSucc, it starts no new load.
     */
    private void showAdFail(NGAVideoProperties properties, boolean isPreload, int errorCode, String errorMessage) {
        if (!isPreload) {
            properties.getListener().onErrorAd(errorCode, errorMessage);
        }
        // 清理播放队列信息
        finishedUnitIdMapping.remove(properties.adId);
        unitIdMapping.remove(properties.getPositionId());
        adIdMapping.remove(properties.adId);
    }


}
