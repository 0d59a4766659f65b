package com.solrelia.smartmedic.core;

/**
 * Front of the engine's native library. {@link #loadLibrary(String)} loads the library file that
 * SmartMedic extracted; the native methods below are bound by it.
 */
public final class SmartMedicJni {

	/** True once the engine library has been loaded. */
	public static boolean loaded = false;

	/** Whether the rooting check also looks for su files (read by the engine). */
	public static int checkSUFile = 0;

	/** Delay before the rooting check ends the app (read by the engine). */
	public static int rooting_DelayExit = 0;

	public static synchronized void loadLibrary(String absPath) {
		try {
			System.load(absPath);
			loaded = true;
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	/** The key the engine protects its licence and pattern files with. */
	public static native byte[] getMasterKey();

	/** Scans one file; returns the name of what it found, or "" when the file is clean. */
	public static native String scanFile(String path, int level);

	/**
	 * Checks the device for rooting; returns "0" when nothing was found, else a positive code
	 * (3: rooted, 4: a rooting app, whose package goes to details[0]).
	 */
	public static native String checkRooting(boolean scanMemory, String[] details);
}
