/*
 * Tests the version-update dialog that the beauty home page shows for an update notice cached
 * under UPDATE_CONFIG, and the checkVersionUpdate rule that decides whether it shows. Notices here
 * have type 0, 1 or 2, a download URL, and a description. A type 1 notice can be muted for the
 * current app version through preferences, but a type 2 one cannot, and an updating flag
 * suppresses both. The cached notice is removed after each test.
 */
package cn.j.mirror.ui.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.j.mirror.JcnApplication;
import cn.j.mirror.R;
import cn.j.mirror.config.HttpApi;
import cn.j.mirror.net.JCNDownloadManager;
import cn.j.mirror.ui.beauty.BeautyHomeActivity;
import cn.j.mirror.util.AppUtil;
import cn.j.mirror.util.PreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateDialogTest {

    private static VersionUpadte notice(int type, String url) {
        VersionUpadte v = new VersionUpadte();
        v.updateType = type;
        v.downUrl = url;
        v.describe = "新版本";
        return v;
    }

    private static BeautyHomeActivity open(VersionUpadte v) {
        // The notice must be cached before the activity is built, because the page reads it during
        // setup.
        JcnApplication.getAppCache().put("UPDATE_CONFIG", v);
        return Robolectric.buildActivity(BeautyHomeActivity.class).setup().get();
    }

    @After
    public void clearNotice() {
        JcnApplication.getAppCache().remove("UPDATE_CONFIG");
    }

    // A type 1 notice shows the dialog; muting it and cancelling keeps it away for this version.
    @Test
    public void commonUpdateShowsAndMuteStopsIt() {
        open(notice(1, null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VersionUpdateDialog && dialog.isShowing());
        assertEquals("新版本", ((TextView) dialog.findViewById(R.id.versionupdate_desc)).getText().toString());
        ((CheckBox) dialog.findViewById(R.id.checkBox)).setChecked(true);
        dialog.findViewById(R.id.versionupdate_cancel).performClick();
        assertFalse(dialog.isShowing());

        open(notice(1, null));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    // Download enqueues the APK URL into the app's default folder and stores its id (ids from 0).
    @Test
    public void downloadEnqueuesAndStoresId() {
        String url = HttpApi.HOST + "/mirror.apk";
        Context app = RuntimeEnvironment.getApplication();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // This earlier enqueue takes id 0, so the APK's request gets id 1. That shows the stored
        // id is the one the dialog received.
        dm.enqueue(new DownloadManager.Request(Uri.parse(HttpApi.HOST + "/earlier.zip")));
        open(notice(1, url));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.versionupdate_download).performClick();
        assertFalse(dialog.isShowing());

        // Read directly from the mirror_preferences file, with -1 meaning that nothing was stored.
        long id = app.getSharedPreferences("mirror_preferences", Context.MODE_PRIVATE)
                .getLong(VersionUpadte.UPGRADE_DOWNLOAD_ID, -1);
        assertEquals(1, id);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
        assertEquals(url, request.getUri().toString());
        assertEquals("application/vnd.android.package-archive", request.getMimeType().toString());
        // The destination's file name matches JCNDownloadManager's upgrade APK name.
        assertEquals(JCNDownloadManager.getUpgradeAPKName(), request.getDestination().getLastPathSegment());
        // Once the download has started, the same type 1 notice no longer passes
        // checkVersionUpdate.
        assertFalse(VersionUpdateDialog.checkVersionUpdate(app, notice(1, url)));
    }

    // A forced notice can't be muted or dismissed, and its cancel finishes the app's activities.
    @Test
    public void forcedUpdateCancelExits() {
        // Another page is opened first, so the test can see that cancel finishes more than just
        // the page showing the dialog.
        Activity first = Robolectric.buildActivity(BeautyHomeActivity.class).setup().get();
        Activity page = open(notice(2, null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.checkBox).getVisibility());
        // Pressing back leaves a forced dialog open.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.versionupdate_cancel).performClick();
        assertTrue(first.isFinishing());
        assertTrue(page.isFinishing());
    }

    // No dialog for no notice, type 0, a muted type 1 or while updating; a forced one ignores the mute.
    @Test
    public void checkVersionUpdateBranches() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(VersionUpdateDialog.checkVersionUpdate(activity, null));
        assertFalse(VersionUpdateDialog.checkVersionUpdate(activity, notice(0, null)));
        // The mute key is PREFIX_UPDATE_NOTICE plus the version code. A value of 1 mutes type 1
        // but not type 2, and 0 unmutes it again.
        PreferencesUtil.putPreferences(VersionUpadte.PREFIX_UPDATE_NOTICE + AppUtil.getVersionCode(activity), 1);
        assertFalse(VersionUpdateDialog.checkVersionUpdate(activity, notice(1, null)));
        assertTrue(VersionUpdateDialog.checkVersionUpdate(activity, notice(2, null)));
        PreferencesUtil.putPreferences(VersionUpadte.PREFIX_UPDATE_NOTICE + AppUtil.getVersionCode(activity), 0);
        assertTrue(VersionUpdateDialog.checkVersionUpdate(activity, notice(1, null)));
        // The updating flag wins over even a forced notice.
        PreferencesUtil.putPreferences(VersionUpadte.UPDATE_NOTICE_ISUPDATING, true);
        assertFalse(VersionUpdateDialog.checkVersionUpdate(activity, notice(2, null)));
    }
}
