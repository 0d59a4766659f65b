/*
 * Sends a member's agreement to a list of provisions for an SSO partner, off the UI thread. The
 * caller passes one SSOData. doInBackground reads the stored member number from Prefs and turns
 * the data's provisionList into a JSON array string with CommonUtil.getJsonArray. It then posts
 * both, with the partner id, through PaymentApi.requestSsoAgreeProvision. A progress dialog opened
 * in onPreExecute is closed in onPostExecute or onCancelled. Result code "000000" then goes to
 * onTaskCompleted, and anything else goes to onTaskFail with an error toast.
 */
package com.priralio.AsyncProcess;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.priralio.constructures.SSOData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;

import java.util.Map;

public class ATSSOGetAgreeProvision extends AsyncTask<SSOData, Void, String>
{
    public OnAsynTaskResult mListener;
    public PopupDialog loadingDialog;

    public String resultCode;
    public String resultMessage;
    public Map<String, Object> mMapResult;

    /**
     * Kept in a field so the network-error dialog's retry can resend exactly the same data in a
     * new task.
     */
    public SSOData mSSOData;

    public ATSSOGetAgreeProvision(OnAsynTaskResult listener) {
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
    public String doInBackground(SSOData... ssoData) {
        try {
            // Falls back to "" when no member number is saved, and the request is still sent with
            // that value.
            String memberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");

            // Only the first SSOData argument is used. Calling execute with none throws, and the
            // run ends in the network-error dialog.
            mSSOData = ssoData[0];

            String subscriptionNoList = CommonUtil.getJsonArray(mSSOData.provisionList);
            mMapResult = PaymentApi.requestSsoAgreeProvision(MainActivity.mContext, memberNo, mSSOData.ssoPartnerId, subscriptionNoList, null);
            resultCode = (String) mMapResult.get("resultCode");
            resultMessage = (String) mMapResult.get("resultMessage");

            return resultCode;
        } catch (Exception e) {
            e.printStackTrace();

            PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
            dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                @Override
                public void Positive(DialogInterface dialog, int which) {
                    new ATSSOGetAgreeProvision(mListener).execute(mSSOData);
                }

                @Override
                public void Negative(DialogInterface dialog, int which) {

                    // The dialog passed to the callback is dismissed only if it is a PopupDialog
                    // that is currently shown. In every case the activity is then finished when a
                    // context exists.
                    if (dialog != null && dialog instanceof PopupDialog) {
                        if (((PopupDialog)dialog).getShown()) {
                            dialog.dismiss();
                        }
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
    public void onPostExecute(String result) {
        super.onPostExecute(result);

        try {
            if (loadingDialog != null) {
                if (loadingDialog.getShown()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }

            if ("000000".equals(resultCode)) {
                // The listener is null-checked here, so a task built with a null listener still
                // closes its progress dialog and shows the error toast on failure.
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
