package kr.co.priralio.ypush.utils;

public class StringUtil {

	public static long nullToZeroL(Number number) {
		return number == null ? 0L : number.longValue();
	}
}
