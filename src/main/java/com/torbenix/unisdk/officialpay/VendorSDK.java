/*
 * Adapts PayHandler to the SDKProxyBase vendor interface. vendorInit stores the publish platform
 * and starts reading the game id from the asset config on a background thread. jsonCast with
 * CAST_PLAYER_LOGIN records the player details. It then initialises the payment SDK or, once init
 * has succeeded, pushes the new details through SDKCore.setInfo. vendorPay runs an init first if
 * none has succeeded, then pays, reporting through onVendorPaySuccess or onVendorPayFailure.
 * mPayHasInit follows the init result and is cleared by exit.
 */
package com.torbenix.unisdk.officialpay;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.torbenix.ejoysdk.EjoySysinfo;
import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.PayListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxyBase;
import com.ninegame.payment.sdk.SDKCore;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class VendorSDK extends SDKProxyBase {

	private static final String TAG = "officialPay#";
	private static final String VENDOR_GOOGLE = "GOOGLE";
	private static final String PAY_SDK_PUBLISH_PLATFORM_OFFICIAL = "Official";
	private static final String PAY_SDK_PUBLISH_PLATFORM_GOOGLE = "GooglePlay";
	private static final String PAY_BIZ_ID = "ASP";
	
	private static final String CONFIG_KEY_GAME_ID = "game_id";
	private static final String CONFIG_KEY_PUBLISH_PLATFORM = "publish_platform";
	private static final String CONFIG_KEY_COUNTRY_ID = "country_id";
	private static final String CAST_PLAYER_LOGIN = "CAST_PLAYER_LOGIN";


	private static final String LUA_KEY_LANGUAGE = "language";
	private static final String LUA_KEY_PRODUCT_ID = "product_id";
	private static final String LUA_KEY_NOTIFY_URL = "notify_url";
	private static final String LUA_KEY_PLAYER_INFO = "player_info";
	private static final String LUA_KEY_USER_ID = "user_id";
	private static final String LUA_KEY_COUNTRY_ID = "country_id";
	private static final String LUA_KEY_EXT_INFO = "ext_info";
	private static final String LUA_KEY_CB = "cb";
	
	private String mUserId;
	private String mLanguage;
	private String mProductId;
	private String mNotifyUrl;
	private JSONObject mPlayerInfo;
	private String mCountryId;
	private String mPublishPlatform;
	
	/**
	 * Set to true only by a successful init callback. It decides whether vendorPay and jsonCast
	 * initialise first.
	 */
	private boolean mPayHasInit = false;
	
	/**
	 * Parsed config cached for the process once a loadJSONFromAsset call has succeeded.
	 */
	private static JSONObject mConfigJsonObj = null;
	/**
	 * Written by the background task in loadGameConfigData and read by initPaySdk on another
	 * thread, which is why it is volatile.
	 */
	private static volatile String mGameId;
	
	private interface OnCompleteCallback {
		void onComplete();
	}
	
	@Override
	protected void vendorInit(final Activity activity, JSONObject extInfo, InitListener listener, SDKDelegate delegate) {
		// extInfo must be non-null. Success is reported at once, without waiting for the config
		// read or for payment init, which happens on login or on the first pay.
		mPublishPlatform = extInfo.optString(CONFIG_KEY_PUBLISH_PLATFORM);
		loadGameConfigData();
		onVendorInitSuccess();
	}

	/**
	 * The pay is wrapped in payRunnable so it can run immediately or from the init success
	 * callback. For example, a pay made before any init has succeeded calls initPaySdk and submits
	 * the order only once that init succeeds. An init failure is reported as PAY_FAIL with the
	 * init error code.
	 */
	@Override
	protected void vendorPay(final Activity activity, final String orderId, final JSONObject extInfo) {
		final Runnable payRunnable = new Runnable() {			
			@Override
			public void run() {
				// A missing ext_info makes payParam null, which PayHandler.pay rejects with
				// 7000004.
				String payParam = parseOrderParam(extInfo);
				PayHandler.instance().pay(activity, payParam, new PayHandler.Callback(){
					@Override
					public void onSuccess(JSONObject jsonObject) {
						LogUtil.i(TAG, "vendorPay onSuccess:" + jsonObject);
						VendorSDK.this.onVendorPaySuccess(orderId, jsonObject);
					}
					@Override
					public void onFailed(int errCode, String errMsg) {
						LogUtil.e(TAG, "vendorPay onFailed, errCode:" + errCode + ", errMsg:" + errMsg);
						// errDetail carries the numeric code alongside the message for the pay
						// listener.
						JSONObject errDetail = new JSONObject();
						try {
							errDetail.put("code", errCode);
							errDetail.put("msg", errMsg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						VendorSDK.this.onVendorPayFailure(orderId, PayListener.PAY_ERROR.PAY_FAIL, errMsg , errDetail);
					}					
				});
			}
		};
		
		
		if(!mPayHasInit){
			initPaySdk(new PayHandler.Callback(){

				@Override
				public void onSuccess(JSONObject jsonObject) {
					payRunnable.run();
				}

				@Override
				public void onFailed(int errCode, String errMsg) {
					LogUtil.e(TAG, "vendorPay, onFailed code:" + errCode + ", msg:" + errMsg);
					JSONObject errDetail = new JSONObject();
					try {
						errDetail.put("code", errCode);
						errDetail.put("msg", errMsg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					VendorSDK.this.onVendorPayFailure(orderId, PayListener.PAY_ERROR.PAY_FAIL, errMsg , errDetail);
				}
				
			});			
		}else {
			payRunnable.run();
		}
	}

	
	@Override
	public void jsonCast(String key, String content, byte[] raw) {
		LogUtil.i("jsonCast type:" + key + " ,json: " +content );
		if(CAST_PLAYER_LOGIN.equals(key)){
			JSONObject params = JsonUtil.toJSONObject(content);
			mUserId = params.optString(LUA_KEY_USER_ID);
			mLanguage = params.optString(LUA_KEY_LANGUAGE);
			mProductId = params.optString(LUA_KEY_PRODUCT_ID);
			mNotifyUrl = params.optString(LUA_KEY_NOTIFY_URL);
			mPlayerInfo = params.optJSONObject(LUA_KEY_PLAYER_INFO);
			mCountryId = params.optString(LUA_KEY_COUNTRY_ID);
			if(!mPayHasInit){
				LogUtil.i(TAG, "receive CAST_PLAYER_LOGIN, call pay init");
				initPaySdk(null);
			}else {
				// After init has succeeded the SDK is not initialised again, and the refreshed
				// login details are pushed with setInfo instead.
				Bundle paramsBundle = new Bundle();
				paramsBundle.putString("notify_url", mNotifyUrl);
				paramsBundle.putString("user_info", mPlayerInfo != null ? mPlayerInfo.toString() : "{}");
				paramsBundle.putString("user_id", mUserId);
				paramsBundle.putString("country_id", mCountryId);
				paramsBundle.putString("language", mLanguage);
				SDKCore.setInfo(paramsBundle);
			}
		}
	}

	@Override
	public void exit(Activity activity) {
		super.exit(activity);
		if (mPayHasInit) {
			LogUtil.i(TAG, "receive CAST_PLAYER_LOGIN, pay has init, call pay exit first!");
			PayHandler.instance().exit();
			mPayHasInit = false;
		}

	}

	/**
	 * Builds the init Bundle from the login fields stored by jsonCast, which are null until a
	 * login has been cast. publish_platform is PAY_SDK_PUBLISH_PLATFORM_GOOGLE only when
	 * vendorInit received VENDOR_GOOGLE, and PAY_SDK_PUBLISH_PLATFORM_OFFICIAL otherwise.
	 * mPayHasInit is updated before the optional callback is forwarded.
	 */
	private void initPaySdk(final PayHandler.Callback callback){
		Bundle params = new Bundle();
		// Read here too when the background load has not finished yet.
		params.putString("app_id", mGameId != null ? mGameId : loadJSONFromAsset(getAppContext()).optString(CONFIG_KEY_GAME_ID));
		params.putString("userid", mUserId);
		params.putString("biz_id", PAY_BIZ_ID);
		String platform = VENDOR_GOOGLE.equals(mPublishPlatform) ? PAY_SDK_PUBLISH_PLATFORM_GOOGLE : PAY_SDK_PUBLISH_PLATFORM_OFFICIAL; 
		params.putString("publish_platform",platform );
		params.putString("country_id", mCountryId);
		params.putString("utdid", EjoySysinfo.getUtdid());
		params.putString("idfv", EjoySysinfo.getUuid());
		params.putString("language", mLanguage);
		params.putString("user_info", mPlayerInfo != null ? mPlayerInfo.toString() : "{}");
		params.putString("notify_url", mNotifyUrl);
		params.putString("app_env_id", mProductId);
		
		PayHandler.instance().initPaySDK(getActivity(), params, new PayHandler.Callback(){

			@Override
			public void onSuccess(JSONObject jsonObject) {
				LogUtil.i(TAG, "pay init success:" + jsonObject);
				mPayHasInit = true;
				if(callback != null){
					callback.onSuccess(jsonObject);
				}
			}

			@Override
			public void onFailed(int errCode, String errMsg) {
				LogUtil.e(TAG, "pay init failed, errCode:" + errCode + ", errMsg:" + errMsg);
				mPayHasInit = false;
				if(callback != null){
					callback.onFailed(errCode, errMsg);
				}
			}
			
		});
	}
	
	/**
	 * Returns the cb string when ext_info has a cb key, and otherwise the whole ext_info object as
	 * JSON text. It returns null when ext_info is absent or is not an object.
	 */
	private String parseOrderParam(JSONObject extInfo){
		JSONObject data = extInfo.optJSONObject(LUA_KEY_EXT_INFO);
		if(data == null){
			return null;
		}
		if(data.has("cb")){
			return data.optString(LUA_KEY_CB);
		}
		
		return data.toString();
	}
	
	
	/**
	 * Runs the asset read on AsyncTask's shared pool so vendorInit does not wait for it. Until
	 * mGameId is stored, initPaySdk reads the config itself.
	 */
	private void loadGameConfigData(){
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject configJsonObj = loadJSONFromAsset(getAppContext());
				mGameId = configJsonObj.optString(CONFIG_KEY_GAME_ID);
			}
		});
	}
	
	/**
	 * Caches the parsed object in mConfigJsonObj. On an IO or JSON error the cache stays null and
	 * an empty JSONObject is returned, so the next call tries the read again.
	 */
	private static JSONObject loadJSONFromAsset(Context context) {
		if (mConfigJsonObj == null) {
			try {
				InputStream is = context.getAssets().open("unisdk/sdkconfig.json");
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				String json = new String(buffer, "UTF-8");
				mConfigJsonObj = new JSONObject(json);
			} catch (IOException ex) {
				ex.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mConfigJsonObj != null ? mConfigJsonObj : new JSONObject();
	}
	
	@Override
	public String getSDKName() {
		return "OFFICIALPAY";
	}
	

	@Override
	public String getSDKVersionName() {
		return "2.2.0";
	}
}
