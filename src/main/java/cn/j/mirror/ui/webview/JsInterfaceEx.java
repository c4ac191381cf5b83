package cn.j.mirror.ui.webview;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * JSInterface 的扩展类, 提供 Method 缓存
 */
public class JsInterfaceEx {

	// 缓存 JSInterface 的 Method
	private HashMap<String, Method> mMethodCache = new HashMap<String, Method>();

	/**
	 * Keys are plain strings; putting an existing key replaces the cached Method.
	 */
	public final void putMethodCache(String key, Method value) {
		mMethodCache.put(key, value);
	}

	/**
	 * Returns null for a key that was never put.
	 */
	public final Method getMethodCache(String key) {
		return mMethodCache.get(key);
	}

}
