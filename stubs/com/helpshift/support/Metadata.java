/*
 * Stand-in for Helpshift's Metadata: values attached to the conversations the user starts.
 */
package com.helpshift.support;

import java.util.Map;

public final class Metadata {
    final Map<String, Object> mData;

    public Metadata(Map<String, Object> data, String[] tags) {
        mData = data;
    }
}
