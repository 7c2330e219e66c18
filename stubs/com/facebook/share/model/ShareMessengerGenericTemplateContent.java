/*
 * Stand-in for the Facebook SDK's ShareMessengerGenericTemplateContent: a card sent on behalf of
 * a page.
 */
package com.facebook.share.model;

public final class ShareMessengerGenericTemplateContent extends ShareContent {
    private final ShareMessengerGenericTemplateElement mElement;

    private ShareMessengerGenericTemplateContent(ShareMessengerGenericTemplateElement element) {
        mElement = element;
    }

    public ShareMessengerGenericTemplateElement getGenericTemplateElement() {
        return mElement;
    }

    public static final class Builder {
        private ShareMessengerGenericTemplateElement mElement;

        /**
         * The page id is ignored in this stub; the Facebook SDK's builder keeps it on the content.
         */
        public Builder setPageId(String pageId) {
            return this;
        }

        public Builder setGenericTemplateElement(ShareMessengerGenericTemplateElement element) {
            mElement = element;
            return this;
        }

        public ShareMessengerGenericTemplateContent build() {
            return new ShareMessengerGenericTemplateContent(mElement);
        }
    }
}
