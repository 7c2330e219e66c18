/*
 * Connects a DingTalk login to the shared account SDK. vendorInit reads the app id, test flag and
 * product code from the config and builds the share API. vendorLogin checks that the app is
 * installed and recent enough, then sends an auth request. The static onLoginResp turns the app's
 * reply into a success or failure on the listener. The listener and config values are static so
 * that onLoginResp, called without an instance, can reach them, so setAuthListener must run before
 * any reply arrives.
 */
package com.torbenix.unisdk.one;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.unisdk.AccountSDKProxyBase;
import com.torbenix.unisdk.AuthListener;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class VendorSDK extends AccountSDKProxyBase {

    private static final String vendor_name = "ONE";
    private static final String tag = "EjoySDK ONE";
    /**
     * Stays null when init fails, and vendorLogin then does nothing.
     */
    private IDDShareApi iddShareApi;

    private static AuthListener mAuthListener;
    public static String dingAppId;
    /**
     * Read back only in onLoginResp, where it is put into the extra object of a successful login.
     */
    private static String productCode;
    private static boolean isTest;

    @Override
    public String getSDKVersionName() {
        return "1.1.0.3";
    }

    @Override
    protected void vendorInit(Activity activity, JSONObject config, InitListener listener, SDKDelegate delegate) {
        try {
            // getString and getBoolean throw when a key is missing or has the wrong type, so a bad
            // config reaches the catch and ends in the failure call below.
            dingAppId = config.getString("ding_appid");
            isTest = config.getBoolean("is_test");
            productCode = config.getString("product_code");
            // An empty app id skips creating the API and falls through to the failure report,
            // since only the else branch returns early.
            if(TextUtils.isEmpty(dingAppId)) {
                Log.e(tag, "appid is empty");
            }else {
                iddShareApi = DDShareApiFactory.createDDShareApi(activity, dingAppId, true);
                onVendorInitSuccess();
                return ;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onVendorInitFailed("error params");
    }

    @Override
    protected void vendorExit(Activity activity){

    }

    @Override
    protected void vendorLogin(Activity activity, JSONObject data) {

        if(iddShareApi != null){
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "sns_login";
            req.state = "test";
            // Each pre-check failure builds an error object with a code and message, reports it as
            // AUTH_FAIL and returns before sendReq.
            if(!iddShareApi.isDDAppInstalled()) {
                JSONObject err = new JSONObject();
                try {
                    err.put("code", -8);
                    err.put("msg", "没有安装钉钉，请先安装");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mAuthListener.onLoginFailure(vendor_name, AuthListener.AUTH_ERROR.AUTH_FAIL, "没有安装钉钉，请先安装", err);
                return;
            }

            // If the request needs a higher API level than the installed app reports, the app is
            // too old for login.
            if(req.getSupportVersion() > iddShareApi.getDDSupportAPI()) {
                JSONObject err = new JSONObject();
                try {
                    err.put("code", -9);
                    err.put("msg", "钉钉版本过低，不支持登录授权");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mAuthListener.onLoginFailure(vendor_name, AuthListener.AUTH_ERROR.AUTH_FAIL, "钉钉版本过低，不支持登录授权", err);
                return ;
            }
            iddShareApi.sendReq(req);
        }

    }

    @Override
    protected void vendorLogout(Activity activity,JSONObject data){
    }

    @Override
    protected void vendorPay(Activity activity, String orderInfo, JSONObject data) {
        return;
    }

    @Override
    protected void vendorSetPlayerInfo(Activity activity ,String eventName, JSONObject data) {

    }

    @Override
    public void setAuthListener(Activity activity, AuthListener authListener) {
        super.setAuthListener(activity,authListener);
        // Kept in the static field as well as handed to the base, so the static onLoginResp can
        // use it.
        mAuthListener = authListener;
    }

    @Override
    public String getSDKName() {
        return vendor_name;
    }

    /**
     * Maps the reply code: 0 is success, -2 is a cancel, and anything else is a failure carrying
     * the reply's error text.
     */
    public static void onLoginResp(SendAuth.Resp resp) {
        switch (resp.mErrCode){
            case 0 :
                LogUtil.i("钉钉登录成功");
                UserInfo userInfo = new UserInfo();
                userInfo.channel = vendor_name;
                // The auth code from the reply becomes the token, while user id and product code
                // stay empty; the config's test flag and product code travel in the extra object
                // instead.
                userInfo.token = resp.code;
                userInfo.userId = "";
                userInfo.channelProductCode = "";

                JSONObject extra = new JSONObject();
                try{
                    extra.put("is_test", isTest);
                    extra.put("product_code", productCode);
                }catch (JSONException ex){
                    ex.printStackTrace();
                }
                mAuthListener.onLoginSuccess(userInfo, extra);
                break;
            case -2 :
                LogUtil.i("钉钉登录取消");
                mAuthListener.onLoginFailure(vendor_name, AuthListener.AUTH_ERROR.AUTH_CANCEL, "", null);
                break;
            default:
                LogUtil.i("钉钉授权异常");
                mAuthListener.onLoginFailure(vendor_name, AuthListener.AUTH_ERROR.AUTH_FAIL, resp.mErrStr, null);
        }
    }
}
