/*
 * Stand-in for Twitter Kit's TweetComposer. Nothing is posted from here: show() hands the tweet
 * to the Twitter app when it is installed (ACTION_SEND with the text, the URL appended, and the
 * image), else opens the web composer URL for the text and URL.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URL;

public final class TweetComposer {
    private static final String TWITTER_PKG = "com.twitter.android";

    public static class Builder {
        private final Context mContext;
        private String mText = "";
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
            Intent intent;
            try {
                mContext.getPackageManager().getPackageInfo(TWITTER_PKG, 0);
                String text = mUrl == null ? mText : TextUtils.isEmpty(mText) ? mUrl.toString() : mText + " " + mUrl;
                intent = new Intent(Intent.ACTION_SEND).setPackage(TWITTER_PKG).setType(mImageUri != null ? "image/*" : "text/plain")
                        .putExtra(Intent.EXTRA_TEXT, text);
                if (mImageUri != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, mImageUri);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Uri.Builder web = Uri.parse("https://twitter.com/intent/tweet").buildUpon().appendQueryParameter("text", mText);
                if (mUrl != null) {
                    web.appendQueryParameter("url", mUrl.toString());
                }
                intent = new Intent(Intent.ACTION_VIEW, web.build());
            }
            mContext.startActivity(intent);
        }
    }
}
