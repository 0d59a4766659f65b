/*
 * Bridge object whose single annotated method lets page script in a WebView report whether a popup
 * is showing, stored in isPopupShow for the activity to read.
 */
package com.priralio.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class JavaScriptInterface {
    public Activity mContext;
    public boolean isPopupShow = false;

    public JavaScriptInterface(Activity c, WebView wv) {
        mContext = c;
    }

    /**
     * Once added as a JavaScript interface, calls from page script run on a WebView background
     * thread, not the UI thread.
     */
    @JavascriptInterface
    public void setIsPopupShow(boolean value) {
        isPopupShow = value;
    }
}
