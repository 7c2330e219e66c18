/*
 * Stand-in for the Facebook SDK's ShareMessengerGenericTemplateElement: a card with a title,
 * subtitle, image and button.
 */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareMessengerGenericTemplateElement {
    private final String mTitle;
    private final Uri mImageUrl;
    private final ShareMessengerURLActionButton mButton;

    private ShareMessengerGenericTemplateElement(Builder b) {
        mTitle = b.mTitle;
        mImageUrl = b.mImageUrl;
        mButton = b.mButton;
    }

    public String getTitle() {
        return mTitle;
    }

    public Uri getImageUrl() {
        return mImageUrl;
    }

    public ShareMessengerURLActionButton getButton() {
        return mButton;
    }

    public static final class Builder {
        private String mTitle;
        private Uri mImageUrl;
        private ShareMessengerURLActionButton mButton;

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /**
         * The subtitle is ignored in this stub, unlike the Facebook SDK, whose element keeps it.
         */
        public Builder setSubtitle(String subtitle) {
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            mImageUrl = imageUrl;
            return this;
        }

        public Builder setButton(ShareMessengerURLActionButton button) {
            mButton = button;
            return this;
        }

        public ShareMessengerGenericTemplateElement build() {
            return new ShareMessengerGenericTemplateElement(this);
        }
    }
}
