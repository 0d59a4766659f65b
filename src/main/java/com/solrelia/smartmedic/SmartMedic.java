/*
 * Prepares a native engine for an Android app by copying or unpacking library files into the app's
 * files directory, checking their integrity and loading a versioned native library through
 * SmartMedicJni. It then hands out scanner and updater objects. init is the entry point to call
 * before getScanner. Under loadLock it syncs files with syncResources or syncFiles, chosen by
 * useResourceMode, then verifies and loads. On failure it syncs again with replacement, and
 * finally falls back to copyResource plus installFiles. When Constants.IS_PRELOAD is set, init
 * hands off to preload, which decides through needsUpdate and loads a further library by name at
 * the end; every setting lives in static fields shared across calls.
 */
package com.solrelia.smartmedic;

import app.text.StringHelpers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.dalleria.mvaccine.crypto.KeyBlock;
import com.dalleria.mvaccine.crypto.MultiPrecisionInt;
import com.solrelia.smartmedic.core.Constants;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;
import com.solrelia.smartmedic.core.SmartMedicUpdaterImpl;
import com.solrelia.smartmedic.core.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.locks.ReentrantLock;

/**
 * SmartMedic 消费者使用类<br/>
 * 
 * 使用获取SmartMedic引擎的例子如下:
 * 
 * <pre>
 * {@code SmartMedicScanner scanner = SmartMedic.getScanner(this);}
 * </pre>
 * 
 * 需要在获取SmartMedicScanner对象前通过SmartMedic.init()进行初始化，相关的例子如下:
 * 
 * <pre>
 * {@code SmartMedic.init(this);}
 * {@code SmartMedicScanner scanner = SmartMedic.getScanner(this);}
 * 
 *  </pre>
 * 
 * <br/>
 * 
 */
@SuppressWarnings("deprecation")
public final class SmartMedic {

	public static boolean debugMode;

	/**
	 * Chooses syncResources (true, the default) or syncFiles in init, and is passed to every
	 * CheckIntegrity.verifyIntegrityAt call.
	 */
	public static boolean useResourceMode = true;

	/**
	 * Serializes init and preload across threads; each release is guarded by
	 * isHeldByCurrentThread, so a path that already unlocked before throwing does not unlock a
	 * second time.
	 */
	public static ReentrantLock loadLock = new ReentrantLock();

	/**
	 * Integrity의 check 여부
	 */
	public static boolean integrityCheckEnabled = true;

	public static String label = "";

	/**
	 * Without the flag tested by hasAppFlag, the result depends only on whether the lower-cased
	 * CPU ABI contains an unscrambled marker; with the flag, it depends on whether a named file
	 * exists in the native library directory.
	 */
	public static boolean checkEnvironment(Context ctx) {
		if (!hasAppFlag(ctx)) {
			return (Build.CPU_ABI.toLowerCase().contains(KeyBlock.unscramble("")));
		} else {
			File file = new File(Util.getNativeLibraryDir(ctx)
					+ MultiPrecisionInt.unscramble(""));
			return file.exists();
		}
	}

	/**
	 * Returns the {@link SmartMedicUpdater} object for updating the
	 * {@link SmartMedicScanner} object to the most cutting-edge version.
	 * 
	 * @param ctx
	 *            A reference to the SmartActivity or context needed for
	 *            initializing necessary frameworks.
	 * @return The {@link SmartMedicUpdater} object for updating the
	 *         {@link SmartMedicScanner} components to the most cutting-edge
	 *         version.
	 */
	public static SmartMedicUpdater getUpdater(Context ctx) {
		// A new updater is built on every call, so methods that call getUpdater several times in a
		// row each read versions through a fresh instance.
		SmartMedicUpdater updater = new SmartMedicUpdaterImpl(ctx);

		return updater;
	}

	/**
	 * 압축된 파일을 풀고 라이브러리 파일을 설치한다.
	 * 
	 * @param ctx
	 */
	public static void installFiles(Context ctx) {
		// Base path for every file handled here; file names are concatenated directly onto it,
		// with no separator added.
		final String prefix = StringHelpers.getFilesDirPath(ctx) + "";

		// abi starts empty and gets one suffix when the CPU ABI contains a marker;
		// checkEnvironment can then override it with another, so the later test wins when both
		// match.
		String abi = "";
		if (Build.CPU_ABI.contains(KeyBlock.unscramble("")))
			abi = MultiPrecisionInt.unscramble("");

		if (checkEnvironment(ctx)) {
			abi = KeyBlock.unscramble("");
		}

		File file = new File(prefix + MultiPrecisionInt.unscramble(""));

		VLog.log(KeyBlock.unscramble(""), MultiPrecisionInt.unscramble("") + prefix + KeyBlock.unscramble(""));
		VLog.log(MultiPrecisionInt.unscramble(""), KeyBlock.unscramble(
				"") + file.exists());

		// Unpacks the archive into the files directory; the delete after the try runs whether or
		// not extraction succeeded.
		File dir = new File(ctx.getFilesDir().getAbsolutePath());
		CompressionUtil cu = new CompressionUtil();
		// 압축해제
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			cu.extract(new FileInputStream(file), dir);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Util.closeQuietly(fis);

		}

		file.delete();

		getUpdater(ctx).getLocalVersion();

		// smdexjar is the ABI-specific source and smdex the copy named with getLocalVersion, so
		// the target name follows the updater's current local version.
		File smdexjar = new File(prefix + MultiPrecisionInt.unscramble("")
				+ abi + KeyBlock.unscramble(""));

		File smdex = new File(prefix + MultiPrecisionInt.unscramble("")
				+ getUpdater(ctx).getLocalVersion()
				+ KeyBlock.unscramble(""));
		// The versioned copy is deleted first, so once the delete succeeds the next test depends
		// only on whether the ABI-specific source exists, and the copy is rebuilt on every call.
		if (smdex.exists())
			smdex.delete();
		if (!smdex.exists() && smdexjar.exists()) {
			FileInputStream is = null;
			FileOutputStream os = null;
			try {
				is = new FileInputStream(smdexjar);
				// Opened without append, so the target is truncated and holds only the source's
				// bytes.
				os = new FileOutputStream(smdex, false);
			} catch (IOException e) {
			}

			try {
				copyStream(is, os);
			} catch (IOException e) {

				e.printStackTrace();
			} finally {
				CompressionUtil.closeQuietly(is);
				CompressionUtil.closeQuietly(os);
			}
			VLog.log(MultiPrecisionInt.unscramble(""), KeyBlock.unscramble(
					"") + prefix
					+ MultiPrecisionInt.unscramble("") + abi
					+ KeyBlock.unscramble("")
					+ smdexjar.exists());
		}
		VLog.log(MultiPrecisionInt.unscramble(""), KeyBlock.unscramble(
				"") + smdex.exists());

		File f1 = new File(prefix + MultiPrecisionInt.unscramble("") + abi
				+ KeyBlock.unscramble(""));

		// The second copy runs only when the CPU ABI lacks a marker and checkEnvironment holds; it
		// replaces f0 with f1's contents using the same delete-then-copy steps.
		if (!Build.CPU_ABI.contains(MultiPrecisionInt.unscramble(""))) {
			if (checkEnvironment(ctx)) {
				File f0 = new File(prefix + KeyBlock.unscramble(""));

				VLog.log(MultiPrecisionInt.unscramble(""), KeyBlock
						.unscramble("")
						+ prefix
						+ MultiPrecisionInt.unscramble("")
						+ f0.exists());
				if (f0.exists())
					f0.delete();

				VLog.log(KeyBlock.unscramble(""), MultiPrecisionInt
						.unscramble("")
						+ prefix
						+ KeyBlock.unscramble("")
						+ f0.exists());

				VLog.log(MultiPrecisionInt.unscramble(""), KeyBlock.unscramble(
						"")
						+ prefix
						+ MultiPrecisionInt.unscramble("")
						+ f1.exists());

				if (!f0.exists() && f1.exists()) {
					FileInputStream isso = null;
					FileOutputStream osso = null;
					try {
						isso = new FileInputStream(f1);
						osso = new FileOutputStream(f0, false);
					} catch (IOException e1) {
					}

					try {
						copyStream(isso, osso);
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						CompressionUtil.closeQuietly(isso);
						CompressionUtil.closeQuietly(osso);
					}

					if (Constants.debug) {
						KeyBlock.unscramble("");
						MultiPrecisionInt.unscramble("");
						KeyBlock.unscramble("");
						getUpdater(ctx).getLocalVersion();
						MultiPrecisionInt.unscramble("");
						f0.exists();
					}
				}
				VLog.log(KeyBlock.unscramble(""), MultiPrecisionInt
						.unscramble("")
						+ f0.exists());

			}

		}

	}

	/**
	 * Copies a bundled resource into the files directory and loads it as a
	 * native library.
	 * 
	 * @param ctx
	 * @param soname
	 * @throws IOException
	 */
	public static void extractAndLoad(Context ctx, String soname)
			throws IOException {
		final String prefix = StringHelpers.getFilesDirPath(ctx) + "";

		// Because the file name embeds getLocalVersion, a different engine version writes a
		// different file instead of reusing an older one; the resource is written only when that
		// exact file is missing, and the load below runs in every case.
		final String soFilePath = prefix + soname + MultiPrecisionInt.unscramble("")
				+ getUpdater(ctx).getLocalVersion()
				+ KeyBlock.unscramble("");

		File outFile = new File(soFilePath);
		if (!outFile.exists()) {
			// write the file.

			FileOutputStream os = null;
			InputStream is = null;
			try {
				Class<?> cls = SmartMedicScannerImpl.class;
				is = cls.getResourceAsStream("" + soname);

				os = new FileOutputStream(outFile);
				// Copies in 4096-byte chunks and stops at the first read that returns 0 or -1.
				final byte[] b = new byte[4096];
				int len = is.read(b, 0, 4096);
				while (len > 0) {
					os.write(b, 0, len);
					len = is.read(b, 0, 4096);
				}
				os.flush();
			} catch (Exception e) {
				e.printStackTrace(System.out);
				// Rethrowing after the log means no library load is tried when the write fails.
				throw e;
			} finally {
				// Both streams are closed whatever the outcome; a failure while closing is only
				// printed.
				try {
					if (is != null)
						is.close();

					if (os != null)
						os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (Constants.debug)
			System.out.println(MultiPrecisionInt.unscramble("")
					+ outFile.exists());
		// now load the SO file.
		SmartMedicJni.loadLibrary(outFile.getAbsolutePath());
	}

	public static void syncFiles(Context ctx, boolean isReplace) {
		/*
		 * Copies the library files from the native library directory; init
		 * loads the native library once their integrity is verified.
		 */

		String abi = "";
		if (Build.CPU_ABI.contains(KeyBlock.unscramble("")))
			abi = MultiPrecisionInt.unscramble("");

		// vlibraries names the targets under the files directory and local_vlibraries the matching
		// sources in the native library directory; the loop pairs them by index, so both arrays
		// must keep the same order and length, seven entries here with the ABI part in the sixth.
		String[] vlibraries = {
				KeyBlock.unscramble(""),
				MultiPrecisionInt.unscramble(""),
				KeyBlock.unscramble(""),
				MultiPrecisionInt.unscramble(""),
				KeyBlock.unscramble(""),
				MultiPrecisionInt.unscramble("") + abi
						+ KeyBlock.unscramble(""),
				MultiPrecisionInt.unscramble("") };

		String[] local_vlibraries = {
				KeyBlock.unscramble(""),
				MultiPrecisionInt.unscramble(""),
				KeyBlock.unscramble(""),
				MultiPrecisionInt.unscramble(""),
				KeyBlock.unscramble(""),
				MultiPrecisionInt.unscramble("") + abi
						+ KeyBlock.unscramble(""),
				MultiPrecisionInt.unscramble("") };

		// Lib File의 존재 유무를 결정.

		final String prefix = StringHelpers.getFilesDirPath(ctx) + "";

		// The bundled and installed versions are compared only when the first target already
		// exists; on a fresh install the loop just copies whatever is missing.
		if ((new File(prefix + vlibraries[0])).exists()) {

			VLog.log(KeyBlock.unscramble(""), MultiPrecisionInt
					.unscramble(""));
			// Both versions have a marker stripped and are compared as integers; for example a
			// library version of 12 against an installed 11 forces isReplace, while 11 against 11
			// leaves it as passed. Anything non-numeric left after stripping makes
			// Integer.parseInt throw NumberFormatException out of this method.
			String apkVersion2 = getUpdater(ctx).getLocalVersion().replaceAll(
					KeyBlock.unscramble(""), "");
			if (new File(Util.getNativeLibraryDir(ctx)
					+ MultiPrecisionInt.unscramble("")).exists()) {
				String libVersion2 = Util
						.loadProperty(
								ctx,
								Util.getNativeLibraryDir(ctx)
										+ KeyBlock.unscramble(""),
								MultiPrecisionInt.unscramble(""))
						.replaceAll(KeyBlock.unscramble(""), "");

				VLog.log(MultiPrecisionInt.unscramble(""),
						KeyBlock.unscramble("")
								+ libVersion2
								+ MultiPrecisionInt.unscramble("")
								+ apkVersion2);

				if (Integer.parseInt(libVersion2) > Integer
						.parseInt(apkVersion2)) {
					isReplace = true;
				}

			}
		}

		// Creates the files directory if absent so that the FileOutputStreams below can create
		// their targets.
		File dataFolder = new File(ctx.getFilesDir().getAbsolutePath());
		if (!dataFolder.exists()) {
			dataFolder.mkdirs();
		}

		boolean isUpdateNeeded = false;

		for (int lib = 0; lib < vlibraries.length; lib++) {

			File fromFile = new File(Util.getNativeLibraryDir(ctx)
					+ local_vlibraries[lib]);
			File toFile = new File(prefix + vlibraries[lib]);

			// With isReplace each target is deleted first, so the next check copies it again
			// whenever its source exists.
			if (isReplace) {
				toFile.delete();
			}

			if (!toFile.exists() && fromFile.exists()) {
				FileInputStream is = null;
				FileOutputStream os = null;
				try {
					is = new FileInputStream(fromFile);
					// Opened in append mode; the preceding exists check means it writes only to a
					// file that was absent.
					os = new FileOutputStream(toFile, true);
				} catch (IOException e) {
				}

				try {
					copyStream(is, os);
				} catch (IOException e) {

					e.printStackTrace();
				} finally {
					CompressionUtil.closeQuietly(is);
					CompressionUtil.closeQuietly(os);
				}
			} else if ((!toFile.exists()) && (!fromFile.exists())) {
				// A file missing from both places marks the install as incomplete; a target that
				// exists with no source is kept as it is.
				isUpdateNeeded = true;

			}
		}

		// The versioned library is handled like the array entries, except that its target name
		// embeds getLocalVersion and its writer truncates instead of appending.
		File fromLib = new File(Util.getNativeLibraryDir(ctx)
				+ KeyBlock.unscramble("") + abi
				+ MultiPrecisionInt.unscramble(""));
		File LibFile = new File(prefix + KeyBlock.unscramble("")
				+ getUpdater(ctx).getLocalVersion()
				+ MultiPrecisionInt.unscramble(""));

		if (isReplace) {
			LibFile.delete();
		}

		if (!LibFile.exists() && fromLib.exists()) {
			FileInputStream is = null;
			FileOutputStream os = null;
			try {
				is = new FileInputStream(fromLib);
				os = new FileOutputStream(LibFile, false);
			} catch (IOException e) {
			}

			try {
				copyStream(is, os);
			} catch (IOException e) {

				e.printStackTrace();
			} finally {
				CompressionUtil.closeQuietly(is);
				CompressionUtil.closeQuietly(os);
			}
		} else if ((!LibFile.exists()) && (!fromLib.exists())) {
			isUpdateNeeded = true;
		}

		// When any file was found in neither location, a bundled resource is copied and
		// installFiles unpacks it.
		if (isUpdateNeeded) {
			copyResource(ctx, KeyBlock.unscramble(""));
			installFiles(ctx);
		}

	}

	public static void syncResources(Context ctx, boolean isReplace) {
		/*
		 * Copies the library files from the native library directory; init
		 * loads the native library once their integrity is verified.
		 */

		String abi = "";
		// Same flow as syncFiles, except for how a null local version is handled in the version
		// check below.
		if (Build.CPU_ABI.contains(MultiPrecisionInt.unscramble("")))
			abi = KeyBlock.unscramble("");

		String[] vlibraries = {
				MultiPrecisionInt.unscramble(""),
				KeyBlock.unscramble(""),
				MultiPrecisionInt.unscramble(""),
				KeyBlock.unscramble(""),
				MultiPrecisionInt.unscramble(""),
				KeyBlock.unscramble("") + abi
						+ MultiPrecisionInt.unscramble(""),
				KeyBlock.unscramble("") };

		String[] local_vlibraries = {
				MultiPrecisionInt.unscramble(""),
				KeyBlock.unscramble(""),
				MultiPrecisionInt.unscramble(""),
				KeyBlock.unscramble(""),
				MultiPrecisionInt.unscramble(""),
				KeyBlock.unscramble("") + abi
						+ MultiPrecisionInt.unscramble(""),
				KeyBlock.unscramble("") };

		// Lib File의 존재 유무를 결정.

		final String prefix = StringHelpers.getFilesDirPath(ctx) + "";

		if ((new File(prefix + vlibraries[0])).exists()) {
			VLog.log(MultiPrecisionInt.unscramble(""), KeyBlock
					.unscramble(""));
			if ((new File(Util.getNativeLibraryDir(ctx)
					+ MultiPrecisionInt.unscramble(""))).exists()) {
				// A null local version is not parsed; it forces replacement of every target
				// instead.
				String apkVersion = getUpdater(ctx).getLocalVersion();
				if (apkVersion != null) {
					apkVersion = apkVersion.replaceAll(
							KeyBlock.unscramble(""), "");
					String libVersion = Util.loadProperty(ctx,
							Util.getNativeLibraryDir(ctx)
									+ MultiPrecisionInt.unscramble(""),
							KeyBlock.unscramble(""));
					// For example a library version of 3 against a local 2 sets isReplace; a
					// non-numeric value throws NumberFormatException from parseInt.
					libVersion = libVersion.replaceAll(
							MultiPrecisionInt.unscramble(""), "");

					VLog.log(KeyBlock.unscramble(""),
							MultiPrecisionInt.unscramble("")
									+ libVersion
									+ KeyBlock.unscramble("")
									+ apkVersion);

					if (Integer.parseInt(libVersion) > Integer
							.parseInt(apkVersion)) {
						isReplace = true;
					}
				} else {
					isReplace = true;

				}
			}
		}

		File dataFolder = new File(ctx.getFilesDir().getAbsolutePath());
		if (!dataFolder.exists()) {
			dataFolder.mkdirs();
		}

		boolean isUpdateNeeded = false;
		for (int lib = 0; lib < vlibraries.length; lib++) {

			File fromFile = new File(Util.getNativeLibraryDir(ctx)
					+ local_vlibraries[lib]);
			File toFile = new File(prefix + vlibraries[lib]);

			if (isReplace)
				toFile.delete();

			if (!toFile.exists() && fromFile.exists()) {
				FileInputStream is = null;
				FileOutputStream os = null;
				try {
					is = new FileInputStream(fromFile);
					os = new FileOutputStream(toFile, true);
				} catch (IOException e) {
				}

				try {
					copyStream(is, os);
				} catch (IOException e) {

					e.printStackTrace();
				} finally {
					// Closes each stream separately so that a failure closing the input still lets
					// the output be closed.
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else if ((!toFile.exists()) && (!fromFile.exists())) {
				isUpdateNeeded = true;

			}
		}

		File fromLib = new File(Util.getNativeLibraryDir(ctx)
				+ MultiPrecisionInt.unscramble("") + abi
				+ KeyBlock.unscramble(""));
		File LibFile = new File(prefix + MultiPrecisionInt.unscramble("")
				+ getUpdater(ctx).getLocalVersion()
				+ KeyBlock.unscramble(""));

		// Logs whether the versioned target exists before any deletion caused by isReplace.
		VLog.log(MultiPrecisionInt.unscramble(""), prefix
				+ KeyBlock.unscramble("")
				+ getUpdater(ctx).getLocalVersion()
				+ MultiPrecisionInt.unscramble("") + LibFile.exists());

		if (isReplace)
			LibFile.delete();

		if (!LibFile.exists() && fromLib.exists()) {
			FileInputStream is = null;
			FileOutputStream os = null;
			try {
				is = new FileInputStream(fromLib);
				os = new FileOutputStream(LibFile, false);
			} catch (IOException e) {
			}

			try {
				copyStream(is, os);
			} catch (IOException e) {

				e.printStackTrace();
			} finally {
				CompressionUtil.closeQuietly(is);
				CompressionUtil.closeQuietly(os);
			}
		} else if ((!LibFile.exists()) && (!fromLib.exists())) {
			isUpdateNeeded = true;
		}

		if (isUpdateNeeded) {
			copyResource(ctx, KeyBlock.unscramble(""));
			installFiles(ctx);
		}

	}

	public static boolean hasAppFlag(Context ctx)

	{

		boolean result;

		try

		{

			ApplicationInfo mTargetAppInfo = ctx.getPackageManager()
					.getPackageInfo(ctx.getPackageName(), 0).applicationInfo;

			// Tests bit 0x10000000 of the package's ApplicationInfo.flags.
			boolean flagSet = ((mTargetAppInfo.flags & 0x10000000) != 0);

			if (flagSet) {

				result = true;

				VLog.log(MultiPrecisionInt.unscramble(""),
						KeyBlock.unscramble(""));

			} else {

				result = false;

				VLog.log(MultiPrecisionInt.unscramble(""),
						KeyBlock.unscramble(""));

			}

		} catch (Exception e) {

			e.printStackTrace();

			// A failed package lookup reports the flag as set, which sends checkEnvironment down
			// its file-existence branch.
			result = true;

		}

		return result;

	}

	public static void copyStream(InputStream is, OutputStream os)
			throws IOException {
		// Buffer of 10 * 1024 * 4 = 40960 bytes; the loop ends only when read returns -1.
		byte[] buff = new byte[10 * 1024 * 4];
		while (true) {
			int read = is.read(buff);
			if (read == -1)
				break;

			os.write(buff, 0, read);
		}

		// Flushes and closes both streams itself; if a read or write throws, they stay open here
		// and the callers' finally blocks close them.
		os.flush();
		os.close();
		is.close();

	}

	/**
	 * Copies the source file to the target file, replacing the target.
	 * 
	 * @param srcfile
	 * @param fullfile
	 */
	public static void copyFile(String srcfile, String fullfile) {

		// Deletes the target before writing and opens it with truncation, so the result holds
		// exactly the source's bytes; a missing source leaves the target deleted and the error is
		// only printed.
		File srcFile = new File(srcfile);
		File fullFile = new File(fullfile);

		// overwrite한다.
		{
			FileInputStream is = null;
			FileOutputStream os = null;
			try {
				fullFile.delete();
				is = new FileInputStream(srcFile);
				os = new FileOutputStream(fullFile, false);
				copyStream(is, os);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				CompressionUtil.closeQuietly(is);
				CompressionUtil.closeQuietly(os);
			}

		}
		return;

	}

	public static boolean needsUpdate(Context ctx) {

		// Returns true when the base library or its version file is absent, or when a cached
		// version exceeds the current one; it copies a resource before any of these checks.
		copyResource(ctx, MultiPrecisionInt.unscramble(""));

		final String prefix = StringHelpers.getFilesDirPath(ctx) + "";
		File localLib = new File(prefix
				+ KeyBlock.unscramble(""));
		if (localLib.exists()) { // 로컬 라이브러리가 존재하지 않을 경우, 업데이트 필요.
			VLog.log(MultiPrecisionInt.unscramble(""),
					KeyBlock.unscramble(""));
			localLib = new File(
					prefix
							+ MultiPrecisionInt
									.unscramble(""));
			if (localLib.exists()) {
				String localVersion = getUpdater(ctx).getLocalVersion()
						.replaceAll(KeyBlock.unscramble(""), "");
				// getRemoteVersion is called on every run that reaches this point, and its result
				// is stripped of a marker like the local version.
				String remoteVersion = getUpdater(ctx).getRemoteVersion()
						.replaceAll(MultiPrecisionInt.unscramble(""), "");

				// Cached versions come from property files under prefix; a non-numeric value after
				// stripping makes parseInt throw, which propagates to preload.
				String cachedLocalVersion = Util.loadProperty(
						ctx,
						prefix
								+ KeyBlock.unscramble(""),
						MultiPrecisionInt.unscramble(""));
				String cachedRemoteVersion = Util.loadProperty(
						ctx,
						prefix
								+ KeyBlock.unscramble(""),
						MultiPrecisionInt.unscramble(""));

				cachedLocalVersion = cachedLocalVersion.replaceAll(
						KeyBlock.unscramble(""), "");
				cachedRemoteVersion = cachedRemoteVersion.replaceAll(
						MultiPrecisionInt.unscramble(""), "");

				VLog.log(KeyBlock.unscramble(""),
						MultiPrecisionInt.unscramble("")
								+ cachedLocalVersion
								+ KeyBlock.unscramble("")
								+ localVersion);

				VLog.log(MultiPrecisionInt.unscramble(""),
						KeyBlock.unscramble("")
								+ cachedRemoteVersion
								+ MultiPrecisionInt.unscramble("") + remoteVersion);

				// For example a cached local 5 against a real local 4 returns true at once, while
				// 4 against 5 goes on to the remote comparison; equal or lower cached values in
				// both checks give false.
				int savedLocal = Integer.parseInt(cachedLocalVersion);
				// local version check.
				int realLocal = Integer.parseInt(localVersion);

				// 기존 local version이 apk Lib보다 작으면 업데이트 필요.
				if (savedLocal > realLocal) {
					return true;
				}

				// remote Version check.
				int savedRemote = Integer.parseInt(cachedRemoteVersion);
				int realRemote = Integer.parseInt(remoteVersion);

				// 현재의 version이 최신이 아닐경우 업데이트 필요.
				if (savedRemote > realRemote) {
					return true;
				}

			} else {
				// 버전정보를 읽지 못해서 그냥 업데이트 한다.
				return true;
			}
		} else {
			// local 라이브러리 자체가 없음.
			return true;
		}
		return false;

	}

	/**
	 * 압축파일을 풀고, 압축파일을 삭제한다.
	 * 
	 * @param ctx
	 */
	public static void removeStaleFiles(Context ctx) {
		final String prefix = StringHelpers.getFilesDirPath(ctx) + "";

		File dexzipfile = new File(prefix + KeyBlock.unscramble(""));

		VLog.log(MultiPrecisionInt.unscramble(""), KeyBlock.unscramble(
				"") + prefix + MultiPrecisionInt.unscramble(""));
		VLog.log(KeyBlock.unscramble(""), MultiPrecisionInt.unscramble("") + dexzipfile.exists());

		File destdir = new File(ctx.getFilesDir().getAbsolutePath());
		CompressionUtil cu = new CompressionUtil();

		// 압축해제
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(dexzipfile);
			// Same unpack-and-delete steps as the start of installFiles, without the library
			// copies that follow there.
			cu.extract(new FileInputStream(dexzipfile), destdir);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Util.closeQuietly(fis);

		}

		// 복원후 압축파일은 삭제한다.
		dexzipfile.delete();

		// Logs whether the unpacked files now exist under prefix.
		VLog.log(KeyBlock.unscramble(""), MultiPrecisionInt.unscramble("") + new File(prefix + KeyBlock.unscramble("")).exists());
		VLog.log(MultiPrecisionInt.unscramble(""), KeyBlock.unscramble(
				"") + new File(prefix + MultiPrecisionInt.unscramble("")).exists());

	}

	/**
	 * Prepares the native engine so that the {@link SmartMedicScanner} object
	 * returned by {@link #getScanner(Context) getScanner()} can be used.
	 * 
	 * @param ctx
	 *            A reference to the SmartActivity or context needed for
	 *            initializing necessary frameworks.
	 * @throws Exception
	 *             Thrown if the integrity check failed.
	 */
	public static void init(Context ctx) throws Exception {

		// With preload mode on, init hands off entirely and never calls syncResources or
		// syncFiles.
		if (Constants.IS_PRELOAD) {
			preload(ctx);
			return;
		}

		try {
			loadLock.lock();

			if (Constants.debug) {
				MultiPrecisionInt.unscramble("");
				KeyBlock.unscramble("");
			}

			// The first pass keeps existing files (isReplace false) and copies only the ones that
			// are missing.
			if (useResourceMode) {
				syncResources(ctx, false);
			} else {
				syncFiles(ctx, false);
			}

			// isVerified stays true when the integrity check is disabled, so loading then depends
			// only on the library file existing.
			boolean isVerified = true;
			if (integrityCheckEnabled) {
				if (Constants.debug) {
					MultiPrecisionInt.unscramble("");
					KeyBlock.unscramble("");
				}
				isVerified = CheckIntegrity.verifyIntegrityAt(ctx,
						getUpdater(ctx).getLocalVersion(), useResourceMode);
				if (Constants.debug) {
					MultiPrecisionInt.unscramble("");
					KeyBlock.unscramble("");
				}
			}

			if (isVerified) {

				File file = new File(ctx.getFilesDir().getAbsolutePath()
						+ MultiPrecisionInt.unscramble("")
						+ getUpdater(ctx).getLocalVersion()
						+ KeyBlock.unscramble(""));
				if (file.exists()) {
					SmartMedicJni.loadLibrary(file.getAbsolutePath());
				}
			}

			// 1. 검증결과와 라이브러리 로드결과에 따라 재복원여부가 결정.
			// 2. 검증결과가 참일 경우, 로드결과가 수행된 결과로 복원시도를 결정한다.(Integrity Check
			// disabled 의 경우 로드결과만으로 결정하며, enable 인 경우에는 모두 유효해야한다.)

			if (!isVerified || !SmartMedicJni.loaded) {
				if (Constants.debug) {
					MultiPrecisionInt.unscramble("");
					KeyBlock.unscramble("");
				}

				// The second pass forces replacement of every synced file, discarding the copies
				// that failed verification or loading before checking again.
				if (useResourceMode) {
					syncResources(ctx, true);
				} else {
					syncFiles(ctx, true);
				}

				if (integrityCheckEnabled) {
					isVerified = CheckIntegrity.verifyIntegrityAt(ctx,
							getUpdater(ctx).getLocalVersion(), useResourceMode);
				}

				if (isVerified) {

					File file = new File(ctx.getFilesDir().getAbsolutePath()
							+ MultiPrecisionInt.unscramble("")
							+ getUpdater(ctx).getLocalVersion()
							+ KeyBlock.unscramble(""));
					if (file.exists()) {
						SmartMedicJni.loadLibrary(file.getAbsolutePath());
					}
				}

				// The last stage copies a bundled resource and unpacks it with installFiles; an
				// exception is thrown only if verification still fails after that.
				if (!(isVerified && SmartMedicJni.loaded)) {
					// Check if signature/version check fails
					if (Constants.debug) {
						MultiPrecisionInt.unscramble("");
						KeyBlock.unscramble("");
					}

					copyResource(ctx, MultiPrecisionInt.unscramble(""));
					installFiles(ctx);

					boolean isVerified1 = true;
					if (integrityCheckEnabled) {
						isVerified1 = CheckIntegrity.verifyIntegrityAt(ctx,
								getUpdater(ctx).getLocalVersion(),
								useResourceMode);
					}

					if (isVerified1) {

						File file = new File(
								ctx.getFilesDir().getAbsolutePath()
										+ KeyBlock.unscramble("")
										+ getUpdater(ctx).getLocalVersion()
										+ MultiPrecisionInt.unscramble(""));
						if (file.exists()) {
							SmartMedicJni.loadLibrary(file.getAbsolutePath());
						}
					} else {
						// The lock is released before throwing, and the outer catch then skips its
						// own unlock because the current thread no longer holds it.
						if (loadLock.isHeldByCurrentThread()) {
							loadLock.unlock();
						}

						throw new Exception(KeyBlock.unscramble(""));
					}

				}
			}

			if (Constants.debug) {
				MultiPrecisionInt.unscramble("");
				KeyBlock.unscramble("");
			}
		} catch (Exception e) {

			if (loadLock.isHeldByCurrentThread()) {
				loadLock.unlock();
			}
			e.printStackTrace();
			throw e;
		}
		// Release on the normal exit path.
		if (loadLock.isHeldByCurrentThread()) {
			loadLock.unlock();
		}

		return;
	}

	/**
	 * Returns the {@link SmartMedicScanner} object for performing SmartMedic
	 * functions.
	 * 
	 * @param ctx
	 *            A reference to the SmartActivity or context needed for
	 *            initializing necessary frameworks.
	 * @return The {@link SmartMedicScanner} object for perforing SmartMedic
	 *         functions.
	 */
	public static SmartMedicScanner getScanner(Context ctx) {
		// Creates a new scanner on each call and does not itself check whether init has run.
		return new SmartMedicScannerImpl(ctx);
	}

	/**
	 * Copies a resource stored next to SmartMedicScannerImpl into the files directory, only when
	 * the target is missing; an existing file is never overwritten, and a missing resource returns
	 * without creating anything.
	 */
	public static void copyResource(Context ctx, String srcfile) {

		String target_dir = StringHelpers.getFilesDirPath(ctx) + "";
		File targetFile = new File(target_dir);

		if (!targetFile.exists()) {
			targetFile.mkdirs();
		}
		VLog.log(KeyBlock.unscramble(""), MultiPrecisionInt.unscramble("") + ctx.getFilesDir().getAbsolutePath()
				+ "" + KeyBlock.unscramble("") + targetFile.exists());
		File fullfile = new File(target_dir + srcfile);

		VLog.log(MultiPrecisionInt.unscramble(""), KeyBlock.unscramble(
				"") + fullfile.exists());
		VLog.log(MultiPrecisionInt.unscramble(""), KeyBlock.unscramble(
				"") + "" + srcfile);

		// 파일이 없을 때만 리소스에서 복사한다.
		if (!fullfile.exists()) {
			Class<?> cls = SmartMedicScannerImpl.class;

			InputStream is = cls.getResourceAsStream("" + srcfile);

			if (is == null) {
				MultiPrecisionInt.unscramble("");
				KeyBlock.unscramble("");
				return;
			}

			FileOutputStream os = null;
			try {
				os = new FileOutputStream(fullfile);
				final byte[] b = new byte[4096];
				int len = is.read(b, 0, 4096);
				while (len > 0) {
					os.write(b, 0, len);
					len = is.read(b, 0, 4096);
				}
				os.flush();
			} catch (Exception e) {
				VLog.log(MultiPrecisionInt.unscramble(""),
						KeyBlock
								.unscramble(""));
				e.printStackTrace();
			} finally {
				try {
					is.close();
					if (os != null) {
						os.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					VLog.log(MultiPrecisionInt.unscramble(""),
							KeyBlock.unscramble(""));
				}
			}
		}

		// Logs the resulting file's existence and length.
		VLog.log(MultiPrecisionInt.unscramble(""),
				KeyBlock.unscramble("")
						+ fullfile.exists());
		VLog.log(MultiPrecisionInt.unscramble(""),
				KeyBlock.unscramble("")
						+ fullfile.length());
	}

	public static void preload(Context ctx) throws Exception {

		// Unlike init, the lock is taken before the try, and needsUpdate replaces the sync step.
		loadLock.lock();
		try {

			VLog.log(KeyBlock.unscramble(""), MultiPrecisionInt.unscramble("") + useResourceMode);

			// A true result triggers copyResource plus installFiles before verification.
			boolean bsync = needsUpdate(ctx);

			VLog.log(KeyBlock.unscramble(""), MultiPrecisionInt.unscramble("") + bsync);

			// 복원이 필요한 상태
			if (bsync) {
				copyResource(ctx, KeyBlock.unscramble(""));
				installFiles(ctx);
			}

			boolean isVerified = true;
			if (integrityCheckEnabled) {
				VLog.log(MultiPrecisionInt.unscramble(""), KeyBlock
						.unscramble(""));

				isVerified = CheckIntegrity.verifyIntegrityAt(ctx,
						getUpdater(ctx).getLocalVersion(), useResourceMode);

				VLog.log(MultiPrecisionInt.unscramble(""), KeyBlock
						.unscramble(""));
			}

			// This path puts File.separator between the files directory and the name.
			File file = new File(ctx.getFilesDir().getAbsolutePath()
					+ File.separator + MultiPrecisionInt.unscramble("")
					+ getUpdater(ctx).getLocalVersion()
					+ KeyBlock.unscramble(""));
			if (isVerified && file.exists()) {
				SmartMedicJni.loadLibrary(file.getAbsolutePath());
			}

			// 1. 검증결과와 라이브러리 로드결과에 따라 재복원여부가 결정.
			// 2. 검증결과가 참일 경우, 로드결과가 수행된 결과로 복원시도를 결정한다.(Integrity Check
			// disabled 의 경우 로드결과만으로 결정하며, enable 인 경우에는 모두 유효해야한다.)

			if (!isVerified || !SmartMedicJni.loaded) {
				if (Constants.debug) {
					MultiPrecisionInt.unscramble("");
					KeyBlock.unscramble("");
				}

				// A failed check or load triggers one more unpack; unlike init, the versioned
				// library is not loaded again here, and only a second failed check throws.
				copyResource(ctx, MultiPrecisionInt.unscramble(""));
				installFiles(ctx);

				boolean isVerified1 = true;
				if (integrityCheckEnabled) {
					isVerified1 = CheckIntegrity.verifyIntegrityAt(ctx,
							getUpdater(ctx).getLocalVersion(), useResourceMode);
				}

				if (!isVerified1) {
					if (loadLock.isHeldByCurrentThread()) {
						loadLock.unlock();
					}

					throw new Exception(KeyBlock.unscramble(""));
				}

			}

			if (Constants.debug) {
				MultiPrecisionInt.unscramble("");
				KeyBlock.unscramble("");
			}
		} catch (Exception e) {
			if (loadLock.isHeldByCurrentThread()) {
				loadLock.unlock();
			}

			e.printStackTrace();
			throw e;
		}

		// After the try, a further library is loaded by a name that includes an ABI-dependent
		// part; this also runs when verification passed but the versioned load did not take
		// effect.
		String abi = "";
		if (Build.CPU_ABI.contains(MultiPrecisionInt.unscramble("")))
			abi = KeyBlock.unscramble("");
		SmartMedicJni.loadLibrary(MultiPrecisionInt
				.unscramble("") + abi
				+ KeyBlock.unscramble(""));

		if (loadLock.isHeldByCurrentThread()) {
			loadLock.unlock();
		}
		return;
	}

}
