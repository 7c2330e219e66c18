/*
 * Builds an Android send intent from a JSON parameter object, attaches any existing local image
 * files as stream extras, and launches a system chooser from the SDK context. When a package
 * prefix is given, the intent is pinned to the first installed activity that matches it. While
 * images are attached, the StrictMode VM policy is swapped for an empty one around startActivity
 * and restored afterwards. The Lua callback then receives succ true.
 */
package com.torbenix.ejoysdk.share;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;

import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.LuaCall;
import com.torbenix.ejoysdk.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemShare {
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_PACKAGE_NAME = "package_name";
    private static final String KEY_CONTENT_URL = "content_url";

    private static final String KEY_MEDIA = "media";
    private static final String KEY_MEDIA_TYPE = "type";
    private static final String KEY_MEDIA_DATA = "data";

    private static final String MEDIA_TYPE_IMAGE_URL = "image_url";

    /**
     * Queries activities for the intent as currently typed, using MATCH_DEFAULT_ONLY, and pins it
     * to the first one whose package name starts with name. The match is by prefix, so a prefix
     * can also match longer package names. If nothing matches, the intent stays implicit. share
     * calls this while the type is still text/plain.
     */
    private static void setPackage(String name, Intent shareIntent) {
        LogUtil.i("setPackage for: " + name);

        PackageManager packageManager = EjoySDK.getInstance().getCtx().getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : list) {
            if (resolveInfo.activityInfo.packageName.startsWith(name)) {
                LogUtil.i("intent set activityInfo.name: " + resolveInfo.activityInfo.name);
                shareIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                break;
            }
        }
    }

    /**
     * The result is meant for EXTRA_REPLACEMENT_EXTRAS and is keyed by a package name. When the
     * user picks that package, the chooser replaces the extras with just EXTRA_TEXT set to url. An
     * absent content_url arrives here as an empty string.
     */
    private static Bundle getSpecialBundle(Intent shareIntent, String title, String message, String url) {
        LogUtil.i("putSpecial, contentUrl: " + url);

        Bundle bundleFB = new Bundle();
        bundleFB.putString(Intent.EXTRA_TEXT, url);

        Bundle mainBundle = new Bundle();
        mainBundle.putBundle("com.facebook.katana", bundleFB);

        return mainBundle;
    }

    public static void share(final int callbackID, final JSONObject params, byte[] bytes) {
        LogUtil.i("System share params: " + params.toString());

        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        // optString returns an empty string for a missing key, and the isEmpty checks below then
        // skip that key. Only the title has a non-empty default.
        String title = params.optString(KEY_TITLE, "分享");
        String message = params.optString(KEY_MESSAGE);
        String url = params.optString(KEY_CONTENT_URL);
        String pkgName = params.optString(KEY_PACKAGE_NAME);

        shareIntent.setType("text/plain");
        if (!TextUtils.isEmpty(pkgName)) {
            setPackage(pkgName, shareIntent);
        }
        if (!TextUtils.isEmpty(message)) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        }

        // Each media item needs both a type and a data key. A malformed item throws JSONException,
        // is printed and skipped, and the loop carries on with the next item. Items whose type is
        // not image_url are ignored.
        JSONArray jsonArray = params.optJSONArray(KEY_MEDIA);
        ArrayList<Uri> imageUris = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject json = jsonArray.getJSONObject(i);
                    String type = json.getString(KEY_MEDIA_TYPE);
                    if (TextUtils.equals(type, MEDIA_TYPE_IMAGE_URL)) {
                        String pathOrUrl = json.getString(KEY_MEDIA_DATA);
                        Uri uri = Uri.parse(pathOrUrl);
                        File path = null;
                        if (uri.getScheme() == null) {
                            LogUtil.i("scheme is null: " + pathOrUrl);
                            path = new File(pathOrUrl);
                            uri = Uri.fromFile(path);
                        }
                        // Existence is checked on getPath for every scheme, so only URIs whose
                        // path names an existing local file are kept. Missing files are logged and
                        // dropped.
                        if (new File(uri.getPath()).exists()) {
                            LogUtil.i("uri file path exist: " + pathOrUrl);
                            imageUris.add(uri);
                        } else {
                            LogUtil.i("uri file path not exist: " + pathOrUrl);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        boolean changedVmPolicy = false;

        StrictMode.VmPolicy policy = null;

        LogUtil.i("imageUris size: " + imageUris.size());
        // One image keeps ACTION_SEND with a single EXTRA_STREAM. Two or more images switch to
        // ACTION_SEND_MULTIPLE with the list. Any message stays attached as EXTRA_TEXT.
        if (imageUris.size() > 0) {
            shareIntent.setType("image/*");
            if (imageUris.size() > 1) {
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
            }

            // Relax the VM policy while sharing so plain file URIs can be passed on.
            policy = StrictMode.getVmPolicy();
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            changedVmPolicy = true;
        }

        Intent chooser = Intent.createChooser(shareIntent, title);

        // EXTRA_REPLACEMENT_EXTRAS is only honoured from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            chooser.putExtra(Intent.EXTRA_REPLACEMENT_EXTRAS, getSpecialBundle(shareIntent, title, message, url));
        }

        EjoySDK.getInstance().getCtx().startActivity(chooser);

        if (changedVmPolicy) {
            StrictMode.setVmPolicy(policy);
        }

        // startActivity returns without waiting for the user, so succ is true even when the user
        // cancels the chooser.
        JSONObject result = new JSONObject();
        try {
            result.put("succ", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LuaCall.onAsyncCallResponse(callbackID, result, null);
    }
}
