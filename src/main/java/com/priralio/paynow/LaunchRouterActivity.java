/*
 * Forwards an incoming launch to MainActivity. It first finishes any instance held in the static
 * mContext, then passes on the intent's data URI.
 */
package com.priralio.paynow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class LaunchRouterActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getIntent() != null) {
			
			if (MainActivity.mContext != null) {
				MainActivity.mContext.finish();
			}
			
			final Uri data = getIntent().getData();
			final Intent launchIntent = new Intent(this, MainActivity.class);
			
			launchIntent.setData(data);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(launchIntent);
		}
		
		// This runs whether or not a launch happened, so the router never stays on screen.
		finish();
	}

}
