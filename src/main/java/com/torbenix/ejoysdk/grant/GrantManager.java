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
    private static final SparseArray<Request> sPending = new SparseArray<>();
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
            sPending.put(requestCode, new Request(permissions, callback));
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Reports the granted and refused-for-good permissions at once, and asks for the others.
     */
    public static void checkOrRequest(final Activity activity, String[] permissions, final GrantCallback callback) {
        checkPermissions(activity, permissions, new GrantCallback() {
            @Override
            public void onGranted(String permission) {
                callback.onGranted(permission);
            }

            @Override
            public void onDeny(String permission) {
                requestPermissions(activity, new String[]{permission}, callback);
            }

            @Override
            public void onDenyNeverAsk(String permission) {
                callback.onDenyNeverAsk(permission);
            }
        });
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Request request;
        synchronized (sPending) {
            request = sPending.get(requestCode);
            sPending.remove(requestCode);
        }
        if (request == null) {
            return;
        }
        if (grantResults.length == 0) {
            // A request that Android cancelled answers with empty arrays: each permission stays denied.
            for (String permission : request.permissions) {
                report(activity, permission, PackageManager.PERMISSION_DENIED, request.callback);
            }
            return;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            EjoyPreference.setString(PREF_ASKED + permissions[i], "1");
            report(activity, permissions[i], grantResults[i], request.callback);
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

    /** A request's permissions, kept beside its callback. */
    private static class Request {
        final String[] permissions;
        final GrantCallback callback;

        Request(String[] permissions, GrantCallback callback) {
            this.permissions = permissions;
            this.callback = callback;
        }
    }
}
