/*
 * Shows a popup with one provision's agreement date and text, which the member can accept or
 * close. onCreate runs before onCreateView and loads the provision map from the "agree_data"
 * argument or, failing that, from ApplicationBase, and onCreateView then reads that map. The agree
 * button sends the update with progressDiv "Y", and a successful result pops the popup. When the
 * view is destroyed, a function guide fragment may be added.
 */
package com.priralio.fragmentview;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.constructures.SerializeMapData;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class FMDirectronicView extends BaseFragment {
    public TextView agreeDateText, contentsText;
    public Button agreeButton;
    public ImageView closeButton;
    /**
     * Starts empty and is replaced in onCreate before onCreateView reads it.
     */
    public Map<String, Object> map = new HashMap<>();
    public String memberNum, corpCode, payMethodCode, provisionVersion, provisionSeq;
    /**
     * Never changes here, so every update request sends "Y".
     */
    public String progressDiv = "Y";

    public FMDirectronicView() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_directronic_popup, container, false);
        agreeDateText = rootView.findViewById(R.id.directronic_agree_date);
        contentsText = rootView.findViewById(R.id.directronic_contents);
        agreeButton = rootView.findViewById(R.id.directronic_agree_btn);
        closeButton = rootView.findViewById(R.id.directronic_close_btn);
        String descStr = getString(R.string.directronic_info1, Utils.getString(map, "provisionDate"));
        SpannableStringBuilder sp = new SpannableStringBuilder();
        sp.append(descStr);
        // Colors characters 5 through 14 red (the end index 15 is exclusive), so descStr must be
        // at least 15 characters long or setSpan throws.
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#c41919")), 5, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (agreeDateText != null) {
            agreeDateText.setText(sp);
        }
        contentsText.setText(Utils.getString(map, "provisionInfo"));
        closeButton.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                popBackStackWithRetry();
            }
        });
        agreeButton.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                PaymentApi.getProvisionUpdateResult(MainActivity.mContext, corpCode, payMethodCode, provisionSeq, provisionVersion, memberNum, progressDiv, updateHandler);
            }
        });

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SerializeMapData agreeData = (SerializeMapData) getArguments().getSerializable("agree_data");
        // The argument takes priority, and the ApplicationBase copy is used only when the argument
        // is missing.
        if (agreeData == null) {
            agreeData = ApplicationBase.getInstanceAgreeData();
        }
        map = agreeData.map;
        // Clears the shared agreement data after reading it, so a later popup cannot pick up this
        // one.
        ApplicationBase.agreeData = null;
        memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
        corpCode = Utils.getString(map, "paymentCorpCode");
        payMethodCode = Utils.getString(map, "payMethodCode");
        provisionSeq = Utils.getString(map, "provisionSeq");
        provisionVersion = Utils.getString(map, "provisionVersion");

    }

    @Override
    public void onDestroyView() {
        // Adds the function guide fragment only when a guide sequence is stored, the main
        // activity's list value is non-null, and the two differ. This runs before the superclass
        // call.
        String funtionGuideSeq = Prefs.getString(MainActivity.mContext, "FUNCTION_GUIDE_SEQ", "");
        if (!funtionGuideSeq.isEmpty()) {
            if (MainActivity.mFuntionGuideListSeqNM != null && !funtionGuideSeq.equals(MainActivity.mFuntionGuideListSeqNM)) {
                BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "function_guide", null, true);
            }
        }
        super.onDestroyView();
    }

    public Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only success closes the popup, and a failed result leaves it open with no message.
            Map<String, Object> result = getResult(msg, true);
            if (isSuccess(result))
                popBackStackWithRetry();
        }
    };

}
