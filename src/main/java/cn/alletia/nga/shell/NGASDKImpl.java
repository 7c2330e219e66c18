/*
 * Handles NGASDK requests as a process-wide singleton: init keeps only a debug flag, and loadAd
 * checks the required properties and reports parameter errors to the listener.
 */
package cn.alletia.nga.shell;

import android.app.Activity;
import android.text.TextUtils;

import cn.alletia.nga.NGASDK;
import cn.alletia.nga.properties.NGAProperties;

import java.util.HashMap;
import java.util.Map;

public final class NGASDKImpl implements NGASDK {
    private static final String ADP_PROPERTIES = "adpProperties";
    private static final String INIT = "init";
    private static final String LOAD_AD = "loadAd";
    private boolean mIsDebugMode = false;

    private NGASDKImpl() {

    }

    public static NGASDKImpl getInstance() {
        return NGASDKImpl.SingleHolder.INSTANCE;
    }

    @Override
    public void init(Activity activity, Map<String, Object> params, InitCallback callback) {
        // Null or empty params fail the callback and leave the debug flag unchanged.
        if (params == null || params.isEmpty()) {
            callback.fail(new Throwable("init params is empty!!!"));
            return;
        }
        Object object = params.get("debugMode");
        // A missing or non-Boolean debugMode value resets the flag to false.
        mIsDebugMode = object instanceof Boolean ? (boolean) object : false;
    }

    @Override
    public <T extends NGAProperties> void loadAd(T properties) {
        // Error 10004 is reported when the activity is null or when the app id or position id is
        // null or empty.
        if (properties.getActivity() == null || TextUtils.isEmpty(properties.getAppId())
                || TextUtils.isEmpty(properties.getPositionId())) {
            properties.getListener().onErrorAd(10004, "parameter error");
        } else {
            // The keys match the constants above; the map holds the app id, the current debug flag
            // and the properties object itself.
            Map initProperties = new HashMap(3);
            initProperties.put("appId", properties.getAppId());
            initProperties.put("debugMode", mIsDebugMode);
            initProperties.put("adpProperties", properties);
        }
    }

    private static class SingleHolder {
        private static final NGASDKImpl INSTANCE = new NGASDKImpl();
    }
}
