package com.priralio.AsyncProcess;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import com.priralio.fragmentview.BaseFragment;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.Map;

/** Opens a bank's ("02") or cash-receipt company's ("05") registration screen if it takes registrations now. */
public class AccountStateProcess extends AsyncTask<Map<String, Object>, Void, Map<String, Object>> {

	public PopupDialog loadingDialog = null;
	public Map<String, Object> mCompany;

	public AccountStateProcess(PopupDialog loadingDialog) {
		this.loadingDialog = loadingDialog;
	}

	@Override
	public Map<String, Object> doInBackground(Map<String, Object>... params) {
		mCompany = params[0];
		return PaymentApi.getAccountState(MainActivity.mContext, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""),
				Utils.getString(mCompany, "paymentCorpCode"), Utils.getString(mCompany, "payMethodCode"), null);
	}

	@Override
	public void onPostExecute(Map<String, Object> response) {
		super.onPostExecute(response);
		if (loadingDialog != null) {
			if (loadingDialog.getShown()) loadingDialog.dismiss();
			loadingDialog = null;
		}

		if (response == null || Utils.isEmpty(Utils.getString(response, "resultCode"))) {
			PopupDialog networkErrorDlg = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
			networkErrorDlg.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
				@Override
				public void Positive(DialogInterface dialog, int which) {
					new AccountStateProcess(null).execute(mCompany);
				}

				@Override
				public void Negative(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			networkErrorDlg.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
			return;
		}

		if (!BaseFragment.isSuccess(response)) {
			BaseFragment.showErrorToast(response);
			return;
		}

		Bundle args = new Bundle();
		args.putString("paymentCorpCode", Utils.getString(mCompany, "paymentCorpCode"));
		args.putString("paymentCorpName", Utils.getString(mCompany, "paymentCorpName"));
		args.putString("paymentCorpType", Utils.getString(mCompany, "paymentCorpType"));
		String tag = "05".equals(Utils.getString(mCompany, "payMethodCode")) ? "payment_add_cash_receipts_card" : "payment_add_bank";
		BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, tag, args, false);
	}
}
