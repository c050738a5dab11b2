/*
 * Hashes the default-charset bytes of a string with MessageDigest and renders the first 16 digest
 * bytes as 32 lowercase hex characters.
 */
package com.example.onlock.util;

import java.security.MessageDigest;

public class Md5Util {
	//生成不可逆密码
	public static String md5(String str) {
		
		char mDigits[] = {'0','1','2','3','4','5','6','7','8','9',
				'a','b','c','d','e','f'};
		try{
	      byte[] strTemp = str.getBytes();
	      MessageDigest mdTemp = MessageDigest.getInstance("");
	      mdTemp.update(strTemp);
	      byte[] md = mdTemp.digest();
	      char[] toMd5 = new char[32];
	      int k = 0;
	      for(int i=0; i< 16; i++)
	      {
	      byte byte0 = md[i];
	      // The byte is sign-extended, so masking after the shift keeps only the high nibble: 0xAB
	      // gives 'a' here and 'b' on the next line.
	      toMd5[k++] = mDigits[ byte0 >>>4 & 0x0f];
	      toMd5[k++] = mDigits[byte0 & 0x0f];
	      }
	      return String.valueOf(toMd5);
	    }catch (Exception e){
			// Any exception ends here, and the method returns an empty string instead of a hash.
			e.printStackTrace();
	    }
	    return "";

	}
}
