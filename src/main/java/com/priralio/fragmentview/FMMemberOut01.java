/*
 * Shows the first withdrawal screen, where a few character ranges of three explanatory strings are
 * coloured and three buttons are wired. The proceed button leads to the member_out_02 step, and
 * the cancel button asks for confirmation before clearing every fragment. Both AsyncCallback
 * fields end the same way on a successful result: they hide the progress indicator and add
 * member_out_02 to the main container. In the proceed path, REMIT_CHECKPAY_MEMBER_NO is stored as
 * an empty string first.
 */
package com.priralio.fragmentview;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.constructures.PopData;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.paynow.SlideMenu;
import com.priralio.remit.task.AsyncCallback;
import com.priralio.remit.task.AsyncExecutor;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;

import java.util.Map;

public class FMMemberOut01 extends BaseFragment {

    public String mbpNoMatch = "", ypMembStatCd = "";
    /**
     * Shows progress in onStart and dismisses it in both result branches, so the indicator never
     * stays up after a reply. Success is judged by isSuccess on the whole result map.
     */
    public AsyncCallback<Map<String, Object>> yeloCallback = new AsyncCallback.Base<Map<String, Object>>() {
        @Override
        public void onStart() {
            AsyncExecutor.showProgress();

        }

        @Override
        public void onResult(Map<String, Object> result) {
            if (isSuccess(result)) {

                String str_memb_no = Utils.getString(result, "cp_memb_no");
                String str_joinRemit = Utils.getString(result, "cp_memb_remit_yn");
                // The key is written as an empty string rather than removed, so later reads get ""
                // and not a caller's default.
                Prefs.putString(MainActivity.mContext, "REMIT_CHECKPAY_MEMBER_NO", "");

                AsyncExecutor.dismissProgress();
                AddFragment(MainActivity.mContext, R.id.main_container, true, "member_out_02",
                        null, true);

            } else {

                AsyncExecutor.dismissProgress();
            }

        }
    };
    /**
     * Dismisses progress before testing the result, so a failed reply also leaves no indicator
     * showing. On success, the cp_bal and cp_bass_sys_acno values are read from the map.
     */
    public AsyncCallback<Map<String, Object>> callback = new AsyncCallback.Base<Map<String, Object>>() {
        @Override
        public void onResult(Map<String, Object> result) {
            AsyncExecutor.dismissProgress();
            if (isSuccess(result)) {

                Utils.nullToZero(Utils.getString(result, "cp_bal"));
                String sysAcno = Utils.getString(result, "cp_bass_sys_acno");
                Bundle bundle = new Bundle();
                bundle.putString("sys_acno", sysAcno);
                AddFragment(MainActivity.mContext, R.id.main_container, true, "member_out_02",
                        null, true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fm_member_out01, container, false);
        // Returning true consumes every touch on the root view, so taps on empty areas never reach
        // views drawn underneath this fragment in the same container.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        TitleBar titlebar = (TitleBar) layout.findViewById(R.id.titleBar);
        titlebar.setStyle(2, MainActivity.mContext.getString(R.string.cancel_paynow), 0);
        titlebar.setLeftButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View arg0) {
                popBackStackWithRetry();
            }
        });

        TextView outComment2 = (TextView) layout.findViewById(R.id.out_comment2);
        SpannableStringBuilder outComment2String =
                new SpannableStringBuilder(getString(R.string.member_out_comment2_remit_fadeout));
        // Colours characters 4 to 34 (the end index 35 is exclusive). The resource string must be
        // at least 35 characters long, or setSpan throws IndexOutOfBoundsException.
        outComment2String.setSpan(new ForegroundColorSpan(MainActivity.mContext.getResources().getColor(R.color.sub_text_highlight_color)),
                4, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appending keeps any text the layout already gave the view, with the coloured string
        // after it.
        outComment2.append(outComment2String);

        TextView outComment3 = (TextView) layout.findViewById(R.id.out_comment3);
        SpannableStringBuilder outComment3String =
                new SpannableStringBuilder(getString(R.string.member_out_comment3));
        // Colours characters 18 to 32 in red, so member_out_comment3 must have at least 33
        // characters.
        outComment3String.setSpan(new ForegroundColorSpan(MainActivity.mContext.getResources().getColor(R.color.text_red_strong)),
                18, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        outComment3.append(outComment3String);

        TextView subText = (TextView) layout.findViewById(R.id.memout_sub_text);
        SpannableStringBuilder subTextString =
                new SpannableStringBuilder(getString(R.string.member_out_sub_comment_stamp));
        // Two separate span objects are needed because attaching the same span instance a second
        // time only moves it. This one covers characters 20 to 24, and the next covers 31 to 35,
        // so the string needs at least 36 characters.
        subTextString.setSpan(new ForegroundColorSpan(MainActivity.mContext.getResources().getColor(R.color.sub_text_highlight_color)),
                20, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        subTextString.setSpan(new ForegroundColorSpan(MainActivity.mContext.getResources().getColor(R.color.sub_text_highlight_color)),
                31, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        subText.append(subTextString);


        RelativeLayout cancelBtn = (RelativeLayout) layout.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new OneShotClickListener() {

            @Override
            public void onClicked(View v) {

                PopData pData = new PopData(-1, null, MainActivity.mContext.getString(R.string.member_out_cancel_popup),
                        MainActivity.mContext.getString(R.string.confirmation), null, null, true);
                PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, pData);
                dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        // Confirming the cancel clears every fragment through SlideMenu, rather
                        // than popping just this one.
                        SlideMenu.removeAllFragment();
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                        return;
                    }
                });
                dialog.show(getFragmentManager(), "dialog");
            }
        });

        RelativeLayout memoutBtn = (RelativeLayout) layout.findViewById(R.id.btn_memout);
        memoutBtn.setOnClickListener(new OneShotClickListener() {

            @Override
            public void onClicked(View v) {

                    // Takes the same steps as a successful yeloCallback result without any network
                    // call: blank the stored number, hide any progress, then add member_out_02.
                    Prefs.putString(MainActivity.mContext, "REMIT_CHECKPAY_MEMBER_NO", "");
                    AsyncExecutor.dismissProgress();
                    AddFragment(MainActivity.mContext, R.id.main_container, true, "member_out_02",
                            null, true);

            }
        });

        // Both null checks are needed. getCurrentFocus returns null when no view has focus, and
        // calling getWindowToken on that would throw.
        InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && MainActivity.mContext.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(MainActivity.mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
