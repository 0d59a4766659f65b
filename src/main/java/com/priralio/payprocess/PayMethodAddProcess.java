/*
 * Checks which payment methods can be added for the transaction being paid, then opens the
 * add-method screen with that information. PaymentUseAble is queried with the current trade
 * number, and its result is copied into a Bundle. The login token is then checked, and the screen
 * opens either at once on a valid token or after the screen guard completes on an invalid one. In
 * both cases a notice popup comes first when the result asks for it, and a failed lookup or guard
 * leaves the screen closed.
 */
package com.priralio.payprocess;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.AsyncProcess.PaymentUseAble;
import com.priralio.constructures.PopData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class PayMethodAddProcess {

    /**
     * context is used only for popup strings; fragments and dialogs are attached to
     * MainActivity.mContext.
     */
    public static void AddCheckAndMoveView(final Context context) {
        PaymentUseAble mService = new PaymentUseAble(
                PayProcess.getPayingTrdNo(),
                new OnAsynTaskResult() {
                    @Override
                    public void onTaskCompleted(Map<String, Object> result) {
                        // messageYn equal to Y asks for message to be shown in a notice popup
                        // before the add screen opens.
                        String messageYn = Utils.getString(result, "messageYn");

                        String payAbleList = Utils.getString(result, "payAbleList");

                        String usableBank = Utils.getString(result, "usableBank");
                        String usableCard = Utils.getString(result, "usableCard");
                        // The trade number is read again when the result arrives, so it reflects
                        // PayProcess's value at that moment rather than the one the query started
                        // with.
                        String trd_no = PayProcess.getPayingTrdNo();

                        final Bundle data = new Bundle();
                        data.putBoolean("isCheckValue", true);
                        data.putString("payAbleList", payAbleList);
                        data.putString("usableBank", usableBank);
                        data.putString("usableCard", usableCard);
                        data.putString("upayTrdNo", trd_no);
                        final String message = Utils.getString(result, "message");
                        // The token check starts only after the lookup has replied, so the screen
                        // opens once both have answered; a null reply only dismisses the progress
                        // indicator.
                        PaymentApi.getTokenCheck(MainActivity.mContext, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                RestClient.progressDismiss();
                                HashMap<String, Object> token_chk_result = (HashMap<String, Object>) msg.getData().getSerializable("result");
                                if (token_chk_result != null) {
                                    String resultCode;
                                    resultCode = Utils.getString(token_chk_result, "resultCode");

                                    // Valid token: the requested popup and the add screen are
                                    // shown together, and moveAddSelect does not wait for the
                                    // popup to close.
                                    if (resultCode.equals("000000")) {
                                        if ("Y".equals(messageYn)) {
                                            PopData pdata = new PopData(-1, context.getString(R.string.notice), message,
                                                    context.getString(R.string.confirmation), null, null, false);
                                            PopupDialog pop = new PopupDialog(PopupDialog.DialogType.NORMAL, pdata);
                                            pop.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                                                @Override
                                                public void Negative(DialogInterface dialog, int which) {
                                                    // Both popup buttons close only the dialog; neither
                                                    // one changes the flow that opens the add screen.
                                                    dialog.cancel();
                                                }

                                                @Override
                                                public void Positive(DialogInterface dialog, int which) {

                                                }
                                            });
                                            pop.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                                        }
                                        moveAddSelect(data);
                                    } else {
                                        // Invalid token: the same popup and screen wait until
                                        // setScreenGuard reports completion for the
                                        // payment_process tag; a failed guard opens nothing.
                                        ApplicationBase.setScreenGuard(new OnAsynTaskResult() {
                                            @Override
                                            public void onTaskCompleted(Map<String, Object> result) {
                                                if ("Y".equals(messageYn)) {
                                                    PopData pdata = new PopData(-1, context.getString(R.string.notice), message,
                                                            context.getString(R.string.confirmation), null, null, false);
                                                    PopupDialog pop = new PopupDialog(PopupDialog.DialogType.NORMAL, pdata);
                                                    pop.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                                                        @Override
                                                        public void Negative(DialogInterface dialog, int which) {
                                                            dialog.cancel();
                                                        }

                                                        @Override
                                                        public void Positive(DialogInterface dialog, int which) {

                                                        }
                                                    });
                                                    pop.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                                                }
                                                moveAddSelect(data);
                                            }

                                            @Override
                                            public void onTaskFail(Map<String, Object> result) {

                                            }
                                        }, "payment_process");
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onTaskFail(Map<String, Object> result) {

                    }
                }
        );
        mService.execute();


    }


    /**
     * Adds payment_add_select over the content area, then calls RemoveGuard on both the
     * valid-token and deferred paths.
     */
    public static void moveAddSelect(Bundle data) {
        BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_add_select", data, false);
        ApplicationBase.RemoveGuard();
    }
}
