/*
 * Static checks for form input: names, phone numbers, emails, six-digit codes and 18-character
 * identity numbers. Every regex check goes through matchesPattern, and the identity check also
 * uses the region list and isValidDate.
 */
package com.qihoo360.antilostwatch.manager;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {
	/**
	 * Allowed two-character prefixes that validateIdCard looks up by exact string match.
	 */
	private static final ArrayList regionCodes = new RegionCodeList();

	/**
	 * 判断年月日的正确性
	 */
	private static boolean isValidDate(int year, int month, int day) {
		// Any month outside 1 to 12 falls to the default branch and is rejected. February's upper
		// limit is 29 or 28, depending on the leap-year test below.
		boolean valid = true;
		switch (month) {
		default:
			valid = false;
			break;

		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			if (day < 1 || day > 31) {
				valid = false;
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			if (day < 1 || day > 30) {
				valid = false;
			}
			break;
		case 2:
			boolean is_leap_year = year % 4 == 0 || year % 100 == 0 && year % 400 == 0;
			if (is_leap_year) {
				if (day < 1 || day > 29) {
					valid = false;
				}
			} else {
				if (day < 1 || day > 28) {
					valid = false;
				}
			}
			break;
		}
		return valid;
	}

	/**
	 * 判断用户名是否合格
	 */
	public static boolean isValidName(String name) {
		// The first pattern accepts a name made only of characters in the U+2E80 to U+9FFF range.
		// If that fails, the second accepts Latin words with at most one whitespace character
		// between them, such as "Ann Lee", but not "Ann  Lee".
		boolean valid = matchesPattern(name, "^[\u2E80-\u9FFF]+$");
		if (!valid) {// whether english name?
			valid = matchesPattern(name, "^([a-zA-Z]+[\\s]?)+[a-zA-Z]+$");
		}
		return valid;
	}

	private static boolean matchesPattern(String input, String pattern_string) {
		// The pattern is compiled again on every call. Because the patterns are anchored with ^
		// and $, find() acts as a full match.
		Pattern pattern = Pattern.compile(pattern_string);
		Matcher matcher = pattern.matcher(input);
		return matcher.find();
	}

	/**
	 * 判断手机电话的正确性
	 */
	public static boolean isPhoneNumber(String phone) {
		return EnvUtil.isMobileNumber(phone);
	}

	/**
	 * 判断电子邮箱的正确性
	 */
	public static boolean isEmail(String value) {
		boolean valid = false;
		Pattern pattern = Pattern.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
		Matcher matcher = pattern.matcher(value);
		valid = matcher.find();
		return valid;
	}

	/**
	 * 判断身份证号码的正确性，正确返回0，否则返回-1
	 */
	public static int validateIdCard(String value) {
		int rc;
		boolean valid;
		String date_of_birth_year;
		String date_of_birth_month;
		String date_of_birth_day;
		rc = -1;
		// The input must be 17 digits plus one final digit or letter. A null value is not handled
		// here and reaches Pattern.matcher.
		valid = matchesPattern(value, "^\\d{17}((\\d|[x|X]))$");
		if (valid) {
			String integer_part_of_value = value.substring(0, 2);
			valid = regionCodes.contains(integer_part_of_value);
			if (valid) {
				// Characters 6 to 13 are read as yyyyMMdd. For example, "19900229" gives 1990, 2
				// and 29, which is rejected because 1990 % 4 is 2, so February is limited to 28
				// days.
				date_of_birth_year = value.substring(6, 10);
				date_of_birth_month = value.substring(10, 12);
				date_of_birth_day = value.substring(12, 14);
				Integer year = Integer.parseInt(date_of_birth_year);
				Integer month = Integer.parseInt(date_of_birth_month);
				Integer day = Integer.parseInt(date_of_birth_day);
				valid = isValidDate(year, month, day);
				if (valid) {
					rc = 0;
				}
			}
		}
		return rc;
	}

	/**
	 * 判断六位编码是否正确
	 */
	public static boolean isSixDigitCode(String phone_code) {
		return matchesPattern(phone_code, "^\\d{6}$");
	}
}
