package bririvio.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Time {
	private final SimpleDateFormat format;

	public Time(String pattern) {
		format = new SimpleDateFormat(pattern);
	}

	public synchronized String toFormat() {
		return format.format(new Date());
	}
}
