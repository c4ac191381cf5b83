/*
 * Computes multiply-and-add hashes reduced to a small bucket: 0 to 9 for id-like strings, 0 to
 * 9999 for text or raw bytes.
 */
package cn.j.mirror.util;

import java.nio.charset.Charset;

public class HashUtil {
    public static int BKDR_hash(String str) {
        char c[] = str.toCharArray();
        int seed = 131;// 31 131 1313 13131 131313 etc..
        int hash = 0;
        for (int i = 0; i < c.length; i++) {
            //跳过'-'分隔符
            if (c[i] != '-') {
                // Example: "1a" gives 0*131+2 = 2, then 2*131+11 = 273, so the bucket is 273 % 10
                // = 3.
                hash = hash * seed + hex2val(c[i]);
            }
        }
        // Overflow wraps silently; masking the sign bit keeps the remainder non-negative.
        return (hash & 0x7FFFFFFF) % 10;
    }

    private static int hex2val(char ch) {
        // Digits map to 1 to 10 and hex letters of either case to 11 to 16; any other character
        // keeps its own code.
        if (ch >= '0' && ch <= '9') {
            ch = (char) ((ch - '0') + 0x1);
        } else if (ch >= 'a' && ch <= 'f') {
            ch = (char) ((ch - 'a') + 0xb);
        } else if (ch >= 'A' && ch <= 'F') {
            ch = (char) ((ch - 'A') + 0xb);
        }
        return ch;
    }

    public static int BKDR_hashRequest(String str) {
        byte c[] = str.getBytes(Charset.forName("UTF-8"));
        int seed = 1313;
        int hash = 0;
        for (int i = 0; i < c.length; i++) {
            // Bytes are read as 0 to 255, so non-ASCII UTF-8 bytes add positive values.
            int temp = unsignedToBytes(c[i]);
            hash = hash * seed + temp;
        }
        return (hash & 0x7FFFFFFF) % 10000;
    }

    public static int BKDR_hashRequest_img(byte[] b) {
        int seed = 1313;
        int hash = 0;
        for (int i = 0; i < b.length; i++) {
            int temp = unsignedToBytes(b[i]);
            hash = hash * seed + temp;
        }
        return (hash & 0x7FFFFFFF) % 10000;
    }

    public static int unsignedToBytes(byte b) {
        return b & 0xFF;
    }
}
