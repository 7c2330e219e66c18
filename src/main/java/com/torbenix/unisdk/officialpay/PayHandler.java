/*
 * Wraps the SDKCore payment library in a singleton with a small state machine. initPaySDK and pay
 * store the activity and call enter, which uses mCurrentState to decide whether to run doInit or
 * doPay or to report failure through the Callback. The SDKCore.initSDK listener moves the state to
 * INITED on success or back to IDLE on error. doPay requires an order_id in the "data" JSON,
 * forwards that JSON to SDKCore.pay as "pay_info" and returns the state to INITED. Init must
 * succeed before pay, and the activity is held weakly, so SDK calls receive null once it has been
 * collected.
 */
package com.torbenix.unisdk.officialpay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbenix.ejoysdk.utils.LogUtil;
import com.ninegame.payment.sdk.Response;
import com.ninegame.payment.sdk.SDKCallbackListener;
import com.ninegame.payment.sdk.SDKCore;
import com.ninegame.payment.sdk.SDKError;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayHandler {

	private static final String TAG = "officialPay#PayHandler";

	private static final String KEY_DATA = "data";
	/**
	 * Replaced on every initPaySDK and pay call. It is held weakly so the singleton does not keep
	 * an activity alive, and getCPActivity yields null after collection.
	 */
	private WeakReference<Activity> mActivityRef;
	private Context mAppContext;

	private static final int ORDER_STATUS_SERVER_SUCCESS = 0;
	private static final int ORDER_STATUS_SERVER_FAILED = 1;
	private static final int ORDER_STATUS_SERVER_REJECT = 99;
	private static final int ORDER_STATUS_TO_CP_SUCCESS = 1;
	private static final int ORDER_STATUS_TO_CP_FAILED = 2;
	private static final int ORDER_STATUS_TO_CP_REJECT = 3;



	/**
	 * Lifecycle as seen by enter. PAYING lasts only while doPay is on the stack, because doPay
	 * moves back to INITED once SDKCore.pay has been called, without waiting for the pay listener.
	 */
	private enum State {
		IDLE, INITING, INITED, PAYING,
	}

	/**
	 * Starts as IDLE and is changed only inside enter.
	 */
	private State mCurrentState = State.IDLE;

	/**
	 * Result sink for init and pay. onSuccess receives the SDK response data as JSON. onFailed
	 * receives either the SDK's own error code or a local code such as 7000000 when an SDKCore
	 * call throws.
	 */
	public interface Callback {
		void onSuccess(JSONObject jsonObject);

		void onFailed(int errCode, String errMsg);
	}

	/**
	 * Holder idiom: INSTANCE is created when instance() first touches this class, and class
	 * initialisation runs only once.
	 */
	private static class InstanceHolder {
		private static final PayHandler INSTANCE = new PayHandler();
	}

	public static PayHandler instance() {
		return InstanceHolder.INSTANCE;
	}

	private PayHandler() {
	}

	/**
	 * Applies a requested transition to the current state, and silently ignores any state and
	 * target pair not listed. For example, from IDLE a PAYING target leaves the state IDLE and
	 * reports 7001001, while from INITED an INITING target re-runs doInit with the new params. The
	 * state is set before doInit or doPay runs, so the nested enter calls from their listeners see
	 * INITING or PAYING.
	 */
	private void enter(State target, Bundle param, Callback callback) {
		switch (mCurrentState) {
		case IDLE:
			if (target == State.INITING) {
				mCurrentState = State.INITING;
				doInit(param, callback);
			}else if(target == State.PAYING){
				LogUtil.i(TAG, "pay not init!");
				if (callback != null) {
					callback.onFailed(7001001, "pay not init!");
				}
			}
			break;
		case INITING:
			if(target == State.IDLE){
				mCurrentState = State.IDLE;
				exit();
				
			} else if (target == State.INITED) {
				mCurrentState = State.INITED;
			}else if (target == State.PAYING){
				LogUtil.i(TAG, "pay initting...");
				if (callback != null) {
					callback.onFailed(7001002, "pay initting...");
				}
			}
			break;
		case INITED:
			if (target == State.PAYING) {
				mCurrentState = State.PAYING;
				doPay(param, callback);
			}else if(target == State.IDLE){
				// The state becomes IDLE before exit is called, so exit, which only acts while
				// INITED, does nothing here and does not call back into enter.
				mCurrentState = State.IDLE;
				exit();
			}else if (target == State.INITING){
				mCurrentState = State.INITING;
				doInit(param, callback);
			}
			break;
		case PAYING:
			if (target == State.INITED) {
				mCurrentState = State.INITED;				
			}else if (target == State.PAYING){
				doPay(param, callback);
			}
			break;
		default:
			break;
		}
	}

	private Activity getCPActivity() {
		return mActivityRef == null ? null : mActivityRef.get();
	}

	/**
	 * Copies each entry into the Bundle as a string via toString, so values must be non-null. A
	 * null sdkParams or iterator returns out unchanged.
	 */
	private Bundle fillParams(Bundle out, SDKParams sdkParams) {
		if (sdkParams == null) {
			return out;
		}
		Iterator<Map.Entry<String, Object>> itr = sdkParams.iterator();
		if (itr == null) {
			return out;
		}
		while (itr.hasNext()) {
			Map.Entry<String, Object> entry = itr.next();
			out.putString(entry.getKey(), entry.getValue().toString());
		}
		return out;
	}

	private Bundle toPayParams(SDKParams sdkParams) {
		Bundle bundle = new Bundle();
		return fillParams(bundle, sdkParams);
	}

	/**
	 * bundle must be non-null because it is logged. It comes from the caller of initPaySDK.
	 */
	private void doInit(Bundle bundle, Callback callback) {

		LogUtil.i(TAG, "Prepare initialize payment");
		LogUtil.i(TAG, "Pay init params:" + bundle.toString());
		initPaySdk(bundle, callback);

	}

	/**
	 * Calls SDKCore.initSDK with the current activity. On success the state becomes INITED before
	 * the caller's onSuccess runs. On a listener error or a thrown exception it returns to IDLE
	 * before onFailed. callback is used without a null check, so init needs a non-null Callback.
	 */
	private void initPaySdk(final Bundle bundle, final Callback callback) {

		try {
			SDKCore.initSDK(getCPActivity(), bundle,
					new SDKCallbackListener() {

						@Override
						public void onSuccessful(int code, Response resp) {
							LogUtil.i(TAG, "支付初始化成功");
							enter(State.INITED, bundle, callback);
							if(resp.getType() == 101){
								resp.setMessage("00");
							}
							JSONObject jsonObject = JsonUtil.toJSONObject(resp.getData());
							callback.onSuccess(jsonObject);

						}

						@Override
						public void onErrorResponse(SDKError error) {
							LogUtil.e(TAG,
									"支付初始化失败： errCode:" + error.getCode()
											+ ", errMsg" + error.getMessage());
							enter(State.IDLE, bundle, callback);
							callback.onFailed(error.getCode(), error.getMessage());
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
			enter(State.IDLE, bundle, callback);
			// 7000000 marks an exception thrown by the SDK call itself, as opposed to an error
			// reported through its listener.
			callback.onFailed(7000000, e.getMessage());
		}
	}

	/**
	 * Acts only while INITED: it first returns the state to IDLE and then asks SDKCore to exit
	 * with the current activity. In any other state it does nothing.
	 */
	public void exit() {
		if (mCurrentState == State.INITED) {
			LogUtil.i(TAG, "pay exit!");
			enter(State.IDLE, null, null);
			SDKCore.exitSDK(getCPActivity());
		}
	}

	/**
	 * Reads the raw JSON string that pay stored under KEY_DATA and requires a non-empty order_id
	 * in it. It then passes the unchanged string to SDKCore.pay. Unparsable text or
	 * {"order_id":""} both leave orderId empty and fail with 7000004. Every path ends with
	 * enter(INITED).
	 */
	private void doPay(Bundle bundle, Callback callback) {
		String data = bundle.getString(KEY_DATA);

		String orderId = null;
		try {
			JSONObject jsonData = new JSONObject(data);
			orderId = jsonData.optString("order_id");
		} catch (JSONException e) {
			LogUtil.e(TAG, "doPay failed:" + e.getMessage());
			e.printStackTrace();
		}
		// the order id is a required pay param
		String errMsg = null;
		boolean check = true;
		if (TextUtils.isEmpty(orderId)) {
			check = false;
			errMsg = "pay param check failed\uff0corder id can not be empty!";
		}

		if (!check) {
			if (callback != null) {
				callback.onFailed(7000004, errMsg);
			}
			enter(State.INITED, bundle, callback);
			return;
		}

		Bundle payBundle = new Bundle();
		payBundle.putString("pay_info", data);
		try {
			SDKCore.pay(getCPActivity(), payBundle, new SDKCallbackListener() {

				@Override
				public void onSuccessful(int code, Response resp) {

					if(resp != null && resp.getType() == 101){
						resp.setMessage("00");
					}
					if (callback != null) {
						callback.onSuccess(JsonUtil.toJSONObject(resp.getData()));
					}
				}

				@Override
				public void onErrorResponse(SDKError error) {
					if (callback != null) {
						callback.onFailed(error.getCode(), error.getMessage());
					}
				}
			});
		} catch (Exception exc) {
			exc.printStackTrace();
			if (callback != null) {
				callback.onFailed(7000000, exc.getMessage());
			}
		}
		// Runs as soon as SDKCore.pay returns, whether or not its listener has fired yet.
		enter(State.INITED, bundle, callback);
	}

	/**
	 * activity must be non-null because its application context is read. Calling this again from
	 * INITED re-initialises with the new params and activity.
	 */
	public void initPaySDK(Activity activity, Bundle params, Callback callback) {
		mActivityRef = new WeakReference<Activity>(activity);
		mAppContext = activity.getApplicationContext();
		enter(State.INITING, params, callback);
	}

	/**
	 * Empty or null data fails with 7000004 and leaves the state untouched. Otherwise the string
	 * is wrapped under KEY_DATA and routed through enter(PAYING), which refuses it unless init has
	 * completed.
	 */
	public void pay(Activity activity, String data, Callback callback) {
		mActivityRef = new WeakReference<Activity>(activity);
		if (TextUtils.isEmpty(data)) {
			LogUtil.i(TAG, "pay param should not be null!");
			if (callback != null) {
				callback.onFailed(7000004,
						"pay param should not be null!");
			}
			return;
		} else {
			Bundle bundle = new Bundle();
			bundle.putString(KEY_DATA, data);
			enter(State.PAYING, bundle, callback);
			
		}
	}


	/**
	 * Builds {"cpOrderParam": ..., "dsOrderParam": {...}}, substituting "" or an empty object for
	 * a missing part. removeRoleInfoFromPayData later reads the cpOrderParam half back out.
	 */
	private String combineAttachInfo(String cpOrderParam, JSONObject dsOrderParam){		
		JSONObject attachInfo = new JSONObject();
		JsonUtil.putString(attachInfo, "cpOrderParam", TextUtils.isEmpty(cpOrderParam) ? "" : cpOrderParam);
		JsonUtil.putJSONObject(attachInfo, "dsOrderParam", dsOrderParam == null ? new JSONObject() : dsOrderParam);
		return attachInfo.toString();
	}
	

	
	/**
	 * Maps upper-case server order keys to the lower-case keys reported to the CP, defaulting
	 * amount to "0", rate to "1" and finish_time to "0".
	 */
	private JSONObject parseToCPBundle(String data){
		JSONObject dsOrder = JsonUtil.toJSONObject(data);
		String attachInfo = JsonUtil.getString(dsOrder, "ATTACH_INFO", null);
		String money = JsonUtil.getString(dsOrder, "PAY_MONEY", "0");
		String orderId = JsonUtil.getString(dsOrder, "TRADE_ID", null);
		String currency = JsonUtil.getString(dsOrder, "CURRENCY_ID", null);
		String status = JsonUtil.getString(dsOrder, "ORDER_STATUS","1");
		// map the server order status to the status reported to the CP
		int orderStatus = 2;		
		try {
			int initStatus = Integer.parseInt(status);
			if(initStatus == 0){
				orderStatus = 1;
			}else if(initStatus == 99){
				orderStatus = 3;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		String prdId = JsonUtil.getString(dsOrder, "PRO_ID", null);
		String rate = JsonUtil.getString(dsOrder, "COIN_RATE", "1");
		String finishTime = JsonUtil.getString(dsOrder, "ORDER_FINISH_TIME","0");
		
		JSONObject cpBundle = new JSONObject();
		JsonUtil.putString(cpBundle, "amount", money);
		JsonUtil.putString(cpBundle, "order_id", orderId);
		JsonUtil.putString(cpBundle, "currency", currency);
		JsonUtil.putString(cpBundle, "status", String.valueOf(orderStatus));
		JsonUtil.putString(cpBundle, "prd_id", prdId);
		JsonUtil.putString(cpBundle, "rate", rate);
		JsonUtil.putString(cpBundle, "finish_time", finishTime);
		JsonUtil.putString(cpBundle, "attach_info", attachInfo);
		return cpBundle;
	}
	
	/**
	 * Expects ATTACH_INFO to hold the JSON built by combineAttachInfo and replaces it with just
	 * its cpOrderParam string. For example, {"cpOrderParam":"abc","dsOrderParam":{...}} becomes
	 * "abc".
	 */
	private String removeRoleInfoFromPayData(String data){
		JSONObject jsonData = JsonUtil.toJSONObject(data);
		JsonUtil.putString(jsonData, "ATTACH_INFO", JsonUtil.getString(JsonUtil.toJSONObject(JsonUtil.getString(jsonData, "ATTACH_INFO", null)), "cpOrderParam", null));
		return jsonData.toString();
	}
}
