/*
 * Requests a given URL in the background and reports completion to a listener, showing a progress
 * dialog while it runs. The reply body is read and discarded, so the listener always receives
 * null, whether the request succeeded or failed. Only the exception field shows which happened.
 */
package com.priralio.xpay.network.asynctask;

import androidx.fragment.app.FragmentActivity;

import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;
import com.priralio.xpay.network.XpayHttpClient;

import java.util.HashMap;
import java.util.Map;

public class PayEndReturnAsync extends BaseXPayAsync {
	public final FragmentActivity mCtx;
	public PopupDialog loadingDialog;
	public final OnAsynTaskResult listener;
	public Exception exception;
	public String url = "";

	public PayEndReturnAsync(FragmentActivity ctx, String url, OnAsynTaskResult listener) {
		this.mCtx = ctx;
		this.url = url;
		this.listener = listener;
	}

	@Override
	public Map<String, Object> doInBackground(Void... params) {
		HashMap<String, Object> resultMap = null;
		try {
			// The trimmed text is not kept; a null reply makes trim throw, and the error is
			// recorded in exception.
			XpayHttpClient.getHTTPResult(url).trim();

		} catch (Exception e) {
			this.exception = e;
			resultMap = null;
			e.printStackTrace();
		}
		return resultMap;
	}

	@Override
	public void onPostExecute(Map<String, Object> rslt) {
		super.onPostExecute(rslt);
		if (this.loadingDialog != null) {
			if (this.loadingDialog.getShown())
				this.loadingDialog.dismiss();
			this.loadingDialog = null;
		}

		// Called even after a failure, with no error dialog, so a caller that cares about failure
		// has to read exception itself.
		if (listener != null) {
			listener.onTaskCompleted(rslt);
		}
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		if (this.loadingDialog != null) {
			if (this.loadingDialog.getShown())
				this.loadingDialog.dismiss();
			this.loadingDialog = null;
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		this.loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
		this.loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
	}
}
