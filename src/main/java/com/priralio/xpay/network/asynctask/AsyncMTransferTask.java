/*
 * Posts the pay key to the receive endpoint in the background, parses the form-encoded reply into
 * a map, and then, on the UI thread, either reports to the browser through MainActivity or shows a
 * non-cancelable notice whose button does so. The constructor calls setServerUrls with the
 * platform name to fill the endpoint. A progress dialog is shown in onPreExecute and closed in
 * onPostExecute or onCancelled. On failure, doInBackground records the exception and returns null,
 * and onPostExecute turns that into an ErrorReport message.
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
import com.priralio.utils.Utils;
import com.priralio.xpay.network.ErrorReport;
import com.priralio.xpay.network.XpayHttpClient;
import com.priralio.xpay.utils.XPayUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 결제 완료 응답 호출 RcvMTransfer.do
 * 
 */
public class AsyncMTransferTask extends BaseXPayAsync implements Cloneable
{
    /**
     * Set only by doInBackground when the request or parsing fails, and read by onPostExecute
     * after the background step ends.
     */
    public Exception exception;
    public PopupDialog loadingDialog;
    public FragmentActivity activity;
    public String mPayKey;
    public String mCstPlatform;
    public OnAsynTaskResult mListener;
    public String mRedirectType;
    public String mRedirectUrl;

    /**
     * setServerUrls runs here so that rcvUrl is filled before execute is called; the platform name
     * selects the URL set.
     */
    public AsyncMTransferTask(FragmentActivity mCtx, String payKey, String platform, String type, String url, OnAsynTaskResult listener)
    {
        activity = mCtx;
        mPayKey = payKey;
        mCstPlatform = platform;
        setServerUrls(mCstPlatform);
        mListener = listener;
        mRedirectType = type;
        mRedirectUrl = url; 

        try
        {
            AsyncMTransferTask m_AsyncPayment = (AsyncMTransferTask) clone();
        }
        catch(CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Called by every popup button handler in this class to report the result for the given task.
     */
    public static void finishTask(AsyncMTransferTask at)
    {
        at.mFinish();
    }
    
    /**
     * Reports 1 with the stored redirect type and URL. MainActivity.mContext must hold a
     * MainActivity when this runs.
     */
    private void mFinish(){
        
        ((MainActivity)MainActivity.mContext).sendResultToBrowser(1,mRedirectType,mRedirectUrl);
        
    }

    public Resources getResources()
    {
        return activity.getResources();
    }

    @Override
    public void onPreExecute()
    {
        super.onPreExecute();
        
        XPayUtil xpayUtil = new XPayUtil(activity);

        // Progress dialog that onPostExecute and onCancelled close through this field.
        loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
        loadingDialog.show(activity.getSupportFragmentManager(), "dialog");

    }


    @Override
    public Map<String, Object> doInBackground(Void... urls)
    {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        try
        {
            // 인코딩 타입 정의
            String CHARSET = "EUC-KR";

            // payKey 파라미터 셋팅
            StringBuffer sb = new StringBuffer("LGD_PAYKEY=");
            // The request body is "LGD_PAYKEY=" followed by the key without encoding, so key abc
            // gives "LGD_PAYKEY=abc".
            sb.append(mPayKey);
            String strData = sb.toString();

            // Blocks this background thread for up to the client's 20-second connect and read
            // timeouts; a non-200 status throws into the catch.
            String resultStr = XpayHttpClient.getHTTPResult(rcvUrl, strData);
            
            // 응답데이터 parsing
            strData = resultStr.trim();

            String[] s_tmp;

            // Each '&'-separated piece is split at its first '=', and the name and value are
            // URL-decoded as EUC-KR and trimmed. For example, "LGD_RESPCODE=0000&LGD_RESPMSG=OK"
            // yields two entries, and a repeated name keeps its last value. A piece with no '='
            // makes indexOf return -1, the substring throws, and control goes to the catch.
            s_tmp = strData.split("&");
            for(int i = 0; i < s_tmp.length; i++)
            {
                int index = s_tmp[i].indexOf("=");
                String name = s_tmp[i].substring(0, index);
                String value = s_tmp[i].substring(index + 1);
                name = URLDecoder.decode(name, CHARSET);
                value = URLDecoder.decode(value, CHARSET);
                resultMap.put(name.trim(), value.trim());
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            
            // A null map paired with a stored exception tells onPostExecute to show the error
            // popup.
            exception = e;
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
            // Dismissed only if showing, but the field is cleared either way, so onCancelled later
            // has nothing to close.
            if(loadingDialog.getShown())
                loadingDialog.dismiss();
            loadingDialog = null;
        }

        // Taken whenever a map came back; the else branch handles a request that failed with an
        // exception.
        if(map != null || (map == null && exception == null))
        {
            // The server's LGD_RESPMSG, or the default resource message when that key is absent.
            String strErrMsg = Utils.getString(map, "LGD_RESPMSG", MainActivity.mContext.getString(R.string.credittransfer_errnotdata));

            // A response code of "X053" reports to the browser at once, with no popup. A missing
            // code becomes "" through nvl and skips this branch.
            if(!XPayUtil.nvl(map.get("LGD_RESPCODE"), "").equals("") && map.get("LGD_RESPCODE").equals("X053"))
            {
                mFinish();

            }
            else if(!"0000".equals(map.get("LGD_RESPCODE")))
            {
                // Falls back to the credittransfer_err string when the server message is empty.
                String message = !Utils.isEmpty(strErrMsg) ? strErrMsg.trim() : activity.getString(R.string.credittransfer_err);

                // Error!!
                PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice), message, MainActivity.mContext.getString(R.string.finish), null, null,
                        false);
                PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                popupDialog.setCancelable(false);
                popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
                {
                    @Override
                    public void Positive(DialogInterface dialog, int which)
                    {
                        finishTask(AsyncMTransferTask.this);
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which)
                    {
                    }
                });

                popupDialog.show(activity.getSupportFragmentManager(), "Immortal_dialog");

            }
            else if(!XPayUtil.nvl(map.get("LGD_RESPCODE"), "").equals("") && map.get("LGD_RESPCODE").equals("S053"))
            {
                mFinish();

            }
            else if(!XPayUtil.nvl(map.get("LGD_RESPCODE"), "").equals("") && map.get("LGD_RESPCODE").equals("0000"))
            {
                PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.notice), strErrMsg, MainActivity.mContext.getString(R.string.finish), null, null,
                        false);
                PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                popupDialog.setCancelable(false);
                popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
                {
                    @Override
                    public void Positive(DialogInterface dialog, int which)
                    {
                        finishTask(AsyncMTransferTask.this);
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which)
                    {
                    }
                });

                popupDialog.show(activity.getSupportFragmentManager(), "Immortal_dialog");
            }
            else
            {

                mFinish();
            }
        }
        else
        {
            // Error!!
            ErrorReport ex = new ErrorReport(activity, "SmartXpayApp", mCstPlatform, exception, "AsyncMTransferTask", mPayKey);

            PopData pd = new PopData(-1, MainActivity.mContext.getString(R.string.notice), ex.getERROR_MGS(), MainActivity.mContext.getString(R.string.finish), null,
                    null, false);

            PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, pd);
            popupDialog.setCancelable(false);
            popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
            {
                @Override
                public void Positive(DialogInterface dialog, int which)
                {
                    finishTask(AsyncMTransferTask.this);
                }

                @Override
                public void Negative(DialogInterface dialog, int which)
                {

                }
            });

            popupDialog.show(activity.getSupportFragmentManager(), "Immortal_dialog");
            return;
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
