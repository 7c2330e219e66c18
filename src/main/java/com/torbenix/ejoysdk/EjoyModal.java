package com.torbenix.ejoysdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A modal AlertDialog of "title", "message" and "buttons" (labels, default one "OK"). Answers
 * {"index": i} for the button pressed, or {"index": -1} when cancelled.
 */
public class EjoyModal {
    private static void answer(int cbid, int index) {
        LuaCall.onAsyncCallResponse(cbid, EjoySDK.json("index", index), null);
    }

    /**
     * An AlertDialog holds three buttons at most: the first label is the positive button, the
     * second the negative, the third the neutral; labels past the third are left out.
     */
    public static void open(final int cbid, JSONObject params, byte[] chunk) {
        JSONArray labels = params.optJSONArray("buttons");
        if (labels == null || labels.length() == 0) {
            labels = new JSONArray().put("OK");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(EjoySDK.getInstance().getCtx())
                .setTitle(params.optString("title", null))
                .setMessage(params.optString("message", null))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        answer(cbid, -1);
                    }
                });
        for (int i = 0; i < labels.length() && i < 3; i++) {
            final int index = i;
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    answer(cbid, index);
                }
            };
            if (i == 0) {
                builder.setPositiveButton(labels.optString(i), listener);
            } else if (i == 1) {
                builder.setNegativeButton(labels.optString(i), listener);
            } else {
                builder.setNeutralButton(labels.optString(i), listener);
            }
        }
        builder.show();
    }
}
