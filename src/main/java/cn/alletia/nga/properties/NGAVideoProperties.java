package cn.alletia.nga.properties;

import android.app.Activity;

/**
 * A rewarded video request; the position id is the ad unit.
 */
public class NGAVideoProperties extends NGAProperties {
    public NGAVideoProperties(Activity activity, String appId, String positionId) {
        super(activity, appId, positionId);
    }
}
