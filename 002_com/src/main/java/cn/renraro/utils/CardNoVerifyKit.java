/*
 * Checks the format, a real birth date in range, and the final check character.
 */
package cn.renraro.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 校验18位居民身份证号：地区、出生日期和校验位
 */
public class CardNoVerifyKit {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	public static boolean verify(String cardNo) {
		// Requires 18 characters: a non-zero first digit, 16 more digits, then a digit or X/x.
		if (cardNo == null || !cardNo.matches("[1-9]\\d{16}[\\dXx]")) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects impossible days, such as a 30th of February, instead of
		// rolling them over.
		format.setLenient(false);
		try {
			Date birthday = format.parse(cardNo.substring(6, 14));
			if (birthday.after(new Date()) || birthday.before(format.parse("18000101"))) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (cardNo.charAt(i) - '0') * WEIGHTS[i];
		}
		// The weighted sum of the first 17 digits, taken mod 11, indexes CHECK_CODES; a lowercase
		// x is compared as X.
		return Character.toUpperCase(cardNo.charAt(17)) == CHECK_CODES[sum % 11];
	}
}
