package cn.j.mirror.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextRulesTest {

    /** BKDR_hash: hex digits of either case map alike, '-' is skipped, the result is 0..9. */
    @Test
    public void hashUtil() {
        // "a", "A" and "0" all give 1, so letters are read as hex digits whatever their case.
        assertEquals(1, HashUtil.BKDR_hash("a"));
        assertEquals(1, HashUtil.BKDR_hash("A"));
        assertEquals(1, HashUtil.BKDR_hash("0"));
        // The '-' is skipped, so the dashed UUID below and its plain upper-case form both give 6.
        assertEquals(2, HashUtil.BKDR_hash("a-0"));
        assertEquals(3, HashUtil.BKDR_hash("g"));
        // An empty string hashes to 0.
        assertEquals(0, HashUtil.BKDR_hash(""));
        assertEquals(6, HashUtil.BKDR_hash("9f3c1e2a-7b4d-4e8f-a1b2-c3d4e5f60718"));
        assertEquals(6, HashUtil.BKDR_hash("9F3C1E2A7B4D4E8FA1B2C3D4E5F60718"));
    }

    /**
     * replaceUrlForShare puts the parameters first in the query, before a fragment; isHTTP takes
     * http(s) only; isJCNUrl takes the own domain and its subdomains, not a host that only ends alike.
     */
    @Test
    public void jcnTextUtil() {
        // The new parameters go before the existing ones and before the fragment.
        assertEquals("http://h/p?k=v&x=1#f", JcnTextUtil.replaceUrlForShare("http://h/p?x=1#f", "k=v"));
        assertEquals("http://h/p?k=v#f", JcnTextUtil.replaceUrlForShare("http://h/p#f", "k=v"));
        assertEquals("http://h/p?k=v", JcnTextUtil.replaceUrlForShare("http://h/p", "k=v"));
        // A null URL gives null, not a URL made of the parameters alone.
        assertNull(JcnTextUtil.replaceUrlForShare(null, "k=v"));
        assertTrue(JcnTextUtil.isHTTP("HTTPS://h/a.jpg"));
        assertTrue(JcnTextUtil.isHTTP("http://h"));
        assertFalse(JcnTextUtil.isHTTP("ftp://h/a.jpg"));
        assertFalse(JcnTextUtil.isHTTP("/sdcard/a.jpg"));
        assertFalse(JcnTextUtil.isHTTP(null));
        assertTrue(JcnTextUtil.isJCNUrl("https://brand.example/a"));
        assertTrue(JcnTextUtil.isJCNUrl("https://m.brand.example/a"));
        // This host ends like the brand domain but is not a subdomain of it, so it is rejected.
        assertFalse(JcnTextUtil.isJCNUrl("https://otherbrand.example/a"));
    }

    /** getNotNullString turns null and "" into ""; getFilenameFromUrl keeps the last path segment. */
    @Test
    public void stringUtil() {
        assertEquals("", StringUtil.getNotNullString(null));
        assertEquals("", StringUtil.getNotNullString(""));
        assertEquals("t", StringUtil.getNotNullString("t"));
        assertEquals("app-1.2.apk", StringUtil.getFilenameFromUrl("http://h/d/app-1.2.apk"));
        // A name without slashes comes back unchanged.
        assertEquals("a.apk", StringUtil.getFilenameFromUrl("a.apk"));
    }
}
