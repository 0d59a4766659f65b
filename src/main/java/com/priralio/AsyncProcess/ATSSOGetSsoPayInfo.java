/*
 * Fetches the SSO payment details for one transaction in the background and passes them to a
 * listener. onPreExecute shows a progress dialog. doInBackground reads the member number from
 * preferences, requests the info by the SSOData's upayTrdNo, decrypts the personal fields in the
 * returned map and records resultCode. onPostExecute closes the dialog and sends the map to
 * onTaskCompleted or onTaskFail. The fields carry state between these phases, so one instance
 * serves one run, and a network error offers a retry that starts a new task with the same input.
 */
package com.priralio.AsyncProcess;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.priralio.constructures.SSOData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.security.AesUtil;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.Map;

/**
 * 설명 : SSO_GET_SSO_PAY_INFO sso 결제, 조회 정보
 */

public class ATSSOGetSsoPayInfo extends AsyncTask<SSOData, Object, String> {
    /**
     * Receives the response map on both success and failure; if it is null, the callback throws
     * inside onPostExecute's try and is only printed.
     */
    public OnAsynTaskResult mListener = null;
    /**
     * Response map from PaymentApi; after doInBackground its personal fields hold decrypted text
     * instead of the server's encoded values.
     */
    public Map<String, Object> mMapResult = null;
    /**
     * Kept so that the retry button can resend the same request.
     */
    public SSOData mSSOData;
    public String resultCode = null;
    public String resultMessage = null;
    public PopupDialog loadingDialog = null;

    public ATSSOGetSsoPayInfo(OnAsynTaskResult listener) {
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
            // The stored member number is sent as the phone number; if none is saved, an empty
            // string is sent.
            String phoneNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");

            mSSOData = item[0];

            mMapResult = PaymentApi.requestSsoGetPayInfo(MainActivity.mContext, phoneNo, mSSOData.upayTrdNo, null);

            // buyerName, email, recName and recPhoneNo are each decoded with the app-wide key and
            // trimmed only when present and non-empty, and the result replaces the value in the
            // same map so the listener sees readable text.
            if(!Utils.isEmpty(Utils.getString(mMapResult, "buyerName"))){
                mMapResult.put("buyerName", AesUtil.AESDecode(MainActivity.mContext, Utils.getString(mMapResult, "buyerName"), ApplicationBase.encKey).trim());
            }
            if(!Utils.isEmpty(Utils.getString(mMapResult, "email"))){
                mMapResult.put("email", AesUtil.AESDecode(MainActivity.mContext, Utils.getString(mMapResult, "email"), ApplicationBase.encKey).trim());
            }
            if(!Utils.isEmpty(Utils.getString(mMapResult, "recName"))){
                mMapResult.put("recName", AesUtil.AESDecode(MainActivity.mContext, Utils.getString(mMapResult, "recName"), ApplicationBase.encKey).trim());
            }
            if(!Utils.isEmpty(Utils.getString(mMapResult, "recPhoneNo"))){
                mMapResult.put("recPhoneNo", AesUtil.AESDecode(MainActivity.mContext, Utils.getString(mMapResult, "recPhoneNo"), ApplicationBase.encKey).trim());
            }

            resultCode = (String) mMapResult.get("resultCode");
            resultMessage = (String) mMapResult.get("resultMessage");
        }catch (Exception e){
            // If the request or a decode throws, resultCode stays null, so onPostExecute later
            // takes the failure path too, while this dialog lets the user retry or close the
            // activity.
            e.printStackTrace();
            PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
            dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                @Override
                public void Positive(DialogInterface dialog, int which) {
                    // Retry builds a new task, because an AsyncTask instance can run only once,
                    // and reuses the listener and the stored SSOData.
                    new ATSSOGetSsoPayInfo(mListener).execute(mSSOData);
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
            // Only the exact code "000000" counts as success; a null code after an error, or any
            // other code, calls onTaskFail and shows an error toast from the same map.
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
