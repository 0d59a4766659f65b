package com.solrelia.smartmedic;

import android.os.Handler;

public interface SmartMedicUpdater {

	String getLocalVersion();

	String getRemoteVersion();

	void setTarget(String target);

	void setTarget(int level);

	boolean checkAvailable();

	boolean verifyServer();

	boolean isNetworkUpToDate();

	boolean isDbUpToDate();

	void setHandler(Handler handler);

	void prepare();

	void updateDatabase() throws NetworkNotAvailableException;

	void updateEngine() throws NetworkNotAvailableException;

	void checkUpdate() throws NetworkNotAvailableException;

	void downloadUpdate() throws NetworkNotAvailableException;

	void applyUpdate();

	String getExtraInfo();

	String getStatusText();

	String getVersionName();

	void setUpdateUrl(String url);
}
