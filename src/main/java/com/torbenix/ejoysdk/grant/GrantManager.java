package com.torbenix.ejoysdk.grant;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.SparseArray;

import com.torbenix.ejoysdk.EjoyPreference;

/**
 * Checks and asks for runtime permissions. A denied permission is reported as onDeny while the app
 * may still ask for it, and as onDenyNeverAsk once the user has refused it for good.
 */
public class GrantManager {
    private static final String PREF_ASKED = "grant_asked_";
    private static final int REQUEST_CODE_BASE = 0x4a00;
    private static final SparseArray<GrantCallback> sPending = new SparseArray<>();
    private static int sNextRequest = REQUEST_CODE_BASE;

    /**
     * Reports each permission's state without asking.
     */
    public static void checkPermissions(Activity activity, String[] permissions, GrantCallback callback) {
        for (String permission : permissions) {
            report(activity, permission, ActivityCompat.checkSelfPermission(activity, permission), callback);
        }
    }

    /**
     * Asks for the permissions and reports each from the result that the activity forwards.
     */
    public static void requestPermissions(Activity activity, String[] permissions, GrantCallback callback) {
        int requestCode;
        synchronized (sPending) {
            requestCode = sNextRequest++;
            sPending.put(requestCode, callback);
        }
        for (String permission : permissions) {
            EjoyPreference.setString(PREF_ASKED + permission, "1");
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        GrantCallback callback;
        synchronized (sPending) {
            callback = sPending.get(requestCode);
            sPending.remove(requestCode);
        }
        if (callback == null) {
            return;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            report(activity, permissions[i], grantResults[i], callback);
        }
    }

    private static void report(Activity activity, String permission, int state, GrantCallback callback) {
        if (state == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted(permission);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                || EjoyPreference.getString(PREF_ASKED + permission, "").isEmpty()) {
            callback.onDeny(permission);
        } else {
            callback.onDenyNeverAsk(permission);
        }
    }
}
