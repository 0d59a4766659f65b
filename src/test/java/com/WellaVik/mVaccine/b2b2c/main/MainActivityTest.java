package com.WellaVik.mVaccine.b2b2c.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScanActivity;
import com.solrelia.smartmedic.core.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// The engine library can't be loaded here, so the background scan answers at once that no
	// virus was found; the main screen gets that result.
	@Test
	public void miniScanWithoutEngineAnswersNoVirus() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup buttons = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		buttons.getChildAt(1).performClick();

		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(BackgroundScanActivity.class.getName(), started.intent.getComponent().getClassName());
		BackgroundScanActivity scan = Robolectric.buildActivity(BackgroundScanActivity.class, started.intent).create().get();

		assertTrue(scan.isFinishing());
		assertEquals(Constants.EMPTY_VIRUS, shadowOf(scan).getResultCode());
		shadowOf(main).receiveResult(started.intent, shadowOf(scan).getResultCode(), null);
		assertEquals("1000", main.resultView.getText().toString());
	}
}
