/*
 * Deletes a registered payment account in the background, then refreshes or reconnects the payment
 * list screen. doInBackground reads the member number, payment method sequence, account password,
 * encData and timestamp from the Bundle and calls the account-delete API. It turns the response
 * into a Long code: 1 for "000000", 2 for "010422", and 0 for anything else or an error.
 * onPostExecute closes the progress dialog opened in onPreExecute and acts on that code through
 * the fragment tagged "tab1".
 */
package com.priralio.AsyncProcess;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMTab1;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Utils;

import java.util.Map;

/**
 * 설명 : MO Api 호출을 위한 AsyncTask Class
 */

public class AccountDeleteProcess extends AsyncTask<Bundle, Object, Long> {
    public
    Map<String, Object> resultMap;
    public String resultCode;
    /**
     * The whole request Bundle is kept so that the network-error retry can resend it unchanged.
     */
    public Bundle requestBundle;
    public String memberNo;
    public String payMethodSeq;
    public String accountPwd;
    public String encData;
    public String timestamp;
    public PopupDialog loadingDialog;

    public AccountDeleteProcess(){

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
    public Long doInBackground(Bundle... item) {
        try{
            requestBundle = item[0];
            memberNo = item[0].getString("memberNo");
            payMethodSeq = item[0].getString("payMethodSeq");
            accountPwd = item[0].getString("accountPwd");
            encData = item[0].getString("encData");
            timestamp = item[0].getString("timestamp");
            // The request values are also kept in fields, though later code reads only resultMap
            // and resultCode.
            resultMap = PaymentApi.getAccountDelete(MainActivity.mContext, memberNo, payMethodSeq, accountPwd, encData, timestamp, null);

            // A null map, or a code other than the two handled, falls through to return 0, which
            // onPostExecute treats as an error; for example "000000" gives 1 and a list refresh.
            if(resultMap != null){
                resultCode = Utils.getString(resultMap, "resultCode");
                String resultMsg = Utils.getString(resultMap, "resultMessage");

                if(resultCode.equals("000000")) {
                    return 1L;
                } else if (resultCode.equals("010422")){
                    return 2L;
                }
            }
        }catch (Exception e){
            e.printStackTrace();

            PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
            dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                @Override
                public void Positive(DialogInterface dialog, int which) {
                    // A new task is needed because an AsyncTask instance runs only once; it gets
                    // the same Bundle.
                    new AccountDeleteProcess().execute(requestBundle);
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
        // Also reached after an exception, so both the network-error dialog and the error toast in
        // onPostExecute follow.
        return 0L;
    }

    public void onPostExecute(Long result) {
        super.onPostExecute(result);

        try{
            if (loadingDialog != null) {
                if(loadingDialog.getShown()){
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
            // Result 1 reloads the payment list on the tab1 fragment, and nothing happens if no
            // fragment is found under that tag.
            if(result == 1) {
                FMTab1 fragment = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
                if(fragment != null) {
                    fragment.getPayList();
                }
            } else if(result == 2) {
                // For result 2 the fragment's setConnection is called, and any exception from the
                // lookup or the call is ignored without logging.
                try{
                    FMTab1 fragment = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
                    if(fragment != null) {
                        fragment.setConnection();
                    }
                }catch (Exception e){
                }
            } else {
                // Result 0 shows an error toast built from resultMap, which may be null if the
                // request threw.
                BaseFragment.showErrorToast(resultMap);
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
