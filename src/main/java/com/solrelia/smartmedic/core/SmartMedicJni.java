package com.solrelia.smartmedic.core;

/** The engine's native library, loaded by {@link #loadLibrary(String)} from the file SmartMedic extracted. */
public final class SmartMedicJni {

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

	public static native byte[] getMasterKey();

	/** "" when the file is clean */
	public static native String scanFile(String path, int level);

	/** "0" when nothing was found, else 3 rooted or 4 a rooting app (its package in details[0]) */
	public static native String checkRooting(boolean scanMemory, String[] details);
}
