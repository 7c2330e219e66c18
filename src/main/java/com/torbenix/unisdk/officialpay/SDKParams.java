/*
 * Provides a serializable string-keyed map of arbitrary values, wrapping a HashMap with chainable
 * put methods and lookups that fall back to a default. PayHandler.fillParams walks it through
 * iterator() to build a Bundle of strings.
 */
package com.torbenix.unisdk.officialpay;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SDKParams implements Serializable {
	private Map<String, Object> mContainer;

	public SDKParams() {
		mContainer = new HashMap<String, Object>();
	}

	/**
	 * Makes a shallow copy of the entries. A null or empty source gives an empty container.
	 */
	public SDKParams(SDKParams copy) {
		this();
		if (copy == null) {
			return;
		}
		if (copy.isEmpty()) {
			return;
		}
		mContainer.putAll(copy.mContainer);
	}

	public SDKParams(String key, Object value) {
		this();
		mContainer.put(key, value);
	}

	public boolean isEmpty() {
		return mContainer.isEmpty();
	}

	public boolean contains(String key) {
		return mContainer.containsKey(key);
	}

	public SDKParams put(String key, Object value) {
		mContainer.put(key, value);
		return this;
	}

	public SDKParams putAll(Map<String, Object> param) {
		mContainer.putAll(param);
		return this;
	}

	public Iterator<Map.Entry<String, Object>> iterator() {
		if (mContainer != null) {
			return mContainer.entrySet().iterator();
		}
		return null;
	}

	/**
	 * The cast is unchecked, so a stored value of another type passes here and throws
	 * ClassCastException only where the caller uses it as T. An absent key and a null value both
	 * return defaultValue.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(String key, T defaultValue) {
		Object o = mContainer.get(key);
		return o == null ? defaultValue : (T) o;
	}

	public Object getObject(String key) {
		return mContainer.get(key);
	}

	@Override
	public String toString() {
		return mContainer.toString();
	}

	/**
	 * Null-tolerant form: a null thiz returns defaultValue.
	 */
	public static <T> T get(SDKParams thiz, String key, T defaultValue) {
		return thiz != null ? thiz.get(key, defaultValue) : defaultValue;
	}

	public void remove(String key){
		mContainer.remove(key);
	}
}
