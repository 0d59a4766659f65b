package com.solrelia.smartmedic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.ViewGroup;

import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScanActivity;
import com.WellaVik.mVaccine.b2b2c.main.MainActivity;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EngineIntegrityTest {

	// No signed engine files are here: the integrity check must refuse them, so nothing is loaded
	// and the scan screens don't go on.
	@Test
	public void unverifiedEngineIsNeitherLoadedNorScanned() {
		Context context = RuntimeEnvironment.getApplication();
		SmartMedic.integrityCheckEnabled = true;
		try {
			SmartMedic.init(context);
			fail("init accepted engine files it could not verify");
		} catch (Exception expected) {
			// the integrity check failed
		}
		assertFalse(SmartMedicJni.loaded);
		assertFalse(Util.checkIntegrity(context, true));

		BackgroundScanActivity scan = Robolectric.buildActivity(BackgroundScanActivity.class).get();
		assertFalse(BackgroundScanActivity.callCheckScanAvailable(scan, true));
	}

	// A signature that fails the RSA check, with no certificate file to check it against, fails.
	@Test
	public void aSignatureWithNoCertificateToCheckItFails() {
		assertEquals(-1, new CheckIntegrity(new String[0]).verifySignature("hash", new byte[16], RuntimeEnvironment.getApplication()));
	}

	// Settings stored under a name that has no file yet are written, and read back.
	@Test
	public void settingsStoredUnderANewNameReadBack() {
		Context context = RuntimeEnvironment.getApplication();
		Util.storeProperties(context, "/engine.properties", Collections.singletonMap("version", "2026.12"));
		assertEquals("2026.12", Util.loadProperties(context, "/engine.properties").get("version"));
	}

	// A library file kept where the engine keeps its own (the files folder's path and the engine's version: the
	// rest of its name is blank here) but with no signature must not be loaded while init checks it and gives up.
	@Test
	public void anUnsignedLibraryOnDiskIsNotLoaded() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SmartMedic.integrityCheckEnabled = true;
		File library = new File(context.getFilesDir().getAbsolutePath() + SmartMedic.getUpdater(context).getLocalVersion());
		Files.copy(Paths.get(System.getProperty("java.home"), "lib", "libsyslookup.so"), library.toPath());
		try {
			SmartMedic.init(context);
			fail("init accepted a library it could not verify");
		} catch (Exception expected) {
			// the integrity check failed
		}
		assertFalse(SmartMedicJni.loaded);
	}

	// An engine update made by compress, with a file in a subfolder and no folder entries, extracts whole.
	@Test
	public void anUpdateArchiveExtractsItsFilesIntoTheirFolders() throws Exception {
		File engine = Files.createTempDirectory("engine").toFile();
		File nested = new File(engine, "db/sub/engine.dat");
		nested.getParentFile().mkdirs();
		Files.write(nested.toPath(), "v1".getBytes());
		ByteArrayOutputStream archive = new ByteArrayOutputStream();
		new CompressionUtil().compress(new File(engine, "db"), archive);
		File files = Files.createTempDirectory("files").toFile();
		new CompressionUtil().extract(new ByteArrayInputStream(archive.toByteArray()), files);
		assertEquals("v1", new String(Files.readAllBytes(new File(files, "db/sub/engine.dat").toPath())));
	}

	// Before any engine is kept there is no version to tell: the version button says nothing rather than "null".
	@Test
	public void theVersionButtonShowsNoVersionBeforeAnEngineIsKept() {
		MainActivity av = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup buttons = av.findViewById(android.R.id.content);
		((ViewGroup) buttons.getChildAt(0)).getChildAt(3).performClick();
		assertEquals("", String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}
}
