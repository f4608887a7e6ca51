/*
 * Validates a pair of strings in three stages: they must pass i.a, i.b and the a$1 check, and then
 * a CRC over the first 27 characters of the second string must reproduce its characters 27 and 28.
 * One shared instance comes from a().
 */
package com.tencent.map.b;

public final class a {

	private static a a_3 = null;
	
	private a(){};
	
	// Mixes the string length with the sum of its character values
	static int access$2700(a verifier, String text) {
		int length = text.length();
		int sum = 0;
		for (int index = 0; index < length; index++) {
			sum = i.a(text.charAt(index)) + sum;
		}
		// Addition binds tighter than the shift, so this computes (length << (7 + length)) ^ sum;
		// for length 2 that is 1024 ^ sum.
		return (length << 7) + length ^ sum;
	}
	
	public static synchronized a a(){
		if(a_3 == null)
			a_3 = new a();
		return a_3;
	}
	
	public final boolean a(String sStr,String sBase35Str){
		boolean bRet = false;
		if(!i.a(sStr))
			return false;
		if(!i.b(sBase35Str))
			return false;
		bRet = new a$1(this, (byte) 0).a(sStr, sBase35Str);
		if(bRet) {
			int nCrc = 0x00;
			// CRC over the first 27 characters
			int nCrcCount = 27;
			for (int idx = 0; idx < nCrcCount; idx++) {
				nCrc = (nCrc >> 8 &0xFF) ^ i.b[(nCrc ^ i.a(sBase35Str.charAt(idx))) & 0xFF];
			}
			// The CRC's low five bits select the expected character 27 from i.a and its next five
			// bits select character 28, and both must match.
			int nCh1 = sBase35Str.charAt(27) != i.a.charAt(nCrc & 0x1F) ? 0x00 : 0x01;
			int nCh2 = sBase35Str.charAt(28) != i.a.charAt((nCrc >> 5 & 0x1F)) ? 0x00 : 0x01;
			bRet = nCh1 == 1 && nCh2 == 1 ? true : false;
		}
		return bRet;
	}
}
