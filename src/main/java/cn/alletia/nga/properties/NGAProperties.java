package cn.alletia.nga.properties;

import android.app.Activity;

/**
 * One ad request: where it shows (activity), the app and ad position ids, the listener told of
 * its events and any extra data; orderId and adId name the request for the caller.
 */
public class NGAProperties {
    public String orderId;
    public String adId;
    private final Activity mActivity;
    private final String mAppId;
    private final String mPositionId;
    private NGAVideoListener mListener;
    private Object mExtraData;

    protected NGAProperties(Activity activity, String appId, String positionId) {
        mActivity = activity;
        mAppId = appId;
        mPositionId = positionId;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getPositionId() {
        return mPositionId;
    }

    public NGAVideoListener getListener() {
        return mListener;
    }

    public void setListener(NGAVideoListener listener) {
        mListener = listener;
    }

    public Object getExtraData() {
        return mExtraData;
    }

    public void setExtraData(Object extraData) {
        mExtraData = extraData;
    }
}
