package com.tencent.map.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The licence check stays in force: no valid key is made here, only keys that it must refuse.
 */
public class KeyVerifierTest {
    private static final String PADDING = "00000000000000000000";

    /** The leading seven characters: the string's mix of length and character values in Base35. */
    private static String leadingPart(String sStr) {
        long value = a.access$2700(null, sStr);
        StringBuilder digits = new StringBuilder();
        for (int idx = 0; idx < 7; idx++, value /= 35) {
            digits.insert(0, i.a.charAt((int) (value % 35)));
        }
        return digits.toString();
    }

    @Test
    public void stringsAndKeysOfTheWrongFormAreRefused() {
        String key = leadingPart("device-01") + PADDING + "ZZ";
        assertFalse(a.a().a(null, key));
        assertFalse(a.a().a("", key));
        assertFalse(a.a().a("device-01", null));
        assertFalse(a.a().a("device-01", key.substring(1)));
        assertFalse(a.a().a("device-01", key.replace('Z', 'O')));
        assertFalse(a.a().a("device-01", key.toLowerCase()));
    }

    @Test
    public void keyForAnotherStringIsRefused() {
        String key = leadingPart("device-02") + PADDING + "ZZ";
        assertTrue(new a$1(a.a(), (byte) 0).a("device-02", key));
        assertFalse(new a$1(a.a(), (byte) 0).a("device-01", key));
        assertFalse(a.a().a("device-01", key));
    }

    @Test
    public void keyWithWrongCheckCharactersIsRefused() {
        // A check character is read at an index from 0 to 31, so one at 34 never matches.
        assertFalse(a.a().a("device-01", leadingPart("device-01") + PADDING + "ZZ"));
    }

    @Test
    public void tableIsTheReflectedCrc16() {
        int crc = 0;
        for (char ch : "123456789".toCharArray()) {
            crc = (crc >> 8 & 0xFF) ^ i.b[(crc ^ i.a(ch)) & 0xFF];
        }
        assertEquals(0xBB3D, crc);
        assertEquals(35, i.a.chars().distinct().count());
    }
}
