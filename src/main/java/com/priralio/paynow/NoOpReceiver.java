/*
 * A broadcast receiver that accepts broadcasts and ignores every one of them.
 */
package com.priralio.paynow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NoOpReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        // Intentionally does nothing
    }
}
