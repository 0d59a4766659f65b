/*
 * Shows the notice popup fragment at most once per manager instance, and not at all when the
 * "NOTI_NOT_SEE" preference holds the current Utils.nowDay() value. The list is wrapped in
 * SerializeListData and handed to the fragment tagged "noti_popup" under the key "noti_data".
 */
package com.priralio.manager;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.priralio.constructures.SerializeListData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.utils.Logger;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.List;
import java.util.Map;

public class NotiPopupManager {
    public String L_TAG = "paynow_noti_pop_manager";
    /**
     * Set only after the fragment is added, so a call with a null or empty list leaves it false
     * and a later call can still show the popup.
     */
    public boolean isFirstShow = false;

    public void showNoticePopup(FragmentActivity activity, List<Map<String, Object>> list) {
        if (isFirstShow){
            Logger.d("paynow_noti_pop_manager", "paynow_noti_pop_manager already show ");
            return;
        }

        if (!Prefs.getString(activity, "NOTI_NOT_SEE", "").equals(Utils.nowDay())) {
            if (list != null && list.size() > 0) {
                if (!Prefs.getString(activity, "NOTI_NOT_SEE", "").equals(Utils.nowDay())) {
                    Bundle b = new Bundle();
                    SerializeListData data = new SerializeListData();
                    data.list = list;
                    b.putSerializable("noti_data", data);
                    BaseFragment.AddFragment(activity, android.R.id.content, true, "noti_popup", b);

                    this.isFirstShow = true;
                }
            }
        }
    }
}
