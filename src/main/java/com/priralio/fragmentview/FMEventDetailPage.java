/*
 * Shows an event detail screen with one full-width image that Glide loads from a URL in the
 * fragment arguments. A progress dialog opens in onCreate and closes when the load succeeds or
 * fails. The title bar's back button calls backStack, which checks the visible stamp fragments and
 * the before_tag argument. It then refreshes the alarm screen, pops the back stack, or calls
 * removeDetailPage. removeDetailPage pops for in-app pushes; otherwise it shows
 * "payment_main_event" again and removes this page in one transaction.
 */
package com.priralio.fragmentview;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.stamp.fragmentview.FMStampCouponDetailView;
import com.priralio.stamp.fragmentview.FMStampDetailView;
import com.priralio.stamp.fragmentview.FMStampMobileCouponDetail;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Utils;
import com.priralio.widget.ScaleImageView;
import com.priralio.widget.TitleBar;

public class FMEventDetailPage extends BaseFragment {
    public String detailImageUrl;
    /**
     * Stays false when the fragment has no arguments; it decides between popping the back stack
     * and removing the page by hand.
     */
    public Boolean pushInApp = false;
    /**
     * onCreate replaces an argument that Utils.isEmpty reports as empty with "", so the checks in
     * backStack never see null.
     */
    public String mBeforeTag = "";
    /**
     * Created only when detailImageUrl is set; both Glide callbacks dismiss it.
     */
    public PopupDialog progressDialog;

    public void backStack() {
        FragmentManager fragmentManager = MainActivity.mContext.getSupportFragmentManager();
        FMStampDetailView stampDetailView = (FMStampDetailView) fragmentManager.findFragmentByTag("stamp_detail_view");
        FMStampCouponDetailView couponDetailView = (FMStampCouponDetailView) fragmentManager.findFragmentByTag("stamp_coupon_detail_view");
        FMStampMobileCouponDetail detailView = (FMStampMobileCouponDetail) fragmentManager.findFragmentByTag("stamp_mobile_coupon_detail");
        FMSlideSettingAlarm slideArlarm = (FMSlideSettingAlarm) fragmentManager.findFragmentByTag("slide_arlarm");

        // If any of the three stamp views is visible, nothing else is done here and the code goes
        // straight to the pop at the end.
        if (stampDetailView != null && stampDetailView.isVisible()) {
        } else if (couponDetailView != null && couponDetailView.isVisible()) {
        } else if (detailView != null && detailView.isVisible()) {
        } else {
            // When the page was opened from the alarm settings screen, that screen is refreshed
            // before the pop.
            if (!mBeforeTag.isEmpty() && mBeforeTag.equals("slide_arlarm")) {
                slideArlarm.refrashView();
            }
            else{
                // Not from alarms and not an in-app push: removeDetailPage handles the exit, and
                // the return skips the pop below.
                if (!pushInApp)
                {
                    removeDetailPage();
                    return;
                }
            }
        }
        // Reached for a visible stamp view, the alarm case, or an in-app push.
        popBackStackWithRetry();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            detailImageUrl = args.getString("eventDetailImg");
            pushInApp = args.getBoolean("pushInApp");
            mBeforeTag = args.getString("before_tag");
            if (Utils.isEmpty(mBeforeTag)) {
                mBeforeTag = "";
            }

            // The dialog is shown only when there is an image to load, because only the Glide
            // listener dismisses it.
            if (detailImageUrl != null) {
                progressDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
                progressDialog.setFragmentContext(MainActivity.mContext);
                progressDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fm_main_event_detail, container, false);
        // Returning true consumes every touch that reaches the root, so it goes no further.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        TitleBar titlebar = v.findViewById(R.id.titleBar);
        titlebar.setStyle(2, MainActivity.mContext.getString(R.string.event_detail), 0);
        titlebar.setLeftButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                backStack();
            }
        });

        // The image width is set to the screen width in pixels with wrap-content height. For
        // example, a 1080-pixel-wide display gives a 1080-pixel-wide image.
        DisplayMetrics displayMetric = new DisplayMetrics();
        Display display = MainActivity.mContext.getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetric);
        int displayWidth = displayMetric.widthPixels;
        ScaleImageView detailImage = (ScaleImageView)v.findViewById(R.id.iv_event_detail);

        /* 이벤트 상세 이미지 너비로 조정 */
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                displayWidth,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        detailImage.setLayoutParams(layoutParams);

        if (detailImageUrl != null) {
            Glide.with(MainActivity.mContext).load(detailImageUrl).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide go on to notify the target as usual.
                    progressDialog.dismiss();
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets Glide set the loaded drawable into detailImage.
                    progressDialog.dismiss();
                    return false;
                }
            }).into(detailImage);
        }

        return v;
    }

    public void removeDetailPage() {
        if(pushInApp)
        {
            popBackStackWithRetry();
        }
        else
        {
            FragmentManager fm = this.getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // Shows the fragment found under "payment_main_event" again and removes this page in
            // the same transaction.
            transaction.show(BaseFragment.getFragmentView(MainActivity.mContext, "payment_main_event"));
            transaction.remove(this);
            // Commits even if the activity state is already saved; the change may be lost if that
            // state is restored.
            transaction.commitAllowingStateLoss();
        }
    }
}
