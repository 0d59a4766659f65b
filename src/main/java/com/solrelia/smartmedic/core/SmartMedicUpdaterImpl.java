package com.solrelia.smartmedic.core;

import android.content.Context;
import android.os.Handler;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.solrelia.smartmedic.NetworkNotAvailableException;
import com.solrelia.smartmedic.SmartMedicUpdater;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;

/** Updates the engine (ENG server) and its pattern database (PAT server). */
public final class SmartMedicUpdaterImpl implements SmartMedicUpdater {

	public static final String KEY_LOCAL_VERSION = "localVersion";
	public static final String KEY_REMOTE_VERSION = "remoteVersion";
	public static final String KEY_DB_VERSION = "dbVersion";
	public static final String KEY_REMOTE_DB_VERSION = "remoteDbVersion";

	/** progress of the running download */
	public static String progressName = "";
	public static long progressDone = 0;
	public static int progressTotal = 0;

	public Context context;
	public Handler handler;
	public String target = "";
	public int level = 1;
	public String updateUrl = Constants.ENG_SERVER_URL;
	public File downloaded;
	private String downloadedKey;
	private String previousVersion;

	public SmartMedicUpdaterImpl(Context context) {
		this.context = context;
	}

	public static void reportProgress(String name, long done, int total) {
		progressName = name;
		progressDone = done;
		progressTotal = total;
	}

	private String property(String key) {
		return ShareProperty.getInstance(context).getProperty(key);
	}

	public String getLocalVersion() {
		return property(KEY_LOCAL_VERSION);
	}

	public String getRemoteVersion() {
		return property(KEY_REMOTE_VERSION);
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setTarget(int level) {
		this.level = level;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setUpdateUrl(String url) {
		this.updateUrl = url;
	}

	public boolean checkAvailable() {
		return CommonUtil.getConnectivityStatus(context);
	}

	public boolean verifyServer() {
		try {
			return Util.isHostReachable(new URL(updateUrl).getHost());
		} catch (IOException e) {
			return false;
		}
	}

	private static boolean same(String a, String b) {
		return a != null && a.equals(b);
	}

	public boolean isNetworkUpToDate() {
		return same(getLocalVersion(), getRemoteVersion());
	}

	public boolean isDbUpToDate() {
		return same(property(KEY_DB_VERSION), property(KEY_REMOTE_DB_VERSION));
	}

	/** Fetches the second engine's licence (dual engine) to where the engine looks for it. */
	public void prepare() {
		Util.fetchProperty(Util.loadPackedLicenseKey(context));
	}

	private String path() {
		return target == null ? "" : target;
	}

	private String fileName() {
		String name = new File(path()).getName();
		return name.length() > 0 ? File.separator + name : File.separator + "update";
	}

	private File download(String base, String versionKey) throws NetworkNotAvailableException {
		if (!checkAvailable()) {
			throw new NetworkNotAvailableException();
		}
		downloadedKey = versionKey;
		previousVersion = property(versionKey);
		File file = Util.downloadFile(context, base, path(), fileName());
		if (file != null && Util.getServerDate() != null) {
			ShareProperty.getInstance(context).setProperty(versionKey, Util.getServerDate());
		}
		return file;
	}

	public void updateDatabase() throws NetworkNotAvailableException {
		downloaded = download(Constants.PAT_SERVER_URL, KEY_DB_VERSION);
	}

	public void updateEngine() throws NetworkNotAvailableException {
		downloaded = download(updateUrl, KEY_LOCAL_VERSION);
	}

	public void checkUpdate() throws NetworkNotAvailableException {
		if (!checkAvailable()) {
			throw new NetworkNotAvailableException();
		}
		if (Util.fetchFile(context, Constants.COM_SERVER_URL, path(), fileName()) != null
				&& Util.getServerDate() != null) {
			ShareProperty.getInstance(context).setProperty(KEY_REMOTE_VERSION, Util.getServerDate());
			ShareProperty.getInstance(context).setProperty(KEY_REMOTE_DB_VERSION, Util.getServerDate());
		}
	}

	public void downloadUpdate() throws NetworkNotAvailableException {
		downloaded = download(updateUrl, KEY_LOCAL_VERSION);
	}

	public void applyUpdate() {
		if (downloaded == null || !downloaded.isFile()) {
			return;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(downloaded);
			new com.solrelia.smartmedic.CompressionUtil().extract(in, context.getFilesDir());
		} catch (IOException e) {
			e.printStackTrace();
			if (downloadedKey != null) {
				ShareProperty.getInstance(context).setProperty(downloadedKey, previousVersion == null ? "" : previousVersion);
			}
		} finally {
			Util.closeQuietly(in);
		}
	}

	public String getExtraInfo() {
		return property(KEY_DB_VERSION) == null ? "" : property(KEY_DB_VERSION);
	}

	public String getStatusText() {
		return progressTotal > 0 ? progressName + " " + progressDone + "/" + progressTotal : "";
	}

	public String getVersionName() {
		return getLocalVersion() == null ? "" : getLocalVersion();
	}
}
