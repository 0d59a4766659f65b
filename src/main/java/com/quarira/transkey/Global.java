package com.quarira.transkey;

public class Global {
	/** 0: SEED in Java ({@link CipherEngine}); 1: the native CMVP module. */
	public static int useModule = 0;
	public static boolean debug = false;
	public static boolean CMVP_MODULE_SUPPORT_MODE = false;
}
