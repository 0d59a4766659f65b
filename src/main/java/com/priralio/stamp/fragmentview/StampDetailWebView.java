/*
 * Shows the page whose address arrives in the intent's "url" extra in a full-screen WebView with
 * JavaScript turned on. Links open inside the same WebView, and the back key walks the page
 * history before the activity closes.
 */
package com.priralio.stamp.fragmentview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priralio.paynow.R;

/**
 * StampDetailWebView Class
 * 
 * 스탬프 상세 내용을 Webview로 보여주기 위한 화면
 */
public class StampDetailWebView extends Activity {
	public WebView webview;
	public String url;	
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The intent must carry extras; getExtras returns null when it has none.
		url = (String) bundle.getString("url");
		
		setContentView(R.layout.stamp_detail_webview);
		setLayout();
	    
		
		webview.getSettings().setJavaScriptEnabled(true);
	    webview.setWebViewClient(new WebViewClientClass());
	    webview.loadUrl(url);
	}
	
	/**
	 * Layout 설정
	 * 
	 */
	private void setLayout() {
		webview = (WebView)findViewById(R.id.webview);
	}
	
	 @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
         // Back goes one page back in the WebView while there is history and closes the activity
         // on the first page, consuming the key either way.
         if ((keyCode == KeyEvent.KEYCODE_BACK)) {
             if (webview.canGoBack()) {
                 webview.goBack();
             } else {
            	 StampDetailWebView.this.finish();
             }
             return true;
         }
         return super.onKeyDown(keyCode, event);
     }
	 
	 public class WebViewClientClass extends WebViewClient {
		 @Override
		 public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        // Returning false lets the WebView load the link itself.
		        return false;
		    }
	 }
}
