/*
 * Shows a web page inside a panel that slides in, with a close button. The page is loaded with an
 * HTTP POST of the url and data passed in the fragment arguments. onCreate reads those arguments
 * before onCreateView starts the load, and getBytes encodes the body as UTF-8 bytes. Links keep
 * opening in the same WebView through cWebViewClientClass. The hardware back key walks back
 * through the page history before it leaves the screen, and cOnGlobalListener slides the panel in
 * once, after the first layout.
 */
package com.priralio.fragmentview;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Utils;

import java.io.UnsupportedEncodingException;

public class FMUseHistoryCashDetailWebView extends BaseFragment {
    public WebView webview;
    public String url;
    /**
     * Defaults to empty so that without arguments no body text is sent; a bundle that lacks "data"
     * replaces it with null, since Bundle.getString returns null for a missing key.
     */
    public String postData = "";

    /**
     * Returns null for empty input and otherwise the text in the named charset; if that charset is
     * not supported it falls back to the platform default charset rather than failing.
     */
    private byte[] getBytes(String param, String param2) {
        byte aParam[] = null;
        if(Utils.isEmpty(param)) {
            return aParam;
        } else {
            try {
                aParam = param.getBytes(param2);
                return aParam;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                aParam = param.getBytes();
                return aParam;
            }
        }
    }

    public void backpress() {
        this.popBackStackWithRetry();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if(bundle != null) {
            this.url = bundle.getString("url");
            this.postData = bundle.getString("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_cash_web, container, false);
        // Consumes every touch that reaches the root, so touches on empty areas are not passed on
        // to views behind this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.webview = (WebView)view.findViewById(R.id.cash_webview);
        this.webview.getSettings().setJavaScriptEnabled(true);
        this.webview.getSettings().setDomStorageEnabled(true);
        // Starts a POST load with the argument data as the body; for example, data "a=1&b=2" is
        // sent as those UTF-8 bytes to url.
        this.webview.postUrl(this.url, this.getBytes(this.postData, "UTF-8"));
        this.webview.setWebViewClient(new FMUseHistoryCashDetailWebView.cWebViewClientClass());
        this.webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = true;
                // Only key-down events (action 0) are acted on; every other action is reported as
                // handled, so the matching key-up is consumed here too.
                if(event.getAction() != 0) {
                    return handled;
                } else if(keyCode != KeyEvent.KEYCODE_BACK) {
                    handled = false;
                } else if(FMUseHistoryCashDetailWebView.this.webview.canGoBack()) {
                    FMUseHistoryCashDetailWebView.this.webview.goBack();
                } else {
                    ((MainActivity)FMUseHistoryCashDetailWebView.this.getActivity()).onBackPressed();
                }
                return handled;
            }
        });
        ((Button)view.findViewById(R.id.cash_btn_web_close)).setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                FMUseHistoryCashDetailWebView.this.popBackStackWithRetry();
            }
        });
        LinearLayout mainLayout = (LinearLayout)view.findViewById(R.id.ll_web_main);
        // The listener removes itself after the first layout pass, so the slide-in runs once for
        // each created view.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new FMUseHistoryCashDetailWebView.cOnGlobalListener(mainLayout));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public class cOnGlobalListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final LinearLayout menuLL;

        public cOnGlobalListener(LinearLayout menuLL) {
            this.menuLL = menuLL;
        }

        @Override
        public void onGlobalLayout() {
            // slide the page in from the right once it has been laid out
            TranslateAnimation inOut = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            inOut.setInterpolator(new DecelerateInterpolator());
            // Moves the panel from one full parent width to the right into place over 500 ms,
            // slowing near the end; setFillAfter keeps it at the end position once the animation
            // stops.
            inOut.setDuration(500);
            inOut.setFillAfter(true);
            menuLL.startAnimation(inOut);
            // Without this removal every later layout pass would restart the slide-in.
            menuLL.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    public class cWebViewClientClass extends WebViewClient {
        public cWebViewClientClass() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView, and returning true tells the WebView that
            // the URL has already been handled here.
            view.loadUrl(url);
            return true;
        }
    }
}
