package brariza.framework.core.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberUtils {
	
	/**
	 * <code>amt</code>와 <code>dec</code>를 이용해 얻은 값에 콤마 문자를 추가한 문자열을 리턴합니다.
	 * 
	 * <pre class="brush: java">
	 * String s = NumberUtils.getCommaNumber(123456789.009, 2)
	 * => 123,456,789.01
	 * </pre>
	 * 
	 * @param amt
	 * @param dec
	 * @return
	 */
	public static String getCommaNumber(double amt, int dec) {
		// Uses the default locale, with NumberFormat's HALF_EVEN rounding. Only the maximum digits
		// are set, so trailing zeros are dropped: 1.5 with dec 2 gives "1.5".
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(dec);
		return nf.format(amt);
	}

	/**
	 * 기본 로케일의 화폐 단위 문자열을 붙여 리턴합니다.
	 * 
	 * 
	 * @param amt
	 * @param dec
	 * @return
	 */
	public static String getNumberWithWonCurrency(double amt, int dec) {
		// The currency symbol follows the JVM default locale.
		NumberFormat nf = NumberFormat.getCurrencyInstance();
		nf.setMaximumFractionDigits(dec);
		return nf.format(amt);
	}

	/**
	 * amt에 지정한 값을 화폐 단위 문자열을 붙여 리턴합니다.
	 * 
	 * 
	 * @param amt
	 * @param dec
	 * @param locale
	 * @return
	 */
	public static String getNumberWithCurrency(double amt, int dec, Locale locale) {
		NumberFormat nf = NumberFormat.getCurrencyInstance(locale);
		nf.setMaximumFractionDigits(dec);
		return nf.format(amt);
	}

	/**
	 * 퍼센트 형태의 문자열을 리턴합니다.
	 * 
	 * 
	 * @param amt
	 * @param dec
	 * @return
	 */
	public static String getNumberWithPercent(double amt, int dec) {
		// The value is scaled by 100, so 0.1234 with dec 1 gives "12.3%". Setting the minimum also
		// raises the maximum, so exactly dec digits are shown.
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(dec);
		return nf.format(amt);
	}

	/**
	 * <code>pattern</code>에 format을 지정하고, <code>value</code>를 출력하기 위한 문자열로 변환합니다.
	 * 
	 * @param pattern
	 * @param value
	 * @return
	 */
	public static String format(String pattern, double value) {
		DecimalFormat df = new DecimalFormat(pattern);
		return df.format(value);
	}

	/**
	 * 숫자에 대해 올림 처리를 수행합니다.
	 * <p>
	 * <code>dec</code>가 음수이면 정수 자리에서 올림 처리합니다.
	 * 
	 * @param num
	 * @param dec
	 * @return
	 */
	public static double ceil(double num, int dec) {
		if (dec < 0) {
			// BigDecimal.valueOf goes through Double.toString, so the decimal digits as printed
			// are scaled. For example, dec -4 turns 124244.0 into 130000.0.
			return BigDecimal.valueOf(num).setScale(dec, BigDecimal.ROUND_CEILING).doubleValue();
		}
		double temp = decToDigit(dec);
		// Works in binary doubles, so the scaled product can carry representation error before
		// Math.ceil is applied.
		num *= temp;
		num = Math.ceil(num);
		num /= temp;
		return num;
	}

	/**
	 * 숫자에 대해 반올림 처리를 수행합니다.
	 * <p>
	 * <code>dec</code>가 음수이면 정수 자리에서 반올림 처리합니다.
	 * 
	 * @param num
	 * @param dec
	 * @return
	 */
	public static double round(double num, int dec) {
		if (dec < 0) {
			return BigDecimal.valueOf(num).setScale(dec, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		double temp = decToDigit(dec);
		num *= temp;
		// Math.round sends halves toward positive infinity (-2.5 gives -2), while ROUND_HALF_UP
		// above rounds them away from zero.
		num = Math.round(num);
		num /= temp;
		return num;
	}

	/**
	 * 숫자에 대해 내림 처리를 수행합니다.
	 * <p>
	 * <code>dec</code>가 음수이면 정수 자리에서 내림 처리합니다.
	 * 
	 * @param num
	 * @param dec
	 * @return
	 */
	public static double floor(double num, int dec) {
		if (dec < 0) {
			return BigDecimal.valueOf(num).setScale(dec, BigDecimal.ROUND_FLOOR).doubleValue();
		}
		double temp = decToDigit(dec);
		num *= temp;
		// For example, with dec 2, 1163.512 becomes 116351.2, is floored to 116351, and comes back
		// as 1163.51.
		num = Math.floor(num);
		num /= temp;
		return num;
	}

	/*
	 * 10의 num 제곱을 리턴합니다. 음수이면 decToDigit(-6)은 0.000001을 리턴합니다.
	 */
	private static double decToDigit(int num) {
		// For example, 2 builds "1.0E2", which is 100.0.
		return Double.valueOf("1.0E" + num);
	}

	/**
	 * TEST
	 */
	public static void main(String[] args) {
		System.out.println("floor(124244.0, -4)=" + floor(124244.0, -4));
		System.out.println("floor(124244.0, -5)=" + floor(124244.0, -5));
		
		System.out.println("floor(1163.512, -2)=" + floor(1163.512, -2));
		System.out.println("floor(1163.512,  2)=" + floor(1163.512, 2));
		// A scale above the integer digits floors to 0.0 here.
		System.out.println("floor(1163.512, -4)=" + floor(1163.512, -4));
		System.out.println("floor(1163.512,  4)=" + floor(1163.512, 4));
		System.out.println("floor(1163.512,  0)=" + floor(1163.512, 0));
		System.out.println("floor(1163.512, -3)=" + floor(1163.512, -3));

		BigDecimal bd = BigDecimal.valueOf(1.235);
		bd = bd.setScale(-5, BigDecimal.ROUND_FLOOR);
		System.out.println(bd.doubleValue());

		System.out.println(decToDigit(-5));
	}
}
