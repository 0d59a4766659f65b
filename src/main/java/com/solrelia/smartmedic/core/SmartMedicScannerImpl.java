package com.solrelia.smartmedic.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.solrelia.smartmedic.OnScanListener;
import com.solrelia.smartmedic.SmartMedicScanner;

import java.io.File;
import java.io.IOException;
import java.util.List;

/** Scans the installed apps with the engine on its own thread, reporting to the {@link OnScanListener}. */
public final class SmartMedicScannerImpl implements SmartMedicScanner {

	public Context context;
	public OnScanListener listener;
	public String target = "";
	public int level = 1;
	public Thread worker;
	public volatile boolean running = false;
	public volatile boolean suspended = false;
	public volatile boolean ended = false;
	public volatile boolean cancelled = false;
	public final Object itemLock = new Object();

	public SmartMedicScannerImpl(Context context) {
		this.context = context;
	}

	public void setScanListener(OnScanListener listener) {
		this.listener = listener;
	}

	public OnScanListener getScanListener() {
		return listener;
	}

	public void setup(String target) {
		this.target = target;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setScanMode(int mode) {
		this.level = mode;
	}

	public String getCode(boolean scanMemory) {
		return getCode(scanMemory, new String[2]);
	}

	public String getCode(boolean scanMemory, String[] details) {
		return SmartMedicJni.checkRooting(scanMemory, details);
	}

	public void start() {
		begin();
	}

	public void startQuick() {
		begin();
	}

	public void startScan() {
		begin();
	}

	public void startFullScan() {
		begin();
	}

	public void startAppScan() {
		begin();
	}

	private synchronized void begin() {
		if (running) {
			return;
		}
		running = true;
		suspended = false;
		ended = false;
		cancelled = false;
		worker = new Thread(new Runnable() {
			public void run() {
				scanApps();
			}
		});
		worker.start();
	}

	private void scanApps() {
		List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);
		OnScanListener l = listener;
		if (l != null) {
			l.anyValidIdentifierName(target, apps.size());
		}
		for (ApplicationInfo app : apps) {
			while (suspended && !ended) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					ended = true;
				}
			}
			if (ended) {
				break;
			}
			String match;
			synchronized (itemLock) {
				match = app.sourceDir == null ? "" : SmartMedicJni.scanFile(app.sourceDir, level);
			}
			l = listener;
			if (l != null) {
				l.anyValidIdentifierName(app.packageName, match == null ? "" : match);
			}
		}
		running = false;
		l = listener;
		if (l != null) {
			if (cancelled) {
				l.anyValidIdentifierName(true);
			} else {
				l.anyValidIdentifierName(target);
			}
		}
	}

	public boolean isScanning() {
		return running;
	}

	public boolean isActive() {
		return running && !suspended;
	}

	/** Holds the scan before its next item until {@link #i()}. */
	public void stop() {
		suspended = true;
	}

	/** Lets a held scan go on. */
	public void i() {
		suspended = false;
	}

	/** Waits until the engine is between two items. */
	public void pause() {
		synchronized (itemLock) {
			// the worker holds the lock while the engine scans an item
		}
	}

	/** Ends the scan after the current item; the listener hears that it ended. */
	public void m() {
		ended = true;
	}

	/** Ends the scan after the current item; the listener hears that it was cancelled. */
	public void cancel() {
		cancelled = true;
		ended = true;
	}

	public void reset() {
		cancel();
		target = "";
		level = 1;
	}

	public void release() {
		cancel();
		listener = null;
	}

	/** Called by the listener once the scan has ended. */
	public void anyValidIdentifierName() {
		release();
	}

	public void open() {
		reset();
	}

	public boolean isSupported() {
		return SmartMedicJni.loaded;
	}

	public boolean isReady() {
		return SmartMedicJni.loaded && !running;
	}

	public boolean isEnabled() {
		return SmartMedicJni.loaded;
	}

	public boolean isValid(String path) {
		return path != null && new File(path).isFile();
	}

	public String normalize(String path) {
		try {
			return new File(path).getCanonicalPath();
		} catch (IOException e) {
			return new File(path).getAbsolutePath();
		}
	}

	public String lookup(String path) {
		return SmartMedicJni.scanFile(path, level);
	}

	// The engine has no message, vibration or torch of its own: these do nothing.
	public void showMessage() {
	}

	public void setVibrate(boolean on) {
	}

	public void setTorch(boolean on) {
	}
}
