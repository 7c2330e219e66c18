/*
 * Stand-in for the Facebook SDK's SharePhotoContent: photos to share.
 */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The builder's addPhoto adds even a null photo here, while the Facebook SDK's builder skips null
 * photos.
 */
public final class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> mPhotos;

    private SharePhotoContent(List<SharePhoto> photos) {
        mPhotos = photos;
    }

    public List<SharePhoto> getPhotos() {
        return mPhotos;
    }

    public static final class Builder {
        private final List<SharePhoto> mPhotos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            mPhotos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(new ArrayList<>(mPhotos));
        }
    }
}
