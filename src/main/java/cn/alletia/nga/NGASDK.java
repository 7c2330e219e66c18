package cn.alletia.nga;

import android.app.Activity;

import cn.alletia.nga.properties.NGAProperties;

import java.util.Map;

/**
 * An ad SDK behind NGASDKFactory: init with the activity and settings, then load ads described by
 * properties, each reporting to the listener it carries.
 */
public interface NGASDK {
    void init(Activity activity, Map<String, Object> params, InitCallback callback);

    <T extends NGAProperties> void loadAd(T properties);

    interface InitCallback {
        void fail(Throwable throwable);
    }
}
