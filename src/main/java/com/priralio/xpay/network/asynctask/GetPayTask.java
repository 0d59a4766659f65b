/*
 * Posts caller-supplied parameters to paymentUrl in the background, parses the form-encoded reply
 * into a map and passes it to a listener. The progress dialog opened in onPreExecute is closed in
 * onPostExecute or onCancelled. If the request or parsing throws, onPostExecute skips the listener
 * and shows a non-cancelable error dialog whose button finishes MainActivity.mContext.
 */
package com.priralio.xpay.network.asynctask;

import android.content.DialogInterface;
import android.content.res.Resources;

import androidx.fragment.app.FragmentActivity;

import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.constructures.PopData;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.PopupDialog;
import com.priralio.xpay.network.ErrorReport;
import com.priralio.xpay.network.XpayHttpClient;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class GetPayTask extends BaseXPayAsync {
    public PopupDialog loadingDialog;
    public OnAsynTaskResult listener;
    public Exception exception;
    public FragmentActivity activity;
    public String payKey;
    public String mCstPlatform;
    /**
     * Sent unchanged to paymentUrl; the payKey field is not part of the request and only feeds
     * ErrorReport.
     */
    public HashMap<String, String> params;

    public GetPayTask(FragmentActivity activity, String payKey, HashMap<String, String> params, String cstPlatform, OnAsynTaskResult listener) {
        this.activity = activity;
        this.payKey = payKey;
        this.params = params;
        this.mCstPlatform = cstPlatform;
        setServerUrls(cstPlatform);
        this.listener = listener;
    }

    @Override
    public Map<String, Object> doInBackground(Void... params) {
        HashMap<String, Object> resultMap = new HashMap<>();

        try {

            // A null reply makes the trim below throw, which lands in the catch like any other
            // failure.
            final String getrslt = XpayHttpClient.getHTTPResult(paymentUrl, this.params);
            String dataParse = getrslt.trim();

            String[] pairArr = dataParse.split("&");

            String key = "";
            String value = "";
            int idx = 0;
            // Each pair is cut at its first '=', and both sides are decoded as EUC-KR and trimmed.
            // A pair without '=' throws and fails the whole task. An empty reply also throws,
            // since it splits into one empty pair with no '='.
            for (int i = 0; i < pairArr.length; i++) {
                idx = pairArr[i].indexOf("=");

                key = pairArr[i].substring(0, idx);
                value = pairArr[i].substring(idx + 1);
                key = URLDecoder.decode(key, "EUC-KR").trim();
                value = URLDecoder.decode(value, "EUC-KR").trim();

                // Only the account owner value is decoded a second time, so a value encoded twice
                // comes out plain: %2520 becomes %20 and then a space.
                if (key.equals("LGD_ACCOUNTOWNER")) {
                    value = URLDecoder.decode(value, "EUC-KR");
                }

                resultMap.put(key, value);
            }

        } catch (Exception e) {
            exception = e;
            resultMap = null;
            e.printStackTrace();
        }
        return resultMap;
    }

    @Override
    public void onPostExecute(Map<String, Object> resultMap) {
        super.onPostExecute(resultMap);
        // exception is set only in the catch, together with a null map, so this branch is the
        // failure path.
        if (resultMap == null && exception != null) {
            // 에러 인경우 끝냄
            ErrorReport errorReport = new ErrorReport(activity, "SmartXpayApp", mCstPlatform, exception, "GetPayTask", payKey);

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
                if (this.loadingDialog.getShown())
                    this.loadingDialog.dismiss();
                this.loadingDialog = null;
            }
            return;
        }

        // The listener runs before the progress dialog is dismissed, so anything it shows appears
        // while the spinner is still up.
        if (listener != null) {
            listener.onTaskCompleted(resultMap);
        }
        if (this.loadingDialog != null) {
            if (this.loadingDialog.getShown())
                this.loadingDialog.dismiss();
            this.loadingDialog = null;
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
        // Unlike GetPayInfoTask, there is no null check here, so this assumes
        // MainActivity.mContext is set when the task starts.
        loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
        loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
    }
}
