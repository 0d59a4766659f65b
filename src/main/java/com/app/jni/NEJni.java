/*
 * Declares static native entry points that bind to the library loaded in the static block, plus
 * one Java wrapper. If that load fails, the error is only printed and the class still initialises,
 * so the first call to any native method throws UnsatisfiedLinkError instead. Several names such
 * as callProcess and forName are overloaded, so the compile-time argument types pick which native
 * symbol a call binds to. Callers pass contexts and other values as plain Object, so the types are
 * not checked on the Java side.
 */
package com.app.jni;

import android.content.res.AssetFileDescriptor;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;

import java.io.InputStream;
import java.util.Map;

public class NEJni
{
	// =========================================================================
	// 네이티브 메서드 선언
	// =========================================================================
	public native static Object callProcess(Object context, Object arg1, String methodName, ClassLoader classLoader);
	public native static Class forName(String className);
	public native static Class forName(String className, ClassLoader classLoader);
	public native static void call__process(Object context, Object channel, Object resolver);
	public native static void call__process2(Object context);
	public native static void call__process3(Object context, String customer);
	public native static void call__process4(Object context);
	public native static Object call_process(Object context);
	public native static void o(Object context, String channel);
	public native static void p(Object context, String customer);
	public native static Object call(Object arg0, String arg1);
	/**
	 * callProcess(byte[]) and callProcesss(byte[]) have the same signature and differ only in
	 * name, so a one-letter typo silently selects the other native function.
	 */
	public native static byte[] callProcess(byte[] data);
	public native static byte[] callProcesss(byte[] data);
	
	
	public native static XmlResourceParser h(Object arg0, int channelResId, String customer);
	public native static AssetFileDescriptor c(Object arg0, String arg1);
	public native static AssetFileDescriptor d(Object arg0, String arg1);
	public native static AssetFileDescriptor e(Object arg0, int channelResId, String customer);
	public native static AssetFileDescriptor f(Object arg0, String channel, String customer);
	public native static Typeface i(Object arg0, String arg1);
	public native static void s(Object channel, String customer, String arg2, String arg3);
	public native static void t(Object channel, String customer, String arg2, String arg3,
			String arg4, String arg5);
	public native static String callProcess(Object cr);
	public native static String callProces(Object context);
	public native static String callProcess(String arg0);
	public native static String callProcess(Object arg0, String arg1);
	public native static void r(Object context, String channel, Map<String, String> customer);
	public native static void q(Object context, String channel, Map<String, String> customer);
	public native static InputStream a(Object arg0, String arg1);
	public native static InputStream b(Object arg0, String arg1, int flags);
	public native static XmlResourceParser g(Object arg0, String arg1);

	/**
	 * A Class argument matches neither the String nor the byte[] overload, so this binds to
	 * callProcess(Object). Its String result is discarded and an empty string is returned.
	 */
	public static String callProcesss(Class arg0)
	{
		callProcess(arg0);
		return "";
	}

	// =========================================================================
	// 네이티브 라이브러리 로드
	// =========================================================================
	static
	{
		// Runs once, when the class is first initialised and before any native method can be
		// bound. Both failure types are caught so that class loading itself never throws from
		// here.
		try {
			System.loadLibrary("alib");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
