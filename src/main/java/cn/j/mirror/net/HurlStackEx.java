/*
 * Extends Volley's HurlStack so that an HTTPS request carrying a non-empty Host header has its
 * certificate checked against that header's value rather than the host in the URL. performRequest
 * records the current request in a thread-local. The parent then calls createConnection on the
 * same thread with only the URL, so createConnection reads the request back, installs the verifier
 * and clears the slot.
 */
package cn.j.mirror.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.HttpResponse;

/**
 * 为HttpsURLConnection设置可用的HostnameVerifier
 *
 */

public class HurlStackEx extends HurlStack {

    private ThreadLocal<Request<?>> threadLocalRequest = new ThreadLocal<>();

    @Override
    public HttpResponse performRequest(final Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        threadLocalRequest.set(request);
        return super.performRequest(request, additionalHeaders);
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = super.createConnection(url);

        final Request<?> request = threadLocalRequest.get();
        // Plain HTTP or a missing request leaves verification as it is. For example, a URL
        // pointing at an IP address with Host set to a domain name is verified against the domain
        // name.
        if ("https".equals(url.getProtocol()) && request != null) {
            Map<String, String> headers = null;
            try {
                headers = request.getHeaders();
            } catch (AuthFailureError e) {
                e.printStackTrace();
            }
            if (headers != null && headers.containsKey("Host")) {
                final String host = headers.get("Host");
                if (!TextUtils.isEmpty(host)) {
                    HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
                    httpsConnection.setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                        }
                    });
                }
            }
        }

        // Clearing the slot keeps a later connection on this worker thread from reusing this
        // request's headers.
        threadLocalRequest.remove();
        return connection;
    }

}
