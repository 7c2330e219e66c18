/*
 * Stand-in for Helpshift's Support. The FAQs live on Helpshift's servers, which are not reached:
 * showFAQs starts an intent for the FAQ screen (no such screen here) with what the config asks
 * for (tags, metadata as JSON, custom issue fields), through Core.start.
 */
package com.helpshift.support;

import android.app.Activity;
import android.content.Intent;

import com.helpshift.Core;

import org.json.JSONObject;

public final class Support {
    private static final Support sInstance = new Support();

    public static Support getInstance() {
        return sInstance;
    }

    public static void showFAQs(Activity activity, ApiConfig config) {
        Intent intent = new Intent()
                .putExtra("tag_operator", config.mTagFilter.mOperator)
                .putExtra("tags", config.mTagFilter.mTags)
                .putExtra("meta_data", new JSONObject(config.mMetadata.mData).toString())
                .putExtra("custom_issue_fields", config.mCustomIssueFields);
        Core.start(activity, intent);
    }
}
