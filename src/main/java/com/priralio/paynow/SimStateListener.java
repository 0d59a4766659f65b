/*
 * Listens for SIM state broadcasts and closes the running MainActivity when the state reads absent
 * or ready. The state comes from the "ss" extra, and checkAndFinish acts on the static
 * MainActivity.mContext reference.
 */
package com.priralio.paynow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.priralio.utils.Logger;

/**
 * Catches event when Sim is removed. Shut down the application.
 */
public class SimStateListener extends BroadcastReceiver {
	public final static String EXTRAS_SIM_STATUS = "ss";
	public final static String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (intent != null && intent.getAction() != null  && intent.getAction().equals(ACTION_SIM_STATE_CHANGED)) {
			Logger.d("SimStateListener", "SIM STATUS CHANGED");
			
			final Bundle extras = intent.getExtras();
			
			if (extras != null) {
				// This is null when the extra is missing, so both equalsIgnoreCase checks return
				// false and nothing happens.
				final String status = extras.getString(EXTRAS_SIM_STATUS);
				
				Logger.i("SimStateListener", "!!!---SS " + status);
				
				// Both "ABSENT" and "READY" finish the app
				if ("ABSENT".equalsIgnoreCase(status) || "READY".equalsIgnoreCase(status)) {
					checkAndFinish();
				}
			}
		}
	}

	private void checkAndFinish() {
		// It skips when no activity is held or that activity is already finishing, so repeated
		// broadcasts don't show the toast again.
		if ((MainActivity.mContext != null) && (!MainActivity.mContext.isFinishing())) {
			Logger.i("SimStateListener", "----Sim State absent to finish!");
			
			Toast.makeText(MainActivity.mContext, MainActivity.mContext.getString(R.string.sim_change_toast), Toast.LENGTH_LONG).show();
			
			MainActivity.mContext.finish();
		}
	}

}
