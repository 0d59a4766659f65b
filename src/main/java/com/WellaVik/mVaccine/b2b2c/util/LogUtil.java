package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;

import com.belnorex.resolver.ValueResolver;

/**
 * Logging helpers; the log output methods do nothing.
 * 
 */
public final class LogUtil {

	public static void init() {
	}

    public static void init(Context context, String tag) {
    }

    public static void setTag(String tag) {
	}

	public static void close() {
	}

	public static void reset() {
		
	}

	public static void clear() {
	}

	public static void flush() {
	}

	//*****************************************************************

	public static void logVerbose(String text) {
	}
	public static void logInfo(String text) {
	}
	public static void logError(String text) {
	}
	public static void logWarning(String text) {
	}
	 
	/**
	 * Decodes a string by XOR-ing its characters, from the last one backwards,
	 * alternately with 0x7a and 0x1e.
	 */
	public static String xorDecode(String text) {
		int length = text.length();
		char[] chars = new char[length];
		int i = length - 1;
		while (i >= 0) {
			char ch = text.charAt(i);
			int next = i - 1;
			chars[i] = (char) (ch ^ 0x7a);
			if (next < 0) {
				break;
			}
			i = next - 1;
			chars[next] = (char) (text.charAt(next) ^ 0x1e);
		}
		return new String(chars);
	}

	/**
	 * Prefixes the text with the caller's file and method name.
	 */
	public static String buildLogTag(String text){
		StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
		return ForegroundMonitorThread.xorDecode("") + caller.getFileName().replace(ValueResolver.anyValidIdentifierName(""), "")
				+ ForegroundMonitorThread.xorDecode("") + caller.getMethodName() + ValueResolver.anyValidIdentifierName("") + text;
	}
	//*****************************************************************
	
}
