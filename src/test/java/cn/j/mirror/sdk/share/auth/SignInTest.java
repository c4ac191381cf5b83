/*
 * Robolectric tests of OpenAuthShareManager's QQ, WeChat and Weibo sign-in. The Recorder listener
 * keeps only the latest outcome as one string, respCode:result on success or "failure" with
 * errCode on failure, so each step is checked by a single comparison. Each provider is tried first
 * without its app, which must fail at once, then with it installed, where answer replays the
 * provider's reply into the activity.
 */
package cn.j.mirror.sdk.share.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.j.mirror.TestSupport;
import cn.j.mirror.sdk.share.OpenAuthShareManager;
import cn.j.mirror.sdk.share.auth.inter.IOpenAuthListener;
import cn.j.mirror.ui.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private WebViewActivity activity;
    /**
     * One listener per test instance, so last always holds the outcome of the most recent call.
     */
    private final Recorder listener = new Recorder();

    static class Recorder implements IOpenAuthListener {
        String last;

        public void onAuthComplete(int respCode, String result) {
            last = respCode + ":" + result;
        }

        /**
         * subErrCode is dropped; only errCode is compared.
         */
        public void onAuthFailure(int errCode, int subErrCode) {
            last = "failure " + errCode;
        }
    }

    @Before
    public void setUp() {
        activity = TestSupport.openWebPage();
    }


    /**
     * Takes the next for-result start, checks its request code and delivers the given reply to the
     * activity, which passes it on to the auth manager; the sent intent is returned for further
     * checks.
     */
    private IntentForResult answer(int requestCode, int resultCode, Intent data) {
        IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, sent.requestCode);
        shadowOf(activity).receiveResult(sent.intent, resultCode, data);
        return sent;
    }

    // QQ: absent fails; present, its answer (10103) completes with the openid, and a cancel is reported.
    @Test
    public void qqSignIn() {
        OpenAuthShareManager.getInstance().authQQ(listener, activity);
        // QQ is not installed yet, so the failure arrives synchronously, before any activity
        // starts.
        assertEquals("failure " + IOpenAuthListener.ERR_CODE_FAILURE, listener.last);

        TestSupport.installApp("com.tencent.mobileqq");
        OpenAuthShareManager.getInstance().authQQ(listener, activity);
        Intent data = new Intent().putExtra("openid", "oid").putExtra("access_token", "tok")
                .putExtra("expires_in", "7776000");
        IntentForResult sent = answer(10103, Activity.RESULT_OK, data);
        assertEquals("login", sent.intent.getStringExtra("action"));
        assertEquals(IOpenAuthListener.RESP_CODE_COMPLETE + ":oid", listener.last);

        OpenAuthShareManager.getInstance().authQQ(listener, activity);
        sent = answer(10103, Activity.RESULT_CANCELED, null);
        // The second request already carries the openid kept from the first sign-in, and a
        // RESULT_CANCELED reply maps to ERR_CODE_CANCEL.
        assertEquals("oid", sent.intent.getStringExtra("openid"));
        assertEquals("failure " + IOpenAuthListener.ERR_CODE_CANCEL, listener.last);
    }

    // WeChat absent: the sign-in fails at once.
    @Test
    public void weChatAbsentFails() {
        // authWeChat takes no activity; with WeChat absent it reports failure straight away.
        OpenAuthShareManager.getInstance().authWeChat(listener);
        assertEquals("failure " + IOpenAuthListener.ERR_CODE_FAILURE, listener.last);
    }

    // Weibo: absent fails; present, the SSO answer through BaseActivity.onActivityResult completes with the uid.
    @Test
    public void weiboSignIn() {
        OpenAuthShareManager.getInstance().authSina(listener, activity);
        assertEquals("failure " + IOpenAuthListener.ERR_CODE_FAILURE, listener.last);

        TestSupport.installApp("com.sina.weibo");
        OpenAuthShareManager.getInstance().authSina(listener, activity);
        // 10105 is the request code of the Weibo sign-in, and the uid in the reply becomes the
        // completed result.
        IntentForResult sent = answer(10105, Activity.RESULT_OK,
                new Intent().putExtra("uid", "u1").putExtra("access_token", "tok"));
        assertEquals("com.sina.weibo", sent.intent.getPackage());
        assertEquals(IOpenAuthListener.RESP_CODE_COMPLETE + ":u1", listener.last);
    }
}
