/*
 * Stand-in for the Facebook SDK's ShareDialog (see DialogBase): opens the Facebook app with the
 * link or the number of photos.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public final class ShareDialog extends DialogBase<ShareContent, Sharer.Result> {
    public ShareDialog(Activity activity) {
        super(activity, 64207);
    }

    @Override
    Intent intent(ShareContent content) {
        Intent intent = new Intent("com.facebook.SHARE").setPackage(FACEBOOK_PKG);
        if (content instanceof ShareLinkContent) {
            intent.putExtra("link", ((ShareLinkContent) content).getContentUrl().toString());
        } else {
            // Only the photo count is sent, not the photos themselves, which the SDK shares.
            intent.putExtra("photo_count", ((SharePhotoContent) content).getPhotos().size());
        }
        return intent;
    }

    @Override
    Sharer.Result result(Intent data) {
        return new Sharer.Result();
    }
}
