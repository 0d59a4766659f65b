/*
 * Loads the current member's SSO information off the UI thread and decrypts the member name and
 * email in the response map before the listener gets it. doInBackground only delegates to
 * loadSsoInfo, and onPostExecute only delegates to handleResult; both are public and can also be
 * called directly. The member number comes from Prefs, and no execute arguments are used. A
 * progress dialog opened in onPreExecute is closed in handleResult or onCancelled. A thrown
 * request shows a network-error dialog that offers to rerun the task or finish the activity.
 */
package com.priralio.AsyncProcess;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.priralio.fragmentview.BaseFragment;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.security.AesUtil;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.Map;

public class ATSSOGetSSOInfo extends AsyncTask<String, Void, String>
{
    public OnAsynTaskResult mListener;
    public PopupDialog loadingDialog;

    public String resultCode;
    public String resultMessage;
    public Map<String, Object> mMapResult;

    public ATSSOGetSSOInfo(OnAsynTaskResult listener) {
        mListener = listener;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();

        if (loadingDialog != null) {
            if (loadingDialog.getShown()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        try {
            loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
            loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String doInBackground(String... strings) {

        return loadSsoInfo();
    }

    /**
     * Blocks on the network call, so it belongs on a background thread. Returns the result code,
     * or null once the failure dialog has been shown.
     */
    public String loadSsoInfo() {

        try {

            String memberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");

            mMapResult = PaymentApi.getSsoInfo(MainActivity.mContext, memberNo, null);

            // Each field is decrypted only when present and non-empty, then trimmed and written
            // back under the same key. An absent name or email is left untouched. Unlike
            // ATSSOGetProvision, this uses the AESDecode overload without a key argument.
            if (!Utils.isEmpty(Utils.getString(mMapResult, "memberName"))) {
                mMapResult.put("memberName", AesUtil.AESDecode(MainActivity.mContext, Utils.getString(mMapResult, "memberName")).trim());
            }

            if (!Utils.isEmpty(Utils.getString(mMapResult, "email"))) {
                mMapResult.put("email", AesUtil.AESDecode(MainActivity.mContext, Utils.getString(mMapResult, "email")).trim());
            }

            // The code is read after decryption, so a decryption failure throws before resultCode
            // is set and ends in the network-error dialog.
            resultCode = (String) mMapResult.get("resultCode");
            resultMessage = (String) mMapResult.get("resultMessage");

            return resultCode;
        } catch (Exception e) {
            e.printStackTrace();

            PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
            dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                @Override
                public void Positive(DialogInterface dialog, int which) {
                    // The retry passes no arguments, which matches doInBackground ignoring them.
                    new ATSSOGetSSOInfo(mListener).execute();
                }

                @Override
                public void Negative(DialogInterface dialog, int which) {

                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (MainActivity.mContext != null) {
                        MainActivity.mContext.finish();
                    }
                }
            });

            dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            return null;
        }
    }

    @Override
    public void onPostExecute(String s) {
        handleResult();
    }

    /**
     * Reads resultCode from the field rather than from the onPostExecute argument. Both hold the
     * same value, because loadSsoInfo returns that field, or null from its catch branch.
     */
    public void handleResult() {
        try {
            if (loadingDialog != null) {
                if (loadingDialog.getShown()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }

            if ("000000".equals(resultCode)) {
                // The null checks let a task without a listener still close its dialog and show
                // the error toast.
                if (mListener != null) {
                    mListener.onTaskCompleted(mMapResult);
                }
            } else {
                if (mListener != null) {
                    mListener.onTaskFail(mMapResult);
                }
                BaseFragment.showErrorToast(mMapResult);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
