package com.WellaVik.mVaccine.b2b2c.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

	// The rooting check reports a superuser app it can see, and the scan screens show it by its
	// label; a package that isn't installed has no label (the screens then change the code).
	@Test
	public void rootingCheckNamesAnInstalledSuperuserApp() {
		Context context = RuntimeEnvironment.getApplication();
		String[] details = new String[2];
		assertEquals("0", CommonUtil.runRootingCheck(context, true, details));

		PackageInfo info = new PackageInfo();
		info.packageName = "eu.chainfire.supersu";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.nonLocalizedLabel = "SuperSU";
		shadowOf(context.getPackageManager()).installPackage(info);

		assertEquals("4", CommonUtil.runRootingCheck(context, true, details));
		assertEquals("eu.chainfire.supersu", details[0]);
		assertEquals("SuperSU", CommonUtil.findRootingAppName(context, details[0]));
		assertNull(CommonUtil.findRootingAppName(context, "com.topjohnwu.magisk"));
	}
}
