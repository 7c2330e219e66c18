/*
 * Stand-in for the Facebook SDK's MessageDialog (see DialogBase): opens the Messenger app.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMessengerGenericTemplateContent;
import com.facebook.share.model.ShareMessengerGenericTemplateElement;

public final class MessageDialog extends DialogBase<ShareContent, Sharer.Result> {
    public MessageDialog(Activity activity) {
        super(activity, 64208);
    }

    @Override
    Intent intent(ShareContent content) {
        Intent intent = new Intent("com.facebook.SHARE").setPackage(MESSENGER_PKG);
        if (content instanceof ShareLinkContent) {
            return intent.putExtra("link", String.valueOf(((ShareLinkContent) content).getContentUrl()));
        }
        ShareMessengerGenericTemplateElement element = ((ShareMessengerGenericTemplateContent) content).getGenericTemplateElement();
        Uri link = element.getButton() != null ? element.getButton().getUrl() : null;
        // Only the element's title, image URL and button link are sent; its subtitle and default
        // action are dropped, unlike the SDK.
        return intent.putExtra("title", element.getTitle())
                .putExtra("image_url", String.valueOf(element.getImageUrl()))
                .putExtra("link", link != null ? link.toString() : null);
    }

    @Override
    Sharer.Result result(Intent data) {
        return new Sharer.Result();
    }
}
