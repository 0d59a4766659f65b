/*
 * Fetches the provision data for one SSO partner and the current member off the UI thread, and
 * decrypts the returned email before the listener sees it. The partner id comes from the first
 * argument and the member number from Prefs; both go to PaymentApi.getSsoProvision. On result code
 * "000000", a non-empty encKey in the response replaces the app-wide ApplicationBase.encKey. That
 * same key then decrypts the email; without a key, AesUtil's other AESDecode overload is used. A
 * progress dialog spans the request, and a thrown request shows a network-error dialog that can
 * retry with the same partner id or finish the activity.
 */
package com.priralio.AsyncProcess;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.priralio.fragmentview.BaseFragment;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.security.AesUtil;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.Map;

public class ATSSOGetProvision extends AsyncTask<String, Void, String>
{
    public OnAsynTaskResult mListener;
    public PopupDialog loadingDialog;

    public String resultCode;
    public String resultMessage;
    public Map<String, Object> mMapResult;

    /**
     * Both are written in doInBackground. memberNo is re-read from Prefs on every run;
     * ssoPartnerId is kept so the retry can reuse it.
     */
    public String memberNo;
    public String ssoPartnerId;

    public ATSSOGetProvision(OnAsynTaskResult listener) {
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
        try {
            ssoPartnerId = strings[0];
            memberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");

            mMapResult = PaymentApi.getSsoProvision(MainActivity.mContext, memberNo, ssoPartnerId, null);

            resultCode = (String) mMapResult.get("resultCode");
            resultMessage = (String) mMapResult.get("resultMessage");

            // Key and email handling run only for the success code. On any other code the map
            // reaches onTaskFail exactly as returned.
            if ("000000".equals(resultCode)) {

                // Stays empty when the response carries no usable key, and that empty value later
                // selects the decrypt call without a key.
                String tmpKey = "";

                if(mMapResult.get("encKey") != null) {
                    tmpKey = (String) mMapResult.get("encKey").toString();

                    // A blank key is skipped, so it does not replace ApplicationBase.encKey.
                    if(Utils.isEmpty(tmpKey) != true) {
                        ApplicationBase.encKey = tmpKey;
                    }
                }

                // Example: if encKey is present and email is non-empty, the email is decrypted
                // with that key, trimmed, and written back over the same map entry. The listener
                // then receives the decrypted value in place of the encrypted one.
                if(Utils.getString(mMapResult, "email") != null) {
                    String tmpEmail = (String) Utils.getString(mMapResult, "email").toString();

                    if(Utils.isEmpty(tmpEmail) != true) {
                        // decrypt with the key from this response when one was sent
                        if(!Utils.isEmpty(tmpKey)) {
                            tmpEmail = AesUtil.AESDecode(MainActivity.mContext, tmpEmail, tmpKey);
                            // Trimmed before storing, so surrounding whitespace in the decrypted
                            // text is removed.
                            mMapResult.put("email", tmpEmail.trim());
                        } else {
                            tmpEmail = AesUtil.AESDecode(MainActivity.mContext, tmpEmail);
                            mMapResult.put("email", tmpEmail.trim());
                        }
                    }
                }
            }

            return resultCode;

        } catch (Exception e) {
            e.printStackTrace();

            PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
            dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                @Override
                public void Positive(DialogInterface dialog, int which) {
                    // Retry builds a new task with the saved partner id. The member number is read
                    // again from Prefs when that task runs.
                    new ATSSOGetProvision(mListener).execute(ssoPartnerId);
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
            if (loadingDialog != null) {
                if (loadingDialog.getShown()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }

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
