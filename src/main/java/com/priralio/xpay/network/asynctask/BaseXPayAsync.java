/*
 * Base for the gateway tasks: an AsyncTask with no inputs that produces a String-to-Object map,
 * and whose lifecycle methods only defer to the superclass, with doInBackground returning null. It
 * holds six endpoint URLs that subclasses fill by calling setServerUrls with a platform name in
 * their constructors and then read in doInBackground. Each platform name selects a fixed set of
 * hosts and ports, and afterwards every URL passes through Constants.local.
 */
package com.priralio.xpay.network.asynctask;

import android.os.AsyncTask;

import com.priralio.utils.Constants;

import java.util.Map;

public class BaseXPayAsync extends AsyncTask<Void, Integer, Map<String, Object>>
{

    /**
     * Each URL starts empty. If the platform name matches no branch, the URL is still empty when
     * Constants.local receives it.
     */
    public String initUrl = "";
	public String searchUrl = "";
	public String inquiryUrl = "";
	public String paymentUrl = "";
	public String rcvUrl = "";
	public String authUrl = "";
	
    @Override
    public void onPreExecute()
    {
        super.onPreExecute();
    }

    /**
     * Returns null by default; subclasses override this to make their request.
     */
    @Override
    public Map<String, Object> doInBackground(Void... params)
    {
        return null;
    }

    @Override
    public void onPostExecute(Map<String, Object> result)
    {
        super.onPostExecute(result);
    }
    
    
    
    /**
     * Each name is compared literal-first with equals, so a null platform matches nothing and
     * leaves the defaults. Matching is exact and case-sensitive. Only "service" uses https, so
     * every other platform sends getHTTPResult down the plain HTTP connection path.
     */
    public void setServerUrls(String cstPlatform)
    {
        if("service".equals(cstPlatform))
        {
        initUrl = "https://pay.vendor.example/xpay/WEBAPIS/InitMTransfer.do";
        searchUrl = "https://payclient.vendor.example/xpay/WEBAPIS/SearchMTransfer.do";
        inquiryUrl = "https://payclient.vendor.example/xpay/WEBAPIS/InquirySecTypeMTransfer.do";
        paymentUrl = "https://payclient.vendor.example/xpay/WEBAPIS/PaymentMTransfer.do";
        rcvUrl = "https://pay.vendor.example/xpay/WEBAPIS/RcvMTransfer.do";
        authUrl = "https://pay.vendor.example/xpay/WEBAPIS/AuthMobileMTransfer.do";
        }
        else if("staging".equals(cstPlatform))
        {
            initUrl = "http://staging.vendor.example/xpay/WEBAPIS/InitMTransfer.do";
            searchUrl = "http://staging.vendor.example/xpay/WEBAPIS/SearchMTransfer.do";
            inquiryUrl = "http://staging.vendor.example/xpay/WEBAPIS/InquirySecTypeMTransfer.do";
            paymentUrl = "http://staging.vendor.example/xpay/WEBAPIS/PaymentMTransfer.do";
            rcvUrl = "http://staging.vendor.example/xpay/WEBAPIS/RcvMTransfer.do";
            authUrl = "http://staging.vendor.example/xpay/WEBAPIS/AuthMobileMTransfer.do";
        }
        else if("dvlp0".equals(cstPlatform))
		{
			// "dvlp0" and "dvlp" use the same host and differ only in port.
			initUrl = "http://staging.vendor.example:9080/xpay/WEBAPIS/InitMTransfer.do";
			searchUrl = "http://staging.vendor.example:9080/xpay/WEBAPIS/SearchMTransfer.do";
			inquiryUrl = "http://staging.vendor.example:9080/xpay/WEBAPIS/InquirySecTypeMTransfer.do";
			paymentUrl = "http://staging.vendor.example:9080/xpay/WEBAPIS/PaymentMTransfer.do";
			rcvUrl = "http://staging.vendor.example:9080/xpay/WEBAPIS/RcvMTransfer.do";
			authUrl = "http://staging.vendor.example:9080/xpay/WEBAPIS/AuthMobileMTransfer.do";
		}
		else if("dvlp".equals(cstPlatform))
		{
			initUrl = "http://staging.vendor.example:9082/xpay/WEBAPIS/InitMTransfer.do";
			searchUrl = "http://staging.vendor.example:9082/xpay/WEBAPIS/SearchMTransfer.do";
			inquiryUrl = "http://staging.vendor.example:9082/xpay/WEBAPIS/InquirySecTypeMTransfer.do";
			paymentUrl = "http://staging.vendor.example:9082/xpay/WEBAPIS/PaymentMTransfer.do";
			rcvUrl = "http://staging.vendor.example:9082/xpay/WEBAPIS/RcvMTransfer.do";
		    authUrl = "http://staging.vendor.example:9082/xpay/WEBAPIS/AuthMobileMTransfer.do";
		}
		else if("psw".equals(cstPlatform))
        {
            // "psw" and "dvlp2" also share one host and differ only in port.
            initUrl = "http://172.20.237.111:9081/xpay/WEBAPIS/InitMTransfer.do";
            searchUrl = "http://172.20.237.111:9081/xpay/WEBAPIS/SearchMTransfer.do";
            inquiryUrl = "http://172.20.237.111:9081/xpay/WEBAPIS/InquirySecTypeMTransfer.do";
            paymentUrl = "http://172.20.237.111:9081/xpay/WEBAPIS/PaymentMTransfer.do";
            rcvUrl = "http://172.20.237.111:9081/xpay/WEBAPIS/RcvMTransfer.do";
            authUrl = "http://172.20.237.111:9081/xpay/WEBAPIS/AuthMobileMTransfer.do";
        }
		else if("dvlp2".equals(cstPlatform))
		{
			initUrl = "http://172.20.237.111:9084/xpay/WEBAPIS/InitMTransfer.do";
			searchUrl = "http://172.20.237.111:9084/xpay/WEBAPIS/SearchMTransfer.do";
			inquiryUrl = "http://172.20.237.111:9084/xpay/WEBAPIS/InquirySecTypeMTransfer.do";
			paymentUrl = "http://172.20.237.111:9084/xpay/WEBAPIS/PaymentMTransfer.do";
			rcvUrl = "http://172.20.237.111:9084/xpay/WEBAPIS/RcvMTransfer.do";
			authUrl = "http://172.20.237.111:9084/xpay/WEBAPIS/AuthMobileMTransfer.do";
		}
		else if("test".equals(cstPlatform))
        {
            // Uses the same two hosts as "service", but over plain http on another port.
            initUrl = "http://pay.vendor.example:7080/xpay/WEBAPIS/InitMTransfer.do";
            searchUrl = "http://payclient.vendor.example:7080/xpay/WEBAPIS/SearchMTransfer.do";
            inquiryUrl = "http://payclient.vendor.example:7080/xpay/WEBAPIS/InquirySecTypeMTransfer.do";
            paymentUrl = "http://payclient.vendor.example:7080/xpay/WEBAPIS/PaymentMTransfer.do";
            rcvUrl = "http://pay.vendor.example:7080/xpay/WEBAPIS/RcvMTransfer.do";
            authUrl = "http://pay.vendor.example:7080/xpay/WEBAPIS/AuthMobileMTransfer.do";
        }
        else if("pretest".equals(cstPlatform))
		{
			initUrl = "http://pretest.vendor.example/xpay/WEBAPIS/InitMTransfer.do";
			searchUrl = "http://pretest.vendor.example/xpay/WEBAPIS/SearchMTransfer.do";
			inquiryUrl = "http://pretest.vendor.example/xpay/WEBAPIS/InquirySecTypeMTransfer.do";
			paymentUrl = "http://pretest.vendor.example/xpay/WEBAPIS/PaymentMTransfer.do";
			rcvUrl = "http://pretest.vendor.example/xpay/WEBAPIS/RcvMTransfer.do";
			authUrl = "http://pretest.vendor.example/xpay/WEBAPIS/AuthMobileMTransfer.do";
		}

        // the one setting (Constants.LOCAL_SERVER) points the gateway at this machine
        initUrl = Constants.local(initUrl);
        // These calls run for every platform, including unmatched names, so all six URLs are
        // rewritten the same way.
        searchUrl = Constants.local(searchUrl);
        inquiryUrl = Constants.local(inquiryUrl);
        paymentUrl = Constants.local(paymentUrl);
        rcvUrl = Constants.local(rcvUrl);
        authUrl = Constants.local(authUrl);
    }

}
