package com.priralio.AsyncProcess;

import android.app.Activity;
import android.content.DialogInterface;

import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;

/**
 * 네트워크 오류 팝업 버튼 처리
 */
public class FDSAuthSMSRequester$1 implements PopupDialog.onButtonClickListener {
    public final FDSAuthSMSRequester requester;

    public FDSAuthSMSRequester$1(FDSAuthSMSRequester requester) {
        this.requester = requester;
    }

    @Override
    public void Positive(DialogInterface dialofInterface, int which) {
        /*
            재시도(확인) 버튼 클릭 이벤트
         */
        FDSAuthSMSRequester testAync = new FDSAuthSMSRequester();
        testAync.execute(requester.memberNo, requester.smsAuthSeq, requester.smsAuthNum);
    }

    @Override
    public void Negative(DialogInterface dialofInterface, int which) {
        if (dialofInterface != null) dialofInterface.dismiss();

        Activity context = MainActivity.mContext;
        if (context != null)
            context.finish();

    }
}
