/*
 * Checks that UmMobclickAgent's event calls write to the MobclickAgent log tag with the stored
 * member's hash added. A member value is stored under "Member-miei", three events are sent, and
 * the three log lines are read back in the order they were sent.
 */
package cn.j.mirror.sdk.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.j.mirror.JcnApplication;
import cn.j.mirror.util.HashUtil;
import cn.j.mirror.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UmMobclickAgentTest {

    // Typed and map events reach MobclickAgent with the hash of the stored member.
    @Test
    public void eventsCarryMemberHash() {
        PreferencesUtil.putPreferences("Member-miei", "ab-12");
        // The expected fragment is built from the same value that was stored, so the check does
        // not depend on what the hash is.
        String hash = "hash=" + HashUtil.BKDR_hash("ab-12");
        // A null context is passed here, yet the test still expects a log line from it; the type
        // argument shows up as type=直播.
        UmMobclickAgent.putEventByType(null, "forum_share", "直播");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("k", "v");
        UmMobclickAgent.putHashEvent(JcnApplication.getAppContext(), "tab_click", map);
        UmMobclickAgent.putHashEvent(JcnApplication.getAppContext(), "my_click", null);

        // All three events must reach this one tag, so the size check also proves that none of the
        // calls was dropped.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MobclickAgent");
        assertEquals(3, logs.size());
        String typed = logs.get(0).msg;
        assertTrue(typed, typed.startsWith("event forum_share {") && typed.contains(hash) && typed.contains("type=直播"));
        String mapped = logs.get(1).msg;
        assertTrue(mapped, mapped.startsWith("event tab_click {") && mapped.contains(hash) && mapped.contains("k=v"));
        // With a null map, only the hash entry is left inside the braces, so the whole message is
        // matched exactly.
        assertEquals("event my_click {" + hash + "}", logs.get(2).msg);
    }
}
