/*
 * Sends a prepared parameter map to inquiryUrl in the background and parses the form-encoded reply
 * into a map. onPostExecute then takes one of three paths. An exception shows an error dialog
 * built by ErrorReport. A reply whose LGD_RESPCODE is not 0000 shows the reply's LGD_RESPMSG. Only
 * a 0000 reply reaches mListener. Both dialogs are non-cancelable and their button finishes
 * MainActivity.mContext, and the progress dialog from onPreExecute is closed on every path.
 */
package com.priralio.xpay.network.asynctask;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.constructures.PopData;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Utils;
import com.priralio.xpay.network.ErrorReport;
import com.priralio.xpay.network.XpayHttpClient;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class GukminInfoTask extends BaseXPayAsync {
	public PopupDialog loadingDialog;
	public OnAsynTaskResult mListener;
	/**
	 * Passed unchanged as the inquiry parameters; mPayKey is not added to it and only feeds
	 * ErrorReport.
	 */
	public HashMap<String, String> getHashPay;
	public FragmentActivity activity;
	public Exception exception;
	public String mPayKey;
	public String mCstPlatform;


	public GukminInfoTask(FragmentActivity activity, String payKey, String cstPlatform, HashMap<String, String> getHashPay, com.priralio.AsyncProcess.OnAsynTaskResult mListener) {
		this.activity = activity;
		this.mPayKey = payKey;
		this.mCstPlatform = cstPlatform;
		this.setServerUrls(cstPlatform);
		this.mListener = mListener;
		this.getHashPay = getHashPay;
	}

	@Override
	public Map<String, Object> doInBackground(Void... arg0) {

		try {
			// A null reply fails at the trim below and is handled by the catch.
			String rslt = XpayHttpClient.getHTTPResult(inquiryUrl, this.getHashPay);
			String dataParse = rslt.trim();

			HashMap<String, Object> resultMap = new HashMap<>();

			String[] pairArr = dataParse.split("&");
			String key;
			String value;
			int idx;
			// Each pair is cut at its first '=', and both sides are decoded as EUC-KR and trimmed,
			// so 'LGD_RESPCODE=0000&LGD_RESPMSG=ok' yields those two entries. A pair without '='
			// throws, and the task fails as a whole.
			for (int i = 0; i < pairArr.length; i++) {
				idx = pairArr[i].indexOf("=");

				key = pairArr[i].substring(0, idx);
				value = pairArr[i].substring(idx + 1);
				key = URLDecoder.decode(key, "EUC-KR").trim();
				value = URLDecoder.decode(value, "EUC-KR").trim();

				resultMap.put(key, value);
			}

			return resultMap;
		} catch (Exception e) {
			e.printStackTrace();
			this.exception = e;
			return null;
		}
	}

	@Override
	public void onPostExecute(Map<String, Object> map) {
		super.onPostExecute(map);

		if (map == null && exception != null) {// 에러 인경우 끝냄
			ErrorReport errorReport = new ErrorReport(activity, "SmartXpayApp", mCstPlatform, exception, "GukminInfoTask", mPayKey);
			PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice), errorReport.getERROR_MGS(), MainActivity.mContext.getString(R.string.finish), null, null, false);
			PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
			dialog.setCancelable(false);
			dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
				@Override
				public void Positive(DialogInterface dialog, int which) {
					MainActivity.mContext.finish();
				}

				@Override
				public void Negative(DialogInterface dialog, int which) {

				}
			});
			dialog.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
			if (this.loadingDialog != null) {
				if (this.loadingDialog.getShown()) {
					this.loadingDialog.dismiss();
				}

				this.loadingDialog = null;
			}
			return;
		}

		// The response-code check sits inside the listener test, so with no listener no code
		// dialog appears either.
		if (mListener != null && map != null) {
			String resCd = Utils.getString(map, "LGD_RESPCODE");
			String resMsg = Utils.getString(map, "LGD_RESPMSG");

			// Comparing from the literal side also covers a missing code: null, or any value other
			// than 0000, takes the failure dialog.
			if (!"0000".equals(resCd)) {
				if (Utils.isEmpty(resMsg)) {
					// Falls back to a bundled string when the reply carries no message.
					resMsg = MainActivity.mContext.getString(R.string.credittransfer_errnotdata);
				}

				PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice), resMsg, MainActivity.mContext.getString(R.string.finish), null, null, false);
				PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
				dialog.setCancelable(false);
				dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
					@Override
					public void Positive(DialogInterface dialog, int which) {
						MainActivity.mContext.finish();
					}

					@Override
					public void Negative(DialogInterface dialog, int which) {

					}
				});

				// Shown through activity's fragment manager, whereas the exception dialog uses
				// MainActivity.mContext's.
				dialog.show(activity.getSupportFragmentManager(), "Immortal_dialog");
			} else {
				mListener.onTaskCompleted(map);
			}
		}

		if (loadingDialog != null) {
			if (loadingDialog.getShown())
				loadingDialog.dismiss();

			loadingDialog = null;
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
		loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
		loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
	}
}
