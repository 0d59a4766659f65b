package com.priralio.AsyncProcess;

import android.content.DialogInterface;

import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;

/**
 * 네트워크 오류 팝업 버튼 처리
 */
public class FDSAuthFinishRequester$1 implements PopupDialog.onButtonClickListener {
    public final FDSAuthFinishRequester requester;

    public FDSAuthFinishRequester$1(FDSAuthFinishRequester requester) {
        this.requester = requester;
    }

    @Override
    public void Positive(DialogInterface dialofInterface, int which) {
        /*
            재시도(확인) 버튼 클릭 이벤트
         */
        FDSAuthFinishRequester testAync = new FDSAuthFinishRequester(requester.password);
        testAync.execute(requester.memberNo, null, requester.type);
    }

    @Override
    public void Negative(DialogInterface dialofInterface, int which) {
        if (dialofInterface != null) dialofInterface.dismiss();


        if (MainActivity.mContext != null) MainActivity.mContext.finish();

    }
}
