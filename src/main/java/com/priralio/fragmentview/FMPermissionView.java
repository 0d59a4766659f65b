/*
 * Shows a permission guide screen with two buttons. The finish button closes the activity. The
 * next button marks "FIRST_RUN" as "N" and then either completes the permission check or asks
 * again. mFirstRun makes the first next tap request all PERMISSIONS. Later taps show the denied
 * popup when the essential denied-should-show list is non-empty, and otherwise request again.
 * onDestroy writes "FIRST_RUN" as "N" when Utils.hasMarshmallow() is true.
 */
package com.priralio.fragmentview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PermissionUtil;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

public class FMPermissionView extends BaseFragment {
    public View mView;
    public LinearLayout mFinishButton;
    public LinearLayout mNextButton;
    /**
     * True until the first request from the next button. It is reset in onCreateView, so each new
     * view starts with a plain request.
     */
    public boolean mFirstRun = true;

    public FMPermissionView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fm_permission_view_third, container, false);
        // Returning true swallows every touch on the root so nothing behind the screen reacts.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //일정영역 입력 막기.
                return true;
            }
        });

        mFinishButton = (LinearLayout) mView.findViewById(R.id.btn_permission_finish);
        mFinishButton.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View view) {
                // finish() does not stop this method, so the preference write below still runs. It
                // happens only when Utils.hasMarshmallow() is true.
                MainActivity.mContext.finish();
                if (Utils.hasMarshmallow()) {
                    Prefs.putString(MainActivity.mContext, "FIRST_RUN", "N");
                }
            }
        });



        mNextButton = (LinearLayout) mView.findViewById(R.id.btn_permission_next);
        mNextButton.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View view) {
                // Written on every tap, unlike the finish button, before any permission check.
                Prefs.putString(MainActivity.mContext, "FIRST_RUN", "N");

                // When every essential permission is already granted, the flow completes at once
                // and mFirstRun is left unchanged.
                if (PermissionUtil.checkEssential()) {
                    PermissionUtil.onPermissionCheckComplete();
                } else {
                    if (mFirstRun) {
                        PermissionUtil.requestPermissions(PermissionUtil.PERMISSIONS, 0);
                        mFirstRun = false;
                    } else {
                        // The list is fetched once for the size test and again for the popup. A
                        // non-empty list routes to the explanation popup instead of a repeat
                        // request.
                        if (PermissionUtil.getEssentialDeniedShouldShowList().size() > 0) {
                            PermissionUtil.showEssentialDeniedPopup(PermissionUtil.getEssentialDeniedShouldShowList());
                        } else {
                            PermissionUtil.requestPermissions(PermissionUtil.PERMISSIONS, 0);
                        }
                    }
                }
            }
        });

        // Resets the flag after the listeners are attached, so a recreated view repeats the
        // initial request path.
        mFirstRun = true;

        View divider = mView.findViewById(R.id.v_permission_divider);
        LinearLayout linCont = (LinearLayout) mView.findViewById(R.id.linear_contact);

        // Both views are looked up by ID and hidden only when the layout contains them, since
        // findViewById may return null.
        if (divider != null) divider.setVisibility(View.GONE);
        if (linCont != null) linCont.setVisibility(View.GONE);


        return mView;
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the first run as done whenever the fragment is destroyed, even if no button was
        // tapped.
        if (Utils.hasMarshmallow()) {
            Prefs.putString(MainActivity.mContext, "FIRST_RUN", "N");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
