/*
 * Global settings shared across the app: the app name, mutable static flags read elsewhere
 * (AutoConnections checks debug), dialog and result codes, update server bases, license and site
 * strings, and time spans. The three backup bases are instance fields, so they can only be read
 * through a Constants object.
 */
package com.solrelia.smartmedic.core;

public final class Constants {

	public static final String APP_NAME = "SmartMedic";
	public static boolean IS_PRELOAD = false;
	
	public static boolean forceUpdate = false;
	public static boolean dualScan = false;
	public static boolean autoUpdate = false;
	public static boolean useProxy = false;
	
	public static boolean verbose = false;
	public static boolean logging = false;
	public static boolean debug = false;
	
	public static boolean DUALdebug = false;
	public static boolean silentMode = false;

	public static final int EMPTY_VIRUS = 1000;
	public static final int EXIST_VIRUS_CASE1 = 1010;
	public static final int EXIST_VIRUS_CASE2 = 1100;
	public static final int RT_EXIT_APP = 1200;
	public static final int RT_YES_OR_NO = 1210;
	public static final int RT_YES = 1220;
	public static final int SCAN_STOP = 1230;
	public static final int V_DB_FAIL = 1240;
	public static final int CK_REMOTE = 1250;
	/**
	 * The ROOTING_ codes reuse the values of RT_EXIT_APP, RT_YES_OR_NO and RT_YES. A handler
	 * cannot tell the two sets apart by value, and one switch cannot list both.
	 */
	public static final int ROOTING_EXIT_APP = 1200;
	public static final int ROOTING_YES_OR_NO = 1210;
	public static final int ROOTING_YES = 1220;	
	public static String UPDATE_PATH = "tag";
	public static String UPDATE_SERVER = "tag";
	
	public static String PAT_SERVER_URL = "https://download.vendor.example/VACCINE/PAT/";
	public static String ENG_SERVER_URL = "https://download.vendor.example/VACCINE/ENG/";
	public static String COM_SERVER_URL = "https://download.vendor.example/VACCINE/COM/";
	
	public static String updateToken = "";
	
	public static int testDNS_join_time = 15 * 1000;
	
	public static String dual_license = "";
	public static String license_key = "";
	public static String site_id = "";
	public static String product_version = "";	
	
	/**
	 * 604800000 = 7 × 86400000, and 86400000 = 24 × 60 × 60 × 1000, so both constants are in
	 * milliseconds.
	 */
	public static final long ONE_WEEK = 604800000L;
	public static final long ONE_DAY = 86400000L;	

	public String backupComUrl = "http://dn.mirror.example/VACCINE/COM/";
	public String backupPatUrl = "http://dn.mirror.example/VACCINE/PAT/";
	public String backupEngUrl = "http://dn.mirror.example/VACCINE/ENG/";

}
