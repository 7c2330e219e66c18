/*
 * Stand-in for Helpshift's ApiConfig: how Support shows its screens.
 */
package com.helpshift.support;

import java.util.HashMap;
import java.util.Map;

public final class ApiConfig {
    final FaqTagFilter mTagFilter;
    final Metadata mMetadata;
    final HashMap<String, String[]> mCustomIssueFields;

    private ApiConfig(Builder b) {
        mTagFilter = b.mTagFilter;
        mMetadata = b.mMetadata;
        mCustomIssueFields = b.mCustomIssueFields;
    }

    public static final class Builder {
        private FaqTagFilter mTagFilter;
        private Metadata mMetadata;
        private HashMap<String, String[]> mCustomIssueFields;

        public Builder setWithTagsMatching(FaqTagFilter filter) {
            mTagFilter = filter;
            return this;
        }

        public Builder setCustomMetadata(Metadata metadata) {
            mMetadata = metadata;
            return this;
        }

        public Builder setCustomIssueFields(Map<String, String[]> fields) {
            mCustomIssueFields = new HashMap<>(fields);
            return this;
        }

        /**
         * Ignores its argument here, unlike Helpshift's builder, which uses it to decide whether
         * the conversation screen opens after contacting support.
         */
        public Builder setGotoConversationAfterContactUs(boolean gotoConversation) {
            return this;
        }

        public ApiConfig build() {
            return new ApiConfig(this);
        }
    }
}
