/*
 * Turns an exception from a server call into a user-facing message taken from the app's string
 * resources, choosing the resource by the exception's type. The constructor stores the context and
 * computes the message once, and callers then read it with getERROR_MGS.
 */
package com.priralio.xpay.network;

import android.content.Context;

import com.priralio.paynow.R;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/*
 * 웹서버와 통신시 에러 발생시 처리 클래스
 */
public class ErrorReport
{
    /**
     * makeErrorMsg reads resources through this, so it must be set before the message is built, as
     * the constructor does.
     */
    public Context context = null;
    public String errorMessage = "";

    
    /**
     * Only the context and the exception are read here; the other arguments are not used. If
     * building the message throws, the trace is printed and errorMessage keeps its empty default.
     */
    public ErrorReport(Context mCtx, String appName, String Platform, Exception e, String where, String key)
    {
        try
        {
            context = mCtx;

            // 에러메세지 셋팅
            setERROR_MGS(makeErrorMsg(e));
        }
        catch(Exception Ex)
        {
            Ex.printStackTrace();
        }
    }
    

    /*
     * 에러 메시지 생성
     */
    private String makeErrorMsg(Exception e)
    {
        String result = "";

        try
        {
            // An UnknownHostException maps to the network-connection message and a
            // SocketTimeoutException to the timeout message. Any other type, including a null
            // exception, falls to the generic message, because instanceof is false for null.
            if(e instanceof UnknownHostException)
            {
                // 네트워크 연결 실패
                result = context.getResources().getString(R.string.webconnect_network);
            }
            else if(e instanceof SocketTimeoutException)
            {
                // 네트워크 연결 시간 초과
                result = context.getResources().getString(R.string.webconnect_timeout);
            }
            else
            {
                result = context.getResources().getString(R.string.credittransfer_errnotdata);
            }
        }
        catch(Exception er)
        {
            // Used when a resource lookup above throws; if this lookup also throws, the exception
            // reaches the constructor's catch.
            result = context.getResources().getString(R.string.credittransfer_unknown);
        }

        return result;
    }


    /*
     * 에러메세지 셋팅
     */
    private void setERROR_MGS(String error_msg)
    {
        this.errorMessage = error_msg;
    }


    /*
     * 에러메세지 반환
     */
    public String getERROR_MGS()
    {
        return this.errorMessage;
    }


}
