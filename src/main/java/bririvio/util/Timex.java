package bririvio.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Timex {

	public static String toFormat14() {
		return toFormat(System.currentTimeMillis(), "yyyyMMddHHmmss");
	}

	public static String toFormat(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/** @return the time the text gives, or -1 when it isn't one in that pattern */
	public static long toMillis(String time, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(time).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	public static long addSeconds(long millis, int seconds) {
		return millis + seconds * 1000L;
	}
}
