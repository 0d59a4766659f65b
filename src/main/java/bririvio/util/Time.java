package bririvio.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The current time in one pattern.
 */
public class Time {
	private final SimpleDateFormat format;

	public Time(String pattern) {
		format = new SimpleDateFormat(pattern);
	}

	public synchronized String toFormat() {
		return format.format(new Date());
	}
}
