/*
 * Stand-in for Twitter Kit's TweetComposer. Nothing is posted from here: show() hands the tweet to
 * the Twitter app (ACTION_SEND with the text, the URL appended, and the image).
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

public final class TweetComposer {
    public static class Builder {
        private final Context mContext;
        private String mText;
        private URL mUrl;
        private Uri mImageUri;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public Builder url(URL url) {
            mUrl = url;
            return this;
        }

        public Builder image(Uri imageUri) {
            mImageUri = imageUri;
            return this;
        }

        public void show() {
            mContext.startActivity(new Intent(Intent.ACTION_SEND).setPackage("com.twitter.android")
                    .putExtra(Intent.EXTRA_TEXT, mUrl == null ? mText : mText + " " + mUrl)
                    .putExtra(Intent.EXTRA_STREAM, mImageUri));
        }
    }
}
