/*
 * Posts a map of phone-authentication fields to the auth endpoint on a background thread, parses
 * the form-encoded reply into a map, and passes it to the listener as a success or failure on the
 * UI thread. The constructor calls setServerUrls with the platform name to choose the endpoint. A
 * progress dialog covers the request. When the request fails, a non-cancelable notice is shown
 * instead, and its button finishes MainActivity.
 */
package com.priralio.xpay.network.asynctask;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.constructures.PopData;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Utils;
import com.priralio.xpay.network.ErrorReport;
import com.priralio.xpay.network.XpayHttpClient;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class GetMobileAuth extends BaseXPayAsync
{
    public PopupDialog loadingDialog;
    public final FragmentActivity mCtx;
    public final String mPayKey;
    public final String mCstPlatform;
    /**
     * Sent as the POST body through the map overload of getHTTPResult, which encodes each value as
     * EUC-KR and joins the pairs with '&'.
     */
    public final HashMap<String, String> mPhoneAuthMap;

    /**
     * Written by doInBackground on failure and read by onPostExecute on the UI thread.
     */
    public Exception exception;
    public final OnAsynTaskResult listener;

    public GetMobileAuth(FragmentActivity context, String payKey, String cstPlatform, HashMap<String, String> phoneAuthMap, OnAsynTaskResult mListener)
    {

        mCtx = context;
        mPayKey = payKey;
        mCstPlatform = cstPlatform;
        setServerUrls(mCstPlatform);
        mPhoneAuthMap = phoneAuthMap;

        listener = mListener;
    }

    @Override
    public void onPreExecute()
    {   
        super.onPreExecute();
       

        loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
        // Attached through MainActivity.mContext's fragment manager rather than mCtx's.
        loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
    }


    @Override
    public Map<String, Object> doInBackground(Void... urls)
    {
 
        Map<String, Object> resultMap = new HashMap<String, Object>();
        try
        {
            // Blocks this background thread. A non-200 status or a network error throws and lands
            // in the catch.
            String resultStr = XpayHttpClient.getHTTPResult(authUrl, mPhoneAuthMap);

            // 응답데이터 parsing
            resultStr = resultStr.trim();
            // Uses the same parse as the transfer task: split on '&', split each piece at its
            // first '=', decode as EUC-KR and trim. A later duplicate name overwrites an earlier
            // one.
            String[] s_tmp = resultStr.split("&");

            for(int i = 0; i < s_tmp.length; i++)
            {
                int index = s_tmp[i].indexOf("=");
                String name = s_tmp[i].substring(0, index);
                String value = s_tmp[i].substring(index + 1);
                name = URLDecoder.decode(name, "EUC-KR");
                value = URLDecoder.decode(value, "EUC-KR");
                resultMap.put(name.trim(), value.trim());
            }
        }
        catch(Exception e)
        {
            // A null map paired with a stored exception marks a failed request for onPostExecute.
            exception = e;
            e.printStackTrace();
            resultMap = null;
         
        }
        
        return resultMap;
    }


    @Override
    public void onPostExecute(Map<String, Object> map)
    {
        super.onPostExecute(map);

        // dialog close.
        if(loadingDialog != null)
        {
            if(loadingDialog.getShown())
                loadingDialog.dismiss();
            loadingDialog = null;
        }

        // Failure path: its button finishes MainActivity, and the listener is not called at all.
        if(map == null && exception != null)
        {
            // Error!!
            ErrorReport ex = new ErrorReport(mCtx, "SmartXpayApp", mCstPlatform, exception, "HPCERTTASK", mPayKey);
            PopData pd = new PopData(-1, MainActivity.mContext.getString(R.string.notice), ex.getERROR_MGS(), MainActivity.mContext.getString(R.string.finish),
                    null, null, false);

            PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, pd);
            popupDialog.setCancelable(false);
            popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
            {
                @Override
                public void Positive(DialogInterface dialog, int which)
                {
                    MainActivity.mContext.finish();
                }

                @Override
                public void Negative(DialogInterface dialog, int which)
                {

                }
            });

            popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");

            return;

        }
        else if(listener != null)
        {

            // Success depends on LGD_RESULTCODE being exactly "0000". Any other value, including a
            // missing key, goes to onTaskFail.
            String code = Utils.getString(map, "LGD_RESULTCODE");

            if("0000".equals(code))
            {
                if(map != null) 
                {
                    listener.onTaskCompleted(map);
                }
            }
            else
            {

                if(map != null) 
                {
                    listener.onTaskFail(map);
                }
            }
        }
    }

    @Override
    public void onCancelled()
    {
        super.onCancelled();
        
        // dialog close.
        if(loadingDialog != null)
        {
            if(loadingDialog.getShown())
                loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
