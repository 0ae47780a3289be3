/*
 * Static helpers for Korean business data: hyphen formatting of phone numbers by length and
 * prefix, check-digit validation of four kinds of 13- or 10-digit registration numbers, and age
 * calculation from a 13-digit number. The validators and getAge strip hyphens and require all
 * digits before any arithmetic, and return false or null on null or empty input. getAge derives
 * the birth century from the seventh digit and checks the birth date with a private calendar test
 * before computing ages.
 */
package brariza.framework.core.util;

/**
 * <pre>
 * 한국 업무 관련 처리를 제공하는 Util.
 * </pre>
 */
public class KoreanBizUtils {
	
	/**
	 * 전화번호 Format (-).
	 * @param number 전화번호
	 * @return 전화번호
	 */
	public static String getTelNumberFormat(String number) {
		if(number != null && number.length() > 0) {
			int len = number.length();
			// Numbers starting with 02 have a two-digit prefix, so 9 or 10 digits are formatted;
			// length 10 selects ##-####-####. Any length not listed is returned unchanged.
			if(number.startsWith("02")) {
				if(len == 9) return StringUtils.makeFormat("##-###-####", number);
				else if(len == 10) return StringUtils.makeFormat("##-####-####", number);
			}
			else {
				if(len == 10) return StringUtils.makeFormat("###-###-####", number);
				else if(len == 11) return StringUtils.makeFormat("###-####-####", number);
			}
		}
		return number;
	}
	
	/**
	 * 핸드폰번호 Format (-).
	 * @param number 핸드폰번호
	 * @return 핸드폰번호
	 */
	public static String getHTelNumberFormat(String number) {
		if(number != null && number.length() > 0) {
			int len = number.length();
			if(len == 10) return StringUtils.makeFormat("###-###-####", number);
			else if(len == 11) return StringUtils.makeFormat("###-####-####", number);
		}
		return number;
	}
	
	
	/**
	 * 주민번호 검사.
	 * @param number 주민번호
	 * @return 검증여부
	 */
	public static boolean validIdentityNumber(String number) {
		if(number != null && number.length() > 0) {
			number = StringUtils.remove(number, "-");
			if(!StringUtils.isNumeric(number)) return false;
			if(number.length() != 13) return false;
			int firstNum = 0;
			// A parse failure leaves firstNum at 0, which the next line rejects; only seventh
			// digits 1 to 4 pass.
			try {firstNum = Integer.parseInt(number.substring(6,7));} catch(Exception e) {}
			if(firstNum == 0 || firstNum >= 5) return false;
			int hap = 0;
			for(int i=0;i<6;i++) {
				// Subtracting 0x30 turns a digit character into its value; the first six digits
				// get weights 2 to 7.
				hap += (number.charAt(i) - 0x30) * (i + 2);
			}
			
			int n0 = (number.charAt( 6) - 0x30);
			int n1 = (number.charAt( 7) - 0x30);
			int n2 = (number.charAt( 8) - 0x30);
			int n3 = (number.charAt( 9) - 0x30);
			int n4 = (number.charAt(10) - 0x30);
			int n5 = (number.charAt(11) - 0x30);
			int n6 = (number.charAt(12) - 0x30);
			
			hap += (n0 * 8) + (n1 * 9) + (n2 * 2) + (n3 * 3) + (n4 * 4) + (n5 * 5);
			// The check digit is (11 - sum mod 11) mod 10: a remainder of 1 gives 10 then 0, a
			// remainder of 0 gives 11 then 1.
			hap %= 11;
			hap = 11 - hap;
			hap %= 10;
			if(hap != n6) return false;
			return true;
		}
		return false;
	}
	
	/**
	 * 외국인번호 검사.
	 * @param number 외국인번호
	 * @return 검증여부
	 */
	public static boolean validForeignNumber(String number) {
		if(number != null && number.length() > 0) {
			number = StringUtils.remove(number, "-");
			if(!StringUtils.isNumeric(number)) return false;
			if(number.length() != 13) return false;
			int firstNum = 0;
			try {firstNum = Integer.parseInt(number.substring(6,7));} catch(Exception e) {}
			// Only seventh digits 5 to 8 pass.
			if(firstNum <= 4 || firstNum >= 9) return false;
			
			int sum = 0;
			int odd = 0;
			String[] buf = new String[13];
			for (int i = 0; i < 13; i++) buf[i] = String.valueOf(number.charAt(i));

			// Digits 8 and 9 read as a two-digit number must be even, and digit 12 must lie in 6
			// to 9.
			odd = (Integer.parseInt(buf[7]) * 10) + Integer.parseInt(buf[8]);

			if ((odd % 2) != 0) return false;
			if ((Integer.parseInt(buf[11]) < 6) || (Integer.parseInt(buf[11]) > 9)) return false;
			int[] multi = {2, 3, 4, 5, 6, 7, 8, 9, 2, 3, 4, 5};
			for (int j = 0; j < 12; j++) sum += (Integer.parseInt(buf[j]) * multi[j]);
			// The check digit is 11 - sum mod 11, reduced below 10, plus 2, reduced again; a
			// remainder of 2 gives 9, then 11, then 1.
			sum = 11 - (sum % 11);
			if (sum >= 10) sum -= 10;
			sum += 2;
			if (sum >= 10) sum -= 10;
			if (sum != Integer.parseInt(buf[12])) return false;
			return true;
		}
		return false;
	}

	/**
	 * 법인번호 검사.
	 * @param number 법인번호
	 * @return 검증여부
	 */
	public static boolean validCompanyNumber(String number) {
		if(number != null && number.length() > 0) {
			number = StringUtils.remove(number, "-");
			if(!StringUtils.isNumeric(number)) return false;
			if(number.length() != 13) return false;
			String[] buff = new String[13];
			for (int i = 0; i < 13; i++) buff[i] = String.valueOf(number.charAt(i));
			int[] cNum = { 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2 };
			int isum = 0;
			int cdigit = 0;
			for (int i = 0; i < 12; i++) isum += (Integer.parseInt(buff[i]) * cNum[i]);
			// Weights alternate 1 and 2 over the first 12 digits; a sum of 40 gives 10 then 0 as
			// the expected last digit.
			cdigit = (10 - (isum % 10));
			cdigit %= 10;
			if (cdigit != Integer.parseInt(buff[12])) return false;
			return true;
		}
		return false;
	}

	/**
	 * 사업자번호 검사.
	 * @param number 사업자번호
	 * @return 검증여부
	 */
	public static boolean validBusinessNumber(String number) {
		if(number != null && number.length() > 0) {
			number = StringUtils.remove(number, "-");
			if(!StringUtils.isNumeric(number)) return false;
			// The split must yield exactly 10 pieces, each parsed as one digit below.
			String[] strs = number.split("");
			if (strs.length != 10) return false;
			int[] ints = new int[10];
			for (int i = 0; i < 10; i++) ints[i] = Integer.valueOf(strs[i]);
			int sum = 0;
			int[] indexs = { 1, 3, 7, 1, 3, 7, 1, 3 };
			for (int i = 0; i < 8; i++) sum += ints[i] * indexs[i];
			// The ninth digit times 5 contributes its tens and units digits separately; 7 gives
			// 35, adding 3 + 5 = 8.
			int num = ints[8] * 5;
			sum += (num / 10) + (num % 10);
			sum = 10 - (sum % 10);
			sum %= 10;
			return sum == ints[9];
		}
		return false;
	}
	
	/**
	 * 실명번호 13자리를 기준으로 나이를 계산한다.
	 * return int[] {세는나이, 만나이}; 
	 * @param ssn 실명번호
	 * @return 세는 나이, 만나이
	 */
	public static int[] getAge(String ssn) {
		if(ssn != null && ssn.length() > 0) {
			ssn = StringUtils.remove(ssn, "-");
			if(!StringUtils.isNumeric(ssn)) return null;
			if(ssn.length() != 13) return null;
			// The current date is read as yyyyMMdd by the substrings below.
			String today = DateUtils.getCurrentDate();
			String todayYear = today.substring(0, 4);
			String todayMonth = today.substring(4, 6);
			String todayDay = today.substring(6, 8);
			String birthYear = ssn.substring(0, 2);
			String birthMonth = ssn.substring(2, 4);
			String birthDay = ssn.substring(4, 6);
			String gbn = ssn.substring(6, 7);
			// 7번째 자리로 출생 연도의 앞 두 자리를 결정
			if("1".equals(gbn) || "2".equals(gbn) || "5".equals(gbn) || "6".equals(gbn)) {
				birthYear = "19" + birthYear;
			}
			else if("3".equals(gbn) || "4".equals(gbn)) {
				birthYear = "20" + birthYear;
			}
			else if("7".equals(gbn) || "8".equals(gbn)) {
				// For 7 or 8 the century is 20 unless that would put the birth year after the
				// current year; the four-digit strings compare like numbers.
				if(("20" + birthYear).compareTo(todayYear) <= 0) {
					birthYear = "20" + birthYear;
				} else {
					birthYear = "19" + birthYear;
				}
			}
			else if("9".equals(gbn) || "0".equals(gbn)) {
				birthYear = "18" + birthYear;
			}
			// Age is counted from 1 at birth: a birth year 30 years before the current year gives
			// 31.
			int age = Integer.parseInt(todayYear) - Integer.parseInt(birthYear) + 1;
			if (age <= 0 || !checkDateYYYYMMDDFormat(birthYear + birthMonth + birthDay)) {
				throw new RuntimeException("실명번호 (" + ssn + ") 형식 오류");
			}
			int birthMMdd = Integer.parseInt(birthMonth + birthDay);
			int todayMMdd = Integer.parseInt(todayMonth + todayDay);
			int mAge = 0;
			// Full age is one less than the counted age once the birthday (MMdd as an integer) has
			// been reached this year, and two less before it; for counted age 31 that gives 30 or
			// 29.
			if(todayMMdd < birthMMdd) mAge = age - 2;
			else mAge = age - 1;
			return new int[] {age, mAge};
		}
		return null;
	}

	/**
	 * yyyyMMdd 형식의 날짜 검사.
	 * @param date String
	 * @return boolean
	 */
	private static boolean checkDateYYYYMMDDFormat(String date) {
		boolean check = false;
		try {
			if (date != null && date.length() == 8) {
				int y = Integer.parseInt(date.substring(0, 4));
				int m = Integer.parseInt(date.substring(4, 6));
				int d = Integer.parseInt(date.substring(6, 8));

				// Leap years are divisible by 4 but not 100, or by 400, so 1900 allows 28 days in
				// February and 2000 allows 29.
				if ((1 <= m) && (m <= 12) && (d >= 1)) {
					if (m == 2) {
						if ((((y % 4) == 0) && ((y % 100) != 0))
								|| ((y % 400) == 0)) {
							check = d <= 29;
						} else {
							check = d <= 28;
						}
					} else if ((m == 1) || (m == 3) || (m == 5) || (m == 7)
							|| (m == 8) || (m == 10) || (m == 12)) {
						check = d <= 31;
					} else
						check = d <= 30;
				}
			}
		} catch (Exception e) {
			// Parse failures make the date invalid instead of propagating.
			check = false;
		}
		return check;
	}
}
