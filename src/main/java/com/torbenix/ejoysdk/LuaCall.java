/*
 * Routes string-keyed commands from a scripting caller to the SDK's Android features and sends
 * results back as callbacks through EjoySDK.onLuaCallback. Each entry point first parses its json
 * argument. async_call runs its handler on the UI thread and passes a callback id along for the
 * later reply. sync_call runs on the caller's thread and returns JSON text. invoke returns
 * nothing: it handles a few commands at once and posts the rest to the UI thread through uiInvoke.
 * The instance side builds the event-name map in init, which onUnisdkEvent uses to turn channel
 * events into numbered UNISDK_EVENT callbacks.
 */
package com.torbenix.ejoysdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torbenix.ejoysdk.grant.GrantDelegate;
import com.torbenix.ejoysdk.grant.GrantDelegateV2;
import com.torbenix.ejoysdk.push.LocalNotificationManager;
import com.torbenix.ejoysdk.scan.base.ScanQrCode;
import com.torbenix.ejoysdk.share.SystemShare;
import com.torbenix.ejoysdk.utils.EjoyUtils;
import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.ejoysdk.utils.QRCodeUtil;
import com.torbenix.unisdk.SDKProxy;
import com.torbenix.unisdk.SDKProxyInterface;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LuaCall extends Call {
	static final private String TAG = "LuaCall";
	/**
	 * Numeric event ids that onUnisdkEvent sends as the callback id; init maps each event type
	 * name to one of them, for example "pay" to 3.
	 */
	static final private int UNISDK_EVENT_LOGIN = 1;
	static final private int UNISDK_EVENT_LOGOUT = 2;
	static final private int UNISDK_EVENT_PAY = 3;
	static final private int UNISDK_EVENT_EVENT = 4;
	static final private int UNISDK_EVENT_INIT = 5;
	static final private int UNISDK_EVENT_EXIT = 6;
	static final private int UNISDK_EVENT_SWITCH = 7;
	/**
	 * Callback kind used for every event that onUnisdkEvent forwards.
	 */
	static final private String UNISDK_EVENT = "UNISDK_EVENT";
	/**
	 * The one name whose version getSDKVersionName reads from a BuildConfig class by reflection
	 * rather than from an SDKProxy adapter.
	 */
	static final private String SDK_NAME_UNITY_SDK = "UNITYSDK";

	/**
	 * The json is parsed on the calling thread. A parse error only logs and returns, so no reply
	 * ever arrives for that cbid. Otherwise the handler runs later on the UI thread of the EjoySDK
	 * context and gets cbid so it can answer, for example through onAsyncCallResponse.
	 */
	public static void async_call(final String call_type, final int cbid, final String json, final byte[] chunk) {
		final JSONObject params;
		try {
			params = new JSONObject(json);
		} catch (JSONException ex) {
			Log.d("ejoysdk", "async call json error "+ json);
			return;
		}

		// The captured values are final so this Runnable can use them; the switch runs only once
		// the UI thread picks up the task.
		Runnable task = new Runnable() {
			@Override
			public void run() {
				switch (call_type) {
					case "MODAL_OPEN": EjoyModal.open(cbid, params, chunk); break;
					case "HTTP_ADD_CERT": EjoyHttp.addCert(cbid, params, chunk); break;
					case "HTTP_GET": EjoyHttp.get(cbid, params, chunk); break;
					case "HTTP_POST": EjoyHttp.post(cbid, params, chunk); break;
					case "TIMER_ONCE": EjoyTimer.once(cbid, params, chunk); break;
					case "CHECK_PERMISSION": GrantDelegate.checkPermission(cbid, params); break;
					case "MEDIA_START_RECORD": {
						Log.d("MEDIA_START_RECORD", json);
						EJoyMedia.startRecord(EjoySDK.getInstance().getCtx(), cbid, params, chunk);
						break;
					}
					case "MEDIA_STOP_RECORD": {
						Log.d("MEDIA_STOP_RECORD", json);
						EJoyMedia.stopRecord(EjoySDK.getInstance().getCtx(), cbid, params, chunk);
						break;
					}
					case "MEDIA_START_PLAY": {
						Log.d("MEDIA_START_PLAY", json);
						EJoyMedia.startPlay(cbid, params, chunk);
						break;
					}
					case "MEDIA_STOP_PLAY": {
						Log.d("MEDIA_STOP_PLAY", json);
						EJoyMedia.stopPlay(cbid, params, chunk);
						break;
					}
					case "MEDIA_DELETE": {
						Log.d("MEDIA_DELETE", json);
						EJoyMedia.delete(cbid, params, chunk);
						break;
					}
					case "UNISDK_ASYNC_CALL": {
						Log.d("UNISDK_ASYNC_CALL", json);
						LuaCall.unisdkAsyncCall(cbid, params, chunk);
						break;
					}
					case "QRCODE_SCAN": {
						Log.d("QRCODE_SCAN", json);
                        // 扫描二维码
                        ScanQrCode.getInstance().scan(EjoySDK.getInstance().getCtx(),cbid,params);
						break;
					}
					case "CHECK_PERMISSION_V2": GrantDelegateV2.checkPermission(cbid, params); break;
					case "GET_GOOGLE_ADVERTISING_ID":EjoySysinfo.getGoogleAdvertisingIdAysnc(cbid);break;
                    case "SHARE_TO_SYSTEM":SystemShare.share(cbid,params,chunk);break;
					// An unknown type is only logged, so the caller's cbid is never answered.
					default:
						Log.d("ejoysdk", "async call type "+ call_type +"not found");
				}
			}
		};

		EjoySDK.getInstance().getCtx().runOnUiThread(task);
	}

	/**
	 * Runs on the caller's thread and returns the handler's JSON as a string. It returns null for
	 * unparseable json, for an unknown call_type, or when the handler itself yields null.
	 */
	public static String sync_call(String call_type, String json, byte[] chunk) {
		JSONObject params;
		try {
			params = new JSONObject(json);
		} catch (JSONException ex) {
			Log.d("ejoysdk", "sync call json error " + json);
			return null;
		}

		JSONObject result = null;

		switch (call_type) {
			case "SYSINFO_DEVICE_ANDROID_ID": result = EjoySysinfo.getDeviceWithAndroidId(params, chunk); break;
			case "SYSINFO_DEVICE_ID": result = EjoySysinfo.deviceId(); break;
			case "SYSINFO_BATTERY": result = EjoySysinfo.getBattery(); break;
			case "SYSINFO_NETWORK_TYPE": result = EjoySysinfo.getNetworkType(); break;
			case "SYSINFO_NETWORK_TYPE_NAME": result = EjoySysinfo.getNetworkTypeName(); break;
			case "SYSINFO_SCREEN": result = EjoySysinfo.getScreen(params, chunk); break;
			case "SYSINFO_MEMORY": result = EjoySysinfo.getMemory(EjoySDK.getInstance().getCtx()); break;
			case "SYSINFO_OPENGL": result = EjoySysinfo.getOpenGLInfo(params, chunk); break;
			case "SYSINFO_APP_NAME": result = EjoySysinfo.getAppName(); break;
			case "SYSINFO_APP_VERSION_CODE": result = EjoySysinfo.getAppVersionCode(); break;
			case "SYSINFO_APP_VERSION_NAME": result = EjoySysinfo.getAppVersionName(); break;
			case "SYSINFO_OS_VERSION": result = EjoySysinfo.getOSVersion(); break;
			case "SYSINFO_MODEL": result = EjoySysinfo.getModel(); break;
			case "SYSINFO_PACKAGE_NAME": result = EjoySysinfo.getPackageName(); break;
			case "SYSINFO_BRAND": result = EjoySysinfo.getBrand(); break;
			case "SYSINFO_STATIC_LIST": result = EjoySysinfo.getDeviceStaticInfo(); break;
			case "SYSINFO_WIFI_INFO": result = EjoySysinfo.getWifiInfo(); break;
			case "KEYSTORE_GET": result = EjoyUtils.getKey(params, chunk); break;
			case "MEDIA_RECORD_DIR":{
				Log.d("MEDIA_RECORD_DIR", json);
				result = EJoyMedia.get_record_dir();
				break;
			}
			// Handlers that return a plain value are wrapped by toResultJson as {"value": ...}, so
			// the caller reads the "value" field.
			case "GET_UTDID": result = toResultJson(EjoySysinfo.getUtdid()); break;
			case "GET_UUID": result = toResultJson(EjoySysinfo.getUuid()); break;
			case "GET_CUTOUT_INFO": result = toResultJson(EjoySysinfo.getCutoutInfo()); break;
			case "GET_OAID": result = toResultJson(EjoySysinfo.getOAID()); break;
			case "GET_MANIFEST_META_DATA": result = EjoyUtils.getMetaData(params); break;
			case "GET_GOOGLE_ADVERTISING_ID":result = toResultJson(EjoySysinfo.getGoogleAdvertisingId()); break;
			case "WEBVIEW_IS_OPENED": result = EjoyWebView.isOpened(params, chunk); break;
			case "UNISDK_GET_ABILITY": result = unisdkAbility(params, chunk); break;
			case "UNISDK_SYNC_CALL": {
				Log.d("UNISDK_SYNC_CALL", json);
				result = LuaCall.unisdkSyncCall(params, chunk);
				break;
			}
			case "GET_SDK_VERSION_NAME":result = toResultJson(getSDKVersionName(params));break;
			case "ADD_LOCAL_NOTIFICATION": result = LocalNotificationManager.addLocalNotification(EjoySDK.getInstance().getCtx(), params); break;
			case "GET_EXT_STG_DIR":{
				Log.d("GET_EXT_STG_DIR", json);
				result = EjoyUtils.get_ext_stg_dir(EjoySDK.getInstance().getCtx());
				break;
			}
			case "HAS_PKG_INSTALLED":{
				// optString gives an empty string when pkgName is absent, so the lookup still runs
				// with that empty name.
				String pkgName = params.optString("pkgName");
				result = EjoySysinfo.hasPkgInstalled(EjoySDK.getInstance().getCtx(), pkgName);
				break;
			}
			default:
				Log.d("ejoysdk", "sync call type "+ call_type +" not found");
				break;
		}

		if (result != null) {
			return result.toString();
		}

		return null;
	}

	/**
	 * Returns nothing. The cases listed here run at once on the caller's thread, and every other
	 * call_type goes to uiInvoke, which posts it to the UI thread. A direct case sent after a
	 * UI-thread case can therefore finish before that earlier case runs.
	 */
	public static void invoke(String call_type, String json, byte[] chunk) {
		JSONObject params;
		try {
			params = new JSONObject(json);
		} catch (JSONException ex) {
			Log.d("ejoysdk", "invoke json error " + json);
			return;
		}

		LogUtil.d(TAG, "invoke received, call_type:" + call_type);

		switch (call_type) {
			case "LOG_PARAMS":
				LogUtil.i("[ejoysdk lua] log params: " + params.toString());
				break;
			case "OPEN_LOG":
				LogUtil.openLog(params);
				break;
			case "KEYSTORE_SET": EjoyUtils.setKey(params, chunk); break;
			case "KEYSTORE_DELETE": EjoyUtils.deleteKey(params, chunk); break;
			case "KEYSTORE_CLEAR": EjoyUtils.clearData(params, chunk); break;
			case "GOTO_APPLICATION_SETTINGS":EjoyPermissionHelper.gotoAppSettings(EjoySDK.getInstance().getCtx());break;
			case "LUA_ADAPTER_OUTPUT":SDKCall.getIntance().onLuaAdapterOutput(params.optString("message"));break;
			default:
				// Unknown types are not rejected here; uiInvoke logs them only after it reaches
				// the UI thread.
				uiInvoke(call_type, params, chunk);
				break;
		}
	}

	/**
	 * Posts the dispatch to the UI thread of the EjoySDK context, so all the UNISDK_* commands,
	 * such as login and pay, start on that thread.
	 */
	static private void uiInvoke(final String call_type, final JSONObject params, final byte[] chunk) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				LogUtil.d(TAG, "uiInvoke received, call_type:" + call_type);
				switch (call_type) {
					case "WEBVIEW_OPEN": EjoyWebView.open(params, chunk); break;
					case "WEBVIEW_CLOSE": EjoyWebView.close(params, chunk); break;
					case "TOAST_OPEN": EjoyToast.open(params, chunk); break;
					case "SYSINFO_OPEN_URL": EjoySysinfo.openUrl(params, chunk); break;
					case "UNISDK_INIT": LuaCall.unisdkInit(params, chunk); break;
					case "UNISDK_LOGIN": LuaCall.unisdkLogin(params, chunk); break;
					case "UNISDK_LOGOUT": LuaCall.unisdkLogout(params, chunk); break;
					case "UNISDK_PAY": LuaCall.unisdkPay(params, chunk); break;
					case "UNISDK_SET_PLAYER_INFO": LuaCall.unisdkSetPlayerInfo(params, chunk); break;
					case "UNISDK_CAST": LuaCall.unisdkCast(params, chunk); break;
					case "UNISDK_EXIT": LuaCall.unisdkExit(params, chunk); break;
					case "REMOVE_LOCAL_NOTIFICATION": LocalNotificationManager.removeLocalNotification(EjoySDK.getInstance().getCtx(), params); break;
					case "LOCAL_NOTIFICATION_INIT": LocalNotificationManager.onLuaInitFinish(); break;
					case "SHOW_QRCODE":QRCodeUtil.showQRCode(params);break;
					case "WEBVIEW_CALLBACK_JS":EjoyWebView.callbackJS(params);break;
					case "WEBVIEW_CALL_JS":EjoyWebView.callJS(params);break;
					default:
						Log.d("ejoysdk", "invoke type "+ call_type +"not found");
						break;
				}
			}
		};
		EjoySDK.getInstance().getCtx().runOnUiThread(task);
	}

	/**
	 * Does no work of its own and returns whatever EjoySDK.pollAction yields.
	 */
	public static EjoySDK.LuaCallbackAction tick() {
		return EjoySDK.getInstance().pollAction();
	}

	/**
	 * result must not be null, since its toString is taken. The three senders differ only in the
	 * callback kind string passed to onLuaCallback.
	 */
	public static void onAsyncCallResponse(int cbid, JSONObject result, byte[] chunk) {
		EjoySDK.getInstance().onLuaCallback("ASYNC_CALL", cbid, result.toString(), chunk);
	}

	public static void sendWebViewEvent(int cbid, JSONObject result, byte[] chunk) {
		EjoySDK.getInstance().onLuaCallback("WEBVIEW_EVENT", cbid, result.toString(), chunk);
	}

	public static void sendGooglePlayBillingEvent(int cbid, JSONObject result, byte[] chunk) {
		EjoySDK.getInstance().onLuaCallback("GPB_EVENT", cbid, result.toString(), chunk);
	}

	/**
	 * params and chunk are ignored, because initialisation takes no arguments.
	 */
	private static void unisdkInit(JSONObject params, byte[] chunk) {
		EjoySDK.getInstance().initUnisdk();
	}

	/**
	 * Needs a string "channel" and an object "params". If either is missing, the JSONException is
	 * printed and login is never called.
	 */
	private static void unisdkLogin(JSONObject params, byte[] chunk) {
		try {
			String channel = params.getString("channel");
			JSONObject data = params.getJSONObject("params");

			EjoySDK.getInstance().login(channel, data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void unisdkLogout(JSONObject params, byte[] chunk) {
		try {
			String channel = params.getString("channel");

			EjoySDK.getInstance().logout(channel);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads channel, orderId and params. For example, {"channel":"a","orderId":"42","params":{}}
	 * calls pay("a", "42", {}). A missing key stops the method before pay runs.
	 */
	private static void unisdkPay(JSONObject params, byte[] chunk) {
		try {
			String pay_channel = params.getString("channel");
			String order_id = params.getString("orderId");
			JSONObject data = params.getJSONObject("params");

			EjoySDK.getInstance().pay(pay_channel, order_id, data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves a version by name. An absent or empty name gives "", "EJOYSDK" gives the fixed
	 * string below, UNITYSDK is read by reflection, and any other name asks the SDKProxy adapter
	 * registered under it. A missing class, field or adapter also gives "".
	 */
	private static String getSDKVersionName(JSONObject params){
		String name = "";
		if(params != null) {
			name = params.optString("name");
		}
		String ret = "";

		if(TextUtils.isEmpty(name)){
			return ret;
		}

		if ("EJOYSDK".equals(name)) {
			ret = "2.0.48";
		} else if (SDK_NAME_UNITY_SDK.equals(name)) {
			try {
				// VERSION_NAME is read as a static field, hence field.get(null). If the class is
				// not packaged, the exception is logged and ret stays "".
				Class<?> cls = Class.forName("com.torbenix.unitysdk.BuildConfig");
				Field field = cls.getField("VERSION_NAME");
				ret = String.valueOf(field.get(null));
			} catch (ClassNotFoundException e) {
				LogUtil.e(TAG, e.getMessage());
			} catch (NoSuchFieldException e) {
				LogUtil.e(TAG, e.getMessage());
			} catch (IllegalAccessException e) {
				LogUtil.e(TAG, e.getMessage());
			}
		} else {
			SDKProxyInterface sdk = SDKProxy.getInstance().getSDKAdatper(name);
			if (sdk != null) {
				ret = sdk.getSDKVersionName();
			}
		}
		return ret;
	}

	private static JSONObject unisdkAbility(JSONObject params, byte[] chunk) {
		JSONObject json = new JSONObject();

		try {
			// The ability string must match a SDKProxy.SDKAbility constant name exactly; any other
			// name, like a missing key, yields an empty object.
			SDKProxy.SDKAbility ability = SDKProxy.SDKAbility.valueOf(params.getString("ability"));
			// The result has the form {"sdks": [names]}. A missing or unknown ability leaves the
			// object empty, with no "sdks" key.
			ArrayList<String> sdk_names = SDKProxy.getInstance().getSDKByAbility(ability);

			JSONArray ja = new JSONArray();
			// A null list from getSDKByAbility still produces {"sdks": []}.
			if (sdk_names != null) {
				for (String name : sdk_names) {
					ja.put(name);
				}
			}

			json.put("sdks", ja);

		} catch (JSONException | IllegalArgumentException e) {
			e.printStackTrace();
		}

		return json;
	}


	/**
	 * Removes channel and type from params before forwarding, so the adapter gets only its own
	 * arguments in the JSON text; this changes the caller's params object. If either key is
	 * missing, nothing is forwarded and cbid gets no reply.
	 */
	private static void unisdkAsyncCall(int cbid, JSONObject params, byte[] chunk) {
		try {
			String channel = params.getString("channel");
			String type = params.getString("type");

			params.remove("channel");
			params.remove("type");

			SDKProxy.getInstance().jsonAsyncCall(channel, type, cbid, params.toString(), chunk);

		} catch (JSONException e) {
		}
	}

	/**
	 * Parses the adapter's string reply as JSON. A null reply, a missing channel or type, or text
	 * that does not parse all give null, and sync_call then returns null.
	 */
	private static JSONObject unisdkSyncCall(JSONObject params, byte[] chunk) {
		try {
			String channel = params.getString("channel");
			String type = params.getString("type");

			params.remove("channel");
			params.remove("type");

			String result = SDKProxy.getInstance().jsonSyncCall(channel, type, params.toString(), chunk);
			if (result != null) {
				return new JSONObject(result);
			}
		} catch (JSONException e) {
		}
		return null;
	}

	/**
	 * Unlike unisdkCast, this passes only the nested "params" object and keeps channel and type as
	 * separate arguments.
	 */
	private static void unisdkSetPlayerInfo(JSONObject params, byte[] chunk) {
		try {
			String channel = params.getString("channel");
			String type = params.getString("type");
			JSONObject data = params.getJSONObject("params");

			EjoySDK.getInstance().setPlayerInfo(channel, type, data);

		} catch (JSONException e) {
		}
	}

	/**
	 * Strips channel and type in the same way as unisdkAsyncCall but passes no callback id, so
	 * nothing is reported back.
	 */
	private static void unisdkCast(JSONObject params, byte[] chunk) {
		try {
			String channel = params.getString("channel");
			String type = params.getString("type");

			params.remove("channel");
			params.remove("type");

			SDKProxy.getInstance().jsonCast(channel, type,  params.toString(), chunk);

		} catch (JSONException e) {
		}
	}

	/**
	 * Needs "channel". Without it, exit is never called.
	 */
	private static void unisdkExit(JSONObject params, byte[] chunk) {
		try {
			String channel = params.getString("channel");

			EjoySDK.getInstance().exit(channel);

		} catch (JSONException e) {
		}
	}

	/**
	 * Wraps any value as {"value": rst}. JSONObject.put with a null value removes the key, so a
	 * null rst yields {}. A non-finite double throws inside put and also yields {}.
	 */
	private static JSONObject toResultJson(Object rst) {
		JSONObject result = new JSONObject();
		try {
			result.put("value", rst);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Maps event type names to the UNISDK_EVENT_* ids. init fills it, so it stays null until init
	 * runs.
	 */
	private Map<String, Integer> unisdkEvents;

	/**
	 * Seven entries, one per event id constant; onUnisdkEvent accepts no other type.
	 */
	@Override
	void init(Context ctx) {
		unisdkEvents = new HashMap<String, Integer>();
		unisdkEvents.put("init", UNISDK_EVENT_INIT);
		unisdkEvents.put("login", UNISDK_EVENT_LOGIN);
		unisdkEvents.put("logout", UNISDK_EVENT_LOGOUT);
		unisdkEvents.put("pay", UNISDK_EVENT_PAY);
		unisdkEvents.put("exit", UNISDK_EVENT_EXIT);
		unisdkEvents.put("event", UNISDK_EVENT_EVENT);
		unisdkEvents.put("switch", UNISDK_EVENT_SWITCH);
	}

	@Override
	void onUnisdkEvent(String channel, String type, JSONObject params, byte[] chunk) {
		LogUtil.i("LuaCall onUnisdkEvent channel: " + channel + " ,type: " + type + ", params: " + params.toString());
		// type must be one of the seven keys put into unisdkEvents by init; any other type gets
		// null from the map, and unboxing that into an int throws NullPointerException.
		int event_id = unisdkEvents.get(type);
		EjoySDK.getInstance().onLuaCallback(UNISDK_EVENT, event_id, params, chunk);
	}

	@Override
	void onUnisdkAsyncCallback(String channel, String type, String callbackId, JSONObject params, byte[] chunk) {
		EjoySDK.getInstance().onLuaCallback("ASYNC_CALL", Integer.valueOf(callbackId), params, chunk);
	}

	/**
	 * Left empty, so this callback has no effect in this class.
	 */
	@Override
	void onAsyncCallback(String channel, String type, String callbackId, JSONObject params, byte[] chunk) {
	}

	/**
	 * Left empty, so these events are dropped here.
	 */
	@Override
	void onEvent(String channel, String type, JSONObject params, byte[] chunk) {
	}
}
