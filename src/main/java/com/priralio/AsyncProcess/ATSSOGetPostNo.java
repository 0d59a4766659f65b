/*
 * Looks up postal-number data off the UI thread from four string arguments: search type, search
 * word, building name and building number. They are passed in that order to
 * PaymentApi.ssoGetPostNo. onPreExecute opens a progress dialog, which onPostExecute closes before
 * handing the response map to the listener. Result code "000000" goes to onTaskCompleted; any
 * other code goes to onTaskFail plus an error toast. The four inputs stay in fields so that, after
 * a thrown request, the network-error dialog can rerun the same search or finish the activity.
 */
package com.priralio.AsyncProcess;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.priralio.fragmentview.BaseFragment;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;

import java.util.Map;

public class ATSSOGetPostNo extends AsyncTask<String, Void, String>
{
    public OnAsynTaskResult mListener;
    public PopupDialog loadingDialog;

    public String resultCode;
    public String resultMessage;
    public Map<String, Object> mMapResult;

    public String searchType, searchWord, buildingName, buildingNo;

    public ATSSOGetPostNo(OnAsynTaskResult listener) {
        mListener = listener;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();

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
        try {
            // Passing fewer than four arguments throws here and leads to the network-error dialog.
            // Null entries are passed on to the API as they are.
            searchType = strings[0];
            searchWord = strings[1];
            buildingName = strings[2];
            buildingNo = strings[3];

            mMapResult = PaymentApi.ssoGetPostNo(MainActivity.mContext, searchType, searchWord, buildingName, buildingNo, null);

            resultCode = (String) mMapResult.get("resultCode");
            resultMessage = (String) mMapResult.get("resultMessage");

            return resultCode;

        } catch (Exception e) {
            e.printStackTrace();

            PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
            dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                @Override
                public void Positive(DialogInterface dialog, int which) {
                    // A new instance is needed for the retry because an AsyncTask can execute only
                    // once. The saved fields supply the same four inputs.
                    new ATSSOGetPostNo(mListener).execute(searchType, searchWord, buildingName, buildingNo);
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
        super.onPostExecute(s);

        try {

            // The dialog is dismissed only while it is still shown. The field is cleared either
            // way, so no later path reuses it.
            if (loadingDialog != null) {
                if (loadingDialog.getShown()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }

            // The literal goes first so a null resultCode takes the failure branch instead of
            // throwing.
            if ("000000".equals(resultCode)) {
                mListener.onTaskCompleted(mMapResult);
            } else {
                mListener.onTaskFail(mMapResult);
                BaseFragment.showErrorToast(mMapResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
