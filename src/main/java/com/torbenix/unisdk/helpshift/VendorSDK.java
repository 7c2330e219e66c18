/*
 * Connects the script layer to the Helpshift support SDK. vendorInit installs it from the config's
 * api_key, company and app_id, building the domain as company plus ".helpshift.com", then reports
 * success even if the install throws (that is only logged). One-way jsonCast messages then log a
 * user in or out or open the FAQ screen. The FAQ screen's tag filter, metadata and custom issue
 * fields are built from the message JSON by the helper methods. Building the custom fields can
 * also change the SDK language when a "language" field is present.
 */
package com.torbenix.unisdk.helpshift;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxyBase;
import com.helpshift.Core;
import com.helpshift.HelpshiftUser;
import com.helpshift.InstallConfig;
import com.helpshift.exceptions.InstallException;
import com.helpshift.support.ApiConfig;
import com.helpshift.support.FaqTagFilter;
import com.helpshift.support.Metadata;
import com.helpshift.support.Support;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorSDK extends SDKProxyBase{
    private static final String vendor_name = "HELPSHIFT";
    private static final String TAG = vendor_name;

    private static final String KEY_LUA_UID = "uid";
    private static final String KEY_META_DATA = "meta_data";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_CUSTOM_ISSUE_FIELDS = "custom_issue_fields";
    private static final String KEY_LANGUAGE = "language";

    private static final String CAST_SHOW_FAQ = "CAST_SHOW_FAQ";
    private static final String CAST_LOGIN_SUCCESS = "CAST_LOGIN_SUCCESS";
    private static final String CAST_LOGOUT_SUCCESS = "CAST_LOGOUT_SUCCESS";

    @Override
    protected void vendorInit(Activity activity, JSONObject config, InitListener listener, SDKDelegate sdkDelegate) {
        initWithMetaData(activity, config);
        onVendorInitSuccess();
    }

    @Override
    public String getSDKName() {
        return vendor_name;
    }

    @Override
    public String getSDKVersionName() {
        return "7.6.3.1";
    }


    private void initWithMetaData(Activity activity, JSONObject meta_data)
    {
        // Registers Support as the Core provider before Core.install runs below.
        Core.init(Support.getInstance());
        InstallConfig installConfig = new InstallConfig.Builder()
                .setEnableInAppNotification(true)
                .build();
        try {
            // optString yields "" for missing keys, so an absent company produces the domain
            // ".helpshift.com".
            String api_key = meta_data.optString("api_key");
            String company = meta_data.optString("company");
            String app_id = meta_data.optString("app_id");

            Core.install(
                    activity.getApplication(),
                    api_key,
                    company + ".helpshift.com",
                    app_id,
                    installConfig);

        }catch (InstallException ex){
            Log.e(TAG, "install call : ", ex);
        }
    }



    @Override
    public void jsonCast(String type, String json, byte[] extra) {
        // toJson falls back to an empty object for empty or unparsable input, so the cases below
        // read params without null checks; a missing uid becomes "".
        JSONObject params = toJson(json);
        LogUtil.i(TAG, "jsonCast, callType:" + type + ", json:" + json);

        switch (type) {
            case CAST_SHOW_FAQ:
                showFAQ(params);
                break;
            case CAST_LOGIN_SUCCESS: {
                String uid = params.optString(KEY_LUA_UID);
                // The user is identified only by uid; the second builder argument is passed as an
                // empty string.
                HelpshiftUser user = new HelpshiftUser.Builder(uid, "").build();
                Core.login(user);
                break;
            }

            case CAST_LOGOUT_SUCCESS:
                Core.logout();
                break;
            default:
                break;
        }
    }

    /**
     * 显示 faq
     */
    private void showFAQ(JSONObject params) {
        Activity activity = getActivity();
        if (activity == null){
            LogUtil.e(TAG, "show FAQ failed activity is null: " + params.toString());
            return;
        }


        LogUtil.i(TAG, "start show FAQ: " + params.toString());

        String[] tags = getTags(params);
        Map<String, Object> metaDataMap = getMetaDataMap(params);
        Map<String, String[]> customIssueFields = getCustomIssueFields(params);
        // The filter applies the "and" operator over the tag list, which is empty when the message
        // has no tags; the same tags are also attached to the metadata.
        FaqTagFilter tagFilter = new FaqTagFilter("and", tags);
        Support.showFAQs(
                activity,
                new ApiConfig.Builder()
                        .setWithTagsMatching(tagFilter)
                        .setCustomMetadata(new Metadata(metaDataMap, tags))
                        .setCustomIssueFields(customIssueFields)
                        .setGotoConversationAfterContactUs(true)
                        .build());
    }

    /**
     * A missing, non-array or empty "tags" value gives a zero-length array. Elements are read with
     * optString, so ["vip", 3] becomes {"vip", "3"}.
     */
    private String[] getTags(JSONObject params){
        String[] tags = new String[0];

        if (params != null && params.has(KEY_TAGS)) {
            JSONArray jsArray = params.optJSONArray(KEY_TAGS);
            int len = jsArray != null ? jsArray.length() : 0;

            if (len > 0) {
                tags = new String[len];
                for (int i = 0; i < len; i++) {
                    tags[i] = jsArray.optString(i);
                }
            }
        }

        return tags;
    }

    /**
     * Copies only the top-level keys; values keep their JSON types, so a nested object stays a
     * JSONObject.
     */
    private Map<String, Object> getMetaDataMap(JSONObject params){
        Map<String, Object> metaDataMap = new HashMap<>();

        if (params != null && params.optJSONObject(KEY_META_DATA) != null) {
            JSONObject meta_data = params.optJSONObject(KEY_META_DATA);
            Iterator<String> iterator = meta_data.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                metaDataMap.put(key, meta_data.opt(key));
            }
        }

        return metaDataMap;
    }

    /**
     * Entries that are not two-element arrays are skipped. For example,
     * {"language":["language","zh"],"x":["a"]} keeps only "language" and, through
     * checkSetSpecialKey, sets the SDK language to "zh".
     */
    private Map<String, String[]> getCustomIssueFields(JSONObject params) {
        Map<String, String[]> customIssueFields = new HashMap<>();

        if (params != null && params.optJSONObject(KEY_CUSTOM_ISSUE_FIELDS) != null) {
            JSONObject customFields = params.optJSONObject(KEY_CUSTOM_ISSUE_FIELDS);
            Iterator<String> it = customFields.keys();
            while (it.hasNext()) {
                String key = it.next();
                JSONArray vArray = customFields.optJSONArray(key);
                int len = vArray != null ? vArray.length() : 0;
                //必须有两个值， eg ["language", "zh"]
                if( 2 == len) {
                    String[] v = new String[len];
                    v[0] = vArray.optString(0);
                    v[1] = vArray.optString(1);
                    customIssueFields.put(key, v);

                    //检查设置 Key 的特殊行为， 如 language
                    checkSetSpecialKey(key, v);
                }
            }
        }

        return customIssueFields;
    }

    /**
     * 检查设置 Key 的特殊行为
     * @param key  key
     * @param value value of key
     */
    private void checkSetSpecialKey(String key, String[] value) {
        // Only the second element is used as the language; an empty value leaves the SDK language
        // unchanged.
        if( KEY_LANGUAGE.equals(key)) {
            String language = value[1];
            if (!TextUtils.isEmpty(language)) {
                LogUtil.i(TAG, "set helpshift language:" + language);
                Core.setSDKLanguage(language);
            }
        }
    }

    /**
     * 转换 成json obj
     */
    private JSONObject toJson(String json) {
        JSONObject params = new JSONObject();
        if (!TextUtils.isEmpty(json)) {
            try {
                params = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

}
