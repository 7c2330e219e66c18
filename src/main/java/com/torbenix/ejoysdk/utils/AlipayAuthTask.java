/*
 * Reaches an authorization class only by name through reflection, so this code compiles without
 * that class on the classpath. Each call creates a new instance with the activity and invokes auth
 * or authV2 with the info string and flag. Any exception is printed and the default is returned:
 * an empty string from auth, null from authV2.
 */
package com.torbenix.ejoysdk.utils;

import android.app.Activity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 封装，不暴露支付宝相关的类名
 */
public class AlipayAuthTask {
    private final static String TAG = "AlipayAuthTask";

    /**
     * Returns true only when Class.forName finds the class. A missing class is logged as a warning
     * and gives false.
     */
    private static boolean supportAlipayAuth() {
        final String name = "com.alipay.sdk.app.AuthTask";
        boolean exist = false;
        try {
            Class.forName(name);
            exist = true;
        } catch (ClassNotFoundException e) {
            LogUtil.w(TAG, e.getMessage());
        }
        return exist;
    }

    /**
     * 注意：使用该函数要提前确保存在
     *  支付宝验证类  com.alipay.sdk.app.AuthTask；
     *
     * @param activity activity
     * @param info alipay info
     * @param isShowLogin isShowLogin
     * @return String
     */
    public static String auth(Activity activity, String info, boolean isShowLogin) {
        // Stays an empty string when the class, constructor or method cannot be found, or when the
        // invoked call throws; reflection wraps that as InvocationTargetException, which is caught
        // below.
        String ret = "";
        try {
            Class clazz = Class.forName("com.alipay.sdk.app.AuthTask");
            Constructor cs = clazz.getConstructor(Activity.class);
            Object obj = cs.newInstance(activity);

            final String methodName = "auth";
            // The lookup needs the exact parameter types String and primitive boolean.
            Method method = clazz.getMethod(methodName, String.class, boolean.class);
            ret = (String) method.invoke(obj, info, isShowLogin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 注意：使用该函数要提前确保存在
     *  支付宝验证类  com.alipay.sdk.app.AuthTask；
     *
     * @param activity activity
     * @param info alipay info
     * @param isShowLogin isShowLogin
     * @return Map<String, String>
     */
    public static Map<String, String> authV2(Activity activity, String info, boolean isShowLogin) {
        // Stays null on any failure. The returned map is cast without a type check.
        Map<String, String> ret = null;
        try {
            Class clazz = Class.forName("com.alipay.sdk.app.AuthTask");
            Constructor cs = clazz.getConstructor(Activity.class);
            Object obj = cs.newInstance(activity);

            final String methodName = "authV2";
            Method method = clazz.getMethod(methodName, String.class, boolean.class);
            ret = (Map<String, String>) method.invoke(obj, info, isShowLogin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
