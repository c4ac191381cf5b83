package cn.j.mirror.ui.webview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Below API 17 addJavascriptInterface lets a page reach any Java method, so there the objects are
 * only remembered: injectJsInteface() defines them in the page as functions that call prompt(),
 * and WebChromeClientEx hands the prompt to hanldleJs(). From API 17 on the platform bridge serves.
 */
public class WebViewEx extends WebView {
    /**
     * Decided once per process from the platform level.
     */
    private static final boolean USE_PROMPT = Build.VERSION.SDK_INT < 17;
    /**
     * Name to object; filled only below API 17.
     */
    private HashMap<String, Object> mJsInterfaces = new HashMap<String, Object>();
    /**
     * Cached script, cleared whenever an object is added so the next injection rebuilds it.
     */
    private String mJsString;

    public WebViewEx(Context context) {
        super(context);
        init();
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (USE_PROMPT) {
            // 系统自带的不安全接口
            removeJavascriptInterface("searchBoxJavaBridge_");
        }
    }

    @Override
    public void addJavascriptInterface(Object obj, String name) {
        if (!USE_PROMPT) {
            super.addJavascriptInterface(obj, name);
            return;
        }
        // A second object under the same name replaces the first.
        mJsInterfaces.put(name, obj);
        mJsString = null;
    }

    /**
     * Defines window.&lt;name&gt; for each remembered object, once per page.
     */
    public void injectJsInteface() {
        // From API 17 on nothing is remembered, so nothing is injected.
        if (mJsInterfaces.isEmpty()) {
            return;
        }
        if (mJsString == null) {
            StringBuilder js = new StringBuilder("javascript:(function(){");
            for (Map.Entry<String, Object> entry : mJsInterfaces.entrySet()) {
                String name = entry.getKey();
                // An existing window.<name> is left alone, so injecting twice into one page does
                // no harm.
                js.append("if(typeof(window.").append(name).append(")=='undefined'){window.")
                        .append(name).append("={");
                // Overloads share one JS key and the later one wins in the page, but the real
                // argument count is still sent, so Java picks by count.
                for (Method m : entry.getValue().getClass().getMethods()) {
                    if (m.getDeclaringClass() == Object.class) {
                        continue;
                    }
                    // prompt() answers a string; booleans and numbers are turned back
                    Class<?> r = m.getReturnType();
                    // E.g. window.a.f(1,'x') prompts {"obj":"a","func":"f","args":[1,"x"]}.
                    js.append(m.getName()).append(":function(){var r=prompt(JSON.stringify({obj:'")
                            .append(name).append("',func:'").append(m.getName())
                            .append("',args:Array.prototype.slice.call(arguments)}));return ")
                            .append(r == boolean.class ? "r=='true'"
                                    : r.isPrimitive() && r != void.class ? "Number(r)" : "r")
                            .append(";},");
                }
                js.append("};}");
            }
            mJsString = js.append("})()").toString();
        }
        // Runs the script in the current page; each newly loaded page needs it again.
        loadUrl(mJsString);
    }

    /**
     * Runs the call in a prompt message {obj, func, args}; returns its result as a string, or ""
     * for void, null, unknown objects and failures.
     */
    public String hanldleJs(String message) {
        try {
            JSONObject json = new JSONObject(message);
            // An unknown name answers "" instead of failing.
            Object obj = mJsInterfaces.get(json.getString("obj"));
            if (obj == null) {
                return "";
            }
            JSONArray args = json.optJSONArray("args");
            // A missing args array means a call without arguments.
            int count = args == null ? 0 : args.length();
            // No match leaves method null, which ends in the catch with "".
            Method method = findMethod(obj, json.getString("func"), count);
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[count];
            for (int i = 0; i < count; i++) {
                values[i] = convert(types[i], args, i);
            }
            // Exceptions thrown by the method itself also end as "".
            Object result = method.invoke(obj, values);
            return result == null ? "" : String.valueOf(result);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private Method findMethod(Object obj, String name, int count) {
        // Key is name plus count, e.g. "share_2"; of overloads with equal counts the first found
        // is always used.
        String key = name + "_" + count;
        // Only JsInterfaceEx objects keep a cache; others are searched on each call.
        JsInterfaceEx ex = obj instanceof JsInterfaceEx ? (JsInterfaceEx) obj : null;
        Method method = ex == null ? null : ex.getMethodCache(key);
        if (method == null) {
            for (Method m : obj.getClass().getMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == count) {
                    method = m;
                    break;
                }
            }
            if (ex != null && method != null) {
                ex.putMethodCache(key, method);
            }
        }
        return method;
    }

    private static Object convert(Class<?> type, JSONArray args, int i) throws JSONException {
        // JSON null becomes Java null, which fails for a primitive parameter and answers "".
        if (args.isNull(i)) {
            return null;
        } else if (type == int.class || type == Integer.class) {
            return args.getInt(i);
        } else if (type == long.class || type == Long.class) {
            return args.getLong(i);
        } else if (type == float.class || type == Float.class) {
            return (float) args.getDouble(i);
        } else if (type == double.class || type == Double.class) {
            return args.getDouble(i);
        } else if (type == boolean.class || type == Boolean.class) {
            return args.getBoolean(i);
        }
        // Every other type receives the value as text, so a non-String object parameter fails in
        // invoke.
        return args.getString(i);
    }
}
