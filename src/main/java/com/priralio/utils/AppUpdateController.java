package com.priralio.utils;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a file in the background, then tells the handler: 0 done, 1 failed. */
public class AppUpdateController {

	public static final int DOWNLOAD_DONE = 0;
	public static final int DOWNLOAD_FAIL = 1;

	public Handler handler;

	public AppUpdateController(Context context, Handler handler) {
		this.handler = handler;
	}

	public void reqFileDown(final String url, final String path) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(download(url, path) ? DOWNLOAD_DONE : DOWNLOAD_FAIL);
			}
		}).start();
	}

	public boolean download(String url, String path) {
		HttpURLConnection conn = null;
		File file = new File(path);
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = new BufferedInputStream(conn.getInputStream());
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			Logger.log("AppUpdateController", e);
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
