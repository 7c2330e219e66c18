/*
 * Stand-in for the DingTalk share SDK. Login is not rebuilt: sendReq opens the DingTalk app with
 * the app id, and DingTalk answers by starting the app's <package>.ddshare.DDShareActivity, whose
 * intent handleIntent reads: "err_code" (needed), "err_str" and "auth_code". The installed
 * DingTalk's version code is taken as its API level. Signatures are not checked.
 */
package com.android.dingtalk.share.ddsharemodule;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.dingtalk.share.ddsharemodule.message.SendAuth;

public final class DDShareApiFactory {
    private static final String DD_PACKAGE = "com.alibaba.android.rimet";

    public static IDDShareApi createDDShareApi(final Context context, final String appId, boolean checkSignature) {
        return new IDDShareApi() {
            private PackageInfo info() {
                try {
                    return context.getPackageManager().getPackageInfo(DD_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }

            @Override
            public boolean isDDAppInstalled() {
                return info() != null;
            }

            @Override
            public int getDDSupportAPI() {
                return info() != null ? info().versionCode : 0;
            }

            @Override
            public boolean sendReq(SendAuth.Req req) {
                Intent intent = new Intent("com.alibaba.android.rimet.AUTH").setPackage(DD_PACKAGE)
                        .putExtra("appid", appId)
                        .putExtra("callback", context.getPackageName() + ".ddshare.DDShareActivity");
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("err_code")) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.mErrCode = intent.getIntExtra("err_code", 0);
                resp.mErrStr = intent.getStringExtra("err_str");
                resp.code = intent.getStringExtra("auth_code");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
