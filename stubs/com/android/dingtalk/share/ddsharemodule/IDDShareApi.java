/*
 * Stand-in for the DingTalk share SDK's API (made by DDShareApiFactory).
 */
package com.android.dingtalk.share.ddsharemodule;

import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.SendAuth;

public interface IDDShareApi {
    boolean isDDAppInstalled();

    int getDDSupportAPI();

    boolean sendReq(SendAuth.Req req);

    boolean handleIntent(Intent intent, IDDAPIEventHandler handler);
}
