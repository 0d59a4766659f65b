/*
 * Shows one terms document. onCreate copies its name, version, text and file entries from the
 * arguments, and onCreateView puts the name in the title bar and title view and the text in the
 * content view.
 */
package com.priralio.fragmentview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.paynow.R;
import com.priralio.utils.AppUpdateController;
import com.priralio.utils.OneShotClickListener;
import com.priralio.widget.TitleBar;

public class FMAIProvisionDetail extends BaseFragment implements View.OnTouchListener {

    public String provisionName;
    public String provisionVersion;
    public String provisionCont;
    public String provisionFile;

    public RelativeLayout rlDown;
    public AppUpdateController appUpdateController;

    public TextView tvTitle;
    public TextView tvContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments all four fields stay null: the title bar gets a null name and both
        // text views keep their layout text.
        Bundle bundle = getArguments();

        if(bundle != null){
            provisionName = bundle.getString("provisionName");
            provisionVersion = bundle.getString("provisionVersion");
            provisionCont = bundle.getString("provisionCont");
            provisionFile = bundle.getString("provisionFile");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fm_ai_provision_detail, container, false);

        //터치 이벤트 새지 않도록
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        TitleBar titleBar = (TitleBar) view.findViewById(R.id.topTitleBar);
        titleBar.setStyle( 0 , provisionName, 5);
        titleBar.setRightButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                popBackStackWithRetry();
            }
        });

        tvTitle = view.findViewById(R.id.tv_ai_provision_title);
        tvContent = view.findViewById(R.id.tv_ai_provision_content);

        // The null checks let the layout omit either view, and let a missing argument leave that
        // view's layout text unchanged.
        if(tvTitle != null && provisionName != null){
            tvTitle.setText(provisionName);
        }

        if(tvContent != null && provisionCont != null){
            tvContent.setText(provisionCont);
        }

        return view;
    }

    /**
     * Returns true, so any touch dispatched to this listener is consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
