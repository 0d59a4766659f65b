/*
 * Shows a three-page usage guide in a ViewPager and keeps a matching set of guide panels and
 * bubble icons in step with the selected page. The page listener calls selectBubble, which hides
 * every panel and shows every bubble, then reverses that for the chosen index. onDestroy releases
 * the adapter and unbinds the stored view.
 */
package com.priralio.fragmentview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.priralio.paynow.R;
import com.priralio.remit.adapter.UsageAdapter;
import com.priralio.utils.ViewUnbindHelper;

public class FMPaymentUsage extends BaseFragment {


    public final int[] PAYMENT_GUIDE_RESOURCES = new int[] {
            R.drawable.user_guide_01,
            R.drawable.user_guide_02,
            R.drawable.user_guide_03
    };
    /**
     * Sizes both view arrays. The lookups in onCreateView name exactly three IDs, so adding a
     * drawable also needs new panel and bubble IDs.
     */
    public final int PAYMENT_GUIDE_COUNT = PAYMENT_GUIDE_RESOURCES.length;

    public RelativeLayout rlGuides[] = new RelativeLayout[PAYMENT_GUIDE_COUNT];
    public ImageView ivBubbles[] = new ImageView[PAYMENT_GUIDE_COUNT];

    public ViewPager vpUsage;
    public UsageAdapter adapter;

    public View view;

    public static void selectBubble(FMPaymentUsage view, int index) {
        view.setBubble(index);
    }

    /**
     * index must be below PAYMENT_GUIDE_COUNT. Example with index 1: panels 0 and 2 are hidden and
     * panel 1 shown, while bubbles 0 and 2 are shown and bubble 1 hidden.
     */
    private void setBubble(int index) {
        for (int i = 0; i < PAYMENT_GUIDE_COUNT; i++) {
            rlGuides[i].setVisibility(View.GONE);
            ivBubbles[i].setVisibility(View.VISIBLE);
        }
        rlGuides[index].setVisibility(View.VISIBLE);
        ivBubbles[index].setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fm_payment_usage, container, false);
        // Consuming every touch on the root keeps input from reaching views behind the guide.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //일정영역 입력 막기.
                return true;
            }
        });

        vpUsage = (ViewPager) view.findViewById(R.id.vp_payment_usage);
        adapter = new UsageAdapter(PAYMENT_GUIDE_RESOURCES);
        vpUsage.setAdapter(adapter);

        // 말풍선 조작하기
        rlGuides[0] = (RelativeLayout) view.findViewById(R.id.rl_payment_guide1);
        rlGuides[1] = (RelativeLayout) view.findViewById(R.id.rl_payment_guide2);
        rlGuides[2] = (RelativeLayout) view.findViewById(R.id.rl_payment_guide3);
        ivBubbles[0] = (ImageView) view.findViewById(R.id.iv_payment_guide_bubble1);
        ivBubbles[1] = (ImageView) view.findViewById(R.id.iv_payment_guide_bubble2);
        ivBubbles[2] = (ImageView) view.findViewById(R.id.iv_payment_guide_bubble3);
        vpUsage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page positions map one-to-one onto the array indices, because the adapter
                // receives the same three-entry resource array.
                selectBubble(FMPaymentUsage.this, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 말풍선 조작하기

        this.view = view;
        // The field copy lets onDestroy unbind this view after onCreateView returns.
        return view;
    }

    @Override
    public void onDestroy() {

        // The adapter is null if onCreateView never ran, hence the check before release.
        if (adapter != null) {
            adapter.release();
        }

        ViewUnbindHelper.unbindReferences(view);

        super.onDestroy();
    }
}
