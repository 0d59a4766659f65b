/*
 * Handles the result of a clause list request for FMPaymentAddBank. On success it stores
 * provisionList in the static FMPaymentAddBank.provisionList, inflates one row per clause into
 * remit_clause_add_layout, and wires each row's checkbox and title, plus the all-agree box, to
 * their listeners. The checkboxes array it builds is shared with
 * FMPaymentAddBankAgreeAllClickListener and FMPaymentAddBankClauseCheckListener, which reach the
 * fragment through bank. After the rows are added, a delayed task scrolls the screen. The progress
 * indicator is dismissed in every case.
 */
package com.priralio.fragmentview;

import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.network.RestClient;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.remit.task.AsyncCallback;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 약관 목록 조회 결과로 약관 동의 항목을 구성한다.
 */
public class FMPaymentAddBankClosure31 extends AsyncCallback.Base<Map<String, Object>> {
    /**
     * One entry per clause row, with the index matching provisionList; recreated on each
     * successful result.
     */
    public CheckBox[] checkBoxes;
    public final FMPaymentAddBank bank;

    /**
     * 약관 제목 클릭 시 약관 상세 화면으로 이동
     */
    class ProvisionClickListener extends OneShotClickListener {
        final int index;

        ProvisionClickListener(int i) {
            this.index = i;
        }

        @Override
        public void onClicked(View v) {
            Bundle bundle = new Bundle();
            // Reads the static list at click time, so a newer result that replaced provisionList
            // decides which clause detail is opened.
            bundle.putString("provisionName", Utils.getString(FMPaymentAddBank.provisionList.get(this.index), "provisionName"));
            bundle.putString("provisionVersion", Utils.getString(FMPaymentAddBank.provisionList.get(this.index), "provisionVersion"));
            bundle.putString("provisionInfo", Utils.getString(FMPaymentAddBank.provisionList.get(this.index), "provisionInfo"));
            bundle.putString("provisionFile", Utils.getString(FMPaymentAddBank.provisionList.get(this.index), "provisionFile"));
            BaseFragment.AddFragment(MainActivity.mContext, 16908290, true, "remit_provision_detail", bundle);
        }
    }

    public FMPaymentAddBankClosure31(FMPaymentAddBank bank) {
        this.bank = bank;
    }

    @Override
    public void onResult(Map<String, Object> resultMap) {
        if (BaseFragment.isSuccess(resultMap)) {
            LinearLayout add_layout = (LinearLayout) this.bank.rootView.findViewById(R.id.remit_clause_add_layout);
            // Old rows are removed first, so a repeated result does not stack rows.
            add_layout.removeAllViews();
            add_layout.setVisibility(8);
            LayoutInflater inflater = (LayoutInflater) MainActivity.mContext.getSystemService("layout_inflater");
            FMPaymentAddBank.provisionList = (ArrayList) resultMap.get("provisionList");
            // A null list gives a zero-length array and skips both the visibility changes below
            // and the row loop.
            this.checkBoxes = new CheckBox[FMPaymentAddBank.provisionList == null ? 0 : FMPaymentAddBank.provisionList.size()];
            if (FMPaymentAddBank.provisionList != null) {
                this.bank.remitInfoLine.setVisibility(0);
                this.bank.remitAgreeAllLine.setVisibility(0);
                add_layout.setVisibility(0);
            }
            int j = 0;
            while (FMPaymentAddBank.provisionList != null && j < FMPaymentAddBank.provisionList.size()) {
                View remitClauseView = inflater.inflate(R.layout.item_payment_remit_clause, null);
                add_layout.addView(remitClauseView);
                this.bank.remitAgreeTitleLayout.setVisibility(0);
                this.bank.remitAgreeAllLayout.setVisibility(0);
                TextView agreeTerm1 = (TextView) remitClauseView.findViewById(R.id.remit_clause_agree_txt1);
                TextView agreeTerm2 = (TextView) remitClauseView.findViewById(R.id.remit_clause_agree_txt2);
                this.checkBoxes[j] = (CheckBox) remitClauseView.findViewById(R.id.remit_clause_chk);
                // Runs on every pass: agreeFlags is reallocated to the full clause count and reset
                // to "N" each time, so after the loop every flag is "N".
                this.bank.agreeFlags = new String[this.checkBoxes.length];
                for (int k = 0; k < this.bank.agreeFlags.length; k++) {
                    this.bank.agreeFlags[k] = "N";
                }
                this.bank.btnInputCheck();
                SpannableString term1 = new SpannableString(FMPaymentAddBank.provisionList.get(j).get("provisionName").toString());
                term1.setSpan(new UnderlineSpan(), 0, term1.length(), 0);
                agreeTerm1.setText(term1);
                agreeTerm2.setText(R.string.remit_agree_essential);
                this.checkBoxes[j].setOnCheckedChangeListener(new FMPaymentAddBankClauseCheckListener(this, j));
                // An all-agree listener is set on every pass and the last one remains; each reads
                // checkBoxes from this object.
                this.bank.remitAgreeAllCheck.setOnClickListener(new FMPaymentAddBankAgreeAllClickListener(this));
                agreeTerm1.setOnClickListener(new ProvisionClickListener(j));
                j++;
            }
            // Posted with a 300 ms delay, so FMPaymentAddBankScrollDownTask runs on a later
            // message, after the rows just added.
            new Handler().postDelayed(new FMPaymentAddBankScrollDownTask(this), 300);
        } else {
            RestClient.progressDismiss();
        }
        // Dismisses the progress indicator after either branch.
        RestClient.progressDismiss();
    }
}
