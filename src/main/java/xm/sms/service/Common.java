/*
 * Shared logging and numeric helpers for the SMS tool. Each log method prints to the console and
 * then appends the text and a newline to the stream in SMS.fos. The numeric helpers scale or round
 * doubles through BigDecimal.
 */
package xm.sms.service;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

public class Common {
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static void log(String log) {
		try{
			System.out.println( log);
			// When initLog has not run, SMS.fos is still null and this write throws; the catch
			// prints the stack trace, so the console line is still emitted.
			SMS.fos.write(log.getBytes());
			SMS.fos.write("\n".getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The console line gets a timestamp and the step prefix, but the file receives only the bare
	 * message.
	 */
	public static void log(String step, String log) {
		try{
			System.out.println( sdf.format(System.currentTimeMillis()) + " " + step + log);
			SMS.fos.write(log.getBytes());
			SMS.fos.write("\n".getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void log(Exception e) {
		try {
			System.err.println(e.getMessage());

			SMS.fos.write(e.getMessage().getBytes());
			SMS.fos.write("\n".getBytes());
		} catch (Exception se) {
			se.printStackTrace();
		}
	}

	/**
	 * Converts a raw count to a unit, e.g. value=2048, unit=1024 gives 2.0.
	 */
	public static double getUnitDouble(long value, int unit) {
		return (double)value / unit;
	}

	/**
	 * type picks the rounding mode, case-insensitively: U is half-up, F is floor, C is ceiling,
	 * and anything else truncates toward zero; e.g. num=1.25, size=1 gives 1.3 for U and C and 1.2
	 * for F and the default.
	 */
	public static double getScaleDouble(double num, int size, String type) {
		BigDecimal return_data = null;

		try {
			if( type.equalsIgnoreCase("U")) {
				return_data = new BigDecimal(num).setScale(size, BigDecimal.ROUND_HALF_UP);
			} else if( type.equalsIgnoreCase("F")) {
				return_data = new BigDecimal(num).setScale(size, BigDecimal.ROUND_FLOOR);
			} else if( type.equalsIgnoreCase("C")) {
				return_data = new BigDecimal(num).setScale(size, BigDecimal.ROUND_CEILING);
			} else {
				return_data = new BigDecimal(num).setScale(size, BigDecimal.ROUND_DOWN);
			}
		} catch (NumberFormatException e) {
			// new BigDecimal(double) throws NumberFormatException for NaN or infinity, and the
			// result then becomes 0.
			return_data = new BigDecimal(0);
		}

		return Double.parseDouble(return_data.toString());
	}

	public static double getPercent(double x, double y) {
		double result = 0;
		try {
			// Example: x=3, y=4 gives 75.0.
			result = (x / y) * 100;
		} catch (NumberFormatException e) {
			result = 0;
		}

		return result;
	}
}
