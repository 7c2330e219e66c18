/*
 * Turns JSON share descriptions into Facebook SDK content objects, with no state of its own.
 * parseShareContent chooses a parser by type name. For the timeline it builds photo content from
 * the media entries, or a link share from content_url when there are none. For Messenger it builds
 * a generic template when an image_url entry exists, and a link share otherwise. Photo media is
 * either a URL or a chunk that points to a byte range inside the binary tail passed in with the
 * JSON. Game request content is built separately from the title, message and data fields.
 */
package com.torbenix.unisdk.facebook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.torbenix.ejoysdk.utils.LogUtil;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMessengerGenericTemplateContent;
import com.facebook.share.model.ShareMessengerGenericTemplateElement;
import com.facebook.share.model.ShareMessengerURLActionButton;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookShareContent {
    private static final String TAG = "facebook#FacebookShareContent";

    public static final String MEDIA_TYPE_IMAGE_URL = "image_url";
    public static final String MEDIA_TYPE_IMAGE_DATA = "image_data";
    public static final String MEDIA_TYPE_IMAGE_CHUNK = "image_chunk";

    private static final String KEY_MEDIA = "media";
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_CONTENT_URL = "content_url";
    private static final String KEY_MEDIA_TYPE = "type";
    private static final String KEY_MEDIA_DATA = "data";
    private static final String KEY_INDEX = "index";
    private static final String KEY_LENGTH = "length";
    private static final String KEY_EXTRA_DATA = "data";

    /**
     * Returns null for null content or an unknown type name; binary is only read on the timeline
     * path.
     */
    public static ShareContent parseShareContent(String type, JSONObject content, byte[] binary) {
        if (content == null) {
            return null;
        }

        if ("facebook_share_timeline".equals(type)) {
            return parseTimelineShareContent(content, binary);

        } else if ("facebook_share_messenger".equals(type)) {
            return parseMessengerShareContent(content);

        } else {
            return null;
        }
    }

    /**
     * A null content gives null title, message and data, and a request is still built.
     */
    public static GameRequestContent parseGameRequestContent(String type, JSONObject content) {
        String title = content != null ? content.optString(KEY_TITLE) : null;
        String message = content != null ? content.optString(KEY_MESSAGE) : null;
        // KEY_EXTRA_DATA is the same "data" key that media entries use for their payload.
        String extraData = content != null ? content.optString(KEY_EXTRA_DATA) : null;

        return new GameRequestContent.Builder()
                .setMessage(message)
                .setTitle(title)
                .setData(extraData)
                .build();
    }

    private static ShareContent parseTimelineShareContent(JSONObject content, byte[] binary) {
        JSONArray media = content.optJSONArray(KEY_MEDIA);

        ShareContent shareContent = null;
        // A missing or non-array media field counts as zero entries and leads to the link branch.
        int cnt = media != null ? media.length() : 0;

        if (cnt > 0) {
            SharePhotoContent.Builder builder = new SharePhotoContent.Builder();

            for (int i = 0; i < cnt; ++ i) {
                JSONObject jsonMedia = media.optJSONObject(i);
                // An entry that fails to parse is logged and skipped, and the remaining photos are
                // still added.
                SharePhoto sharePhoto = parseShareMedia(jsonMedia, binary);

                if (sharePhoto != null) {
                    builder.addPhoto(sharePhoto);
                } else {
                    LogUtil.e(TAG, "share media parse error:" + jsonMedia);
                }

                // Rebuilt after every entry, so the final value holds all accepted photos; if
                // every entry fails it is still a SharePhotoContent, not null.
                shareContent = builder.build();
            }
        } else {
            String contentUrl = content.optString(KEY_CONTENT_URL);

            // With no media and no content_url, the result is null.
            if (TextUtils.isEmpty(contentUrl)) {
                LogUtil.e(TAG, "content url is empty!");
            } else {
                shareContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(contentUrl))
                        .build();
            }
        }

        return shareContent;
    }

    public static ShareContent parseMessengerShareContent(JSONObject content) {
        String title = content.optString(KEY_TITLE);
        String message = content.optString(KEY_MESSAGE);
        String contentUrl = content.optString(KEY_CONTENT_URL);

        ShareMessengerGenericTemplateElement.Builder MTemplateBuilder = new ShareMessengerGenericTemplateElement.Builder();
        ShareContent shareContent = null;

        boolean isImageUrlExist = false;

        JSONArray media = content.optJSONArray(KEY_MEDIA);
        int cnt = media != null ? media.length() : 0;
        if (cnt > 0) {
            // Only the first entry of type image_url is used; chunk and data entries cannot be
            // shown in a Messenger template.
            for (int i = 0; i < cnt; ++i) {
                JSONObject info = media.optJSONObject(i);
                String type = info != null ? info.optString(KEY_MEDIA_TYPE) : "";
                if (info != null && MEDIA_TYPE_IMAGE_URL.equals(type)) {
                    Uri imageUrlUri = Uri.parse(info.optString(KEY_MEDIA_DATA));
                    MTemplateBuilder.setImageUrl(imageUrlUri);
                    isImageUrlExist = true;
                    break;
                }
            }
        }

        // Without an image URL, the title and message are dropped, and the result is a plain link
        // share or null.
        if (!isImageUrlExist) {
            if (!TextUtils.isEmpty(contentUrl)) {
                shareContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(contentUrl))
                        .build();
            }
        } else {
            // The title is used both for the element and, below, for the URL button.
            MTemplateBuilder.setTitle(title).setSubtitle(message);

            // The button is attached only when a content URL is present.
            if (!TextUtils.isEmpty(contentUrl)) {
                ShareMessengerURLActionButton.Builder SMURLActionBuilder = new ShareMessengerURLActionButton.Builder();
                SMURLActionBuilder.setTitle(title).setUrl(Uri.parse(contentUrl));
                MTemplateBuilder.setButton(SMURLActionBuilder.build());
            }

            shareContent = new ShareMessengerGenericTemplateContent
                    .Builder()
                    .setPageId("1")
                    .setGenericTemplateElement(MTemplateBuilder.build())
                    .build();
        }

        return shareContent;
    }

    /**
     * Returns null for a null entry, an unknown type, or a chunk entry whose data is not an
     * object.
     */
    private static SharePhoto parseShareMedia(JSONObject jsonMedia, byte[] binary) {
        if (jsonMedia == null) {
            return null;
        }

        String type = jsonMedia.optString(KEY_MEDIA_TYPE);

        SharePhoto photo = null;

        if (MEDIA_TYPE_IMAGE_URL.equals(type)) {
            String url = jsonMedia.optString(KEY_MEDIA_DATA);
            Uri uri = Uri.parse(url);

            photo = new SharePhoto.Builder()
                    .setImageUrl(uri)
                    .build();

        } else if (MEDIA_TYPE_IMAGE_CHUNK.equals(type)) {
            JSONObject data = jsonMedia.optJSONObject(KEY_MEDIA_DATA);

            if (data != null) {
                // The image bytes are a slice of the binary tail
                int index = data.optInt(KEY_INDEX);
                int length = data.optInt(KEY_LENGTH);

                byte[] buf = new byte[length];
                // binary must be non-null and hold index+length bytes, e.g. index 100, length 50
                // copies bytes 100 to 149; otherwise arraycopy throws, and a negative length
                // already fails when the buffer is allocated.
                System.arraycopy(binary, index, buf, 0, length);

                // decodeByteArray yields null when the bytes are not a decodable image.
                Bitmap tmp = BitmapFactory.decodeByteArray(buf, 0, buf.length);
                photo = new SharePhoto.Builder()
                        .setBitmap(tmp)
                        .build();
            }
        }

        return photo;
    }
}
