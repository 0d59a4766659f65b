/*
 * Fetches payment details for one pay key in the background and hands them to a listener on the UI
 * thread. doInBackground sends the key as LGD_PAYKEY to searchUrl and then to initUrl, and merges
 * both form-encoded replies into one map. It can also add a bank list under paynowAbleBank.
 * onPreExecute opens a progress dialog, which onPostExecute or onCancelled closes. On failure
 * onPostExecute does not call the listener: it shows a non-cancelable error dialog whose button
 * finishes MainActivity.mContext.
 */
package com.priralio.xpay.network.asynctask;

import android.content.DialogInterface;
import android.content.res.Resources;

import androidx.fragment.app.FragmentActivity;

import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.constructures.PopData;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.Logger;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.xpay.network.ErrorReport;
import com.priralio.xpay.network.XpayHttpClient;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class GetPayInfoTask extends BaseXPayAsync {

    public static final String TAG = GetPayInfoTask.class.getSimpleName();

    public PopupDialog loadingDialog;
    public OnAsynTaskResult listener;
    public Exception exception;
    public FragmentActivity activity;
    public String mPayKey;
    public String mCstPlatform;
    /**
     * Controls whether doInBackground also fetches the bank list; the constructor always
     * overwrites this default.
     */
    public boolean isPaynowBankConnectList = true;

    public GetPayInfoTask(FragmentActivity activity, String payKey, String cstPlatform, boolean isPaynowBankConnectList, OnAsynTaskResult listener) {
        this.activity = activity;
        this.mPayKey = payKey;
        this.mCstPlatform = cstPlatform;
        // Runs in the constructor, ahead of execution, because doInBackground reads searchUrl and
        // initUrl with no further setup.
        this.setServerUrls(cstPlatform);
        this.listener = listener;
        this.isPaynowBankConnectList = isPaynowBankConnectList;
    }

    /**
     * Both requests send this one-entry map, built fresh on each call.
     */
    private HashMap<String, String> getHashPaykey() {
        HashMap<String, String> params = new HashMap<>();
        params.put("LGD_PAYKEY", mPayKey);
        return params;
    }

    @Override
    public Map<String, Object> doInBackground(Void... params) {
        Logger.d("BANK", "######## GET PAY INFO TASK #########");
        Map<String, Object> resultMap = null;

        try {
            resultMap = new HashMap<>();

            String searchRslt = XpayHttpClient.getHTTPResult(searchUrl, getHashPaykey());

            // An empty or null first reply adds nothing, and the second request still runs. Each
            // pair is cut at its first '=', and both sides are URL-decoded as EUC-KR and trimmed,
            // so 'CODE=0000&MSG=ok' gives CODE→0000 and MSG→ok. A pair with no '=' makes substring
            // throw, which sends control to the catch.
            if (!Utils.isEmpty(searchRslt)) {
                searchRslt = searchRslt.trim();
                String[] pairArr = searchRslt.split("&");
                String key;
                String value;
                int idx;
                for (int i = 0; i < pairArr.length; i++) {
                    idx = pairArr[i].indexOf("=");
                    key = pairArr[i].substring(0, idx);
                    value = pairArr[i].substring(idx + 1);
                    key = URLDecoder.decode(key, "EUC-KR").trim();
                    value = URLDecoder.decode(value, "EUC-KR").trim();
                    resultMap.put(key, value);
                }
            }

            // Pairs from this reply go into the same resultMap, so a key present in both replies
            // keeps the value from initUrl.
            String rslt = XpayHttpClient.getHTTPResult(initUrl, getHashPaykey());

            HashMap<String, String> returnMap = new HashMap<String, String>();
            if (!Utils.isEmpty(rslt)) {
                rslt = rslt.trim();
                String[] pairArr = rslt.split("&");
                String key;
                String value;
                int idx;
                for (int i = 0; i < pairArr.length; i++) {
                    idx = pairArr[i].indexOf("=");
                    key = pairArr[i].substring(0, idx);
                    value = pairArr[i].substring(idx + 1);
                    key = URLDecoder.decode(key, "EUC-KR").trim();
                    value = URLDecoder.decode(value, "EUC-KR").trim();

                    resultMap.put(key, value);
                }
            }

            // The company list call runs synchronously on this background thread with the member
            // number from Prefs, or an empty string if none is stored, and its map is kept as one
            // nested value.
            if (isPaynowBankConnectList) {
                Map<String, Object> payregiCompanyList = PaymentApi.getPayregiCompanyListWithProgress(MainActivity.mContext, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), "02", false, null);
                resultMap.put("paynowAbleBank", payregiCompanyList);
            }

        } catch (Exception e) {
            // Any failure, including one in the bank list call, discards partial results; a null
            // map together with the stored exception is what onPostExecute treats as an error.
            this.exception = e;
            e.printStackTrace();
            resultMap = null;
        }

        return resultMap;
    }

    @Override
    public void onPostExecute(Map<String, Object> resultMap) {
        super.onPostExecute(resultMap);

        // Closed before either branch; loadingDialog is null when onPreExecute found no activity
        // or fragment manager.
        if (loadingDialog != null) {
            if (loadingDialog.getShown())
                loadingDialog.dismiss();
            loadingDialog = null;
        }

        // ErrorReport builds the shown message from the exception, platform and pay key; the
        // method returns after showing it, so the listener never hears of the failure.
        if (resultMap == null && exception != null) {
            ErrorReport errorReport = new ErrorReport(activity, "SmartXpayApp", mCstPlatform, exception, "GetPayInfoTask", mPayKey);

            PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice)
                    , errorReport.getERROR_MGS(),
                    MainActivity.mContext.getString(R.string.finish), null,
                    null, false);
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
            return;
        }

        if (listener != null && resultMap != null) {
            listener.onTaskCompleted(resultMap);
        }
    }

    public Resources getResources() {
        return activity.getResources();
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

        // Without a live MainActivity.mContext no progress dialog is created, which is why every
        // later use checks loadingDialog for null.
        if (MainActivity.mContext != null && MainActivity.mContext.getSupportFragmentManager() != null) {
            loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
            loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
        }
    }

}
