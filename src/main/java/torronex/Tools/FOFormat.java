package torronex.Tools;

import java.text.NumberFormat;

/**
 * Rounds doubles and formats them with the default locale, without grouping, so the decimal
 * separator may be a comma.
 */
public class FOFormat {

	/** Default value is 2 **/
	private static int defaultDigit = 2;
	
	/**
	 * sets the default decimal digits.
	 * 
	 * @param digit
	 */
	public static void setDefaultDigit(int digit) {
		defaultDigit = digit;
	}
	
	/**
	 * Formats the given double value to a precison value in defaultDigit.
	 * 
	 * 
	 * @param n
	 *            : double, value to be formatted
	 * @return formatted double as String.
	 */
	public synchronized static String formatNumber(double n) {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(defaultDigit);
		nf.setMinimumFractionDigits(defaultDigit);
		nf.setGroupingUsed(false);
		// Math.round rounds halves upward: 2.5 with 0 digits gives "3", but -2.5 gives "-2". With
		// digit 2, 3.14159 becomes 314 / 100 = "3.14".
		double f = Math.pow(10.0, defaultDigit);
		// n * f beyond the long range is clamped by Math.round, so very large inputs lose their
		// value.
		return nf.format((double) Math.round(n * f) / f);
	}

	
	
	/**
	 * Formats the given double value to a precison value in digit.
	 * 
	 * 
	 * @param n
	 *            : double, value to be formatted
	 * @param digit
	 *            :int, includes how many digits will be stated after dot.
	 * @return formatted double as String.
	 */
	public synchronized static String formatNumber(double n, int digit) {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(digit);
		nf.setMinimumFractionDigits(digit);
		nf.setGroupingUsed(false);
		double f = Math.pow(10.0, digit);
		return nf.format((double) Math.round(n * f) / f);
	}

	/**
	 * Rounds at digit but prints trailing zeros only down to minDigit: 2.5 with (0, 2) prints
	 * "2.5", and 2.0 prints "2".
	 */
	public synchronized static String formatNumber(double n,int minDigit,
			int digit) {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(digit);
		nf.setMinimumFractionDigits(minDigit);
		nf.setGroupingUsed(false);
		double f = Math.pow(10.0, digit);
		return nf.format((double) Math.round(n * f) / f);
	}
	
}
