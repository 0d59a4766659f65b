/*
 * A worker thread that scans queued files one at a time with a BDAVScanner and reports a result
 * string for each file to an OnScanListener. Producers fill four parallel lists (path, scanner,
 * label, id) at matching indexes. The loop polls every 100 ms, handles the head entry, and then
 * removes index 0 from all four lists while holding this thread's monitor. It runs until running
 * is set to false.
 */
package com.solrelia.smartmedic.core;

import com.bitdefender.antimalware.BDAVException;
import com.bitdefender.antimalware.BDAVScanner;
import com.dalleria.mvaccine.crypto.DerCodec;
import com.dalleria.mvaccine.crypto.SignedBlob;
import com.solrelia.smartmedic.OnScanListener;

import java.util.ArrayList;

public final class BDScanThread extends Thread {
	public boolean running = true;

	/**
	 * Counts scan attempts, including those whose scanFile threw.
	 */
	public int scanCount = 0;

	/**
	 * Entry i in each of the four lists belongs to the same scan, so producers must append to all
	 * four together or the head entries fall out of step.
	 */
	public ArrayList pathQueue = new ArrayList();
	public ArrayList scannerQueue = new ArrayList();
	public ArrayList labelQueue = new ArrayList();
	public ArrayList idQueue = new ArrayList();

	public OnScanListener listener;

	public void run() {
		while (running) {
			try {
				// An interrupt is printed and does not end the loop; only clearing running stops
				// the thread.
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Only the path and scanner lists are checked for emptiness, so the label and id lists
			// must already hold their head entries.
			if (getPendingCount() > 0 && (pathQueue.isEmpty() != true)
					&& (scannerQueue.isEmpty() != true)) {
				String srcPath = (String) pathQueue.get(0);
				BDAVScanner bdScanner = (BDAVScanner) scannerQueue.get(0);
				String label = (String) labelQueue.get(0);
				Integer scanId = (Integer) idQueue.get(0);
				int ScanResult;

				scanCount++;
				try {
					// A BDAVException is mapped to 0, which matches none of the codes 1, 2 or 3
					// and so takes the last else branch.
					ScanResult = bdScanner.scanFile(srcPath, 0);
				} catch (BDAVException e) {
					e.printStackTrace();
					ScanResult = 0;
				}

				String major = "";
				String minor = "";
				String name = "";
				// Code 1 gives one fixed name. Codes 2 and 3 build major + minor + the threat
				// name; for example, code 2 with threat type 5 gives DerCodec text, then
				// SignedBlob text, then getThreatName(). Any other code gives a separate fixed
				// text.
				if (ScanResult == 1) {
					name = SignedBlob.decodeString("");
				} else {
					// results 2 and 3 carry threat details
					if ((ScanResult == 2)
							|| (ScanResult == 3)) {
						if (ScanResult == 2) {
							major = DerCodec.decodeString("");
						} else {
							major = SignedBlob.decodeString("");
						}

						// The threat type is read from the same scanner right after scanFile, so
						// it describes this file. Types 2 to 5 pick a text, and any other type
						// uses the default.
						int type = bdScanner.getThreatType();
						switch (type) {
						case 2:
							minor = DerCodec.decodeString("");
							break;
						case 5:
							minor = SignedBlob.decodeString("");
							break;
						case 3:
							minor = DerCodec.decodeString("");
							break;
						case 4:
							minor = SignedBlob.decodeString("");
							break;
						default:
							minor = DerCodec.decodeString("");
							break;
						}
						name = major + minor;
						name = name + bdScanner.getThreatName();
					} else {
						name = DerCodec.decodeString("");
					}
				}
				String.valueOf(label);
				SignedBlob.decodeString("");
				// The listener runs on this worker thread. A name equal to the DerCodec text is
				// reported with an empty detail.
				if (listener != null) {
					if (name.equalsIgnoreCase(DerCodec.decodeString("")) == true) {
						listener.anyValidIdentifierName(srcPath, "");
					} else {
						listener.anyValidIdentifierName(srcPath, (SignedBlob.decodeString("") + name));
					}
				}
				
				// Removal happens only after the listener returns, so getPendingCount still
				// includes the file being reported.
				synchronized (this) {
					pathQueue.remove(0);
					scannerQueue.remove(0);
					labelQueue.remove(0);
					idQueue.remove(0);
				}
				DerCodec.decodeString("");
				SignedBlob.decodeString("");
			}
		}
	}

	public synchronized int getPendingCount() {
		return pathQueue.size();
	}
}
