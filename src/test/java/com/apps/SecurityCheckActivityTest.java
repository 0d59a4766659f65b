package com.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.security.Permission;

/** The launch check: SecurityCheckActivity runs NEJni's device check and acts on its callback. */
@RunWith(RobolectricTestRunner.class)
public class SecurityCheckActivityTest {

	/** Turns the app's System.exit into an exception, keeping the status it asked for. */
	static class ExitTrap extends SecurityManager {
		Integer status;

		@Override
		public void checkExit(int status) {
			this.status = status;
			throw new SecurityException("exit " + status);
		}

		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}
	}

	private final ExitTrap exit = new ExitTrap();

	@Before
	public void trapExit() {
		System.setSecurityManager(exit);
	}

	@After
	public void releaseExit() {
		System.setSecurityManager(null);
	}

	@Test
	public void unsafeDeviceEndsTheApp() {
		ShadowBuild.setTags("test-keys");

		SecurityCheckActivity activity = Robolectric.buildActivity(SecurityCheckActivity.class).setup().get();

		assertEquals(Integer.valueOf(0), exit.status);
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// SHOW_ALERT is blank, so showErrorDialog ends the app without showing the message
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
