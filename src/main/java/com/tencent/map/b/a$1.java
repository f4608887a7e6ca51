package com.tencent.map.b;

/**
 * Tells whether a key was made for a string: its leading characters, read as a Base35 number,
 * equal the string's mix of length and character values.
 */
final class a$1 {

	// Seven Base35 digits hold every non-negative int
	private static final int DIGITS = 7;

	private final a verifier;

	a$1(a verifier, byte unused) {
		this.verifier = verifier;
	}

	final boolean a(String sStr, String sBase35Str) {
		long value = 0;
		for (int idx = 0; idx < DIGITS; idx++) {
			value = value * i.a.length() + i.a.indexOf(sBase35Str.charAt(idx));
		}
		return value == a.access$2700(verifier, sStr);
	}
}
