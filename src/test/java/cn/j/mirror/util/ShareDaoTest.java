/*
 * Pins ShareDao's share tracking strings against a member id stored in preferences. It also pins
 * the conversions between platform numbers, ShareChannel values, tracking targets and source share
 * types.
 */
package cn.j.mirror.util;

import static org.junit.Assert.assertEquals;

import cn.j.mirror.model.web.ShareInfoEntity;
import cn.j.mirror.sdk.share.OpenAuthShareManager.ShareChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareDaoTest {

    // Each share type builds its own tracking parameters with the member's hash; unknown types only the app.
    @Test
    public void shareParamsPerType() {
        PreferencesUtil.putPreferences("Member-miei", "ab-12");
        // Every known type ends with the hash of the stored member id, read back from the
        // preference set just above.
        String hash = "&hash=" + HashUtil.BKDR_hash("ab-12") + "&jcnapp=hers";
        ShareInfoEntity e = new ShareInfoEntity();
        e.itemId = "i";
        e.typeId = "t";
        e.menuId = "m";
        e.activityId = "a";
        e.id = "d";
        String src = "jcnsource=android&jcnsourcetype=appshare_";
        assertEquals(src + "item_i" + hash, ShareDao.getShareParams(0, e, 1));
        assertEquals(src + "mixin_t_i" + hash, ShareDao.getShareParams(1, e, 1));
        assertEquals(src + "tryon_unlock_m_i" + hash, ShareDao.getShareParams(2, e, 1));
        assertEquals(src + "tryon_activity_a_d" + hash, ShareDao.getShareParams(3, e, 1));
        assertEquals(src + "test_i" + hash, ShareDao.getShareParams(4, e, 1));
        // The third argument is the platform, and from type 5 on it adds jcntarget. For example,
        // platform 3 gives QQ and platform 5 gives Weibo, as in channelMapping's table. Platform 9
        // lies past that table and gives an empty target.
        assertEquals(src + "post&jcntarget=QQ" + hash, ShareDao.getShareParams(5, e, 3));
        assertEquals(src + "personalNews&jcntarget=Weibo" + hash, ShareDao.getShareParams(6, e, 5));
        assertEquals(src + "group&jcntarget=Circle" + hash, ShareDao.getShareParams(7, e, 2));
        assertEquals(src + "live&jcntarget=" + hash, ShareDao.getShareParams(8, e, 9));
        // Type -1 matches none of the types above and yields only the app parameter, with no hash.
        assertEquals("&jcnapp=hers", ShareDao.getShareParams(-1, e, 1));
    }

    // Platform numbers, channels, tracking targets and source types map onto each other, unknowns to defaults.
    @Test
    public void channelMapping() {
        String[] targets = {"", "Friend", "Circle", "QQ", "Qzone", "Weibo", ""};
        ShareChannel[] channels = {ShareChannel.WXSESSION, ShareChannel.WXSESSION, ShareChannel.WXTIMELINE,
                ShareChannel.QQ, ShareChannel.QZONE, ShareChannel.SINA, ShareChannel.WXSESSION};
        for (int platform = 0; platform <= 6; platform++) {
            assertEquals(targets[platform], ShareDao.getShareTargetWithType(platform));
            assertEquals(channels[platform], ShareChannel.getShareChannelWithPlatform(platform));
            // Platforms 0 and 6 both map to WXSESSION, which maps back to 1, so only platforms 1
            // to 5 round-trip.
            if (platform >= 1 && platform <= 5) {
                assertEquals(platform, ShareChannel.getPlatformWithChannel(channels[platform]));
            }
        }
        assertEquals(1, ShareChannel.getPlatformWithChannel(null));
        assertEquals(ShareDao.SHARE_TYPE_APP_USERACTIVITY, ShareDao.getSrcShareTypeWithFromType(1));
        assertEquals(ShareDao.SHARE_TYPE_APP_GROUP, ShareDao.getSrcShareTypeWithFromType(2));
        assertEquals(ShareDao.SHARE_TYPE_APP_LIVE, ShareDao.getSrcShareTypeWithFromType(6));
        // fromType 1, 2 and 6 each pick their own source type, while 0 gives SHARE_TYPE_APP_POST.
        assertEquals(ShareDao.SHARE_TYPE_APP_POST, ShareDao.getSrcShareTypeWithFromType(0));
    }
}
