package bririvio.util;

/** A stopwatch: the time between start() and stop(). */
public class SpeedGun {
	private long startTime;
	private long stopTime;

	public void start() {
		startTime = System.currentTimeMillis();
		stopTime = startTime;
	}

	public void stop() {
		stopTime = System.currentTimeMillis();
	}

	public long getElapsedTime() {
		return stopTime - startTime;
	}

	public String getRunningTime() {
		return getElapsedTime() + "ms";
	}
}
