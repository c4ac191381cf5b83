package cn.j.mirror.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.j.mirror.TestSupport;
import cn.j.mirror.config.HttpApi;
import cn.j.mirror.net.response.StartConfigRsp;

import com.android.volley.NetworkResponse;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;

import okio.Okio;
import stubs.server.MirrorServer;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    /**
     * Keeps the last result in done and the last error code in code; -1 means no error yet, so a
     * test can wait on code != -1, because 0 is a real code.
     */
    static class Result<T> implements JcnIOListener<T> {
        T done;
        int code = -1;

        public void onStart() {
        }

        public void onProgress(long progress, long total) {
        }

        public void onComplete(T result) {
            done = result;
        }

        public void onError(int errorCode, String errorMsg) {
            code = errorCode;
        }
    }

    /**
     * Writes text as UTF-8 into the app's cache folder, overwriting any earlier file of that name,
     * and returns the file.
     */
    private static File file(String name, String text) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        OutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return f;
    }

    // The stand-in's page is saved to a file; a 404 reaches onError and removes the target file.
    @Test
    public void downloadSavesFileAndNotFoundReachesOnError() throws Exception {
        MirrorServer server = TestSupport.startServer("h5");
        try {
            Result<File> page = new Result<File>();
            // No target file is passed here, so the file checked below is whichever one the
            // manager reports in onComplete.
            RequestManager.getManager().downloadFile(this, HttpApi.HOST + "/index.html", page);
            assertTrue(TestSupport.idleUntil(() -> page.done != null));
            // The marker app_interface must be in the saved bytes, showing the served page really
            // reached the file.
            assertTrue(new String(Files.readAllBytes(page.done.toPath()), "UTF-8").contains("app_interface"));

            // An existing file is handed in as target so the test can see that the failed download
            // deletes it.
            File target = file("old.html", "old");
            Result<File> missing = new Result<File>();
            RequestManager.getManager().downloadFile(this, HttpApi.HOST + "/missing.apk", target, missing);
            assertTrue(TestSupport.idleUntil(() -> missing.code != -1));
            assertEquals(404, missing.code);
            assertFalse(target.exists());
        } finally {
            server.stop();
        }
    }

    // A file goes up as the multipart part "Filedata" and the body comes back; no server reaches onError.
    @Test
    public void uploadSendsFileAndUnreachableReachesOnError() throws Exception {
        // Binds the port HOST points at, so it cannot run while a MirrorServer holds it; backlog 0
        // means the system default.
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", TestSupport.PORT), 0);
        echo.createContext("/upload", ex -> {
            // Echoes the raw multipart body so the checks below can see the part headers and file
            // bytes exactly as sent.
            byte[] body = Okio.buffer(Okio.source(ex.getRequestBody())).readByteArray();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        echo.start();
        String path = file("photo.jpg", "JPEG-BYTES").getPath();
        Result<String> up = new Result<String>();
        try {
            RequestManager.getManager().uploadFile(this, HttpApi.HOST + "/upload", path, up);
            assertTrue(TestSupport.idleUntil(() -> up.done != null));
        } finally {
            // Stopped before the second upload, so that one finds no listener on the port.
            echo.stop(0);
        }
        assertTrue(up.done.contains("name=\"Filedata\"; filename=\"photo.jpg\""));
        assertTrue(up.done.contains("JPEG-BYTES"));

        Result<String> down = new Result<String>();
        RequestManager.getManager().uploadFile(this, HttpApi.HOST + "/upload", path, down);
        // With nothing listening, the connection fails and the listener receives code 0, not an
        // HTTP status.
        assertTrue(TestSupport.idleUntil(() -> down.code != -1));
        assertEquals(0, down.code);
    }

    // A timeout on one request leaves the next one's 15 s policy as it was; a JSON body whose
    // Content-Type names no charset is read as UTF-8.
    @Test
    public void requestKeepsOwnPolicyAndReadsUtf8() throws Exception {
        GetRequest<StartConfigRsp> first = new GetRequest<StartConfigRsp>(HttpApi.START_CONFIG, StartConfigRsp.class, null, null);
        try {
            // Volley's retry on a timeout raises this request's timeout or throws when no retries
            // remain; either way only first's policy may change.
            first.getRetryPolicy().retry(new TimeoutError());
        } catch (VolleyError expected) {
        }
        GetRequest<StartConfigRsp> next = new GetRequest<StartConfigRsp>(HttpApi.START_CONFIG, StartConfigRsp.class, null, null);
        // A new request must still start at 15000 ms, proving policies are not shared between
        // requests.
        assertEquals(15000, next.getTimeoutMs());

        // Volley's default charset when Content-Type names none is ISO-8859-1, so the Chinese
        // value survives only if the request decodes as UTF-8.
        NetworkResponse body = new NetworkResponse("{\"appRunMode\":\"网页\"}".getBytes("UTF-8"),
                Collections.singletonMap("Content-Type", "application/json"));
        assertEquals("网页", next.parseNetworkResponse(body).result.appRunMode);
    }
}
