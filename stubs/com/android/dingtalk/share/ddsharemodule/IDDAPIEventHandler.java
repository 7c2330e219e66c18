/*
 * Stand-in for the DingTalk share SDK's event handler: what IDDShareApi.handleIntent reports.
 */
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.SendAuth;

public interface IDDAPIEventHandler {
    void onResp(SendAuth.Resp resp);
}
