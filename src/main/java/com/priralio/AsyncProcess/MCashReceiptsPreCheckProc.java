/*
 * Loads the member's registered companies for pay method code "05" in the background and decides
 * what happens next. The response first goes through token-expiry and validity checks, and an
 * invalid response brings up a non-cancelable network error popup with a retry. With a listener,
 * the result goes to onTaskCompleted or onTaskFail together with the progress popup. Without a
 * listener, the first company is either stopped on error "0001" or passed to AccountStateProcess,
 * which also receives the popup.
 */
package com.priralio.AsyncProcess;

import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMUseHistory;
import com.priralio.network.PaymentApi;
import com.priralio.newNetwork.OnAsynTaskNewResult;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.List;
import java.util.Map;

public class MCashReceiptsPreCheckProc extends BaseAsync<Void, Void, Map<String, Object>> {
    /**
     * Optional receiver of the result; when it is null, this class handles the company list
     * itself.
     */
    public OnAsynTaskNewResult mListener = null;
    /**
     * Progress popup shown in onPreExecute; on the listener and AccountStateProcess paths it is
     * passed on instead of being dismissed here.
     */
    public PopupDialog loadingDialog;

    public MCashReceiptsPreCheckProc(OnAsynTaskNewResult listener) {
        this.mListener = listener;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        try {
            loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
            loadingDialog.show( MainActivity.mContext.getSupportFragmentManager(), "dialog" );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, Object> doInBackground(Void... arg0) {
        // Sends the stored MEMBER_NUM, or "" if none is saved.
        return PaymentApi.getPayregiCompanyList(MainActivity.mContext,
                Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), "05", null);
    }

    /**
     * 취소시에 대한 호출
     */
    @Override
    public void onCancelled()
    {
        super.onCancelled();
        if (loadingDialog != null)
        {
            if (loadingDialog.getShown())
            {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    @Override
    public void onPostExecute(final Map<String, Object> result) {
        super.onPostExecute(result);

        if(result!=null){
            String resultCode = Utils.getString(result, "resultCode");
            // Codes "010004" and "010006" clear the shared token and return at once, with the
            // progress popup still open and no callback made.
            if ("010004".equals(resultCode)
                    || "010006".equals(resultCode)){
                ApplicationBase.token = null;
                return;
            }
        }

        boolean isResult = true;
        // isResponseInvalid comes from BaseAsync; for an invalid response the progress popup is
        // closed and a retry popup takes its place.
        if(super.isResponseInvalid(result)){
            isResult = false;
            if (loadingDialog != null) {
                if (loadingDialog.getShown()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }

            PopupDialog popup2 = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
            popup2.setCancelable(false);
            popup2.setOnButtonClickListener(new PreCheckRetryListener(this));
            popup2.show( MainActivity.mContext.getSupportFragmentManager(), "dialog" );
        }

        if(isResult){
            if(mListener != null) {
                // BaseFragment.isSuccess decides which callback runs; the progress popup is passed
                // along still showing.
                if(BaseFragment.isSuccess(result)) {
                    mListener.onTaskCompleted(result, loadingDialog);
                    return;
                }
                mListener.onTaskFail(result, loadingDialog);
            }  else {
                List<?> companyList =  (List<?>) result.get("companyList");
                if(companyList != null && companyList.size() > 0) {
                    // Only the first company in the list is checked.
                    Map item = (Map) companyList.get(0);

                    // Company error "0001" ends the flow without a message: the popup closes and
                    // the use-history screen's isJoinCashHistory flag is cleared.
                    if(CommonUtil.isCompanyError(item, "0001")){
                        if ( loadingDialog != null ) {
                            if ( loadingDialog.getShown() ) {
                                loadingDialog.dismiss();
                            }
                            loadingDialog = null;
                        }
                        FMUseHistory main = (FMUseHistory) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("use_history");
                        if(main != null)
                            if(main.isJoinCashHistory) {
                                main.isJoinCashHistory = false;
                            }
                        return;
                    }

                    // Tags the item with pay method "05" before its account state is checked.
                    item.put("payMethodCode", "05");
                    AccountStateProcess process = new AccountStateProcess(loadingDialog);
                    process.execute(item);
                    return;
                } else {
                    // An empty or missing list also clears isJoinCashHistory and closes the popup.
                    FMUseHistory main = (FMUseHistory) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("use_history");
                    if(main != null)
                        if(main.isJoinCashHistory) {
                            main.isJoinCashHistory = false;
                        }

                    if(loadingDialog!=null) {
                        loadingDialog.dismiss();
                    }
                }
            }
            // Reached only after onTaskFail or an empty company list; every other path returns
            // earlier.
            BaseFragment.showErrorToast(result);
        }
    }
}
