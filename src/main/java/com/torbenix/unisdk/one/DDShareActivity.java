package com.torbenix.unisdk.one;

import android.app.Activity;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;

/**
 * The activity DingTalk answers to: hands its intent to the share API, passes the login answer to
 * VendorSDK.onLoginResp, and finishes.
 */
public class DDShareActivity extends Activity implements IDDAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DDShareApiFactory.createDDShareApi(this, VendorSDK.dingAppId, false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(SendAuth.Resp resp) {
        VendorSDK.onLoginResp(resp);
    }
}
