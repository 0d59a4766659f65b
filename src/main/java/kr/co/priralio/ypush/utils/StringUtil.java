package kr.co.priralio.ypush.utils;

public class StringUtil {

	/** @return the number as a long, 0 for null */
	public static long nullToZeroL(Number number) {
		return number == null ? 0L : number.longValue();
	}
}
