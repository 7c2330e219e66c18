/*
 * Stand-in for the Facebook SDK's SharePhoto: a photo given as a bitmap or an image URL (the
 * stand-in's dialog only counts the photos, so neither is kept).
 */
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;

public final class SharePhoto {
    public static final class Builder {
        public Builder setBitmap(Bitmap bitmap) {
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto();
        }
    }
}
