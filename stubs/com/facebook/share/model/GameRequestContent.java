/*
 * Stand-in for the Facebook SDK's GameRequestContent: the message, title and data of a game
 * request.
 */
package com.facebook.share.model;

/**
 * Keeps only a message, title and data; the Facebook SDK's class also carries recipients, an
 * action type, an object id and filters.
 */
public final class GameRequestContent {
    private final String mMessage;
    private final String mTitle;
    private final String mData;

    private GameRequestContent(String message, String title, String data) {
        mMessage = message;
        mTitle = title;
        mData = data;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getData() {
        return mData;
    }

    public static final class Builder {
        private String mMessage;
        private String mTitle;
        private String mData;

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setData(String data) {
            mData = data;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(mMessage, mTitle, mData);
        }
    }
}
