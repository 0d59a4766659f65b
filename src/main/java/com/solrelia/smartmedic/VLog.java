package com.solrelia.smartmedic;

public final class VLog {

 // Intentionally does nothing
 public static void log(String tag, String message) {
 }
}
