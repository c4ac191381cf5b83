/*
 * Static helpers for the app's string work: appending query parameters to links, classifying links
 * by prefix or host fragment, pulling one parameter's decoded value out of a query, and parsing
 * numbers with a zero fallback. None of the methods keeps state, so they can be called in any
 * order. Host checks go two ways: isJCNUrl parses with java.net.URL through extractHostFromUrl,
 * while the isTaobao* and isAlibabaShortUrl checks use the plain text cut of getHostFromUri.
 * replaceUrlForShare is also the splice step behind OSUtil.addOSInformation and both ShareDao
 * share paths.
 */
package cn.j.mirror.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.UUID;

public class JcnTextUtil {


    /** 表情url表达式 */
    public static final String EMOTION_URL = "\\[\\:(\\S+?)\\:\\]";


    /**
     * Same as the three-argument form with an empty sessionData, so only "from" can be added.
     */
    public static String formartAppSuffix(StringBuilder url, String from) {
        return formartAppSuffix(url, from, "");
    }

    /**
     * Appends to the caller's StringBuilder in place, so the builder itself keeps the added
     * parameters after the call. An empty builder returns "" and is left unchanged.
     */
    public static String formartAppSuffix(StringBuilder url, String from, String sessionData) {
        if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            // The check is "> 0", not ">= 0", so a '?' at index 0 does not count and another '?'
            // is appended. For example "a?b" gains "&" and "abc" gains "?".
            if (url.indexOf("?") > 0) {
                url.append("&");
            } else {
                url.append("?");
            }
            if (!TextUtils.isEmpty(from)) {
                url.append("from=").append(from);
                if (!TextUtils.isEmpty(sessionData)) {
                    url.append("&sessionData=").append(sessionData);
                }
            } else {
                if (!TextUtils.isEmpty(sessionData)) {
                    url.append("sessionData=").append(sessionData);
                }
            }
            return url.toString();
        }
    }

    public static <T> boolean isListEmpty(List<T> list) {
        if (list == null || list.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 通过UUID类获取唯一ID
     * 
     * return
     */
    public static String uuid() {
        UUID uuid = UUID.randomUUID();
        // randomUUID().toString() is 36 characters with four hyphens, so the result is 32
        // lowercase hex digits.
        return uuid.toString().replaceAll("-", "");
    }

    /**
     * 适用于webview的链接,给链接后面添加来自app的标志
     * 
     * @param url
     * @param replace
     * @return
     */
    public static String replaceUrlForShare(String url, String replace) {
        int pos = 0;
        if (url != null) {
            if (url.contains("?")) {
                pos = url.indexOf("?");
                String before = url.substring(0, pos + 1);
                String after = url.substring(pos + 1);
                url = before + replace + "&" + after;
            } else if (url.contains("#")) {
                pos = url.indexOf("#");
                String before = url.substring(0, pos);
                String after = url.substring(pos);
                url = before + "?" + replace + after;
            } else {
                url = url + "?" + replace;
            }
        }
        return url;
    }

    /**
     * 是否http 包括http https
     */
    public static boolean isHTTP(String url) {
        if (!TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
            return true;
        }
        return false;
    }

    /**
     * 是否是scheme
     */
    public static boolean isScheme(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            String u = uri.toLowerCase();
            if (!u.startsWith("http:") && !u.startsWith("https:") && !u.startsWith("ftp:") && !u.startsWith("rtsp:") && !u.startsWith("rtmp:")) {
                return true;
            }
        }

        return false;
    }

    /**
     * 是否jcnurl
     */
    public static boolean isJCNUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // extractHostFromUrl returns null for a malformed URL, and isEmpty treats that null as
            // empty, so such input gives false.
            String host = extractHostFromUrl(url);
            // The domain itself or one of its subdomains.
            if (!TextUtils.isEmpty(host) && (host.equals("brand.example") || host.endsWith(".brand.example"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否跳转url
     */
    public static boolean isJCNUri(@Nullable String url) {
        // A case-insensitive substring match anywhere in the string, so the query or path can also
        // satisfy it. This is looser than isJCNUrl's host check.
        return TextUtils.isEmpty(url) ? false : url.toLowerCase().contains("brand.example");
    }

    /**
     * 是否开放登陆页面
     */
    public static boolean isJCNOpen(String url) {
        // The match is exact and case-sensitive: no https variant, query or trailing slash is
        // accepted.
        if (!TextUtils.isEmpty(url) && url.equals("http://open.brand.example/plugin/toolsLogin")) {
            return true;
        }
        return false;
    }

    public static boolean isJCNSheme(@Nullable String uri) {
        return (!TextUtils.isEmpty(uri) && (uri.toLowerCase().startsWith("jcnhers://") || uri.toLowerCase().startsWith("jcnguang://")));
    }

    /**
     * 是否淘宝链接
     */
    public static boolean isTaobaoUrl(@Nullable String url) {

        String host = getHostFromUri(url);

        return TextUtils.isEmpty(host) ? false : (host.contains(".taobao.") || host.contains(".mashort.") || host.contains(".tmall.") || host.contains(".laiwang."));
    }

    public static boolean isTaobaoDetailUrl(@Nullable String url) {

        String host = getHostFromUri(url);

        return TextUtils.isEmpty(host) ? false : (host.contains(".taobao.") || host.contains(".tmall."));
    }

    public static boolean isAlibabaShortUrl(String url) {

        String host = getHostFromUri(url);
        // Narrower than isTaobaoUrl, which accepts ".mashort." with any suffix. This check needs
        // the ".cn" ending of the fragment.
        return TextUtils.isEmpty(host) ? false : host.contains(".mashort.cn");
    }

    /**
     * 淘宝解析需要url
     * 
     * @param uri
     * @return
     */
    public static String getHostFromUri(String uri) {

        if (TextUtils.isEmpty(uri)) {
            return "";
        } else {
            int startIdx = uri.indexOf("//");
            if (startIdx < 0) {
                return "";
            } else {
                String host = uri.substring(startIdx + 2, uri.length());
                int endIdx = host.lastIndexOf("/");
                if (endIdx >= 0) {
                    host = host.substring(0, endIdx);
                }
                return host;
            }
        }
    }

    public static boolean isResourceUrl(@Nullable String url) {

        // Null or empty counts as a resource. The suffix test is case-sensitive and ignores any
        // query, so "x.png?v=1" gives false.
        return (TextUtils.isEmpty(url) || url.endsWith(".css") || url.endsWith(".js") || url.endsWith(".icon") || url.endsWith(".png")
                || url.endsWith(".jpg") || url.endsWith(".ico") || url.endsWith(".jpeg"));
    }

    /**
     * 抽取 url 中的 网络地址
     * 
     * @param surl
     * @return
     */
    public static String extractHostFromUrl(String surl) {
        String host = null;
        URL url;
        try {
            url = new URL(surl);
            // On MalformedURLException (including null input) the stack trace is printed and null
            // is returned, so callers must handle null.
            host = url.getHost();

        } catch (MalformedURLException e) {

            e.printStackTrace();
        }

        return host;

    }

    public static String filtrationNewline(String str) {
        // The alternation removes every '\r' and '\n', whether alone or in a pair. "a\r\nb\nc"
        // becomes "abc". Null gives "".
        return TextUtils.isEmpty(str) ? "" : str.replaceAll("(\r\n|\r|\n|\n\r)", "");
    }

    /**
     * 获取跳转界面的title
     * 
     * @param requestUri
     * @return
     */
    public static String getIntentTitle(String requestUri, String key) {
        String title = "";
        // requestUri must not be null. Every '&' segment containing key anywhere (value part
        // included) is decoded, and the last such segment wins. A decode failure is caught and
        // leaves title at its earlier value.
        String[] datas = requestUri.split("&");
        for (int i = 0; i < datas.length; i++) {
            if (datas[i].contains(key)) {
                String[] keyWords = datas[i].split("=");
                try {
                    if (keyWords.length >= 2) {
                        // A value that itself holds '=' was split by the split("=") above, so the
                        // pieces are rejoined. "t=a=b" gives ["t","a","b"], and keyWords[1]
                        // becomes "a=b". Then "t=a%3Db" decodes to "a=b" as well.
                        if (keyWords.length > 2)
                            for (int k = 2; k < keyWords.length; k++) {
                                keyWords[1] += "=" + keyWords[k];
                            }
                        title = URLDecoder.decode(keyWords[1], "UTF-8");
                        title = title.trim();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return title;
    }

    /**
     * 获取跳转界面的title
     *
     * @param datas
     * @return
     */
    public static String getIntentTitle(List<String> datas, String key) {
        String title = "";
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                // Same rules as the String overload, applied to segments that are already split. A
                // null list gives "".
                if (datas.get(i).contains(key)) {
                    String[] keyWords = datas.get(i).split("=");
                    try {
                        if (keyWords.length >= 2) {
                            if (keyWords.length > 2)
                                for (int k = 2; k < keyWords.length; k++) {
                                    keyWords[1] += "=" + keyWords[k];
                                }
                            title = URLDecoder.decode(keyWords[1], "UTF-8");
                            title = title.trim();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return title;
    }

    /**
     * 获取类code
     */
    public static int getClassCode(Object object) {
        // The hash of the fully qualified class name, so every instance of one class gets the same
        // code and different classes can still collide. object must not be null.
        return object.getClass().getName().hashCode();
    }



    public static long parseLong(String str) {
        long value = 0;
        try {
            // Null or unparsable input prints the trace and returns 0. A real "0" and a failure
            // look the same to the caller.
            value = Long.parseLong(str);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static int parseInt(String str) {
        int value = 0;
        try {
            value = Integer.parseInt(str);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    public static float parseFloat(String str){
        float value = 0;
        try
        {
            value = Float.parseFloat(str);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return value;
    }

    // 这里是下载链接
    public static String buildDownloadScheme(String url) {

        return TextUtils.isEmpty(url) ? "" : "jcnhers://download/andriod={" + url + "}";
    }

}
