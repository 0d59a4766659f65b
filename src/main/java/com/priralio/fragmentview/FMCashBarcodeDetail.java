/*
 * Shows a barcode passed in the "BarCodeNum" argument, both as text and as an image generated to
 * the exact size of its ImageView. Drawing waits for the first layout pass so the view's width and
 * height are known, and screen brightness is raised to full at the same moment. When the view is
 * destroyed, the window's brightness override is removed again.
 */
package com.priralio.fragmentview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.Generator;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;

public class FMCashBarcodeDetail extends BaseFragment {
    public ImageView ivBarCodeNum;
    public TextView tvDetailBarcodeNum;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fm_cash_receipts_detail, container, false);
        // Consume touches so they don't reach the views underneath.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.ivBarCodeNum = (ImageView) rootView.findViewById(R.id.cash_iv_detail_barcode);
        this.tvDetailBarcodeNum = (TextView) rootView.findViewById(R.id.cash_detail_num);
        TitleBar titleBar = (TitleBar) rootView.findViewById(R.id.titleBar);
        titleBar.setStyle(0, MainActivity.mContext.getString(R.string.cash_detail_title), 5);
        titleBar.setRightButtonListener(new OneShotClickListener() {
            public void onClicked(View clickedView) {
                popBackStackWithRetry();
            }
        });
        // The text is set even when the argument is missing, while the image below is generated
        // only for a non-empty value.
        this.tvDetailBarcodeNum.setText(Utils.getString(getArguments(), "BarCodeNum"));
        // The barcode is drawn once the image view has its final size.
        this.ivBarCodeNum.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                String strBarCode = Utils.getString(getArguments(), "BarCodeNum");
                if (!Utils.isEmpty(strBarCode)) {
                    // The view's pixel size is passed to Generator.BarCode so the bitmap fills the
                    // view without scaling.
                    ivBarCodeNum.setImageBitmap(Generator.BarCode(strBarCode, ivBarCodeNum.getWidth(), ivBarCodeNum.getHeight()));
                }
                // Runs even without a barcode, so the screen still goes to full brightness.
                FMCashBarcodeDetail.setScreenBright(100);
                // Removing the listener keeps the bitmap from being regenerated on every later
                // layout pass.
                ivBarCodeNum.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        return rootView;
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Takes a percentage: 100 becomes 1.0f (full) and 50 becomes 0.5f; it acts on MainActivity's
     * window, not on this fragment's.
     */
    public static void setScreenBright(long par) {
        WindowManager.LayoutParams lp = MainActivity.mContext.getWindow().getAttributes();
        lp.screenBrightness = par / 100.0f;
        MainActivity.mContext.getWindow().setAttributes(lp);
    }

    public void onDestroyView() {
        super.onDestroyView();
        WindowManager.LayoutParams lp = MainActivity.mContext.getWindow().getAttributes();
        // -1 removes the override, so the window falls back to the user's own brightness setting.
        lp.screenBrightness = -1.0f;
        getActivity().getWindow().setAttributes(lp);
    }
}
