/*
 * Broadcast receiver that does work only when Global.debug is set. It formats the incoming action
 * and, for the real-time detection action, also reads a string extra. It starts nothing and
 * changes no shared state.
 */
package com.WellaVik.mVaccine.b2b2c.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.WellaVik.mVaccine.b2b2c.util.StringTriple;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.LogUtil;

public final class TestBroadcastReceiver extends BroadcastReceiver {
    public static String LOG_TAG = "TestBroadcastReceiver";
    /**
     * Matched with equals against the incoming action, so the action must match exactly; a null
     * action just fails the comparison.
     */
    public static final String REALTIME_VIRUS_DETECTED = "com.WellaVik.mVaccine.b2b2c.action.REALTIME_VIRUS_DETECTED";

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (Global.debug) {
            new StringBuilder().insert(0, StringTriple.xorDecode("")).append(intent.getAction()).toString();
        }
        if (REALTIME_VIRUS_DETECTED.equals(intent.getAction()) && Global.debug) {
            new StringBuilder()
                    .insert(0, LogUtil.xorDecode(""))
                    .append(intent.getStringExtra(StringTriple.xorDecode(""))).toString();
        }
    }
}
