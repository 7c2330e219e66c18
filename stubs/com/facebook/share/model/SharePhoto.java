/*
 * Stand-in for the Facebook SDK's SharePhoto: a photo given as a bitmap or an image URL.
 */
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;

public final class SharePhoto {
    private final Bitmap mBitmap;
    private final Uri mImageUrl;

    private SharePhoto(Bitmap bitmap, Uri imageUrl) {
        mBitmap = bitmap;
        mImageUrl = imageUrl;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public Uri getImageUrl() {
        return mImageUrl;
    }

    public static final class Builder {
        private Bitmap mBitmap;
        private Uri mImageUrl;

        public Builder setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            mImageUrl = imageUrl;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(mBitmap, mImageUrl);
        }
    }
}
