/*
 * Static string helpers with no state beyond one constant character set. Two methods escape text
 * as percent codes: the first escapes only spaces, and the second also escapes a fixed set of
 * accented letters. The third builds random alphanumeric strings using SecureRandom.
 */
package com.hc.tommyshage.common;

import java.security.SecureRandom;
import java.util.Random;

public class SpecialCharacterRepacer {

	public static String replaceAllSpace(String str) {
		// replaceAll takes a regex, but a single space has no special meaning there, so every
		// space becomes "%20": "a b c" gives "a%20b%20c". A null str throws NullPointerException.
		str = str.replaceAll(" ", "%20");
		return str;
	}

	public static String replaceAllSpecialCharacters(String str) {
		// Each pass swaps one character for the escape beside it. No escape contains a listed
		// character, so later passes never re-escape earlier output. Characters not in the list,
		// '%' included, pass through unchanged; for example, "Å b" gives "%C5%20b".
		str = str.replaceAll(" ", "%20");
		str = str.replaceAll("À", "%C0");
		str = str.replaceAll("Á", "%C1");
		str = str.replaceAll("Â", "%C2");
		str = str.replaceAll("Ã", "%C3");
		str = str.replaceAll("Ä", "%C4");
		str = str.replaceAll("Å", "%C5");
		str = str.replaceAll("Æ", "%C6");
		str = str.replaceAll("Ç", "%C7");
		str = str.replaceAll("È", "%C8");
		str = str.replaceAll("É", "%C9");
		str = str.replaceAll("Ê", "%CA");
		str = str.replaceAll("Ë", "%CB");
		str = str.replaceAll("Ì", "%CC");
		str = str.replaceAll("Í", "%CD");
		str = str.replaceAll("Î", "%CE");
		str = str.replaceAll("Ï", "%CF");
		str = str.replaceAll("Ð", "%D0");
		str = str.replaceAll("Ñ", "%D1");
		str = str.replaceAll("Ò", "%D2");
		str = str.replaceAll("Ó", "%D3");
		str = str.replaceAll("Ô", "%D4");
		str = str.replaceAll("Õ", "%D5");
		str = str.replaceAll("Ö", "%D6");
		str = str.replaceAll("×", "%D7");
		str = str.replaceAll("Ø", "%D8");
		str = str.replaceAll("Ù", "%D9");
		str = str.replaceAll("Ú", "%DA");
		str = str.replaceAll("Û", "%DB");
		str = str.replaceAll("Ü", "%DC");
		str = str.replaceAll("Ý", "%DD");
		str = str.replaceAll("Þ", "%DE");
		str = str.replaceAll("ß", "%DF");
		str = str.replaceAll("à", "%E0");
		str = str.replaceAll("á", "%E1");
		str = str.replaceAll("â", "%E2");
		str = str.replaceAll("ã", "%E3");
		str = str.replaceAll("ä", "%E4");
		str = str.replaceAll("å", "%E5");
		str = str.replaceAll("æ", "%E6");
		str = str.replaceAll("ç", "%E7");
		str = str.replaceAll("è", "%E8");
		str = str.replaceAll("é", "%E9");
		str = str.replaceAll("ê", "%EA");
		str = str.replaceAll("ë", "%EB");
		str = str.replaceAll("ì", "%EC");
		str = str.replaceAll("í", "%ED");
		str = str.replaceAll("î", "%EE");
		str = str.replaceAll("ï", "%EF");
		str = str.replaceAll("ð", "%F0");
		str = str.replaceAll("ñ", "%F1");
		str = str.replaceAll("ò", "%F2");
		str = str.replaceAll("ó", "%F3");
		str = str.replaceAll("ô", "%F4");
		str = str.replaceAll("õ", "%F5");
		str = str.replaceAll("ö", "%F6");
		str = str.replaceAll("÷", "%F7");
		str = str.replaceAll("ø", "%F8");
		str = str.replaceAll("ù", "%F9");
		str = str.replaceAll("ú", "%FA");
		str = str.replaceAll("û", "%FB");
		str = str.replaceAll("ü", "%FC");
		str = str.replaceAll("ý", "%FD");
		str = str.replaceAll("þ", "%FE");
		str = str.replaceAll("ÿ", "%FF");
		return str;
	}

	/**
	 * Holds 62 characters: the ten digits and 26 letters in each case, in keyboard order.
	 */
	private static char[] CHARSET_AZ_09 = "0123456789qwertzuiopasdfghjklyxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM".toCharArray();
	public static String randomString(int length) {
	    // A fresh SecureRandom is made per call; a length of 0 returns "", and a negative length
	    // throws NegativeArraySizeException.
	    Random random = new SecureRandom();
	    char[] result = new char[length];
	    for (int i = 0; i < result.length; i++) {
	        // picks a random index out of character set > random character
	        int randomCharIndex = random.nextInt(CHARSET_AZ_09.length);
	        result[i] = CHARSET_AZ_09[randomCharIndex];
	    }
	    return new String(result);
	}
}
