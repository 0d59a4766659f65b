/*
 * Sends the SSO additional-info registration for one transaction in the background and reports the
 * server response to a listener. onPreExecute shows a progress dialog. doInBackground uses
 * procType to pick either the recipient or the buyer address fields from the SSOData and posts
 * them with the member number. onPostExecute closes the dialog and calls onTaskCompleted or
 * onTaskFail based on the stored resultCode. The request data and the response stay in fields
 * between phases, and a network error opens a dialog that retries with a new task or closes the
 * main activity.
 */
package com.priralio.AsyncProcess;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.priralio.constructures.SSOData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;

import java.util.Map;

/**
 * 설명 : SSO_REG_ADD_INFO sso 추가 정보 등록
 */

public class ATSSORegAddInfo extends AsyncTask<SSOData, Object, String> {
    public OnAsynTaskResult mListener = null;
    public Map<String, Object> mMapResult = null;
    /**
     * Kept so that a retry can resend exactly the same input.
     */
    public SSOData mSSOData = null;

    public String resultCode = null;
    public String resultMessage = null;
    public PopupDialog loadingDialog = null;

    public ATSSORegAddInfo(OnAsynTaskResult listener) {
        this.mListener = listener;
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
    public String doInBackground(SSOData... item) {
        try {
            // Member number from preferences, or an empty string when none is stored.
            String phoneNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");

            mSSOData = item[0];

            // procType "03" sends the recipient fields, anything else the buyer's own fields
            if ("03".equals(mSSOData.procType)) {
                // Email, transaction number, memo and procType are sent in both branches; only the
                // name, phone, postcode and address fields differ.
                mMapResult = PaymentApi.registerSsoAddInfo(MainActivity.mContext, phoneNo, mSSOData.email, mSSOData.recName, mSSOData.recPhoneNo, mSSOData.recPostNo, mSSOData.recAddress, mSSOData.recAddressDetail, mSSOData.upayTrdNo, mSSOData.recMemo, mSSOData.procType, null);
            } else {
                mMapResult = PaymentApi.registerSsoAddInfo(MainActivity.mContext, phoneNo, mSSOData.email, mSSOData.name, mSSOData.phoneNo, mSSOData.postNo, mSSOData.address, mSSOData.addressDetail, mSSOData.upayTrdNo, mSSOData.recMemo, mSSOData.procType, null);
            }

            // onPostExecute decides on this field, not on the value this method returns.
            resultCode = (String) mMapResult.get("resultCode");
            resultMessage = (String) mMapResult.get("resultMessage");
        }catch (Exception e){
            e.printStackTrace();
            PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
            dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                @Override
                public void Positive(DialogInterface dialog, int which) {
                    new ATSSORegAddInfo(mListener).execute(mSSOData);
                }

                @Override
                public void Negative(DialogInterface dialog, int which) {
                    if(dialog != null) {
                        dialog.dismiss();
                    }
                    if(MainActivity.mContext != null) {
                        MainActivity.mContext.finish();
                    }
                }
            });
            dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            // resultCode was never set on this path, so onPostExecute reports failure, with a null
            // map if the request itself threw.
            return null;
        }
        return resultCode;
    }

    public void onPostExecute(String result) {
        super.onPostExecute(result);

        try{
            if (loadingDialog != null) {
                if(loadingDialog.getShown()){
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
            // Success requires exactly "000000"; every other code, including null, goes to
            // onTaskFail plus an error toast.
            if ("000000".equals(resultCode) ) {
                mListener.onTaskCompleted(mMapResult);
            } else {
                mListener.onTaskFail(mMapResult);
                BaseFragment.showErrorToast(mMapResult);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();

        if (loadingDialog != null) {
            if(loadingDialog.getShown()){
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }
}
