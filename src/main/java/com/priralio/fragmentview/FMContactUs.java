/*
 * A contact-us form screen: it shows the device phone number, prefills a saved email, lets the
 * user pick an inquiry menu and then a server-supplied detail category, type content, tick a
 * checkbox and send. Two AsyncTasks talk to PaymentApi: ContactUsCategoryDownloader fetches detail
 * categories for the menu code in selectCode, and ContactUsSender fetches an encryption key and
 * then posts the inquiry with categoryCode and the fields captured at the send tap.
 * setButtonEnabled recomputes the send button from the current view state after text changes, menu
 * or category picks, checkbox taps and on resume. Members (a saved member number) also get a
 * title-bar button that opens the "member_out_01" fragment.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.LinkObject;
import com.kakao.message.template.TextTemplate;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.priralio.constructures.Information;
import com.priralio.constructures.PopData;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.paynow.SlideMenu;
import com.priralio.utils.IFMaxLength;
import com.priralio.utils.Logger;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.SoftKeyboard;
import com.priralio.widget.TitleBar;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FMContactUs extends BaseFragment {
    public static final String TAG = FMContactUs.class.getSimpleName();

    /**
     * View references are bound in onCreateView; onResume, onDestroyView, the watchers and the
     * tasks dereference them, so all of those rely on onCreateView having run first.
     */
    public EditText mEtEmail;
    public EditText mEtContent;
    public TextView mTvPhone;
    public TextView mTvCategory;
    public TextView mTvCategoryDetail;
    public TextView mTvContent;
    public ScrollView mScrollView;
    public CommonBtnBottom mBtnSend;
    public SoftKeyboard softKeyboard;
    public CheckBox cbContactUsSupply;

    /**
     * Starts empty and is replaced by the CTN from ApplicationBase.mInfo; onCreateView turns a
     * null back into "", because the length check, the phone split and the phone regex would fail
     * on null.
     */
    public String mPhone = "";
    /**
     * Captured from the views when send is tapped and read by ContactUsSender on its background
     * thread, so they hold the values at tap time rather than any later edits.
     */
    public String mEmail;
    public String mContent;
    public String mCategory;

    /**
     * selectCode is set by selectMenu and sent to getCategoryList; categoryCode is set by
     * selectCategory, or by selectMenu for code "0006", and is posted with the inquiry.
     */
    public String selectCode;
    public String categoryCode;
    /**
     * Parallel arrays: the name at index i belongs to the code at index i, and the list popups
     * return one index that is used on both arrays.
     */
    public String[] arrMenuName;
    public String[] arrMenuCode;
    public String[] arrCategoryName;
    public String[] arrCategoryCode;

    /**
     * Code "0006" is paired with the "해지하기" entry; selectMenu, setButtonEnabled and the category
     * download each treat "0006" specially.
     */
    public final String[] MENU_NAME_FOR_MEMBER = {"결제 문의", "송금 문의", "해지하기"};
    public final String[] MENU_CODE_FOR_MEMBER = {"B0001", "F0001", "0006"};

    public final String[] MENU_NAME = {"결제 문의", "송금 문의"};
    public final String[] MENU_CODE = {"B0001", "F0001"};

    public final String[] MENU_NAME_FADEOUT = {"결제 문의"};
    public final String[] MENU_CODE_FADEOUT = {"B0001"};

    /**
     * Shared by the content input filter and contentWatcher, so the cap and the watcher's early
     * return stay in step.
     */
    public final int MAX_CONTENT_LENGTH = 1000;

    /*********************************************************************************
     *
     * LIFECYCLE CALLBACKS
     *
     *********************************************************************************
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");

        // The menu popup lists arrMenuName, so with this single-entry pair it offers only "결제 문의",
        // which selects code "B0001".
        arrMenuName = MENU_NAME_FADEOUT;
        arrMenuCode = MENU_CODE_FADEOUT;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_contact_us, container, false);

        // Returning true consumes every touch on the root view, so taps on empty areas of this
        // screen do not reach views underneath it in the same container.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.main_view);
        InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Wraps the root layout and input method manager; it is closed before the screen is left,
        // and its callback is unregistered in onDestroyView.
        softKeyboard = new SoftKeyboard(layout, imm);

        TitleBar titleBar = (TitleBar) view.findViewById(R.id.titleBar);

        // A non-empty saved member number marks the user as a member; it decides the title-bar
        // style argument and whether the right button gets a listener below.
        String memberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");

        if (Utils.isEmpty(memberNo) == false) { // 회원 (해지하기 노출)
            titleBar.setStyle(2, MainActivity.mContext.getString(R.string.contact_us), 13);
        } else {
            titleBar.setStyle(2, MainActivity.mContext.getString(R.string.contact_us), 0);
        }

        titleBar.setLeftButtonListener(new OneShotClickListener() {

            @Override
            public void onClicked(View v) {
                if (softKeyboard != null) {
                    softKeyboard.closeSoftKeyboard();
                }

                // Disabling both fields keeps them from taking focus or input during the 400 ms
                // before the fragment is popped.
                if (mEtEmail != null) {
                    mEtEmail.setEnabled(false);
                }

                if (mEtContent != null) {
                    mEtContent.setEnabled(false);
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popBackStackWithRetry();
                    }
                }, 400);
            }
        });

        if (Utils.isEmpty(memberNo) == false) { // 회원 (해지하기 노출)
            titleBar.setRightButtonListener(new OneShotClickListener() {

                @Override
                public void onClicked(View v) {
                    Utils.showToastDebug("해지하기 클릭");

                    if (softKeyboard != null) {
                        softKeyboard.closeSoftKeyboard();
                    }

                    // Opens the member-out fragment directly, without sending any inquiry.
                    BaseFragment.AddFragment(MainActivity.mContext, R.id.main_container, true, "member_out_01", null, true);
                }
            });
        }

        mScrollView = (ScrollView) view.findViewById(R.id.scrollView);

        mTvPhone = (TextView) view.findViewById(R.id.tvPhone);
        mEtEmail = (EditText) view.findViewById(R.id.etEmail);
        mTvCategory = (TextView) view.findViewById(R.id.btnCategory);
        mTvCategoryDetail = (TextView) view.findViewById(R.id.btnCategoryDetail);
        mTvContent = (TextView) view.findViewById(R.id.tvContent);
        mEtContent = (EditText) view.findViewById(R.id.etContent);
        mBtnSend = (CommonBtnBottom) view.findViewById(R.id.common_btn);

        // Email input is capped at 30 characters and content at MAX_CONTENT_LENGTH; the watchers
        // below use the same limits.
        mEtEmail.setFilters(new IFMaxLength(MainActivity.mContext, mEtEmail, IFMaxLength.MSG_TYPE_CONTACTUS, 30, null).getFilter());
        mEtContent.setFilters(new IFMaxLength(MainActivity.mContext, mEtContent, IFMaxLength.MSG_TYPE_CONTACTUS, MAX_CONTENT_LENGTH, null).getFilter());

        Information info = ApplicationBase.mInfo;
        if (info != null) {
            mPhone = info.getCTN();
        }
        // Covers both a missing mInfo and a null CTN.
        if (mPhone == null) {
            mPhone = "";
        }

        String phone1 = "";
        String phone2 = "";
        String phone3 = "";


        int len = mPhone.length();

        // Shorter numbers leave all three parts empty. Example: "01012345678" (length 11) gives
        // "010", substring(3, 7) = "1234" and "5678"; with 12 characters the middle part grows to
        // five.
        if (len >= 11) {
            phone1 = mPhone.substring(0, 3);
            phone2 = mPhone.substring(3, len - 4);
            phone3 = mPhone.substring(len - 4, len);
        }

        mTvPhone.setText(StringHelpers.concatFive(phone1, "-", phone2, "-", phone3));

        // The email saved by an earlier send is prefilled only if it still passes isEmail.
        String email = Prefs.getString(MainActivity.mContext, "KEY_EMAIL", "");

        if (isEmail(email)) {
            mEtEmail.setText(email);
        }


        mTvCategory.setOnClickListener(new OneShotClickListener() {

            @Override
            public void onClicked(View v) {
                showListPopup(arrMenuName);
            }
        });

        // Stays disabled until selectMenu enables it for a code other than "0006", since the
        // category request is keyed by selectCode.
        mTvCategoryDetail.setEnabled(false);
        mTvCategoryDetail.setOnClickListener(new OneShotClickListener() {

            @Override
            public void onClicked(View v) {
                // Each tap runs a new download, so the detail list is refetched for the current
                // selectCode every time.
                new ContactUsCategoryDownloader().execute();
            }
        });

        mBtnSend.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_JOIN, MainActivity.mContext.getString(R.string.contact_us_send), true, new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                // Captured here, before the task starts, because ContactUsSender reads these
                // fields rather than the views.
                mEmail = mEtEmail.getText().toString();
                mContent = mEtContent.getText().toString();
                mCategory = mTvCategory.getText().toString();

                // Full path: the phone must match the mobile pattern and the email the email
                // pattern, and content must be non-empty; only then is the email saved for the
                // next visit's prefill.
                if ((isValidCellPhoneNumber(mPhone) && isEmail(mEmail)) && Utils.isEmpty(mPhone) == false && Utils.isEmpty(mEmail) == false && Utils.isEmpty(mContent) == false) {

                    Prefs.putString(MainActivity.mContext, "KEY_EMAIL", mEmail);

                    new ContactUsSender().execute(); // 정상
                }
                else if(mTvCategory.getText().equals("해지하기")) {

                    // Reached when validation fails but the menu shows "해지하기"; the inquiry is sent
                    // without the field checks.
                    new ContactUsSender().execute();
                }
                else {
                    // Only one toast is shown, checked in order: email first, then content, and
                    // the phone message last, since by then email and content are fine.
                    if ((isEmail(mEmail) == false) || Utils.isEmpty(mEmail)) {
                        StringHelpers.showToastFromResource(MainActivity.mContext, R.string.contact_us_no_email, MainActivity.mContext, Toast.LENGTH_SHORT);

                    } else if (Utils.isEmpty(mContent)) {
                        StringHelpers.showToastFromResource(MainActivity.mContext, R.string.contact_us_no_content, MainActivity.mContext, Toast.LENGTH_SHORT);

                    } else {
                        StringHelpers.showToastFromResource(MainActivity.mContext, R.string.error_valid_phone_num, MainActivity.mContext, Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        cbContactUsSupply = (CheckBox)view.findViewById(R.id.cb_contactus_supply);
        cbContactUsSupply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showToastDebug("체크박스");
                Logger.i(FMContactUs.class.getSimpleName(), "cbContactUsSupply onClick");
                // Button state is recomputed after every tap, both checking and unchecking.
                setButtonEnabled();

            }
        });
        // Reset on each view creation, so the send button starts disabled until the box is ticked.
        cbContactUsSupply.setEnabled(true);
        cbContactUsSupply.setChecked(false);

        // The fragment tagged "tab1" gets this pager state while this view exists, and
        // onDestroyView sets it back to 0.
        FMTab1 tab1 = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
        if (tab1 != null) {
            tab1.setPagerState(8);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // softKeyboard is created in onCreateView, so this callback assumes the view was built.
        softKeyboard.unRegisterSoftKeyboardCallback();

        try {
            // Lookup failures are printed and skipped so that super.onDestroyView still runs.
            FMTab1 tab1 = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
            if (tab1 != null) {
                tab1.setPagerState(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // The watchers are added here and not in onCreateView; setButtonEnabled runs once
        // immediately so the button matches any text already in the fields.
        mEtEmail.addTextChangedListener(emailWatcher);
        mEtContent.addTextChangedListener(contentWatcher);

        setButtonEnabled();

        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /*********************************************************************************
     *
     * PRIVATE FUNCTIONS
     *
     *********************************************************************************
     */

    private boolean isEmail(String strMail) {
        if (Utils.isEmpty(strMail)) {
            return false;
        }

        Pattern pEmail = Pattern.compile("[\\w\\~\\-\\.]+@[\\w\\~\\-]+(\\.[\\w\\~\\-]+)+");
        return pEmail.matcher(strMail.trim()).matches();
    }

    private boolean isValidCellPhoneNumber(String celPhoneNumber) {
        // Accepts 010, 011 or 016 to 019, optional dash, ")" or space separators, then 3 or 4
        // digits and 4 digits; "010-1234-5678", "01012345678" and "011 123 4567" all match.
        Pattern pCellPhone = Pattern
                .compile("^\\s*(010|011|016|017|018|019)(-|\\)|\\s)*(\\d{3,4})(-|\\s)*(\\d{4})\\s*$");
        Matcher mPhoneNumber = pCellPhone.matcher(celPhoneNumber);
        boolean isEffectivePhoneNumber = mPhoneNumber.matches();

        return isEffectivePhoneNumber;
    }

    /**
     * Reads the app's signatures and returns the Base64 (no line wrap) SHA digest of the first one
     * that digests; it returns null when package info cannot be read or no signature digests.
     */
    public static String getKeyHash(final Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = MainActivity.mContext.getPackageManager().getPackageInfo(MainActivity.mContext.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null)
            return null;
        for (Signature signature : packageInfo.signatures) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                return Base64.encodeToString(md.digest(), Base64.NO_WRAP);

            } catch (NoSuchAlgorithmException e) {

            }
        }
        return null;
    }

    /**
     * Builds a text template with a link and button title and sends it through KakaoLinkService
     * with two server callback arguments.
     */
    private void kakaolinkTextTest() {
        Utils.showToastDebug("kakaolinkTextTest");

        TextTemplate params = TextTemplate.newBuilder("Text", LinkObject.newBuilder().setWebUrl("https://developers.kakao.com").setMobileWebUrl("https://developers.kakao.com").build()).setButtonTitle("This is button").build();

        Map<String, String> serverCallbackArgs = new HashMap<String, String>();
        // The "${...}" values go into the map exactly as written.
        serverCallbackArgs.put("user_id", "${current_user_id}");

        serverCallbackArgs.put("product_id", "${shared_product_id}");

        KakaoLinkService.getInstance().sendDefault(MainActivity.mContext, params, serverCallbackArgs, new ResponseCallback<KakaoLinkResponse>() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                // The failure details are only read into locals; nothing is shown to the user.
                if (errorResult != null) {
                    int errorCode = errorResult.getErrorCode();
                    String errorMessage = errorResult.getErrorMessage();
                    Exception e = errorResult.getException();
                    int statusCode = errorResult.getHttpStatus();
                }
            }

            @Override
            public void onSuccess(KakaoLinkResponse result) {
            }
        });
    }

    /**
     * which is the popup index into the parallel category arrays; picking a detail restores the
     * normal content label and clears the member-out hint.
     */
    private void selectCategory(int position) {
        mTvCategoryDetail.setText(arrCategoryName[position]);
        categoryCode = arrCategoryCode[position];

        mTvContent.setText(getString(R.string.contact_us_content));
        mEtContent.setHint("");
    }

    /**
     * Sets the menu text and selectCode, then switches the form between the member-out layout and
     * the normal layout.
     */
    private void selectMenu(int position) {
        mTvCategory.setText(arrMenuName[position]);

        selectCode = arrMenuCode[position];

        // Any selection of "0006" takes this branch, whatever the content length.
        if (("0006".equals(selectCode) && mEtContent.length() <= 0) || "0006".equals(selectCode)) {
            mTvContent.setText(getString(R.string.contact_us_content_member_out));
            mEtContent.setHint(getString(R.string.contact_us_content_member_out_hint));

            // Member-out has no detail list, so the menu code itself becomes the posted category
            // code and the detail button is cleared and disabled.
            categoryCode = selectCode;
            mTvCategoryDetail.setEnabled(false);
            mTvCategoryDetail.setText("");

        } else {
            // categoryCode keeps any earlier pick here, but the detail text returns to its hint,
            // which keeps send disabled until a new detail is chosen.
            mTvContent.setText(getString(R.string.contact_us_content));
            mEtContent.setHint("");
            mTvCategoryDetail.setText(R.string.contact_us_category_detail_hint);
            mTvCategoryDetail.setEnabled(true);
        }

        setButtonEnabled();
    }

    /**
     * Send is enabled when phone, email and content all have text, the checkbox is ticked, and
     * either a detail category is shown (not the hint) or the "0006" menu is picked.
     */
    private void setButtonEnabled() {
        boolean bEnabled = false;

        if (mTvPhone.getText().length() > 0 && mEtEmail.getText().length() > 0 && mEtContent.getText().length() > 0 && cbContactUsSupply.isChecked()) {
            if (mTvCategory.length() > 0 && !mTvCategoryDetail.getText().equals(getString(R.string.contact_us_category_detail_hint))) {
                bEnabled = true;
            } else if ("0006".equals(selectCode) && mTvCategory.getText().length() > 0) {
                bEnabled = true;
            }
        }
        else if(mTvCategory.getText().equals("해지하기")) {
            // A "해지하기" menu enables send even when the fields are empty or the box is unticked.
            bEnabled = true;
        }

        mBtnSend.setEnabled(bEnabled);
    }

    /*********************************************************************************
     *
     * Http Operations
     *
     *********************************************************************************
     */

    public class ContactUsSender extends AsyncTask {
        /**
         * Inner task, so it reads the fragment's fields and calls its methods directly.
         */
        public FMContactUs owner = FMContactUs.this;
        public PopupDialog mPopupDialog;
        public String memberNo;
        public String resultCode;
        public String resultMessage;
        public Map<String, Object> mMapResult;

        @Override
        public void onPreExecute() {
            try {
                // Progress dialog is shown on the UI thread before the background request;
                // failures to show it are only printed.
                mPopupDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
                mPopupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostExecute(Object resultCode) {
            try {
                // The dialog is dismissed first so it never stays up after a result, successful or
                // not.
                mPopupDialog.dismiss();

                // "000000" is the success code; any other value, including null from a caught
                // exception, goes to showErrorToast with whatever mMapResult holds.
                if ("000000".equals(resultCode)) {
                    InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && mEtEmail != null) {
                        imm.hideSoftInputFromWindow(mEtEmail.getWindowToken(), 0);
                    }
                    // Compares the category text captured at send time with the member-out string;
                    // a match continues to the member-out fragment instead of the success popup.
                    if (MainActivity.mContext.getString(R.string.member_out).equals(mCategory)) {
                        BaseFragment.AddFragment(MainActivity.mContext, R.id.main_container, true, "member_out_01", null, true);
                    } else {
                        showPopup();
                    }
                } else {
                    showErrorToast(mMapResult);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Object doInBackground(Object... params) {
            return sendInquiry();
        }

        /**
         * Two calls in order: getEncKeyResult supplies encKeySeq and encKey, which postFaqReport
         * needs with the captured form fields and categoryCode.
         */
        public String sendInquiry() {
            try {
                memberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");

                Map<String, Object> mapEncResult = PaymentApi.getEncKeyResult(MainActivity.mContext, null);
                // Values are trimmed before use; a missing key would throw and fall into the catch
                // below.
                String encKeySeq = Utils.getString(mapEncResult, "encKeySeq").trim();
                String encKey = Utils.getString(mapEncResult, "encKey").trim();

                mMapResult = PaymentApi.postFaqReport(MainActivity.mContext, memberNo, encKeySeq, encKey,
                        mPhone, mEmail, mContent, categoryCode, "1",
                        null);

                // Both values come from the response map; only resultCode drives onPostExecute.
                resultCode = (String) mMapResult.get("resultCode");
                resultMessage = (String) mMapResult.get("resultMessage");

                return resultCode;

            } catch (Exception e) {
                // Any failure shows a network-error dialog and returns null.
                final PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
                popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                        // Negative hides the keyboard and leaves the screen 400 ms later, like the
                        // title-bar back button.
                        popupDialog.dismiss();
                        InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null && mEtEmail != null) {
                            imm.hideSoftInputFromWindow(mEtEmail.getWindowToken(), 0);
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                popBackStackWithRetry();
                            }
                        }, 400);
                    }

                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        // Positive only closes the dialog, so the user stays on the form and can
                        // retry.
                        popupDialog.dismiss();
                    }
                });
                popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Fetches detail categories for selectCode and shows them as a list popup on success.
     */
    public class ContactUsCategoryDownloader extends AsyncTask {
        public FMContactUs owner = FMContactUs.this;
        public PopupDialog loadingDialog;

        public String memberNo;
        public String resultCode;
        public String resultMessage;
        public Map<String, Object> mMapResult;

        @Override
        public void onPreExecute() {
            try {
                loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS,
                        null);
                loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(),
                        "dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostExecute(Object resultCode) {
            try {
                loadingDialog.dismiss();

                if ("000000".equals(resultCode)) {
                    // Expects "categoryList" to be a list of maps that each have "categoryCode"
                    // and "categoryName".
                    List<Object> itemList = (List<Object>) mMapResult.get("categoryList");

                    // Removes at most the first entry with code "0006" and stops at once, so the
                    // shifted indices are never walked.
                    for (int i = 0; i < itemList.size(); i++) {
                        String code = ((Map<String, Object>) itemList.get(i)).get("categoryCode").toString();

                        if ("0006".equals(code)) {
                            itemList.remove(i); // 해지하기(0006) 항목 제외
                            break;
                        }
                    }

                    // Example: codes ["X", "0006", "Y"] leave ["X", "Y"], so both arrays get
                    // length 2 and index 1 maps to "Y".
                    arrCategoryName = new String[itemList.size()];
                    arrCategoryCode = new String[itemList.size()];

                    for (int i = 0; i < itemList.size(); i++) {
                        arrCategoryName[i] = ((Map<String, Object>) itemList.get(i)).get("categoryName").toString();
                        arrCategoryCode[i] = ((Map<String, Object>) itemList.get(i)).get("categoryCode").toString();
                    }

                    // The popup index that comes back is the index into these freshly built
                    // arrays.
                    showCategoryListPopup(arrCategoryName);

                } else {
                    showErrorToast(mMapResult);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Object doInBackground(Object... params) {
            return requestCategoryList();
        }

        public String requestCategoryList() {
            try {
                memberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");

                // Uses the menu code from the last selectMenu; before any menu pick selectCode is
                // still unset.
                mMapResult = PaymentApi.getCategoryList(MainActivity.mContext, selectCode, memberNo, null);

                resultCode = (String) mMapResult.get("resultCode");
                resultMessage = (String) mMapResult.get("resultMessage");

                return resultCode;
            } catch (Exception e) {
                e.printStackTrace();
                // Same network-error dialog as the sender: Negative leaves the screen and Positive
                // keeps the form.
                final PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
                popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                        popupDialog.dismiss();
                        InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null && mEtEmail != null) {
                            imm.hideSoftInputFromWindow(mEtEmail.getWindowToken(), 0);
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                popBackStackWithRetry();
                            }
                        }, 400);
                    }

                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        popupDialog.dismiss();
                    }
                });
                popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

                e.printStackTrace();
            }
            return null;
        }
    }

    /*********************************************************************************
     *
     * Popup
     *
     *********************************************************************************
     */
    private void showCategoryListPopup(String[] arr) {
        // The popup title is the currently shown menu text.
        final PopData data = new PopData(-1, mTvCategory.getText().toString(), null, null, null, null, false);
        final PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.LIST, data);

        popupDialog.setListItem(arr);
        popupDialog.setOnItemClickListener(new PopupDialog.onItemClickListener() {

            @Override
            public void onItemClick(DialogInterface dialog, int which) {
                // A pick updates the detail text and categoryCode, then rechecks the send button.
                selectCategory(which);

                setButtonEnabled();
            }
        });
        popupDialog.show(getFragmentManager(), "dialog");
    }

    private void showListPopup(String[] arr) {
        // The title comes from a string resource; a pick runs selectMenu, which already rechecks
        // the button.
        final PopData data = new PopData(-1, MainActivity.mContext.getString(R.string.contact_us_category), null, null, null, null, false);
        final PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.LIST, data);

        popupDialog.setListItem(arr);
        popupDialog.setOnItemClickListener(new PopupDialog.onItemClickListener() {

            @Override
            public void onItemClick(DialogInterface dialog, int which) {
                selectMenu(which);

                setButtonEnabled();
            }
        });
        popupDialog.show(getFragmentManager(), "dialog");
    }

    /**
     * Success dialog: Positive removes all fragments through SlideMenu, and Negative does nothing.
     */
    private void showPopup() {
        final PopData data = new PopData(-1, null, MainActivity.mContext.getString(R.string.contact_us_send_success),
                MainActivity.mContext.getString(R.string.confirmation), null, null, false);
        final PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
        popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

            @Override
            public void Negative(DialogInterface dialog, int which) {
            }

            @Override
            public void Positive(DialogInterface dialog, int which) {
                SlideMenu.removeAllFragment();
            }
        });
        popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
    }

    /*********************************************************************************
     *
     * LISTENER IMPLEMENTATIONS
     *
     *********************************************************************************
     */
    public TextWatcher emailWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            // Beyond 30 characters the update is skipped, leaving the button as it was.
            if (mEtEmail.length() > 30) {
                return;
            }
            setButtonEnabled();
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable edit) {
        }

    };

    public TextWatcher contentWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            // Beyond MAX_CONTENT_LENGTH the update is skipped, matching the content input filter's
            // cap.
            if (mEtContent.length() > MAX_CONTENT_LENGTH) {
                return;
            }
            setButtonEnabled();
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable edit) {
        }

    };


}
