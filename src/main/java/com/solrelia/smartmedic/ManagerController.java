/*
 * Static helpers that query the DisplayManager system service about attached displays. They check
 * for a display whose flags equal 2 and for a display in a given category whose name differs from
 * a fixed string.
 */
package com.solrelia.smartmedic;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.dalleria.mvaccine.crypto.CipherBox;
import com.dalleria.mvaccine.crypto.MultiPrecisionInt;

public final class ManagerController {

 public static SensorEventListener sensorEventListener;

 public static Context context;

 public static SensorManager sensorManager;

 public static RemoteListener remoteListener;

 public static double lastSensorValue;

 public static final String TAG = "";

 public static boolean hasSecureDisplay(Context context) {
  try {
   Display[] displays = ((DisplayManager) context.getSystemService(MultiPrecisionInt.unscramble(""))).getDisplays();
   for (Display display : displays) {
    // 2 is Display.FLAG_SECURE
    if (display.getFlags() == 2) {
     return true;
    }
   }
   return false;
  } catch (Exception e) {
  }
  // Reached only when the lookup throws, so any exception yields false.
  return false;
 }

 public static boolean hasOtherDisplay(Context context) {
  Display[] displays = ((DisplayManager) context.getSystemService(MultiPrecisionInt.unscramble("")))
    .getDisplays(CipherBox.decodeString(""));
  // Only the first display in the category is compared. Exceptions propagate to the caller.
  return displays.length > 0 && !displays[0].getName().equals(MultiPrecisionInt.unscramble(""));
 }
}
