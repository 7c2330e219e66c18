/*
 * Stand-in for the Facebook SDK's ShareMessengerURLActionButton: a titled link button.
 */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareMessengerURLActionButton {
    private final Uri mUrl;

    private ShareMessengerURLActionButton(Uri url) {
        mUrl = url;
    }

    public Uri getUrl() {
        return mUrl;
    }

    public static final class Builder {
        private Uri mUrl;

        /**
         * The title is ignored in this stub; the Facebook SDK's button keeps it.
         */
        public Builder setTitle(String title) {
            return this;
        }

        public Builder setUrl(Uri url) {
            mUrl = url;
            return this;
        }

        public ShareMessengerURLActionButton build() {
            return new ShareMessengerURLActionButton(mUrl);
        }
    }
}
