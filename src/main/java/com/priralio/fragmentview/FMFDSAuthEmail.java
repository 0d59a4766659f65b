/*
 * Runs an email verification step of the FDS flow: the user enters an email, requests a code,
 * types the code and submits it. The request button validates the address, saves it in Prefs under
 * KEY_EMAIL and starts FDSSendEmailRequester. A "000000" reply to that request sets mEmailAuthSeq.
 * The next button sends the member number, that mEmailAuthSeq and the typed code through
 * FDSAuthEmailRequester, which calls FDSProcess.nextStep() when the result code is "000000".
 * certiNumWatcher enables the next button only while a code has been requested and the code field
 * is non-empty.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.FDSProcess;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.SoftKeyboard;
import com.priralio.widget.TitleBar;

import java.util.Map;
import java.util.regex.Pattern;

public class FMFDSAuthEmail extends BaseFragment {

    public EditText edEmail;
    public Button mBtnRequest;
    public EditText mEtCertiNo;
    public CommonBtnBottom mBtnSend;
    public SoftKeyboard softKeyboard;

    /**
     * Becomes true on the first valid request and is never reset in this class; certiNumWatcher
     * reads it to gate the next button.
     */
    public boolean isSmsAuth = false;
    /**
     * Length of the code field, kept current by certiNumWatcher and also read by the request
     * button.
     */
    public int size = 0;
    /**
     * Written by FDSSendEmailRequester only on a "000000" result, so it stays null until a send
     * succeeds; it is passed back with the typed code.
     */
    public String mEmailAuthSeq;
    public FMFDSAuthEmail() { }

    private boolean isEmail(String email) {
        if(Utils.isEmpty(email)) {
            return false;
        }
        String regExp = "[\\w\\~\\-\\.]+@[\\w\\~\\-]+(\\.[\\w\\~\\-]+)+";
        return Pattern.matches(regExp, email.trim());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_fds_auth_email, container, false);
        //터치가 아래 화면으로 전달되지 않도록 소비
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        RelativeLayout mainView = view.findViewById(R.id.main_view);
        // SoftKeyboard is built from the root layout and the IME manager; its callback is
        // unregistered in onDestroyView.
        InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService(MainActivity.mContext.INPUT_METHOD_SERVICE);
        softKeyboard = new SoftKeyboard(mainView, imm);

        //타이틀바 영역
        TitleBar titleBar = view.findViewById(R.id.titleBar);
        titleBar.setStyle(0, MainActivity.mContext.getString(R.string.fds_email_certificate), 5);
        titleBar.setRightButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View view) {
                // The keyboard is closed first and FDSProcess.exit() runs 300 ms later, so the
                // keyboard has time to hide before the flow exits.
                softKeyboard.closeSoftKeyboard();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FDSProcess.exit();
                    }
                }, 300);
            }
        });

        //인증번호 요청버튼
        edEmail = (EditText) view.findViewById(R.id.etEmail);

        // Pre-fills the address saved by an earlier request, but only if it still passes isEmail.
        String sEmail=Prefs.getString(MainActivity.mContext, "KEY_EMAIL","");
        if(isEmail(sEmail)) {
            edEmail.setText(sEmail);
        }

        mBtnRequest = (Button) view.findViewById(R.id.btnAuthNumberRequest);
        mBtnRequest.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View view) {
                String email = edEmail.getText().toString();
                // An invalid address makes the click do nothing at all, with no message.
                if (isEmail(email)) {
                    Prefs.putString(MainActivity.mContext, "KEY_EMAIL", email);
                    isSmsAuth = true;

                    // The label switches to the re-request text; if a code has already been typed
                    // (size not 0), the label is blanked instead.
                    mBtnRequest.setText(getString(R.string.re_auth_req));

                    if (0 != size && isSmsAuth) {
                        mBtnRequest.setText("");
                    }


                    //소프트 키보드 닫기
                    final InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (imm != null && edEmail != null) {
                        imm.hideSoftInputFromWindow(edEmail.getWindowToken(), 0);
                    }

                    String memberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
                    // Slot 0 is null because FDSSendEmailRequester reads only slots 1 (member
                    // number) and 2 (email).
                    new FDSSendEmailRequester().execute(null, memberNo, email);

                    // The code field is enabled as soon as the task starts, before the send result
                    // is known.
                    mEtCertiNo.setEnabled(true);
                }
            }
        });

        //인증번호 입력
        mEtCertiNo = (EditText)view.findViewById(R.id.etAuthNumber);
        mEtCertiNo.addTextChangedListener(certiNumWatcher);

        //다음버튼
        mBtnSend = (CommonBtnBottom) view.findViewById(R.id.common_btn);
        mBtnSend.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_ARROW, MainActivity.mContext.getString(R.string.next), false, new OneShotClickListener() {
            @Override
            public void onClicked(View view) {

                // Falls back to "" when no MEMBER_NUM is stored.
                String memberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
                String emailCertNo = mEtCertiNo.getText().toString();
                // Only non-emptiness is checked here; mEmailAuthSeq may still be null if no send
                // has succeeded yet.
                if (emailCertNo.length() > 0) {			//인증번호 입력 완료
                    //다음 단계로 이동
                    FDSAuthEmailRequester authEmailRequester = new FDSAuthEmailRequester();
                    authEmailRequester.execute(memberNo, mEmailAuthSeq, emailCertNo);
                } else {
                    StringHelpers.showToastFromResource(MainActivity.mContext, R.string.error_empty_certify_num, MainActivity.mContext, Toast.LENGTH_SHORT);
                }
            }
        });



        return view;
    }

    /**
     * Each edit recomputes size, then enables mBtnSend only for a non-empty code after a request.
     * For example, typing "1" before any request leaves it disabled.
     */
    public TextWatcher certiNumWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            size = s.length();

            if (mBtnSend != null) {
                if (size > 0 && isSmsAuth) {

                    mBtnSend.setEnabled(true);

                } else {
                    mBtnSend.setEnabled(false);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    //FDS 이메일 발송
    public class FDSSendEmailRequester extends AsyncTask<String, Integer, Object> {
        public String memberNo;
        public String email;
        public String emailAuthSeq;
        public String expTime;
        public PopupDialog loadingDialog;
        public Map<String, Object> mMapResult;
        public String resultCode;
        public String resultMessage;
        public String expTimeResult;

        @Override
        public void onPreExecute() {
            try {
                // The progress popup is shown before the request and dismissed in onPostExecute.
                loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS,null);
                loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public Object doInBackground(String... strings) {
            String code = null;
            try {
                memberNo = strings[1];
                email = strings[2];
                // resultCode and resultMessage are read from the returned map as Strings.
                mMapResult = PaymentApi.sendFdsEmail(MainActivity.mContext, null, memberNo, email, null);
                resultCode = (String) mMapResult.get("resultCode");
                resultMessage = (String) mMapResult.get("resultMessage");
                code = resultCode;
            } catch (Exception e) {
                e.printStackTrace();
                // The positive button retries with a new task for the same member and email, and
                // the negative button finishes the activity; the method then returns null.
                PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
                dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        // A fresh instance is needed because an AsyncTask can be executed only
                        // once.
                        FDSSendEmailRequester requester = new FDSSendEmailRequester();
                        requester.execute(null, memberNo, email);
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if(MainActivity.mContext != null) {
                            MainActivity.mContext.finish();
                        }
                    }
                });

                dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            }
            return code;
        }

        @Override
        public void onPostExecute(Object o) {
            // A null code, from the exception path, falls into the else branch; any exception
            // raised here is caught and printed.
            String code = (String) o;
            try {
                loadingDialog.dismiss();
                if ("000000".equals(code)) {
                    // emailAuthSeq is kept on the fragment for the later verification call;
                    // expTime is kept only on this task.
                    mEmailAuthSeq = mMapResult.get("emailAuthSeq").toString();
                    expTimeResult = mMapResult.get("expTime").toString();
                    Toast.makeText(MainActivity.mContext, MainActivity.mContext.getString(R.string.fds_email_send_msg), Toast.LENGTH_SHORT).show();
                } else {
                    showErrorToast(mMapResult);
                }
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    //FDS 이메일 인증번호 확인
    public class FDSAuthEmailRequester extends AsyncTask<String, Integer, Object> {
        public String memberNo;
        public String emailAuthNum;
        public String emailAuthSeq;
        public PopupDialog loadingDialog;
        public Map<String, Object> mMapResult;
        public String resultCode;
        public String resultMessage;

        @Override
        public Object doInBackground(String... strings) {
            String code = null;
            try {
                memberNo = strings[0];
                emailAuthSeq = strings[1];
                emailAuthNum = strings[2];
                mMapResult = PaymentApi.requestFdsAuthEmail(MainActivity.mContext, memberNo, emailAuthSeq, emailAuthNum, null);
                resultCode = (String) mMapResult.get("resultCode");
                resultMessage = (String) mMapResult.get("resultMessage");
                code = resultCode;
            } catch (Exception e) {
                e.printStackTrace();
                PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
                dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        // A new task is created for the retry, reusing the three values already
                        // read from the params.
                        FDSAuthEmailRequester requester = new FDSAuthEmailRequester();
                        requester.execute(memberNo, emailAuthSeq, emailAuthNum);
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                        if(dialog != null) {
                            dialog.dismiss();
                        }
                        if(MainActivity.mContext != null) {
                            MainActivity.mContext.finish();
                        }
                    }
                });

                dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            }
            return code;
        }

        @Override
        public void onPreExecute() {
            try {
                loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS,null);
                loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostExecute(Object o) {

            String code = (String) o;
            try {
                loadingDialog.dismiss();

                // On the exception path code is null, so equals throws; the catch only prints it,
                // after the progress popup was already dismissed.
                if (code.equals("000000")) {
                    FDSProcess.nextStep();
                } else {
                    showErrorToast(mMapResult);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Matches the SoftKeyboard created in onCreateView.
        softKeyboard.unRegisterSoftKeyboardCallback();

        // When the fragment tagged "tab1" exists and is visible, its pager state is reset to 0 as
        // this screen goes away.
        FMTab1 fmtab1 = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
        if (fmtab1 != null) {
            if (fmtab1.isVisible()) {
                fmtab1.setPagerState(0);
            }
        }

        super.onDestroyView();
    }
}
