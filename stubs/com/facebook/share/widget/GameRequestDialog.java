/*
 * Stand-in for the Facebook SDK's GameRequestDialog (see DialogBase). The answer's "request" extra
 * is the request id and "to" the recipients.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.GameRequestContent;

import java.util.List;

public final class GameRequestDialog extends DialogBase<GameRequestContent, GameRequestDialog.Result> {
    public static final class Result {
        private final String mRequestId;
        private final List<String> mRecipients;

        Result(String requestId, List<String> recipients) {
            mRequestId = requestId;
            mRecipients = recipients;
        }

        public String getRequestId() {
            return mRequestId;
        }

        public List<String> getRequestRecipients() {
            return mRecipients;
        }
    }

    public GameRequestDialog(Activity activity) {
        super(activity, 64209);
    }

    @Override
    Intent intent(GameRequestContent content) {
        // Only title, message and data are sent; the content's recipients, filters and other
        // fields are dropped, whereas the SDK passes them on.
        return new Intent("com.facebook.GAME_REQUEST").setPackage(FACEBOOK_PKG)
                .putExtra("title", content.getTitle())
                .putExtra("message", content.getMessage())
                .putExtra("data", content.getData());
    }

    @Override
    Result result(Intent data) {
        return data == null ? new Result(null, null)
                : new Result(data.getStringExtra("request"), data.getStringArrayListExtra("to"));
    }
}
