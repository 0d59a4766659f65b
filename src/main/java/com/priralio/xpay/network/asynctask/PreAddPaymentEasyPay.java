/*
 * Looks up a bank by code among the companies available to the stored member. When a working match
 * exists, it fetches account payment info for that bank and returns both in one map. onPostExecute
 * hands a valid map to the listener. An invalid one instead opens a network-error dialog: its
 * positive button runs a copy of this task taken in the constructor, and its negative button
 * finishes MainActivity.mContext.
 */
package com.priralio.xpay.network.asynctask;

import android.content.DialogInterface;

import com.priralio.AsyncProcess.BaseAsync;
import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreAddPaymentEasyPay extends BaseAsync implements Cloneable {
    public PopupDialog loadingDialog;
    /**
     * Shallow copy that shares bankCode and mListener. The copy's own RetryCloneObject is still
     * null at clone time, so if the retry also fails, its positive button does nothing.
     */
    public PreAddPaymentEasyPay RetryCloneObject;
    public OnAsynTaskResult mListener;
    public String bankCode;

    public PreAddPaymentEasyPay(String bankCode, OnAsynTaskResult mListener) {
        this.bankCode = bankCode;
        this.mListener = mListener;

        try {
            // If cloning throws, the field stays null and the retry button does nothing.
            RetryCloneObject = (PreAddPaymentEasyPay) this.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, Object> doInBackground(Void... params) {
        HashMap<String, Object> resultMap = new HashMap<>();

        try {
            String memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
            Map<String, Object> transRslt = PaymentApi.getPayregiCompanyList(MainActivity.mContext, memberNum, "02", null);
            List<Map<String, Object>> paynowAbleBankList = Utils.getArrayList(transRslt, "companyList");

            // Codes are compared as integers, so '004' matches '4'. A non-numeric bankCode or
            // company code throws NumberFormatException and ends the lookup through the catch.
            int reqCorpCode = Integer.valueOf(bankCode);
            int corpCode = 0;
            boolean isAcusalble = false;
            String corpName = "";
            String paymentCorpCode = "";

            for (Map<String, Object> resMap : paynowAbleBankList) {
                corpCode = Integer.valueOf(Utils.getString(resMap, "paymentCorpCode"));

                String malfunction = Utils.getString(resMap, "malfunctioned"); // 0:정상, 1:비정상
                // The first entry with an equal code that is not flagged as malfunctioned wins; a
                // flagged entry is skipped and the later entries are still checked.
                if (reqCorpCode == corpCode && !"1".equals(malfunction)) {
                    isAcusalble = true;
                    paymentCorpCode = Utils.getString(resMap, "paymentCorpCode");
                    corpName = Utils.getString(resMap, "paymentCorpName");
                    resultMap.put("paymentCorpName", corpName);
                    resultMap.put("paymentCorpCode", Utils.getString(resMap, "paymentCorpCode"));
                    break;
                }
            }

            // No usable match throws only to skip the account lookup; the catch swallows it.
            if (!isAcusalble) {
                throw new Exception("매칭 되는 은행사가 없습니다.");
            }

            // Account info is merged after the name and code, so its keys overwrite those two if
            // they repeat.
            resultMap.putAll(PaymentApi.getAccountPayInfo(MainActivity.mContext, memberNum, paymentCorpCode, null));

        } catch (Exception e) {
            // Errors are only printed, so the returned map is never null but may be empty or
            // partly filled; isResponseInvalid in onPostExecute decides whether it counts as a
            // failure.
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

        boolean isNextWork = true;
        if (super.isResponseInvalid(rslt)) {
            isNextWork = false;
            PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
            dialog.setCancelable(false);
            dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                @Override
                public void Positive(DialogInterface dialog, int which) {
                    if (RetryCloneObject != null) {
                        RetryCloneObject.execute();
                    }
                }

                @Override
                public void Negative(DialogInterface dialog, int which) {
                    MainActivity.mContext.finish();
                }
            });

            dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
        }

        // The listener is skipped whenever the error dialog is shown.
        if (isNextWork) {
            if (mListener != null)
                mListener.onTaskCompleted(rslt);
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

        try {
            // The inner test also guards the fragment manager. A dialog that is created but never
            // shown is later passed over by the getShown check.
            if (MainActivity.mContext != null) {
                loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
                if( MainActivity.mContext != null && MainActivity.mContext.getSupportFragmentManager() != null){
                    loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
