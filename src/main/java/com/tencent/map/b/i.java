package com.tencent.map.b;

/**
 * The Base35 alphabet and the helpers that the key verifier a reads.
 */
final class i {

	// 35 distinct characters: the ten digits and the letters without O
	static final String a = "0123456789ABCDEFGHIJKLMNPQRSTUVWXYZ";

	// Table of the reflected CRC-16 (polynomial 0x8005, reflected 0xA001)
	static final int[] b = new int[256];

	static {
		for (int n = 0; n < 256; n++) {
			int crc = n;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 1) != 0 ? crc >>> 1 ^ 0xA001 : crc >>> 1;
			}
			b[n] = crc;
		}
	}

	private i() {}

	// A character's value
	static int a(char ch) {
		return ch;
	}

	// Whether a string can be checked at all
	static boolean a(String sStr) {
		return sStr != null && sStr.length() > 0;
	}

	// Whether a key has the form of one: at least 29 characters of the alphabet
	static boolean b(String sBase35Str) {
		if (sBase35Str == null || sBase35Str.length() < 29)
			return false;
		for (int idx = 0; idx < sBase35Str.length(); idx++) {
			if (a.indexOf(sBase35Str.charAt(idx)) < 0)
				return false;
		}
		return true;
	}
}
