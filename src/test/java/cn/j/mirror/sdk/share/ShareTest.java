/*
 * Robolectric tests of the share calls a page makes through WebViewActivity's app_interface
 * JavaScript bridge. setUp opens the page and takes the registered bridge object from the shadow
 * WebView; each test marks the target app installed, calls a bridge method with a JSON string,
 * idles the main looper and checks the intent sent to QQ, WeChat or Weibo. Replies come back
 * through receiveResult or SinaEntryActivity and must end in the share-success toast. Request code
 * 10103 carries QQ answers and 10104 QZone answers.
 */
package cn.j.mirror.sdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.j.mirror.R;
import cn.j.mirror.TestSupport;
import cn.j.mirror.sinaapi.SinaEntryActivity;
import cn.j.mirror.ui.webview.JcnJavascriptInterface;
import cn.j.mirror.ui.webview.WebViewActivity;
import cn.j.mirror.util.HashUtil;
import cn.j.mirror.util.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private WebViewActivity activity;
    private JcnJavascriptInterface page;

    @Before
    public void setUp() {
        activity = TestSupport.openWebPage();
        WebView web = (WebView) activity.findViewById(R.id.activity_webview_web);
        // Taking the object registered under app_interface means calls here run the same code the
        // page's JavaScript reaches.
        page = (JcnJavascriptInterface) shadowOf(web).getJavascriptInterface("app_interface");
    }


    /**
     * Idles first because the share may start from a task posted to the main looper, then asserts
     * the next for-result start went to QQ with the given code.
     */
    private IntentForResult nextForResult(int requestCode) {
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, sent.requestCode);
        assertEquals("com.tencent.mobileqq", sent.intent.getPackage());
        return sent;
    }

    private void answer(IntentForResult sent) {
        // Clears earlier toasts so the check sees only the toast this result produces; RESULT_OK
        // with an empty Intent must count as a successful share.
        ShadowToast.reset();
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, new Intent());
        assertEquals(activity.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }

    // A link to WeChat without WeChat says to install it.
    @Test
    public void weChatAbsentSaysSo() {
        // No installApp call here, so the WeChat package is absent.
        page.shareToFriend("{\"shareUrl\":\"http://a.example/p\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.please_install_wechat), ShadowToast.getTextOfLatestToast());
    }

    // A QQ link share goes to QQ with the tracking parameters, and QQ's answer (10103) reaches the toast.
    @Test
    public void qqShareCarriesTrackingAndResultReachesListener() {
        TestSupport.installApp("com.tencent.mobileqq");
        // The member id saved under Member-miei feeds the hash parameter, which the expected URL
        // recomputes with HashUtil.BKDR_hash.
        PreferencesUtil.putPreferences("Member-miei", "ab-12");
        page.shareToQfriend("{\"shareUrl\":\"http://a.example/p?x=1\",\"itemId\":\"7\"}");
        IntentForResult sent = nextForResult(10103);
        // Tracking parameters come first and the page's own x=1 moves to the end; itemId 7 becomes
        // appshare_item_7.
        assertEquals("http://a.example/p?jcnsource=android&jcnsourcetype=appshare_item_7&hash="
                + HashUtil.BKDR_hash("ab-12") + "&jcnapp=hers&x=1", sent.intent.getStringExtra("targetUrl"));
        answer(sent);
    }

    // A WeChat link share without an image takes the bundled icon and is handed to WeChat.
    @Test
    public void weChatLinkWithoutImageGoesToWeChat() {
        TestSupport.installApp("com.tencent.mm");
        // Reset so the null check below proves the share itself showed no toast.
        ShadowToast.reset();
        page.shareToFriend("{\"shareUrl\":\"http://a.example/p\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // After a link share from the page's menu completes, resuming the page loads the page's result URL.
    @Test
    public void completedShareLoadsResultOnResume() {
        TestSupport.installApp("com.tencent.mobileqq");
        // result holds a javascript: URL that the page wants run once the share is done.
        page.showShareButton("{\"shareUrl\":\"http://a.example/p\",\"result\":\"javascript:onShared('ok')\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_qqfriend).performClick();
        answer(nextForResult(10103));
        // Pausing then resuming triggers the after-share check, whose load must be the result
        // string exactly.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        WebView web = (WebView) activity.findViewById(R.id.activity_webview_web);
        assertEquals("javascript:onShared('ok')", shadowOf(web).getLastLoadedUrl());
    }

    // QZone from the share menu (link) and from the page (local image): answers on 10104 reach the toast.
    @Test
    public void qzoneLinkAndImageResultsReachListener() throws Exception {
        TestSupport.installApp("com.tencent.mobileqq");
        page.showShareButton("{\"shareUrl\":\"http://a.example/p\"}");
        // Clicks the QZone row of the dialog that showShareButton opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_qqzone).performClick();
        IntentForResult sent = nextForResult(10104);
        // A link goes as shareToQzone, while the local image below goes as publishToQzone.
        assertEquals("shareToQzone", sent.intent.getStringExtra("action"));
        answer(sent);

        // A real 20 by 20 PNG on disk, so the share has an actual image file to hand over by path.
        File image = new File(activity.getCacheDir(), "share.png");
        FileOutputStream out = new FileOutputStream(image);
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        page.shareToQzone("{\"shareImage\":\"" + image.getAbsolutePath() + "\"}");
        sent = nextForResult(10104);
        assertEquals("publishToQzone", sent.intent.getStringExtra("action"));
        // The image is passed by its absolute path as the first entry of the imageUrl list.
        assertEquals(image.getAbsolutePath(), sent.intent.getStringArrayListExtra("imageUrl").get(0));
        answer(sent);
    }

    // A Weibo share goes to Weibo, and Weibo's answer through SinaEntryActivity reaches the toast.
    @Test
    public void weiboResultReachesListenerThroughSinaEntry() {
        TestSupport.installApp("com.sina.weibo");
        page.shareToWeibo("{\"shareUrl\":\"http://a.example/p\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sina.weibo", sent.getPackage());
        // The Weibo intent's actionUrl must carry the same jcnsource tracking as the other shares.
        assertTrue(sent.getStringExtra("actionUrl").contains("jcnsource=android"));
        // SinaEntryActivity receives Weibo's reply as errCode 0; create() alone must be enough for
        // it to show the toast and finish.
        Activity entry = Robolectric.buildActivity(SinaEntryActivity.class, new Intent().putExtra("errCode", 0))
                .create().get();
        assertEquals(activity.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }
}
