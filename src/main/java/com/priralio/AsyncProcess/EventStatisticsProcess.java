/*
 * Sends one app statistics event to the server in the background, with no UI and no handling of
 * the result.
 */
package com.priralio.AsyncProcess;

import android.os.AsyncTask;

import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.utils.Prefs;

// App 통계처리 Process (async)
public class EventStatisticsProcess extends AsyncTask<String, Void, Long> {

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Long doInBackground(String... params) {
        long result = 0L;
        try {
            String type             = params[0]; // Type
            String success          = params[1]; // success
            String errorCode        = params[2]; // errorCode

            "E".equals(type);

            String memNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
            // An empty stored member number is sent as null.
            if(memNum.equals("")){
                memNum = null;
            }

            PaymentApi.getEventCount(
                    MainActivity.mContext,
                    type,
                    success,
                    memNum,
                    errorCode,
                    null
            );

            // Set once the call returns; onPostExecute is not overridden here, so nothing in this
            // class uses the value.
            result = 1L;
        } catch (Exception e) {
            e.printStackTrace();
            result = 3L;
        }

        return result;
    }
}
