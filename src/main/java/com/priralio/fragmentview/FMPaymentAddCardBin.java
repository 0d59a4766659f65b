/*
 * Collects a card's number, expiry, CVC, password digits, optional resident number and term
 * agreements, validates them and sends a card registration request. Four digits typed into the
 * second number field trigger a BIN lookup. Its reply, in registerHandler, sets corpCode, pem and
 * dummyPin, builds the seven-slot secure keypad in setKeyPadSetting and requests the terms, which
 * addCardHandler turns into checkbox rows via setCardInfoTable. The bottom button runs
 * addCardPayment and then either opens the SMS auth screen or calls process, which encodes the
 * fields one of two ways chosen by corpCode, with addPaymentHandler taking the reply. corpCode,
 * the keypad slot numbers 0 to 6 and the static DEFAULT_CARD_PWD_SIZE and DEFAULT_CVC_NUM_SIZE are
 * shared across validation, keypad and sending code, so the keypad must exist before validation or
 * sending runs. A card.io scan enters the same path through setCardIoInfo and inputEdit, and
 * initCardInputData returns everything to its state before a lookup.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.priralio.constructures.PopData;
import com.priralio.db.PaynowDBHelper;
import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.network.ResultCodes;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.payprocess.PayProcess;
import com.priralio.security.AesUtil;
import com.priralio.security.RSACipher;
import com.priralio.security.SecurityKeyPadData;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.FDSProcess;
import com.priralio.utils.IFMaxLength;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PermissionUtil;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.RaonKeypad;
import com.priralio.utils.StringUtil;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.SoftKeyboard;
import com.priralio.widget.TitleBar;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class FMPaymentAddCardBin extends BaseFragment {

    /**
     * Month upper bound: addCardPayment rejects a keypad month whose integer value is this or
     * more, so "12" passes and "13" shows the expiry notice.
     */
    public static final int DEFAULT_EXPIRE_MONTH = 13;
    /**
     * Minimum digits per card-number section in addCardPayment, the month length at which focus
     * moves to the year field, and the count of second-section digits copied into cardNoBuffer in
     * process (this value in one branch, twice it in the other).
     */
    public static final int DEFAULT_CARD_SECTION_MIN_LENGTH = 2;

    /**
     * Static and mutable: setKeyPadSetting sets it to 4 or 2 from corpCode, and addCardPayment
     * requires the password slot to hold exactly this many digits. Being static, the last value
     * written is seen by every instance.
     */
    public static int DEFAULT_CARD_PWD_SIZE = 2;
    /**
     * getInputCardNum must reach at least this many digits across the four sections; fewer shows
     * the card-number notice.
     */
    public static final int DEFAULT_CARD_NUM_SIZE = 14;
    /**
     * Expected CVC length, switched between 4 (when isLotteAmexYn holds) and 3 by the keypad
     * listeners in setKeyPadSetting; it is also the size passed to resetTransKeyPad for slot 1.
     */
    public static int DEFAULT_CVC_NUM_SIZE = 3;

    /**
     * Length caps installed as IFMaxLength filters in onCreateView; the name watcher skips
     * btnInputCheck while the name is longer than PAYMENT_NAME_MAX.
     */
    public static int PAYMENT_MEMO_MAX = 30;
    public static int PAYMENT_NAME_MAX = 10;

    public static final String MY_CARDIO_APP_TOKEN = "YOUR_CARDIO_APP_TOKEN";

    public View rootView;
    public CommonBtnBottom bottomButton;
    public RelativeLayout bottomLayout; // 하단버튼
    public LinearLayout ssnLayout; // 생년월일
    /**
     * Card number in four sections: sections 1 and 2 are always plain EditTexts and drive the BIN
     * lookup, while sections 3 and 4 may instead be typed on keypad slots 0 and 3.
     */
    public EditText[] cardNumEdits = new EditText[4];
    public EditText nameEdit, ssnFrontEdit, cvcEdit, pwdEdit, memoEdit, expireYearEdit, expireMonthEdit;
	public LinearLayout pwd4Layout, pwd2Layout, dateLayout, pwdLayout, cardNameLayout, nicknameLayout;
    public EditText cardNameEdit;
    public RelativeLayout cvcInfoButton;
    public Button scanButton;
    public View marginView;
    /**
     * Secure keypad built by setKeyPadSetting after a successful BIN lookup and set back to null
     * by initCardInputData; setData, addCardPayment and process call it without a null check and
     * rely on a lookup having happened first.
     */
    public RaonKeypad keypad;
    public int cardInfoIndex;
    
    public String corpName, corpCode, nickName, memberNum, ssn;
    /**
     * Snapshots copied by setData from keypad slots: cipher text, real length and
     * SecurityKeyPadData for each part. process reads these fields rather than the keypad, so
     * setData must run first.
     */
    public String cardNum3Cipher, cardNum4Cipher, cvcCipher, pwdCipher, ssnCipher;
    public int cardNum3Length, cardNum4Length, cvcLength, pwdLength, ssnLength;
    public SecurityKeyPadData cardNum3Secure, cardNum4Secure, cvcSecure, pwdSecure, ssnSecure, expireMonthSecure, expireYearSecure;
    
    /**
     * One checkbox per provisionList entry at the same index, rebuilt by CluseViewSet;
     * onClauseTitleClick relies on that index match when it writes agreeYn.
     */
    public CheckBox[] clauseChecks;

    public SoftKeyboard softKeyboard;
    /**
     * Step arguments remembered by process so nextProcess can resend the same request with another
     * tryCnt.
     */
    public boolean hasNextStep = false;
    public String nextTitle;
    public String nextTag;

    /**
     * Set by inputEdit after a scan so setCardInfoTable opens a later keypad slot instead of slot
     * 0, since sections 3 and 4 are already filled from the scan.
     */
    public boolean keypadPending = false;
    
	/**
	 * Optional trade number from the fragment arguments; when non-empty the BIN lookup is sent
	 * with type "02" and this number, otherwise with "01" and null.
	 */
	public String upayTrdNo;
	/**
	 * Scanned sections 3 and 4 held until setKeyPadSetting has built the keypad and can write them
	 * into cardNumEdits[2] and [3].
	 */
	public String cardNum3Input = "", cardNum4Input = "";
	/**
	 * Per-instance copy of the password length chosen in setKeyPadSetting; 2 selects the
	 * rl_test_pwd keypad container and any other value selects rl_test4.
	 */
	public int pwdSize = 2;

	/**
	 * "Y" when the terms reply carries terms: it shows the clause list, makes isInputCheck require
	 * every essential agreement and makes process send the agreement data.
	 */
	public String provisionYn = "";

	/**
	 * Pops three back-stack entries in a row.
	 */
	public void beforeMoveSuccess(){
		popBackStackWithRetry();
		popBackStackWithRetry();
		popBackStackWithRetry();
	}

    // 주민번호 앞자리 6자리 입력 후 키보드 내림
    public TextWatcher ssnFrontWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Fires when the front part reaches exactly 6 characters, clearing focus and hiding
			// the system keyboard; deleting back to 5 characters does nothing.
			if (s.length() == 6)
    		{
    			ssnFrontEdit.clearFocus();
    			InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    			if(imm != null && ssnFrontEdit != null) imm.hideSoftInputFromWindow(ssnFrontEdit.getWindowToken(), 0);
			}
        }

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3)
		{
		}

		@Override
		public void afterTextChanged(Editable arg0)
		{
		}
    };
    
    /**
     * Shows every character as '*': charAt ignores the source while length follows it, so a
     * 4-character entry displays as "****".
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod
    {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
                return new PasswordCharSequence(source);
        }

        public class PasswordCharSequence implements CharSequence {
                public CharSequence mSource;
                public PasswordCharSequence(CharSequence source) {
                        mSource = source;
                }
                @Override
                public char charAt(int index) {
                        return '*';
                }
                @Override
                public int length() {
                        return mSource.length();
                }
                @Override
                public CharSequence subSequence(int start, int end) {
                        return mSource.subSequence(start, end);
                }
        }
    }
    /**
     * Runs from addCardHandler once the terms reply is in, so the keypad already exists. Shows the
     * CVC and password areas, locks the expiry fields for corpCode "0051", rebuilds the clause
     * list, refreshes the bottom button, copies marginView's current height into the bottom
     * layout's top margin and finally opens a keypad slot.
     */
    public void setCardInfoTable(int index) {
        rootView.findViewById(R.id.cvc_layout).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.pwd_layout).setVisibility(View.VISIBLE);

		// For "0051" the expiry fields are disabled and show "**"; isInputCheck and addCardPayment
		// skip the expiry checks for that code to match.
		if (!"0051".equals(corpCode)) {
        	expireMonthEdit.setEnabled(true);
            expireYearEdit.setEnabled(true);
        } else {
        	expireMonthEdit.setEnabled(false);
            expireYearEdit.setEnabled(false);
			expireMonthEdit.setHint("**");
			expireYearEdit.setHint("**");
			expireMonthEdit.setHintTextColor(Color.parseColor("#919191"));
			expireYearEdit.setHintTextColor(Color.parseColor("#919191"));
        }

        setViewSubLayout();

        btnInputCheck();

        marginView = rootView.findViewById(R.id.v_margin);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.pattern_rl_bottom);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
        // getHeight returns marginView's height from its last layout pass, so the margin follows
        // the layout as it stands when the terms reply arrives.
        layoutParams.topMargin = marginView.getHeight();
        bottomLayout.setLayoutParams(layoutParams);

        // Slot choice: for "0051" a pending scan opens slot 1 (CVC), since expiry is not typed
        // there, otherwise slot 0 (section 3). For other codes a pending scan opens slot 5 (month)
        // and clears keypadPending; "0051" leaves the flag as it is.
        if (corpCode.equals("0051")) {
        	if(keypadPending == true) {
        		keypad.showDalleRiaKeyPad(1);
        	}else {
        		keypad.showDalleRiaKeyPad(0);
        	}
			expireMonthEdit.setEnabled(false);
			expireYearEdit.setEnabled(false);
			expireMonthEdit.setHint("**");
			expireYearEdit.setHint("**");
			expireMonthEdit.setHintTextColor(Color.parseColor("#919191"));
			expireYearEdit.setHintTextColor(Color.parseColor("#919191"));
		}else {
			if(keypadPending == true) {
				keypad.showDalleRiaKeyPad(5);
				keypadPending = false;
			}else {
				keypad.showDalleRiaKeyPad(0);
			}
		}
    }

	/**
	 * Returns false as soon as an entry is essential ("Y") and explicitly declined (agreeYn "N");
	 * entries whose agreeYn holds any other value pass.
	 */
	public boolean checkProvision(){

        for(Map<String, Object> result : provisionList){
            if(result.get("essentialAgreeYn").equals("Y")&&result.get("agreeYn").equals("N")){
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the sub layout and builds the clause rows only when provisionYn is "Y"; otherwise the
     * clause container is hidden.
     */
    public void setViewSubLayout() {
        rootView.findViewById(R.id.card_add_sublayout).setVisibility(View.VISIBLE);

        if (provisionYn.equals("Y")) {
            rootView.findViewById(R.id.cluse_add_layout).setVisibility(View.VISIBLE);
            CluseViewSet();
        } else {
            rootView.findViewById(R.id.cluse_add_layout).setVisibility(View.GONE);
        }
    }

	/**
	 * Checks each essential term for an explicit "Y" agreement. A missing agreeYn is written back
	 * as "N" and the method returns false; any other non-"Y" value also returns false. An entry
	 * that throws, for example from toString on a missing provisionSeq, is logged and skipped, so
	 * it cannot fail the check.
	 */
	public boolean isEssentialCheck()
	{
		for (Map<String, Object> item : provisionList)
		{
			try
			{
				String required = (String) item.get("essentialAgreeYn");
				String provisionSeq = item.get("provisionSeq").toString();
				String provisionVersion = item.get("provisionVersion").toString();
				String chkEssential = (String) item.get("agreeYn");
				
				if("Y".equals(required))
				{
					if(chkEssential == null)
					{
						item.put("agreeYn", "N");
					}

					if( ! "Y".equals(chkEssential))
					{
						return false;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return true;
	}
	
	/**
	 * Drives the bottom button's enabled state. Sections 1 and 2 must be typed; when memberSsnYn
	 * is "Y" the front resident field and keypad slot 4 must hold something; then each slot
	 * holding no keys falls back to its plain EditText, and terms are checked last. Example: slot
	 * 1 has 0 keys and cvcEdit is empty, so the method returns false.
	 */
	public boolean isInputCheck()
	{
		//CARD Number
		if(cardNumEdits[0].getText().length() == 0) return false;
		else if(cardNumEdits[1].getText().length() == 0) return false;
		//Resident Number
		if("Y".equals(memberSsnYn))
		{
			if(StringHelpers.isEditTextEmpty(ssnFrontEdit)) return false;
			if(keypad.getKeyCnt(4) == 0) return false;
		}
		
		// Slot numbers follow the array order in setKeyPadSetting: 0 section 3, 1 CVC, 2 password,
		// 3 section 4, 5 month, 6 year; slot 4 is handled above and has no EditText fallback here.
		// When keypad is null nothing in this loop is checked.
		for(int i = 0; i < 7; i++)
		{
			if(keypad != null && keypad.getKeyCnt(i) == 0)
			{
				if(i == 0)
				{
					if(cardNumEdits[2].getText().length() == 0) return false;
				}
				else if(i == 1)
				{
					if(cvcEdit.getText().length() == 0) return false;
				}
				else if(i == 2)
				{
					if(pwdEdit.getText().length() == 0) return false;
				}
				else if(i == 3)
				{
					if(cardNumEdits[3].getText().length() == 0) return false;
				}
				
				// Expiry is only required when corpCode is not "0051", matching the disabled
				// expiry fields for that code.
				if(!corpCode.equals("0051"))
				{
					if(i == 5)
					{
						if(expireMonthEdit.getText().length() == 0) return false;
					}
					else if(i == 6)
					{
						if(expireYearEdit.getText().length() == 0) return false;
					}
				}
			}
		}
		
		if(provisionYn.equals("Y"))
		{
			if (isEssentialCheck() == false)
			{
				return false;
			}
		}

		return true;
	}

    /**
     * Handles the CVC help area and the scan button, which share this listener.
     */
    public OneShotClickListener cardClickListener = new OneShotClickListener()
    {
        @Override
        public void onClicked(View v)
        {
            int id = v.getId();
            InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            Bundle extra = new Bundle();

            // Focus is cleared and the keyboard hidden before the help popup is added over
            // android.R.id.content; isLotteAmex selects which CVC help the popup shows and backTag
            // names this screen.
            if (id == R.id.cvc_info)
            {
				if(MainActivity.mContext != null)
				{
					View focusView = MainActivity.mContext.getCurrentFocus();
					if (focusView != null)
					{
						focusView.clearFocus();
						if (imm != null) imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
					}
				}

                extra.putBoolean("isLotteAmex", isLotteAmexYn());
                extra.putString("backTag", "payment_add_card_bin");
                AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_popup", extra);
            }
            else if (id == R.id.btn_card_scan)
            {
				// startCardScan, run on Positive, clears every field except the name, so the scan
				// only starts after this confirmation; Negative just cancels the dialog.
				PopData popData = new PopData(-1, getString(R.string.notice), getString(R.string.payment_add_not_edit_info_scan),
						getString(R.string.confirmation), getString(R.string.cancel), null, false);
				PopupDialog cardScanPopDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
				cardScanPopDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
				{
					@Override
					public void Positive(DialogInterface dialog, int which)
					{
						startCardScan();
					}

					@Override
					public void Negative(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				});
				cardScanPopDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            }
        }
    };

    /**
     * Listens to the system keyboard helper: whenever an ordinary field gains focus, the secure
     * keypad is closed 100 ms later, and a focused expiry field is emptied so it is retyped whole.
     * btnInputCheck runs on every focus change, gained or lost.
     */
    public SoftKeyboard.FocusChangedListener keyboardFocusListener = new SoftKeyboard.FocusChangedListener()
    {
        @Override
        public void onFocusChanged(View view, boolean hasFocus)
        {
            int id = view.getId();
            if (hasFocus)
            {
                // 일반 키보드가 올라오면 보안 키패드를 닫음
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The keypad may have been torn down by initCardInputData during the
                        // delay, hence the null check.
                        if (keypad == null) return;
                        keypad.closeKeyPad();
                        keypad.AllSelectedSet();
                    }
                }, 100);

                if (id == R.id.edit_expire_month)
                {
                    expireMonthEdit.setText("");
                }
                if (id == R.id.edit_expire_year)
                {
                    expireYearEdit.setText("");
                }
            }
            btnInputCheck();
        }
    };
	
	/**
	 * Builds the fixed-layout plaintext for corpCode "0031": MD5 of dummyPin, the card number
	 * padded with spaces to 16 characters, then expiry, cardStep, cardMac and jumin as passed by
	 * process (password, CVC and resident number). When a CTN exists, dummyPin and the CTN follow.
	 * The text is RSA-encrypted with pem and prefixed with "256"; a cipher exception is logged and
	 * leaves just "256".
	 */
	private String getEncCardInfo(String cardNo, String expirePeriod,
								  String cardStep, String cardMac,String jumin)
    {

    	String md5Hash = RSACipher.getMd5Hash(dummyPin);

    	StringBuilder encBuilder = null;
    	
    	// Padding: 14 digits get two spaces and 15 digits one, so either fills 16 characters; any
    	// other length is appended as it is.
    	if(cardNo.length() == 14)
    	{
    		encBuilder = StringHelpers.newBuilderConcatTwo(md5Hash, cardNo).append("  ");
    	}
    	else if(cardNo.length() == 15) encBuilder = StringHelpers.newBuilderConcatThree(md5Hash, cardNo, " ");
    	else encBuilder = StringHelpers.newBuilderFrom(md5Hash).append(cardNo);
    	
		encBuilder.append(expirePeriod)
		.append(cardStep)
		.append(cardMac).append(jumin);
		
		String encStr;
		encStr = encBuilder.toString();
		
		if(ApplicationBase.mInfo.getCTN() != null)
		{
			int ctnLength = ApplicationBase.mInfo.getCTN().length();

			encBuilder = StringHelpers.newBuilderFrom(encStr);

			// A 10-character CTN gets one trailing space, so it takes 11 positions in the
			// plaintext.
			if(ctnLength == 10)
			{
				encBuilder.append(dummyPin).append(ApplicationBase.mInfo.getCTN()).append(" ");
			}
			else
			{
				encBuilder.append(dummyPin).append(ApplicationBase.mInfo.getCTN());
			}
			encStr = encBuilder.toString();
		}
		
		String plainStr = encStr;
		encStr = "";
		try
		{
			encStr = RSACipher.RSAEncrypt(plainStr, pem);
		}
		catch (InvalidKeyException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchPaddingException e)
		{
			e.printStackTrace();
		}
		catch (IllegalBlockSizeException e)
		{
			e.printStackTrace();
		}
		catch (BadPaddingException e)
		{
			e.printStackTrace();
		}
    	
    	return StringHelpers.concatTwo("256", encStr);
    }
	
	/**
	 * Joins number, expiry, cardStep, cardMac, resident number, dummyPin and CTN with semicolons,
	 * so with a YYMM expiry the text reads number;YYMM;password;CVC;..., and encrypts it with
	 * RSACipher.HybridStdEncrypt and pem for corpCode "0032" and "0021". Unlike getEncCardInfo
	 * there is no padding and no prefix; on any exception the empty string is returned.
	 */
	private String getHanaEncCardInfo(String cardNo, String expirePeriod, String cardStep, String cardMac, String jumin)
	{
		StringBuilder sb = StringHelpers.newBuilderFromFive(cardNo, ";", expirePeriod, ";", cardStep);
		sb.append(";").append(cardMac).append(";").append(jumin);
		sb.append(";").append(dummyPin).append(";").append(ApplicationBase.mInfo.getCTN());

		String encStr = "";

		try
		{
			encStr = RSACipher.HybridStdEncrypt(sb.toString(), pem);
		}
		catch (InvalidKeyException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchPaddingException e)
		{
			e.printStackTrace();
		}
		catch (IllegalBlockSizeException e)
		{
			e.printStackTrace();
		}
		catch (BadPaddingException e)
		{
			e.printStackTrace();
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return encStr;
	}
  
    /**
     * Compares a two-digit year and month with the device clock formatted as yy and MM. An earlier
     * year fails and a later year passes. In the current year the month must be the current one or
     * later, so a card expiring this month still passes. Non-numeric text throws
     * NumberFormatException from Integer.valueOf.
     */
    public boolean checkExpireYear(String year, String month) {
        SimpleDateFormat format = new SimpleDateFormat("yy", Locale.KOREA);
        SimpleDateFormat mothFomat = new SimpleDateFormat("MM", Locale.KOREA);

        Date date = new Date();
        String strNowYear = format.format(date);
        String strNowMonth = mothFomat.format(date);

        if (Integer.valueOf(year) < Integer.valueOf(strNowYear)) {
            return false;
        } else if (Integer.valueOf(year) == Integer.valueOf(strNowYear)) {
            return Integer.valueOf(month) >= Integer.valueOf(strNowMonth);
        }

        return true;
    }

    /**
     * Prepares for and launches the card.io scanner; the result comes back through
     * onActivityResult.
     */
    public void startCardScan(){

	    //카드스캔시 텐키창 내림
		if(keypad != null && keypad.isViewCtrlKEypad()){
			// Closes any open secure keypad and the system keyboard before the form is reset.
			keypad.AllCloseKeyPad();
			keypad.AllSelectedSet();
		}

		InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

		if(imm != null && memoEdit != null){
			imm.hideSoftInputFromWindow(memoEdit.getWindowToken(), 0);
		}

		// Clears every field except the name and tears down the keypad, also resetting corpCode to
		// the empty string.
		initCardInputData(false);

		if(!Utils.isEmpty(corpCode) && corpCode.equals("0051"))	{
			expireMonthEdit.setEnabled(false);
			expireYearEdit.setEnabled(false);
			expireMonthEdit.setHint("**");
			expireYearEdit.setHint("**");
			expireMonthEdit.setHintTextColor(Color.parseColor("#919191"));
			expireYearEdit.setHintTextColor(Color.parseColor("#919191"));
		}

    	// flagGuard is lowered while the scanner is in front. onResume and setCardIoInfo set it
    	// back to true when no payment is in progress, except that onResume skips this once after
    	// a granted camera request.
    	ApplicationBase.flagGuard = false;
	    Intent scanIntent = new Intent(MainActivity.mContext, CardIOActivity.class);

	    // Extras ask card.io to hide its logo, not to require expiry or CVV, and to keep manual
	    // entry available; only the returned number and expiry are used.
	    scanIntent.putExtra("io.card.payment.hideLogo", true);
        scanIntent.putExtra("io.card.payment.requireExpiry", false);
        scanIntent.putExtra("io.card.payment.requireCVV", false);
        scanIntent.putExtra("io.card.payment.suppressManual", false);
	    
	    startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
	}
    
    /**
     * Copies the keypad slots into the fields used by process and getInputCardNum:
     * SecurityKeyPadData for slots 0 to 6, cipher text and real length for slots 0 to 4, and the
     * keypad's seed key. Requires keypad to be non-null, so it can only run after
     * setKeyPadSetting.
     */
    public void setData() {
    	cardNum3Secure = keypad.getSecuData(0);
    	cvcSecure = keypad.getSecuData(1);
    	pwdSecure = keypad.getSecuData(2);
    	cardNum4Secure = keypad.getSecuData(3);
    	ssnSecure = keypad.getSecuData(4);
    	expireMonthSecure = keypad.getSecuData(5);
    	expireYearSecure = keypad.getSecuData(6);
    	
    	cardNum3Cipher = keypad.getCipherText(0);
    	cvcCipher = keypad.getCipherText(1);
    	pwdCipher = keypad.getCipherText(2);
    	cardNum4Cipher = keypad.getCipherText(3);
    	ssnCipher = keypad.getCipherText(4);
    	keypad.getCipherText(5);
    	keypad.getCipherText(6);

    	cardNum3Length = keypad.getRealLength(0);
    	cvcLength = keypad.getRealLength(1);
    	pwdLength = keypad.getRealLength(2);
    	cardNum4Length = keypad.getRealLength(3);
    	ssnLength = keypad.getRealLength(4);
    	keypad.getRealLength(5);
    	keypad.getRealLength(6);
    	
    	seedKey = keypad.getSeedKey();
    }

    /**
     * addPaymentHandler uses this corpCode list to decide whether to look for the auth_sms_request
     * screen; other classes reach it through checkAuthSms.
     */
    private boolean isAuthSMS() {
		return (corpCode.equals("0032") || corpCode.equals("0041") || corpCode.equals("0091") || "0051".equals(corpCode) || corpCode.equals("0061") || corpCode.equals("0011") || corpCode.equals("0021"));
    }
    
    /**
     * After a card is added, pops this screen's back-stack entries, with one extra pop when
     * regSmsYn is "Y".
     */
    private void afterRemoveFragmentCard()
    {
    	if ("Y".equals(regSmsYn))
		{
			popBackStackWithRetry();		//AUTH SMS 인증 화면 카드 삭제
    	}
    	
    	popBackStackWithRetry();
    	popBackStackWithRetry();
    }
    /**
     * Validates before sending and returns true only if every check passes; each failure shows a
     * notice or toast, often refocuses the field, and returns false. Checks run in order: resident
     * number, total card digits, month, year, not expired, CVC, password. corpCodes outside the
     * six-code list read keypad plaintext via getSecuData; the listed codes, whose keypads get
     * secureFlag false, decrypt or only inspect cipher text instead.
     */
    public boolean addCardPayment()
    {
    	// This six-code list must match the one in setKeyPadSetting that turns secureFlag off and
    	// the one in process that picks the E2E request.
    	if (!corpCode.equals("0041") && !corpCode.equals("0091") && !corpCode.equals("0051") && !corpCode.equals("0061") && !corpCode.equals("0011") && !corpCode.equals("0071"))
    	{
    		InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    		if("Y".equals(memberSsnYn))
    		{
    			String ssnPlainText = keypad.getSecuData(4).getSecurityPlanText();
    			
    			// Either half of the resident number being empty stops here, with a toast and the
    			// keyboard on the front field.
    			boolean chkEdtState = (StringHelpers.getEditTextLength(ssnFrontEdit) <= 0 || ssnPlainText.length() <= 0);
    			if(chkEdtState)
    			{
    				ssnFrontEdit.requestFocus();
    				imm.showSoftInput(ssnFrontEdit, 0);
    				
    				FragmentActivity mContext = MainActivity.mContext;
    				StringHelpers.showToastFromResource(mContext, R.string.error_empty_resident_num, mContext, Toast.LENGTH_SHORT);
    				return false;
    			}
    			
    			// Front and back halves are joined and checked with Utils.isJumin; on failure both
    			// halves, slot 4 included, are cleared before the notice is shown.
    			if(!Utils.isJumin(ssnFrontEdit.getText().toString() + ssnPlainText))
    			{
    				PopData popData = new PopData(-1, getString(R.string.notice), getString(R.string.error_valid_resident_num),
    						getString(R.string.confirmation), null, null, false);
    				PopupDialog residentPopDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
    				residentPopDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() 
    				{
    					@Override
    					public void Positive(DialogInterface dialog, int which)
    					{
    						dialog.dismiss();
    					}
    					
    					@Override
    					public void Negative(DialogInterface dialog, int which) {}
    				});
    				ssnFrontEdit.setText("");
    				keypad.initClear(4);
    				ssnFrontEdit.requestFocus();
    				
    				if(imm != null) imm.showSoftInput(ssnFrontEdit, 0);
    				residentPopDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
    				return false;
    			}
    		}
    		
    		// getInputCardNum also runs setData, refreshing the snapshot fields. With fewer than
    		// 14 digits, sections 3 and 4 are checked one by one; if neither is short on its own,
    		// the same notice still appears because the total fell short. Example: 4+4+4+1 = 13
    		// digits fails at section 4, since 1 is under the minimum of 2.
    		int secesureSize = getInputCardNum();
    		if(secesureSize < DEFAULT_CARD_NUM_SIZE) {
    			
    			int[] keyPadType = { 0, 3 };
    			EditText[] cardEdits = { cardNumEdits[2], cardNumEdits[3] };
    			for(int i = 0; i < keyPadType.length; i++) {
    				// A section fails when both the keypad slot and its EditText are empty, or
    				// when both hold fewer than 2 characters; either source reaching 2 is enough.
    				if( (Utils.isEmpty(keypad.getSecuData(keyPadType[i])) && StringHelpers.isEditTextEmpty(cardEdits[i]))
    						|| (keypad.getSecuData(keyPadType[i]).getPlanTextSize() < DEFAULT_CARD_SECTION_MIN_LENGTH && cardEdits[i].getText().length() < DEFAULT_CARD_SECTION_MIN_LENGTH) ) {
    					PopData popData = new PopData(-1, getString(R.string.notice), getString(R.string.error_empty_card_num),
    							getString(R.string.confirmation), null, null, false);
    					PopupDialog cardCVCPopDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
    					cardCVCPopDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
    						@Override
    						public void Positive(DialogInterface dialog, int which) {
    	                		dialog.dismiss();
    	                	}
    						
    						@Override
    						public void Negative(DialogInterface dialog, int which) {}
    					});
    					cardCVCPopDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
    					return false;
    				}
				}
    			PopData popData = new PopData(-1, getString(R.string.notice), getString(R.string.error_empty_card_num),
    					getString(R.string.confirmation), null, null, false);
    			PopupDialog cardCVCPopDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
    			cardCVCPopDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
    				@Override
    				public void Positive(DialogInterface dialog, int which) {
                		dialog.dismiss();
                	}
    				
    				@Override
    				public void Negative(DialogInterface dialog, int which) {}
    			});
    			cardCVCPopDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
    			return false;
    		}
    		
    		// The month must exist on slot 5 and parse below 13; the field is emptied and
    		// refocused before the notice.
    		if(Utils.isEmpty(keypad.getSecuData(5)) || Integer.valueOf(keypad.getSecuData(5).getSecurityPlanText()) >= DEFAULT_EXPIRE_MONTH)
    		{
    			expireMonthEdit.setText("");
    			expireMonthEdit.requestFocus();
    			imm.showSoftInput(expireMonthEdit, 0);
    			
    			PopData popData = new PopData(-1, getString(R.string.notice), getString(R.string.error_empty_card_expiration_num),
    					getString(R.string.confirmation), null, null, false);
    			PopupDialog noticePopDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
    			noticePopDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
				{
					@Override
					public void Positive(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
					@Override
					public void Negative(DialogInterface dialog, int which)
					{ }
    			});
    			noticePopDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
    			return false;
    		}
    		else if(Utils.isEmpty(keypad.getSecuData(6))){
    			expireYearEdit.setText("");
    			expireYearEdit.requestFocus();
    			imm.showSoftInput(expireYearEdit, 0);
    			PopData popData = new PopData(-1, getString(R.string.notice), getString(R.string.error_empty_card_expiration_num),
    					getString(R.string.confirmation), null, null, false);
    			PopupDialog noticePopDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
    			noticePopDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() 
    			{
					@Override
					public void Positive(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
					
					@Override
					public void Negative(DialogInterface dialog, int which){ }
    			});
    			noticePopDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
    			return false;
    		}
    		else if(!checkExpireYear(keypad.getSecuData(6).getSecurityPlanText(), keypad.getSecuData(5).getSecurityPlanText())){
    			expireMonthEdit.setText("");
    			expireYearEdit.setText("");
    			expireMonthEdit.requestFocus();
    			imm.showSoftInput(expireMonthEdit, 0);
    			PopData popData = new PopData(-1, getString(R.string.notice), getString(R.string.error_empty_card_expiration_num),
    					getString(R.string.confirmation), null, null, false);
    			PopupDialog noticePopDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
    			noticePopDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() 
    			{
					@Override
					public void Positive(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
					
					@Override
					public void Negative(DialogInterface dialog, int which){ }
    			});
    			noticePopDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
    			return false;
    		}
    		
    		// CVC fails when both sources are empty or when getInputCvcNum differs from
    		// DEFAULT_CVC_NUM_SIZE, e.g. 3 digits where 4 are expected because isLotteAmexYn
    		// holds.
    		if( (Utils.isEmpty(keypad.getSecuData(1)) && StringHelpers.isEditTextEmpty(cvcEdit) ) || getInputCvcNum() != DEFAULT_CVC_NUM_SIZE) {
    			PopData popData = new PopData(-1, getString(R.string.notice), getString(R.string.error_empty_card_cvc_num),
    					getString(R.string.confirmation), null, null, false);
    			PopupDialog cardCVCPopDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
    			cardCVCPopDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
    				@Override
    				public void Positive(DialogInterface dialog, int which) {
                		dialog.dismiss();
                	}
    				
    				@Override
    				public void Negative(DialogInterface dialog, int which) {}
    			});
    			cardCVCPopDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
    			return false;
    		}
    		else if( Utils.isEmpty(keypad.getSecuData(2)) || keypad.getSecuData(2).getPlanTextSize() != DEFAULT_CARD_PWD_SIZE )
    		{
    			PopData popData = new PopData(-1, getString(R.string.notice), getString(R.string.error_empty_card_pwd),
    					getString(R.string.confirmation), null, null, false);
    			PopupDialog cardCVCPopDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
    			cardCVCPopDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
    				@Override
    				public void Positive(DialogInterface dialog, int which) {
                		dialog.dismiss();
                	}
    				
    				@Override
    				public void Negative(DialogInterface dialog, int which) {}
    			});
    			cardCVCPopDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
    			return false;
    		}
    		
    		return true;
    	}
    	else
    	{
			InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

			if("Y".equals(memberSsnYn))
			{
				// Here the keypad yields cipher text, so slot 4 is decrypted with its real length
				// and the seed key; this local ssnCipher holds the decrypted digits and hides the
				// field of the same name.
				String ssnCipher = RSACipher.getRaonKeypadDec(keypad.getCipherText(4), keypad.getRealLength(4), keypad.getSeedKey());

				boolean chkEdtState = (StringHelpers.getEditTextLength(ssnFrontEdit) <= 0 || ssnCipher.length() <= 0);
				if(chkEdtState)
				{
					ssnFrontEdit.requestFocus();
					imm.showSoftInput(ssnFrontEdit, 0);

					Toast.makeText(MainActivity.mContext, getString(R.string.error_empty_resident_num), 3000).show();
					return false;
				}

				if(!Utils.isJumin(ssnFrontEdit.getText().toString() + ssnCipher))
				{
					PopData popData = new PopData(-1, getString(R.string.notice), getString(R.string.error_valid_resident_num),
							getString(R.string.confirmation), null, null, false);
					PopupDialog residentPopDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
					residentPopDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
					{
						@Override
						public void Positive(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}

						@Override
						public void Negative(DialogInterface dialog, int which) {}
					});
					ssnFrontEdit.setText("");
					keypad.initClear(4);
					ssnFrontEdit.requestFocus();

					if(imm != null) imm.showSoftInput(ssnFrontEdit, 0);
					residentPopDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
					return false;
				}
			}

			// Same length rule as the other branch, but presence is judged by cipher text and
			// length by getRealLength.
			int secesureSize = getInputCardNum();
			if(secesureSize < DEFAULT_CARD_NUM_SIZE){

    			int[] keyPadType = { 0, 3 };
    			EditText[] cardEdits = { cardNumEdits[2], cardNumEdits[3] };
    			for(int i = 0; i < keyPadType.length; i++) {
    				if( (Utils.isEmpty(keypad.getCipherText(keyPadType[i])) && StringHelpers.isEditTextEmpty(cardEdits[i]))
							|| (keypad.getRealLength(keyPadType[i]) < DEFAULT_CARD_SECTION_MIN_LENGTH && StringHelpers.getEditTextLength(cardEdits[i]) < DEFAULT_CARD_SECTION_MIN_LENGTH) ) {

    					PopData popData = new PopData(-1, getString(R.string.notice), getString(R.string.error_empty_card_num),
    							getString(R.string.confirmation), null, null, false);
    					PopupDialog cardNumPopDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
    					cardNumPopDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
						{
    						@Override
    	                	public void Positive(DialogInterface dialog, int which)
							{
    	                		dialog.dismiss();
    	                	}
    						@Override
    	                	public void Negative(DialogInterface dialog, int which)
							{ }
    					});
    					cardNumPopDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
    					return false;
    				}
				}

				PopData popData = new PopData(-1, getString(R.string.notice), getString(R.string.error_empty_card_num),
						getString(R.string.confirmation), null, null, false);
				PopupDialog cardNumPopDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
				cardNumPopDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
				{
					@Override
					public void Positive(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
					@Override
					public void Negative(DialogInterface dialog, int which)
					{ }
				});
				cardNumPopDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
				return false;

    		}

			// Expiry checks are skipped for "0051", whose expiry fields are disabled.
			if ("0051".equals(corpCode) == false)
			{
				if (Utils.isEmpty(keypad.getSecuData(5)) || Integer.valueOf(keypad.getSecuData(5).getSecurityPlanText()) >= DEFAULT_EXPIRE_MONTH)
				{
					expireMonthEdit.setText("");
					expireMonthEdit.requestFocus();
					imm.showSoftInput(expireMonthEdit, 0);

					PopData popData = new PopData(-1, getString(R.string.notice), getString(R.string.error_empty_card_expiration_num),
							getString(R.string.confirmation), null, null, false);
					PopupDialog noticePopDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
					noticePopDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
					{
						@Override
						public void Positive(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}

						@Override
						public void Negative(DialogInterface dialog, int which) { }
					});
					noticePopDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
					return false;
				}
				else if (Utils.isEmpty(keypad.getSecuData(6)))
				{
					expireYearEdit.setText("");
					expireYearEdit.requestFocus();
					imm.showSoftInput(expireYearEdit, 0);

					PopData popData = new PopData(-1, getString(R.string.notice), getString(R.string.error_empty_card_expiration_num),
							getString(R.string.confirmation), null, null, false);
					PopupDialog noticePopDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
					noticePopDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
					{
						@Override
						public void Positive(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}

						@Override
						public void Negative(DialogInterface dialog, int which) { }
					});
					noticePopDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
					return false;
				}
				else if (!checkExpireYear(keypad.getSecuData(6).getSecurityPlanText(), keypad.getSecuData(5).getSecurityPlanText()))
				{
					expireMonthEdit.setText("");
					expireYearEdit.setText("");
					expireMonthEdit.requestFocus();
					imm.showSoftInput(expireMonthEdit, 0);

					PopData popData = new PopData(-1, getString(R.string.notice), getString(R.string.error_empty_card_expiration_num),
							getString(R.string.confirmation), null, null, false);
					PopupDialog noticePopDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
					noticePopDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
					{
						@Override
						public void Positive(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}

						@Override
						public void Negative(DialogInterface dialog, int which) { }
					});
					noticePopDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
					return false;
				}
			}

			// In this branch the CVC and password are only checked for presence: the CVC needs
			// cipher text or typed text, and the password needs cipher text on slot 2; their
			// lengths are not compared with the size constants.
			if(Utils.isEmpty(keypad.getCipherText(1)) && StringHelpers.isEditTextEmpty(cvcEdit)) {
				PopData popData = new PopData(-1, getString(R.string.notice), getString(R.string.error_empty_card_cvc_num),
						getString(R.string.confirmation), null, null, false);
				PopupDialog cardCVCPopDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
				cardCVCPopDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
				{
					@Override
					public void Positive(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}

					@Override
					public void Negative(DialogInterface dialog, int which)
					{ }
				});
				cardCVCPopDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
				return false;
			}
			else if(!Utils.isEmpty(keypad.getCipherText(2)))
			{
				return true;
			}
			else
			{
				PopData popData = new PopData(-1, getString(R.string.notice), getString(R.string.error_empty_card_pwd),
						getString(R.string.confirmation), null, null, false);
				PopupDialog cardCVCPopDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
				cardCVCPopDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
				{
					@Override
					public void Positive(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}

					@Override
					public void Negative(DialogInterface dialog, int which)
					{ }
				});
				cardCVCPopDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
				return false;
			}
    	}
    }

    /**
     * Sums the digits typed so far. Sections 1 and 2 count their EditText length; sections 3 and 4
     * count the keypad real length when the slot has plaintext, otherwise their EditText. Example:
     * 4 + 4 + keypad 4 + EditText 3 gives 15.
     */
    private int getInputCardNum() {
		setData();
    	int count = 0;
    	
    	count += cardNumEdits[0].getText().toString().length();
    	count += cardNumEdits[1].getText().toString().length();
    	if(cardNum3Secure == null || Utils.isEmpty(cardNum3Secure.getSecurityPlanText())) {
    		count += cardNumEdits[2].getText().toString().length();
    		
    	} else {

    		count += cardNum3Length;
    	}

    	if(cardNum4Secure == null || Utils.isEmpty(cardNum4Secure.getSecurityPlanText())) {
    		count += cardNumEdits[3].getText().toString().length();
    		
    	} else {

    		count += cardNum4Length;
    	}
    	
    	return count;	
    }
    
	/**
	 * Takes the keypad CVC size first, then lets a non-empty cvcEdit override it, so typed text
	 * wins when both exist.
	 */
	private int getInputCvcNum() {
    	int count = 0;
    	if(!Utils.isEmpty(keypad.getSecuData(1))) {
			count = keypad.getSecuData(1).getPlanTextSize();
    	} 
    	
    	if(!StringHelpers.isEditTextEmpty(cvcEdit)) count = StringHelpers.getEditTextLength(cvcEdit);

    	return count;	
    }

    /**
     * Finishes a successful registration: records the returned vCardNo through PaynowDBHelper,
     * shows a toast when there is no master payment or a payment is running, then either continues
     * the join flow or refreshes the relevant list and pops this screen. Exceptions are logged and
     * end the method.
     */
    public void addPaymentSuccessProcess(Map<String, Object> resultMap) {
		try
		{
			final String payMethodSeq = Utils.getString(resultMap, "payMethodSeq");

			String cardNumForSUGI = Utils.getString(resultMap, "vCardNo");
			if(!Utils.isEmpty(cardNumForSUGI))
			{
				PaynowDBHelper.setSUGICard(MainActivity.mContext, PaynowDBHelper.DBAction.INSERT, payMethodSeq, corpCode, cardNumForSUGI);
			}

			// 결제 중 카드 추가 시에는 토스트만 표시
			if (MainActivity.getMasterPayment(MainActivity.mPayMethodList) == null || PayProcess.getIsPaying())
			{
				Toast.makeText(MainActivity.mContext, MainActivity.mContext.getString(R.string.payment_add_success), Toast.LENGTH_SHORT).show();
			}

			// In the join flow the tab list is reloaded and the recommend callback runs; no
			// screens are popped here.
			if(BaseFragment.isJoinAddPayment)
			{
				final FMTab1 fmTab1 = (FMTab1)MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");

				if(fmTab1 != null && fmTab1.isVisible()) 
				{
					isTabClickChk = false;
					fmTab1.getPayList();
				}
				checkRecommendCallback("1", "join_success", "payment_add_card_bin");
			}
			else
			{
				// During a payment, flagGuard is lowered and messages 0 and 1 are removed from
				// ApplicationBase.mHandler before any screen is popped.
				if(PayProcess.getIsPaying())
				{
					ApplicationBase.flagGuard = false;
					ApplicationBase.mHandler.removeMessages(0);
					ApplicationBase.mHandler.removeMessages(1);
				}

				FMPayReqMethodChange payReqMethodChange = (FMPayReqMethodChange)MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("pay_payment_change");

				// If the method-change screen is showing it is refreshed before the pops, and
				// PayReqAddPaymentProcess is not called on this path.
				if (payReqMethodChange != null && payReqMethodChange.isVisible())
				{
					payReqMethodChange.refresh();
					afterRemoveFragmentCard();
				}
				else
				{
					if(PayProcess.getIsPaying() == true)
					{
						afterRemoveFragmentCard();
					}
					else
					{
						// Outside a payment the list reload and the pops are delayed by 100 ms;
						// the third getPayList argument is false when no master payment exists and
						// true otherwise.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								FMTab1 fmTab1 = (FMTab1)MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
								if(fmTab1 != null && fmTab1.isVisible())
								{
									if(MainActivity.getMasterPayment(MainActivity.mPayMethodList) == null)
										fmTab1.getPayList(true, payMethodSeq, false);
									else
										fmTab1.getPayList(true, payMethodSeq, true);
								}
								afterRemoveFragmentCard();
							}
						}, 100);
					}
					
					// Runs at once in both the paying and non-paying cases, so it happens before
					// the delayed pops.
					PayProcess.PayReqAddPaymentProcess(payMethodSeq, "01");
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }

    /**
     * Returns true only when all nine EditTexts, name and memo included, are empty; otherwise
     * false.
     */
    public boolean isEditEmpty() {
    	if(StringHelpers.isEditTextEmpty(nameEdit)
				&& StringHelpers.isEditTextEmpty(cardNumEdits[0])
				&& StringHelpers.isEditTextEmpty(cardNumEdits[1])
				&& StringHelpers.isEditTextEmpty(cardNumEdits[2])
				&& StringHelpers.isEditTextEmpty(cardNumEdits[3])
				&& StringHelpers.isEditTextEmpty(cvcEdit)
				&& StringHelpers.isEditTextEmpty(expireMonthEdit)
				&& StringHelpers.isEditTextEmpty(expireYearEdit)
				&& StringHelpers.isEditTextEmpty(memoEdit))  {
    		return true;
    	}

    	if(keypad != null
				&& Utils.isEmpty(keypad.getSecuData(0))
				&& Utils.isEmpty(keypad.getSecuData(3))
				&& Utils.isEmpty(keypad.getSecuData(6))
				&& Utils.isEmpty(keypad.getSecuData(5))
				&& Utils.isEmpty(keypad.getSecuData(1))) {
    		Utils.isEmpty(keypad.getSecuData(2));
    	}
    	
    	return false;
    }

    /**
     * Overloads default to clearing the name and to isScan false.
     */
    public void initCardInputData() {
		initCardInputData(true);
	}

	public void initCardInputData(boolean isNameInit) {
		initCardInputData(isNameInit, false);
	}

    /**
     * Returns the form to its state before any BIN lookup: clears clause rows, tears down the
     * keypad, empties every field (the name only when isNameInit), unchecks clauses, hides the
     * detail layouts and resets corp data, keys, flags and provisionList. corpCode becomes the
     * empty string rather than null, so later equals calls on it still work.
     */
    public void initCardInputData(boolean isNameInit, boolean isScan) {
        LinearLayout clause_add_layout = (LinearLayout)rootView.findViewById(R.id.cluse_add_layout);
        clause_add_layout.removeAllViews();

        // Listeners are detached and the keypad cleared before the reference is dropped;
        // setKeyPadSetting must build a new one after the next lookup.
        if(keypad != null) {
        	keypad.setOnDoneListener(null);
            keypad.setEdtClkListener(null);
            keypad.setShowKeyPadListener(null);
            keypad.AllClearKeyPad();
			keypad.setInitListener();
            keypad = null;
        }

		// Section 1 is focused again 100 ms later, besides the immediate request further down.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				cardNumEdits[0].requestFocus();
				InputMethodManager immOneEdt = (InputMethodManager)MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				immOneEdt.showSoftInput(cardNumEdits[0], 0);
			}
		}, 100);

        // Each setText fires the TextWatchers; at length 0 the section 1 watcher does not move
        // focus and the section 2 watcher sends no BIN lookup.
        cardNumEdits[0].setText("");
        cardNumEdits[1].setText("");
        cardNumEdits[2].setText("");
        cardNumEdits[3].setText("");

		if(isNameInit) nameEdit.setText("");

		memoEdit.setText("");
		ssnFrontEdit.setText("");
		expireYearEdit.setText("");
		expireMonthEdit.setText("");
        cardNameEdit.setText("");

       	cardNumEdits[0].requestFocus();
       	InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
       	if(imm != null) imm.showSoftInput(cardNumEdits[0], 0);


       	if(clauseChecks != null) for(CheckBox clauseCheck : clauseChecks) clauseCheck.setChecked(false);
        
        cardNameLayout.setVisibility(View.GONE);
        dateLayout.setVisibility(View.GONE);
        pwdLayout.setVisibility(View.GONE);
        nicknameLayout.setVisibility(View.GONE);
        corpCode = "";
        corpName = "";
        nickName = "";
        memberSsnYn = "N";

        ssnLayout.setVisibility(View.GONE);
        ssn = null;
        dummyPin = "";
        pem = "";
        regSmsYn = "N";

        pwd4Layout.setVisibility(View.GONE);
        pwd2Layout.setVisibility(View.GONE);
        provisionYn = "";
        provisionList = new ArrayList<>();

        rootView.findViewById(R.id.cvc_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.pwd_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.card_add_sublayout).setVisibility(View.GONE);
    }

	/**
	 * Fills the form from a scan. The form is reset first, keeping the name, then sections 1 and 2
	 * are set, which makes the section 2 watcher send a BIN lookup once it holds 4 digits. num5
	 * and num6 receive the expiry values; num7 is written to cvcEdit only when non-empty.
	 */
	public void inputEdit(String num1, String num2, String num3, String num4 ,String num5, String num6, String num7) {
        initCardInputData(false);
		
        cardNumEdits[0].setText(num1);
        cardNumEdits[1].setText(num2);
		// These flags are set after the setText calls because the section watchers reset
		// fromEditInput to false; the BIN reply arrives later, and setKeyPadSetting then reads
		// fromEditInput and the held sections 3 and 4.
		fromEditInput = true;
		keypadPending = true;
		cardNum3Input = num3;
		cardNum4Input = num4;

        if(StringUtil.isExistString(num7)) {
        	cvcEdit.setText(num7);
        }
    }
	
	private void amexCvcPopup() {
		PopData popData = new PopData(-1, getString(R.string.notice), getString(R.string.amex_card_cvc_info),
				getString(R.string.confirmation), null, null, false);
		PopupDialog cardCVCPopDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
		cardCVCPopDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
			@Override
			public void Positive(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}

			@Override
			public void Negative(DialogInterface dialog, int which)
			{
			}
		});
		cardCVCPopDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
	}

	/**
	 * True only when corpCode is "0071" and section 1 starts with 34 or 37; an empty section 1 or
	 * any other code gives false. It decides the 4-digit CVC and 3-digit section 4 sizes.
	 */
	private boolean isLotteAmexYn() {
		String cardNum = cardNumEdits[0].getText().toString();
		if(Utils.isEmpty(cardNum)) return false;

		if(corpCode.equals("0071")) return (cardNum.startsWith("34") || cardNum.startsWith("37"));

		return false;
	}

	/**
	 * Closes all keypad slots, then disables the bottom button whenever some EditText holds text,
	 * as isEditEmpty reports.
	 */
	public void AllCloseKeyPad()
	{
		if(keypad != null)
		{
			keypad.AllCloseKeyPad(false);
		}
		if(!isEditEmpty()) bottomButton.setEnabled(false);
	}

	public boolean isKeyPadVisible()
	{
		if(keypad != null) return keypad.isViewCtrlKEypad();
		else return false;
	}

	/**
	 * Static wrappers give other classes access to these private helpers on a given instance.
	 */
	public static boolean checkLotteAmex(FMPaymentAddCardBin bin){
		return bin.isLotteAmexYn();
	}

	public static void showAmexCvcPopup(FMPaymentAddCardBin bin){
		bin.amexCvcPopup();
	}

	public static void handleClauseTitleClick(FMPaymentAddCardBin bin, int index){
		bin.onClauseTitleClick(index);
	}

	public static boolean checkAuthSms(FMPaymentAddCardBin bin){
		return bin.isAuthSMS();
	}

	public static void afterRemoveCard(FMPaymentAddCardBin bin){
		bin.afterRemoveFragmentCard();
	}

	/**
	 * Copies the checkbox state of row index into agreeYn ("Y" or "N") of the provisionList entry
	 * at the same index, then refreshes the bottom button.
	 */
	private void onClauseTitleClick(int index){
		if(clauseChecks[index].isChecked()){
			provisionList.get(index).put("agreeYn","Y");
		}
		else{
			provisionList.get(index).put("agreeYn","N");
		}
		btnInputCheck();
	}

	/**
	 * Rebuilds one row per provisionList entry from item_payment_clause: the checkbox records
	 * agreement, the title toggles the checkbox and records it the same way, and the underlined
	 * area opens the terms detail screen. idx is a per-iteration copy because the anonymous
	 * listeners can only capture effectively final locals.
	 */
	public void CluseViewSet(){
		LinearLayout clause_add_layout = (LinearLayout)rootView.findViewById(R.id.cluse_add_layout);
		clause_add_layout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater)MainActivity.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        clauseChecks = new CheckBox[provisionList.size()];
		
        for (int i = 0; i < provisionList.size(); i++) {
            int idx = i;
            // Inflated with a null parent and then added, so the row's layout params come from
            // addView rather than from its root attributes.
            View convertView = inflater.inflate(R.layout.item_payment_clause, null);

            clause_add_layout.addView(convertView);

            TextView clause_title = (TextView) convertView.findViewById(R.id.tv_clause_title);
            TextView tv_clause_title_underline_area = (TextView) convertView.findViewById(R.id.tv_clause_title_underline_area);

            clauseChecks[i] = (CheckBox) convertView.findViewById(R.id.cb_clause_check);
            clauseChecks[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClauseTitleClick(idx);
                }
            });

            clause_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(clauseChecks[idx].isChecked()){
                        clauseChecks[idx].setChecked(false);
					}
                    else{
                    	clauseChecks[idx].setChecked(true);
					}
                    onClauseTitleClick(idx);
                }
            });

            tv_clause_title_underline_area.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail screen receives this row's name, sequence and version plus
                    // corpCode, payMethodCode "01" and a title formatted with corpName.
                    Bundle extra = new Bundle();
                    extra.putString("provisionTitle", Utils.getString(provisionList.get(idx),"provisionName"));
                    extra.putString("paymentCorpCode" , corpCode);
                    extra.putString("payMethodCode" , "01");
                    extra.putString("provisionSeq", Utils.getString(provisionList.get(idx),"provisionSeq"));
                    extra.putString("provisionVersion", Utils.getString(provisionList.get(idx),"provisionVersion"));
                    extra.putString("pay_name", MainActivity.mContext.getString(R.string.payment_provision_down_title, corpName));
                    AddFragment(MainActivity.mContext, android.R.id.content, true, "setting_terms_and_conditions_detail", extra);
                }
            });

            String title = Utils.getString(provisionList.get(i),"provisionName");
            SpannableString clauseTitle;
            // Essential entries get the agree_y suffix and optional ones the select suffix, both
            // through cluse_title_two.
            if ("Y".equals(provisionList.get(i).get("essentialAgreeYn").toString()))
            {
				clauseTitle = new SpannableString(StringHelpers.newBuilderFrom(title).append(MainActivity.mContext.getString(R.string.cluse_title_two, MainActivity.mContext.getString(R.string.agree_y))).toString());
            }
            else
            {
                clauseTitle = new SpannableString(StringHelpers.newBuilderFrom(title).append(MainActivity.mContext.getString(R.string.cluse_title_two, MainActivity.mContext.getString(R.string.select))).toString());
            }

            // Only the name is underlined: the span covers 0 to title.length(), so for a
            // 10-character name the suffix from index 10 on stays plain.
            clauseTitle.setSpan(new UnderlineSpan(), 0, title.length(), 0);
            clause_title.setText(clauseTitle);
            tv_clause_title_underline_area.setText(title);
        }

        btnInputCheck();
    }

	/**
	 * Sets the bottom button from isInputCheck; called from watchers, focus changes, clause clicks
	 * and keypad show events.
	 */
	public void btnInputCheck() {
        if(isInputCheck()) bottomButton.setEnabled(true);
        else bottomButton.setEnabled(false);
    }

    /**
     * Builds the secure keypad after a BIN lookup. Password length becomes 4 for corpCodes "0032",
     * "0091" and "0021" and 2 otherwise; secureFlag turns off for the six listed codes. Seven
     * KeyPadSetting objects, some varying by corpCode, are passed in fixed order, then listeners
     * are attached and any scanned sections 3 and 4 are written in.
     */
    public void setKeyPadSetting() {

		if (corpCode.equals("0032") || corpCode.equals("0091") || corpCode.equals("0021"))
		{
			pwd4Layout.setVisibility(View.VISIBLE);
			pwd2Layout.setVisibility(View.GONE);
			// The static size read by addCardPayment and the instance pwdSize used below are
			// updated together in both branches.
			DEFAULT_CARD_PWD_SIZE = 4;
			pwdSize = 4;
			MainActivity.mContext.getString(R.string.payment_add_card_pwd);
		}
		else
		{
			pwd4Layout.setVisibility(View.GONE);
			pwd2Layout.setVisibility(View.VISIBLE);
			DEFAULT_CARD_PWD_SIZE = 2;
			pwdSize = 2;
			MainActivity.mContext.getString(R.string.payment_add_pwd_label);
		}

		// secureFlag goes to the section 3, CVC, password, section 4 and resident slots; the month
		// and year settings pass a literal true in that position.
		boolean secureFlag = true;

		if (corpCode.equals("0041") || corpCode.equals("0091") || corpCode.equals("0051") || corpCode.equals("0061") || corpCode.equals("0011") || corpCode.equals("0071"))
		{
			secureFlag = false;
		}

		RelativeLayout keypadBallon = (RelativeLayout) rootView.findViewById(R.id.keypadBallon);

		// 키패드 인덱스: 0 카드번호3, 1 CVC, 2 비밀번호, 3 카드번호4, 4 주민번호, 5 유효기간 월, 6 유효기간 년
		RaonKeypad.KeyPadSetting cardNum3 = new RaonKeypad.KeyPadSetting( (RelativeLayout) rootView.findViewById(R.id.rl_test2),
				keypadBallon, 
				secureFlag,
				true,
				3,
				4,
				2,
				"",
				null,
				4,
				43
		);

		RaonKeypad.KeyPadSetting cvc = new RaonKeypad.KeyPadSetting( (RelativeLayout) rootView.findViewById(R.id.rl_test3),
				keypadBallon, 
				secureFlag,
				true,
				2,
				4,
				2,
				"",
				null,
				3,
				43
		);

		// The password slot's container depends on pwdSize; both versions pass nameEdit as the
		// extra view argument.
		RaonKeypad.KeyPadSetting pwd = null;
		if (pwdSize == 2)
		{
			pwd = new RaonKeypad.KeyPadSetting( (RelativeLayout) rootView.findViewById(R.id.rl_test_pwd),
					keypadBallon, 
					secureFlag,
					false,
					0,
					4,
					2,
					"",
					null,
					pwdSize,
					nameEdit,
					43
			);
		}
		else
		{
			pwd = new RaonKeypad.KeyPadSetting( (RelativeLayout) rootView.findViewById(R.id.rl_test4),
					keypadBallon, 
					secureFlag,
					false,
					0,
					4,
					2,
					"",
					null,
					pwdSize,
					nameEdit,
					43
			);
		}
		
		RaonKeypad.KeyPadSetting cardNum4;

		// Section 4 differs by corpCode: codes other than "0051" pass expireMonthEdit as an extra
		// view argument and a different fifth value.
		if (!corpCode.equals("0051") )
		{
			cardNum4 = new RaonKeypad.KeyPadSetting( (RelativeLayout) rootView.findViewById(R.id.rl_test6),
					keypadBallon, 
					secureFlag,
					true,
					5,
					4,
					0,
					"",
					null,
					4,
					expireMonthEdit,
					43
			);
		}
		else
		{
			cardNum4 = new RaonKeypad.KeyPadSetting( (RelativeLayout) rootView.findViewById(R.id.rl_test6),
					keypadBallon, 
					secureFlag,
					true,
					1,
					4,
					0,
					"",
					null,
					4,
					43
			);
		}
    	
    	RaonKeypad.KeyPadSetting ssnSetting = new RaonKeypad.KeyPadSetting( (RelativeLayout) rootView.findViewById(R.id.rl_ssn), 
    			keypadBallon, 
    			secureFlag, 
		    	false, 
		    	0, 
		    	4, 
		    	2, 
		    	"", 
		    	null, 
		    	7, 
		    	43);
    	
    	RaonKeypad.KeyPadSetting month;
    	// For "0051" the month and year slots use "**" as their hint, matching the disabled expiry
    	// fields; other codes use string resources.
    	if (corpCode.equals("0051"))
		{
			month = new RaonKeypad.KeyPadSetting( (RelativeLayout) rootView.findViewById(R.id.rl_test_month),
					keypadBallon,
					true,
					true,
					6,
					4,
					2,
					"**",
					null,
					2,
					43
			);
		}
		else
		{
			month = new RaonKeypad.KeyPadSetting( (RelativeLayout) rootView.findViewById(R.id.rl_test_month),
					keypadBallon,
					true,
					true,
					6,
					4,
					2,
					MainActivity.mContext.getString(R.string.payment_add_expiration_month),
					null,
					2,
					43
			);
		}

    	
    	RaonKeypad.KeyPadSetting year;
    	if (corpCode.equals("0051"))
		{
			year = new RaonKeypad.KeyPadSetting((RelativeLayout) rootView.findViewById(R.id.rl_test_year),
					keypadBallon,
					true,
					true,
					1,
					4,
					2,
					"**",
					null,
					2,
					43
			);
		}
		else
		{
			year = new RaonKeypad.KeyPadSetting((RelativeLayout) rootView.findViewById(R.id.rl_test_year),
					keypadBallon,
					true,
					true,
					1,
					4,
					2,
					MainActivity.mContext.getString(R.string.payment_add_expiration_year),
					null,
					2,
					43
			);
		}


    	// The array position is the slot number used by getSecuData, getCipherText, getRealLength,
    	// getKeyCnt, initClear and showDalleRiaKeyPad throughout, so reordering it breaks all of
    	// them.
    	RaonKeypad.KeyPadSetting[] arrKeyPadSetting = { cardNum3, cvc, pwd, cardNum4, ssnSetting, month, year };

        keypad = new RaonKeypad((FrameLayout) rootView.findViewById(R.id.keypadContainer), arrKeyPadSetting);
        keypad.setShowKeyPadListener(new RaonKeypad.ShowKeyPadListener() {
			
			@Override
			public void onShow() {
				btnInputCheck();
			}
		});
        
        // Tapping section 3 or 4 empties the field and its slot so the section is retyped whole.
        // Tapping the CVC closes all slots and resizes slot 1 to 4 digits when isLotteAmexYn
        // holds, else 3.
        keypad.setEdtClkListener(new RaonKeypad.EditTextClkListener() {
			
			@Override
			public void onClick(int index) {
				if(index == 0)	//CARD NUMBER
				{
					cardNumEdits[2].setText("");
					keypad.initClear(0);
				}
				else if(index == 3) //CARD NUMBER
				{
					cardNumEdits[3].setText("");
					keypad.initClear(3);
				}
				else if(index == 1) //CVC NUMBER
				{
					if(isLotteAmexYn()) {
						DEFAULT_CVC_NUM_SIZE = 4;
						keypad.AllCloseKeyPad();
						keypad.resetTransKeyPad((FrameLayout)rootView.findViewById(R.id.keypadContainer), 1, DEFAULT_CVC_NUM_SIZE);
					}
					else
					{
						DEFAULT_CVC_NUM_SIZE = 3;
						keypad.AllCloseKeyPad();
						keypad.resetTransKeyPad((FrameLayout)rootView.findViewById(R.id.keypadContainer), 1, DEFAULT_CVC_NUM_SIZE);
					}
				}
			}
		});

		// For "0071", once section 3 (slot 0) is done, section 4 (slot 3) is resized to 3 digits
		// when isLotteAmexYn holds, else 4, and the CVC slot to the matching 4 or 3. Example: 4 +
		// 4 + 4 + 3 = 15 digits with a 4-digit CVC.
		keypad.setOnDoneListener(new RaonKeypad.OnDoneListener()
		{
			@Override
			public void onDone(int index)
			{
				if (corpCode.equals("0071") && index == 0)
				{
					// 아멕스 카드는 마지막 카드번호 3자리, CVC 4자리
					if(corpCode.equals("0071"))	{

						if ( isLotteAmexYn())
						{
							DEFAULT_CVC_NUM_SIZE = 4;
							keypad.resetTransKeyPad((FrameLayout)rootView.findViewById(R.id.keypadContainer), 3, 3);
						}
						else
						{
							DEFAULT_CVC_NUM_SIZE = 3;
							keypad.resetTransKeyPad((FrameLayout)rootView.findViewById(R.id.keypadContainer), 3, 4);
						}

						keypad.resetTransKeyPad((FrameLayout)rootView.findViewById(R.id.keypadContainer), 1, DEFAULT_CVC_NUM_SIZE);
					}
				}
			}
		});
        
        // Focusing the CVC slot shows the CVC notice whenever isLotteAmexYn holds.
        keypad.setFocusChangedListener(new RaonKeypad.FocusChangedListener() {
			
			@Override
			public void onFocusChanged(int index) {
				if(index == 1 && isLotteAmexYn()) {
					amexCvcPopup();
				}
			}
		});
        
        // After a scan, sections 3 and 4 are written only now that the keypad exists, and the CVC
        // slot is sized from section 1; clearing the flag first makes this run once.
        if(fromEditInput) {
        	fromEditInput = false;
    		cardNumEdits[2].setText(cardNum3Input);
    		cardNumEdits[3].setText(cardNum4Input);
    		if(isLotteAmexYn()) DEFAULT_CVC_NUM_SIZE = 4;
    		else DEFAULT_CVC_NUM_SIZE = 3;
			keypad.AllCloseKeyPad();
			keypad.resetTransKeyPad((FrameLayout)rootView.findViewById(R.id.keypadContainer), 1, DEFAULT_CVC_NUM_SIZE);
        }
        // Registered last, so system keyboard focus changes start closing the keypad only after it
        // is fully set up.
        softKeyboard.setFocusChangedListener(keyboardFocusListener);
	}

    /**
     * Registers the watchers that move focus from field to field and refresh the bottom button;
     * called once from onCreateView.
     */
    public void setTextChanged() {
    	nameEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Past PAYMENT_NAME_MAX the button is not rechecked.
				if( s.length() > PAYMENT_NAME_MAX ) return;
				btnInputCheck();
			}
				
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
			@Override
			public void afterTextChanged(Editable s) {}
		});
    	
    	expireYearEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Empty text, as written by a reset, skips the keypad access below, which matters
				// because keypad may be null at that moment.
				int length = s.length();
				btnInputCheck();
				if(length != 0) {
					// At 2 year digits, and when keypad slot 2 holds fewer than 3 keys, cvcEdit is
					// clicked 100 ms later; if posting throws, the click happens at once.
					if(length == 2 && keypad.getKeyCnt(2) < 3) {
						try
						{
							Handler handler = new Handler();
							handler.postDelayed(new Runnable()
							{
								public void run()
								{
									cvcEdit.performClick();
								}
							}, 100);
						}
						catch (Exception e)
						{
							cvcEdit.performClick();
						}
					}
				}
			}
				
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
			@Override
			public void afterTextChanged(Editable s) {}
		});
        
        expireMonthEdit.addTextChangedListener(new TextWatcher()
        {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int length = s.length();
				// At 2 month digits with the year still under 2 characters, focus moves to the
				// year after 100 ms; a filled year is left alone.
				if(length != 0 && length == DEFAULT_CARD_SECTION_MIN_LENGTH && expireYearEdit.getText().length() < DEFAULT_CARD_SECTION_MIN_LENGTH) {
					try
					{
						Handler handler = new Handler();
						handler.postDelayed(new Runnable()
						{
							public void run()
							{
								expireYearEdit.requestFocus();
								InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(expireYearEdit, 0);
							}
						}, 100);
					} catch (Exception e) {
						expireYearEdit.requestFocus();
						InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(expireYearEdit, 0);
					}
        		}
				
				btnInputCheck();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
        });
        
        cardNumEdits[3].addTextChangedListener(new TextWatcher()
        {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int length = s.length();
				// Section 4 counts as done at 3 or 4 digits, which covers 15-digit numbers. For
				// "0051" the next stop is the CVC (when slot 2 holds fewer than 3 keys); for other
				// codes it is the month field when that has fewer than 2 characters.
				if(Utils.isEmpty(corpCode) == false && corpCode.equals("0051"))
				{
					btnInputCheck();
					if(length == 4 || length == 3){
						if(keypad.getKeyCnt(2) < 3){
							try
							{
								Handler handler = new Handler();
								handler.postDelayed(new Runnable()
								{
									public void run()
									{
										cvcEdit.performClick();
									}
								}, 100);
							}
							catch (Exception e){
								cvcEdit.performClick();
							}
						}
					}
				}
				else
				{
					if(length == 4 || length == 3){
						if(StringHelpers.getEditTextLength(expireMonthEdit) < DEFAULT_CARD_SECTION_MIN_LENGTH) {
							try
							{
								Handler handler = new Handler();
								handler.postDelayed(new Runnable()
								{
									public void run()
									{
										expireMonthEdit.requestFocus();
										InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.showSoftInput(expireMonthEdit, 0);
									}
								}, 100);
							} catch (Exception e) {
								expireMonthEdit.requestFocus();
								InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(expireMonthEdit, 0);
							}
		        		}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
        });

		memoEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(memoEdit != null && memoEdit.length() > PAYMENT_MEMO_MAX)
				{
				}
			}
				
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
			@Override
			public void afterTextChanged(Editable s) {}
		});

        cardNumEdits[0].addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any change clears fromEditInput, so a manual edit after a scan stops the held
				// scan data from being applied by setKeyPadSetting.
				fromEditInput = false;

				int length = s.length();
				// Focus jumps to section 2 only at exactly 4 characters.
				if (length != 4) return;
				cardNumEdits[1].requestFocus();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});

        cardNumEdits[1].addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				fromEditInput = false;

				int length = s.length();
				// At exactly 4 characters the first 8 digits go to the BIN lookup, e.g. "1234" +
				// "5678" gives "12345678"; if section 1 is shorter the joined text is sent uncut.
				// The reply lands in registerHandler.
				if (length != 4) return;
				String cardNo = cardNumEdits[0].getText().toString() + cardNumEdits[1].getText().toString();
				int editLen = cardNumEdits[0].length();

				if(editLen == 4) {
					cardNo = cardNo.substring(0, 8);
				}

				// 카드 BIN 조회
				if(!Utils.isEmpty(upayTrdNo)){
					PaymentApi.checkCardBin(MainActivity.mContext, "02", upayTrdNo, cardNo, memberNum, registerHandler);
				}else{
					PaymentApi.checkCardBin(MainActivity.mContext, "01", null, cardNo, memberNum, registerHandler);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
    
    
	/**
	 * "Y" when the BIN reply asks for the resident number; it shows ssnLayout and adds resident
	 * checks to validation and sending.
	 */
	public String memberSsnYn = "N";
	/**
	 * Public key text from the BIN reply, used by both encryption helpers and to encrypt the seed
	 * key in process; overwritten only when the reply's value is non-empty.
	 */
	public String pem = "";
	/**
	 * Value from the BIN reply that is sent with the request and, for some corpCodes, mixed into
	 * the encrypted card data.
	 */
	public String dummyPin = "";
	/**
	 * "Y" routes the bottom button through the SMS auth screen and adds one pop in
	 * afterRemoveFragmentCard.
	 */
	public String regSmsYn = "N";

	/**
	 * Replaced by keypad.getSeedKey in setData; process uses it both to decode keypad cipher text
	 * and to encrypt fields, so it must come from the same keypad as the ciphers.
	 */
	public byte[] seedKey = new byte[16];
	
	public Map<String, Object> mapResult = null;
	
	/**
	 * True while scanned data waits for setKeyPadSetting; it also keeps section 1's focus listener
	 * from clearing the field.
	 */
	public boolean fromEditInput = false;
	
	public Map<String, Object> registerResult = null;

	/**
	 * Takes a scanned number: 16 digits split 4-4-4-4 and 15 digits 4-4-4-3; other lengths show a
	 * toast and a null number does nothing. flagGuard is raised first unless a payment is running.
	 * Year and month are passed on as num5 and num6, and the CVC as empty.
	 */
	public void setCardIoInfo(String cardNumber, String expiryYear, String expiryMonth){
		if(!ApplicationBase.flagGuard && !PayProcess.getIsPaying()) ApplicationBase.flagGuard = true;

		if(cardNumber == null) return;
		if(cardNumber.length() != 16 && cardNumber.length() != 15 )
		{
			FragmentActivity mContext = MainActivity.mContext;
			StringHelpers.showToastFromResource(mContext, R.string.payment_card_lenght_warning, mContext, Toast.LENGTH_LONG);
			return;
		}

		String cardNum3 = "", cardNum4 = "";

		if(cardNumber.length() == 16) cardNum4 = cardNumber.substring(12, 16);
		else if(cardNumber.length() == 15) cardNum4 = cardNumber.substring(12, 15);
		cardNum3 = cardNumber.substring(8, 12);

		inputEdit(cardNumber.substring(0, 4), cardNumber.substring(4, 8), cardNum3, cardNum4 , expiryYear, expiryMonth, "");
	}
    
    /**
     * Handles the BIN lookup reply. On success with registateGbCode "01" it reveals the detail
     * layouts, stores the corp data and keys, builds the keypad and requests the terms; any other
     * code hides the layouts, shows the server message and clears sections 1 and 2 on confirm. A
     * failed reply clears sections 1 and 2 at once and again 300 ms later.
     */
    public Handler registerHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			registerResult = getResult(msg, false);

			if(registerResult != null)
			{
				if (BaseFragment.isSuccess(registerResult))
				{
					RestClient.progressDismiss();
					if(Utils.getString(registerResult, "registateGbCode").equals("01")){
						cardNameLayout.setVisibility(View.VISIBLE);
						dateLayout.setVisibility(View.VISIBLE);
						pwdLayout.setVisibility(View.VISIBLE);
						nicknameLayout.setVisibility(View.VISIBLE);

						corpCode = Utils.getString(registerResult,"paymentCorpCode");
						corpName = Utils.getString(registerResult, "paymentCorpName");
						nickName = Utils.getString(registerResult, "paymentNickName");
						cardNameEdit.setText(corpName);
						nameEdit.setText(nickName);
						memberSsnYn = Utils.getString(registerResult, "memberSsn_YN");
						if("Y".equals(memberSsnYn)) ssnLayout.setVisibility(View.VISIBLE);
						else
						{
							// When the resident number is not asked for, a stored memberSsn is
							// decrypted with AesUtil and ApplicationBase.encKey into ssn; a
							// decryption error leaves ssn as it was.
							if(!Utils.isEmpty(Utils.getString(registerResult, "memberSsn")))
							{
								try
								{
									ssn = AesUtil.AESDecode(MainActivity.mContext, Utils.getString(registerResult, "memberSsn"), ApplicationBase.encKey);
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
							ssnLayout.setVisibility(View.GONE);
						}
						if(!Utils.isEmpty(registerResult.get("dummyPin").toString()))
						{
							dummyPin = registerResult.get("dummyPin").toString();
						}

						if(!Utils.isEmpty(registerResult.get("pem").toString()))
						{
							pem = registerResult.get("pem").toString();
						}

						regSmsYn = Utils.getString(registerResult, "regSmsSendYn");

						// setKeyPadSetting must run before the terms request, because the terms
						// reply calls setCardInfoTable, which opens a keypad slot.
						setKeyPadSetting();

						PaymentApi.getProvisionReqPath(MainActivity.mContext, memberNum, corpCode, "01", "2", addCardHandler);
						return;
					}
					else{
						fromEditInput = false;
						cardNameLayout.setVisibility(View.GONE);
						dateLayout.setVisibility(View.GONE);
						pwdLayout.setVisibility(View.GONE);
						nicknameLayout.setVisibility(View.GONE);
						PopData popData = new PopData(-1, null, Utils.getString(registerResult, "registateGbMsg"),
								getString(R.string.confirmation), null, null, false);
						PopupDialog cardValidationPopDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
						cardValidationPopDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() 
						{
							@Override
							public void Positive(DialogInterface dialog, int which)
							{
								Handler handler = new Handler();
								handler.postDelayed(new Runnable()
								{
									@Override
									public void run()
									{
										cardNumEdits[0].setText("");
										cardNumEdits[1].setText("");
										cardNumEdits[0].requestFocus();
										InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
										if(imm != null) imm.showSoftInput(cardNumEdits[0], 0);
									}
								}, 300);
							}
							
							@Override
							public void Negative(DialogInterface dialog, int which) { }
						});
						cardValidationPopDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
						return;
					}
				}
				else
				{
					cardNumEdits[0].setText("");
					cardNumEdits[1].setText("");
					cardNumEdits[0].requestFocus();

					Handler handler = new Handler();
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							cardNumEdits[0].setText("");
							cardNumEdits[1].setText("");
							cardNumEdits[0].requestFocus();
							InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
							if(imm != null) imm.showSoftInput(cardNumEdits[0], 0);
						}
					}, 300);
				}
			}
			// Reached for a null reply and for a failed one; the success branches dismiss the
			// progress themselves and return.
			RestClient.progressDismiss();
		}
	};
	
	/**
	 * Terms from the terms reply, one map per term; agreeYn is written in place by the clause rows
	 * and by isEssentialCheck, and the list order matches clauseChecks.
	 */
	public ArrayList<Map<String, Object>> provisionList = new ArrayList<>();
	
	//약관조회 핸들러
	public Handler addCardHandler = new Handler()
	{
		// Handles the terms reply: stores provisionYn and, when it is "Y" with a success code,
		// takes provisionList from the reply, else shows the error toast. setCardInfoTable runs
		// for every non-null reply, so the rest of the form appears even without terms.
		public void handleMessage(Message msg)
		{
			Map<String, Object> result = getResult(msg, true);
			
			if(result != null) 
			{
				String resultCode = Utils.getString(result, "resultCode");
				String resultMessage = Utils.getString(result, "resultMessage");
				
				provisionYn = Utils.getString(result, "provisionYn");

				if("Y".equals(provisionYn))
				{
					if(ResultCodes.RESULT_SUCCESS_CODE_LIST.contains(resultCode))
					{
						provisionList = (ArrayList<Map<String, Object>>) result.get("provisionList");
					}
					else
					{
						BaseFragment.showErrorToast(result);
					}
				}
				setCardInfoTable(cardInfoIndex);

			}
		}
	};

	/**
	 * Guard against duplicate sends: process sends only while it is true and clears it, and
	 * addPaymentHandler sets it back 300 ms after any reply.
	 */
	public boolean isAble = true;
    /**
     * Handles the registration reply. The 300 ms reset of isAble is posted first, so it happens
     * whatever the result. Success runs addPaymentSuccessProcess. resultCode 010441 clears and
     * refocuses the card name, first popping the SMS auth screen when isAuthSMS holds and that
     * screen is present. Other codes that FDSProcess recognises start its flow, and a running FDS
     * flow is exited at the end.
     */
    public Handler addPaymentHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Handler handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					isAble = true;
				}
			}, 300);
			
			mapResult = getResult(msg, true);
			
			if(mapResult != null)
			{
				if (BaseFragment.isSuccess(mapResult))
				{
					BaseFragment.isAddPaymentYn = true;
					
					addPaymentSuccessProcess(mapResult);

					if(!FDSProcess.isFDSRunning()) return;
				}
				else
				{
					if(mapResult == null) return;

					if("010441".equals(Utils.getString(mapResult, "resultCode")))
					{
						if(isAuthSMS())
						{
							FMAuthSms authSms = (FMAuthSms)getManager().findFragmentByTag("auth_sms_request");
							if(authSms != null) 
							{
								authSms.setCardInfoReSet(false);
								popBackStackWithRetry();
							}
						}
						
						nameEdit.setText("");
						// Reuses the Handler created above; focus returns to the name field after
						// 500 ms.
						handler.postDelayed(new Runnable()
						{
							public void run()
							{
								nameEdit.requestFocus();
								nameEdit.requestFocusFromTouch();
								InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
								if(imm != null) imm.showSoftInput(nameEdit, 0);
							}
						}, 500);
						
						if(!FDSProcess.isFDSRunning()) return;
					}
					else
					{
						String resultCode = Utils.getString(mapResult, "resultCode");
						String resultMessage = Utils.getString(mapResult, "resultMessage");

						if (FDSProcess.isFDSCode(resultCode))
						{
							FDSProcess.start(null, resultCode, resultMessage);
							return;
						}

						if(!FDSProcess.isFDSRunning()) return;
					}
				}

				FDSProcess.exit();
			}
		}
	};

	/**
	 * Raises flagGuard, reads the member number from Prefs and the optional upayTrdNo argument,
	 * and sets the visible tab1 pager state to 8.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ApplicationBase.flagGuard = true;
		isRequestPermissions = false;
		memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");

		Bundle extra = getArguments();
		if(extra != null)
		{
			upayTrdNo = extra.getString("upayTrdNo");
		}

		if(MainActivity.mContext != null && MainActivity.mContext.getSupportFragmentManager() != null){
			FragmentManager fm = MainActivity.mContext.getSupportFragmentManager();
			if(fm != null){
				FMTab1 fmTab1 = (FMTab1)fm.findFragmentByTag("tab1");
				if(fmTab1 != null && fmTab1.isVisible() == true){
					fmTab1.setPagerState(8);
				}
			}
		}
	}
    
    /**
     * Inflates the form, wires the title bar back button, finds the fields, installs length
     * filters, focus listeners, watchers and the bottom button, and focuses section 1 after 300
     * ms.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fm_payment_add_card_bin, container, false);
        // Returning true consumes each touch on the root view, so it is not passed on further.
        rootView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});
        LinearLayout mainLayout = (LinearLayout) rootView.findViewById(R.id.main_view);
        InputMethodManager inputManager = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        softKeyboard = new SoftKeyboard(mainLayout, inputManager);
        
        TitleBar titleBar = (TitleBar) rootView.findViewById(R.id.titleBar);
        titleBar.setStyle(2, MainActivity.mContext.getString(R.string.add_card_bin_title), 0);
        titleBar.setLeftButtonListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                inputManager.hideSoftInputFromWindow(memoEdit.getWindowToken(), 0);
				popBackStackWithRetry();
			}
		});

		ssnLayout = (LinearLayout)rootView.findViewById(R.id.card_ll_ssn);
		ScrollView sv_View = (ScrollView) rootView.findViewById(R.id.sv_view);
        ViewGroup keypadContainer = (ViewGroup)rootView.findViewById(R.id.keypadContainer);
		bottomButton = (CommonBtnBottom) rootView.findViewById(R.id.common_btn);
        
        nameEdit = (EditText)rootView.findViewById(R.id.edit_payment_name);

        IFMaxLength cardNameFremat = new IFMaxLength(MainActivity.mContext, nameEdit, IFMaxLength.MSG_TYPE_NOMAL, PAYMENT_NAME_MAX, null);
		nameEdit.setFilters(cardNameFremat.getFilter());

        // corpName is only set by a BIN reply, so this prefills the name only when the view is
        // recreated after a lookup.
        if(!Utils.isEmpty(corpName)) nameEdit.setText(corpName);
        
        cardNumEdits[0] = (EditText)rootView.findViewById(R.id.edit_card_num1);
        cardNumEdits[1] = (EditText)rootView.findViewById(R.id.edit_card_num2);
        cardNumEdits[2] = (EditText)rootView.findViewById(R.id.edit_card_num3);
        cardNumEdits[3] = (EditText)rootView.findViewById(R.id.edit_card_num4);

        ssnFrontEdit = (EditText) rootView.findViewById(R.id.join_edt_resident_reg_first);
        EditText ssnBackEdit = (EditText) rootView.findViewById(R.id.join_edt_resident_reg_last);
        
        expireMonthEdit = (EditText)rootView.findViewById(R.id.edit_expire_month);
        expireYearEdit = (EditText)rootView.findViewById(R.id.edit_expire_year);
        cvcEdit = (EditText)rootView.findViewById(R.id.edit_cvc);
        pwdEdit = (EditText)rootView.findViewById(R.id.edit_card_pwd);
        memoEdit = (EditText)rootView.findViewById(R.id.edit_payment_memo);
        
		IFMaxLength memoFremat = new IFMaxLength(MainActivity.mContext, memoEdit, IFMaxLength.MSG_TYPE_NOMAL, PAYMENT_MEMO_MAX, null);
		memoEdit.setFilters(memoFremat.getFilter());
        
        Handler handler = new Handler();
    	handler.postDelayed(new Runnable()
    	{
	    	public void run() 
	    	{
	    		cardNumEdits[0].requestFocus();
				cardNumEdits[0].setBackgroundResource(R.drawable.input_line_red);
				cardNumEdits[0].requestFocusFromTouch();
	    		InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	    		if(imm != null) imm.showSoftInput(cardNumEdits[0], 0);
	    	}
    	}, 300);

        // Gaining focus empties section 1 (unless scan data is pending) and closes the secure
        // keypad, so a changed number leads to a fresh lookup once section 2 is filled again; the
        // red or gray underline marks focus.
        cardNumEdits[0].setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					if(!fromEditInput)
					{
                        cardNumEdits[0].setBackgroundResource(R.drawable.input_line_red);

                        cardNumEdits[0].setText("");
						if(keypad != null && keypad.isViewCtrlKEypad()) 
						{
							keypad.AllCloseKeyPad();
						}
					}
                } else {
                    cardNumEdits[0].setBackgroundResource(R.drawable.input_line_gray);
				}
			}
		});

		// Section 2 also empties on focus, so the jump from section 1 at 4 digits always lands on
		// a blank field; losing focus hides the system keyboard.
		cardNumEdits[1].setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    cardNumEdits[1].setBackgroundResource(R.drawable.input_line_red);

                    cardNumEdits[1].setText("");
					if(keypad != null && keypad.isViewCtrlKEypad()) 
					{
						keypad.AllCloseKeyPad();
					}
                } else {
                    cardNumEdits[1].setBackgroundResource(R.drawable.input_line_gray);
					InputMethodManager keyboard = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (keyboard != null && v != null) keyboard.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});
        
        pwd2Layout = (LinearLayout)rootView.findViewById(R.id.pwd_length_2);
        pwd4Layout = (LinearLayout)rootView.findViewById(R.id.pwd_length_4);
        dateLayout = (LinearLayout)rootView.findViewById(R.id.date_value_layout);
        cardNameEdit = (EditText)rootView.findViewById(R.id.edit_card_name);
        pwdLayout = (LinearLayout)rootView.findViewById(R.id.pwd_layout);
        cardNameLayout = (LinearLayout)rootView.findViewById(R.id.card_name_layout);
        nicknameLayout = (LinearLayout)rootView.findViewById(R.id.nickname_layout);
        
        scanButton = (Button)rootView.findViewById(R.id.btn_card_scan);
        
        cvcInfoButton = (RelativeLayout)rootView.findViewById(R.id.cvc_info);
        cvcInfoButton.setOnClickListener(cardClickListener);
        
        ssnFrontEdit.addTextChangedListener(ssnFrontWatcher);

        setTextChanged();
        
        // Validation runs first and stops on failure. When regSmsYn is "Y" the SMS auth screen
        // opens with a title built from corpName; otherwise process sends at once with no next
        // step and tryCnt "N".
        bottomButton.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_COMPLETED, MainActivity.mContext.getString(R.string.end), false, new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				//빈부분 클릭하여 키보드 내리기
				inputManager.hideSoftInputFromWindow(memoEdit.getWindowToken(), 0);
				final Bundle extra = new Bundle();

                if(keypad != null) {
                    // AllSelectedSet runs on the keypad before addCardPayment reads it.
                    keypad.AllSelectedSet();
                }

                if("Y".equals(regSmsYn))
				{
					if(!addCardPayment()) return;
					extra.putString("auth_title", getString(R.string.add_card_title, corpName));
                    AddFragment(MainActivity.mContext, android.R.id.content, true, "auth_sms_request", extra);
				}
                else
                {
                	if(!addCardPayment()) return;
                    process(false, null, null, "N");
                }
			}
		});
        scanButton.setOnClickListener(cardClickListener);
		return rootView;
    }

	/**
	 * Read with the camera permission in onResume to keep flagGuard lowered once.
	 */
	public boolean isRequestPermissions = false;
    /**
     * Request code passed to startActivityForResult for the card.io activity.
     */
    public int MY_SCAN_REQUEST_CODE = 100;

    /**
     * Handles the scanner's return: clears focus after 100 ms, relocks the expiry fields for
     * "0051" and passes any scanned card to setCardIoInfo; without a scan result, section 1 is
     * focused again after 300 ms.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

		try
		{
			Handler handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				public void run()
				{
					hideKeyPad();
				}
			}, 100);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
        if(!Utils.isEmpty(corpCode) && corpCode.equals("0051"))
        {
        	expireMonthEdit.setEnabled(false);
        	expireYearEdit.setEnabled(false);
			expireMonthEdit.setHint("**");
			expireYearEdit.setHint("**");
			expireMonthEdit.setHintTextColor(Color.parseColor("#919191"));
			expireYearEdit.setHintTextColor(Color.parseColor("#919191"));
        }

        if (data != null && data.hasExtra("io.card.payment.scanResult")) {
        	CreditCard scanResult = (CreditCard) data.getParcelableExtra("io.card.payment.scanResult");
			
            String year = String.valueOf(scanResult.expiryYear);
            
            String month = String.valueOf(CommonUtil.ChangeDateToString(scanResult.expiryMonth));
            try
            {
            	// A four-digit year keeps its last two digits, matching the two-digit year text
            	// that checkExpireYear and process expect.
            	if(year.length() == 4) year = year.substring(year.length() - 2, year.length());
            }
            catch (Exception e)
            {
            	e.printStackTrace();
            }
            
            setCardIoInfo(scanResult.cardNumber, year, month);
        }
		else
		{
			Handler handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					cardNumEdits[0].requestFocus();
					cardNumEdits[0].setBackgroundResource(R.drawable.input_line_red);
					cardNumEdits[0].requestFocusFromTouch();
					
					InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					if(imm != null) imm.showSoftInput(cardNumEdits[0], 0);
				}
			}, 300);
		}
    }
	
    public void setBackStack() {
		popBackStackWithRetry();
    }

	/**
	 * Resends with the step values stored by the last process call and a new tryCnt.
	 */
	public void nextProcess(String tryCnt) {
		process(hasNextStep, nextTitle, nextTag, tryCnt);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * Unregisters the soft keyboard callback, then clears focus and hides the system keyboard
	 * before the view goes away.
	 */
	@Override
	public void onDestroyView() {
		softKeyboard.unRegisterSoftKeyboardCallback();

		hideKeyPad();

		super.onDestroyView();
    }

	/**
	 * Affects only the system keyboard and the activity's current focus, not the secure keypad.
	 */
	public void hideKeyPad()
	{
		View focusView = MainActivity.mContext.getCurrentFocus();
		if (focusView != null)
		{
			focusView.clearFocus();
			InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm != null) imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
		}
	}

    /**
     * Reapplies the tab1 pager state 500 ms after resuming. If flagGuard is down and no payment is
     * running it is raised again, except once after a granted camera permission request, which
     * only clears isRequestPermissions.
     */
    @Override
	public void onResume()
	{
		super.onResume();
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					FMTab1 fmTab1 = (FMTab1)MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
					if (fmTab1 != null && fmTab1.isVisible() == true)
					{
						fmTab1.setPagerState(8);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}, 500);

    	if(!ApplicationBase.flagGuard && !PayProcess.getIsPaying())
    	{
    		if(isRequestPermissions && PermissionUtil.checkPermission("android.permission.CAMERA")){
                isRequestPermissions = false;
            } else {
                ApplicationBase.flagGuard = true;
            }
    	}
	}

	/**
	 * Builds and sends the registration request. stepCode is "10" with a next step and "00"
	 * without. After setData refreshes the keypad snapshot, agreements become a JSON array and
	 * corpCode picks the encoding: outside the six-code list the card data is encrypted as one
	 * string, inside it each field is encoded separately for the E2E request. Either request is
	 * sent only while isAble is true.
	 */
	public void process(boolean hasStep, String nextTitle, String nextTag, String tryCnt) {
		hasNextStep = hasStep;
		String stepCode = "";
		
		if(hasStep) {
			this.nextTitle = nextTitle;
			this.nextTag = nextTag;
			stepCode = "10";
			
		} else {
			this.nextTitle = null;
			this.nextTag = null;
			stepCode = "00";
		}

		setData();


		if(provisionList != null)
		{
			checkProvision();
		}

		// Only provisionSeq, provisionVersion and agreeYn are copied into fresh maps, with a
		// missing agreeYn sent as "N"; when provisionYn is not "Y" an empty array is sent.
		ArrayList<Map<String, Object>> provisionSet = new ArrayList<>();

		if("Y".equals(provisionYn)){
			if(provisionSet.size() == 0&&provisionList != null&&provisionList.size() != 0)
			for(Map<String, Object> result : provisionList ){
				Map<String, Object> map = new HashMap<>();
				map.put("provisionSeq", result.get("provisionSeq"));
				map.put("provisionVersion", result.get("provisionVersion"));
				map.put("agreeYn", result.get("agreeYn"));
				provisionSet.add(map);
			}

			for(Map<String, Object> provision : provisionSet){
				provision.remove("essentialAgreeYn");
				provision.remove("provisionInfo");
				provision.remove("provisionCont");

				if(!StringUtil.isExistString(provision.get("agreeYn"))){
					provision.put("agreeYn", "N");
				}
			}
		}
		String provisionAgreeList = CommonUtil.getJsonArray(provisionSet);
		
		if(!corpCode.equals("0041") && !corpCode.equals("0091") && !corpCode.equals("0051") && !corpCode.equals("0061") && !corpCode.equals("0011") && !corpCode.equals("0071"))
		{	
			// The card name is the typed name, or corpName when the field is empty.
			String baseCardName = corpName;

			if (StringHelpers.isEditTextEmpty(nameEdit) == false)
			{
				baseCardName = nameEdit.getText().toString();	//카드명 텍스트박스
			}

			StringBuilder cardNoBuffer = new StringBuilder();

			String cardNum1 = cardNumEdits[0].getText().toString();
			cardNoBuffer.append(cardNumEdits[0].getText().toString());

			String cardNum2 = cardNumEdits[1].getText().toString();

			// cardNoBuffer holds section 1 plus the first 2 digits of section 2, e.g. "1234" +
			// "56".
			if (Utils.isEmpty(cardNum2) == false && cardNum2.length() >= DEFAULT_CARD_SECTION_MIN_LENGTH)
			{
				cardNoBuffer.append(cardNum2.substring(0, DEFAULT_CARD_SECTION_MIN_LENGTH));
			}

			String cardNum3 = "", cardNum4 = "", cardCVCNumText = "";

			// Sections 3 and 4 and the CVC prefer keypad plaintext and fall back to their
			// EditTexts.
			if(Utils.isEmpty(cardNum3Secure) == false)
			{
				cardNum3 = cardNum3Secure.getSecurityPlanText();
			}
			else
			{
				cardNum3 = cardNumEdits[2].getText().toString();
			}
			
			if(Utils.isEmpty(cardNum4Secure) == false)
			{
				cardNum4 = cardNum4Secure.getSecurityPlanText();
			}
			else
			{
				cardNum4 = cardNumEdits[3].getText().toString();
			}
			
			if(Utils.isEmpty(cvcSecure) == false)
			{
				cardCVCNumText = cvcSecure.getSecurityPlanText();
			}
			else
			{
				cardCVCNumText = cvcEdit.getText().toString();
			}
			
			if("Y".equals(memberSsnYn))	//주민번호 체크
			{
				ssn = ssnFrontEdit.getText().toString() + ssnSecure.getSecurityPlanText();
			}


			String encCardInfo = "", encEcmeSSN = null;
			String cardNum = cardNum1 + cardNum2 + cardNum3 + cardNum4;
			String month = expireMonthSecure.getSecurityPlanText();
			String year = expireYearSecure.getSecurityPlanText();
			String cardPwd = pwdSecure.getSecurityPlanText();
			String cardNickName = "";

			if(!StringHelpers.isEditTextEmpty(memoEdit))
			{
				cardNickName = memoEdit.getText().toString();
			}

			Utils.isEmpty("");
			Utils.isEmpty("");

			// Only "0031" and "0032"/"0021" get encrypted card info, built from year then month
			// (YY followed by MM); for other codes in this branch encCardInfo stays empty.
			if(corpCode.equals("0031"))
			{
				String expire = year + month;
				encCardInfo = getEncCardInfo(cardNum, expire, cardPwd, cardCVCNumText, ssn);
			}
			else if(corpCode.equals("0032") || corpCode.equals("0021"))
			{
				String expire = year+month;
				//하나카드 표준데이터 인코딩
				encCardInfo = getHanaEncCardInfo(cardNum, expire, cardPwd, cardCVCNumText, ssn);
			}

			// The mask keeps the length: 4 digits, 8 stars, then the last length − 12 digits, so
			// 16 digits end with 4 shown, 15 with 3 and 14 with 2.
			String vCardNo = "";

			// 앞 4자리와 마지막 자리만 남기고 마스킹 (15자리 카드는 끝 3자리)
			vCardNo = cardNum.substring(0, 4) + "********" + cardNum.substring(cardNum.length()-(4-(16-cardNum.length())));
			
			// The joined resident number goes into the request as it is when memberSsnYn is "Y",
			// otherwise null.
			if("Y".equals(memberSsnYn)) encEcmeSSN = ssn;
			
			if(isAble)
			{
				isAble = false;
				String memberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
                PaymentApi.requestPayregiCredit(MainActivity.mContext,
                        memberNo, "N", corpCode,
                        baseCardName, vCardNo, "", "", cardNickName,
                        dummyPin, encCardInfo, provisionAgreeList, "", stepCode,
                        this.nextTitle, this.nextTag, encEcmeSSN, provisionYn, cardNoBuffer.toString(),"", tryCnt,
                        addPaymentHandler);
			}
		}
		else
		{
			String baseCardName = corpName;

			if (StringHelpers.isEditTextEmpty(nameEdit) == false)
			{
				baseCardName = nameEdit.getText().toString(); //카드명
			}

			// cardNoBuffer holds section 1 plus the first 4 digits of section 2, 8 digits in all,
			// the same digits the BIN lookup used.
			StringBuilder cardNoBuffer = new StringBuilder();
			cardNoBuffer.append(cardNumEdits[0].getText().toString());
			String cardNum2Text = cardNumEdits[1].getText().toString();
			if (Utils.isEmpty(cardNum2Text) == false && cardNum2Text.length() >= DEFAULT_CARD_SECTION_MIN_LENGTH * 2) {
				cardNoBuffer.append(cardNum2Text.substring(0, DEFAULT_CARD_SECTION_MIN_LENGTH * 2));
			}
			String cardCVCNumText = "";

			String cardNum1 = "", cardNum2 = "", cardNum3 = "", cardNum4  ="";

			// Each section is encrypted to hex with seedKey via seedEncryptToHex, except that
			// section 1 stays plain for "0011" and "0071" and section 2 for "0071".
			if(corpCode.equals("0011") || corpCode.equals("0071"))
			{
				cardNum1 = cardNumEdits[0].getText().toString();
			}
			else
			{
				cardNum1 = StringHelpers.seedEncryptToHex(cardNumEdits[0].getText().toString(), seedKey, 0);
			}

			if(corpCode.equals("0071"))
			{
				cardNum2 = cardNumEdits[1].getText().toString();
			}
			else
			{
				cardNum2 = StringHelpers.seedEncryptToHex(cardNumEdits[1].getText().toString(), seedKey, 0);
			}

			// Keypad cipher text is first decoded with its real length and seedKey, then
			// re-encrypted with the same key; without cipher text the EditText content is
			// encrypted.
			if(Utils.isEmpty(cardNum3Cipher) == false)
			{
				cardNum3 = RSACipher.getRaonKeypadDec(cardNum3Cipher, cardNum3Length, seedKey);
				cardNum3 = StringHelpers.seedEncryptToHex(cardNum3, seedKey, 0);
			}
			else
			{
				cardNum3 = StringHelpers.seedEncryptToHex(cardNumEdits[2].getText().toString(), seedKey, 0);
			}

			// For "0011" section 4 is sent as plain digits, decoded from the keypad or taken from
			// the EditText.
			if(Utils.isEmpty(cardNum4Cipher) == false && corpCode.equals("0011") == false)
			{
				cardNum4 = RSACipher.getRaonKeypadDec(cardNum4Cipher, cardNum4Length, seedKey);
				cardNum4 = StringHelpers.seedEncryptToHex(cardNum4, seedKey, 0);
			}
			else if(Utils.isEmpty(cardNum4Cipher) == false && corpCode.equals("0011"))
			{
				cardNum4 = RSACipher.getRaonKeypadDec(cardNum4Cipher, cardNum4Length, seedKey);
			}
			else
			{
				if(corpCode.equals("0011") == false)
				{
					cardNum4 = StringHelpers.seedEncryptToHex(cardNumEdits[3].getText().toString(), seedKey, 0);
				}
				else
				{
					cardNum4 = cardNumEdits[3].getText().toString();
				}
			}

			if(Utils.isEmpty(cvcCipher) == false)
			{
				cardCVCNumText = RSACipher.getRaonKeypadDec(cvcCipher, cvcLength, seedKey);
				cardCVCNumText = StringHelpers.seedEncryptToHex(cardCVCNumText, seedKey, 0);
			}
			else
			{
				cardCVCNumText = StringHelpers.seedEncryptToHex(cvcEdit.getText().toString(), seedKey, 0);
			}

			String encmoth = "";
			String encyear = "";

			// Expiry by corpCode: "0061"/"0071" encrypt the month and two-digit year; "0011" sends
			// the plain month and "20" + year; "0051" sends both empty; every other code encrypts
			// the month and "20" + year, so YY becomes 20YY before encryption.
			if(corpCode.equals("0051") || corpCode.equals("0011") || corpCode.equals("0061") || corpCode.equals("0071"))
			{
				if(corpCode.equals("0061") || corpCode.equals("0071"))
				{
					encmoth = StringHelpers.seedEncryptToHex(expireMonthSecure.getSecurityPlanText(), seedKey, 0);
					encyear = StringHelpers.seedEncryptToHex(expireYearSecure.getSecurityPlanText(), seedKey, 0);
				}
				else if(corpCode.equals("0011"))
				{
					encmoth = expireMonthSecure.getSecurityPlanText();
					encyear = "20" + expireYearSecure.getSecurityPlanText();
				}
			}
			else
			{
				encmoth = StringHelpers.seedEncryptToHex(expireMonthSecure.getSecurityPlanText(), seedKey, 0);
				encyear = StringHelpers.seedEncryptToHex(StringHelpers.newBuilderFrom("20").append(expireYearSecure.getSecurityPlanText()).toString(), seedKey, 0);
			}

			String encSeedExpire = "";

			// "0071" also sends month followed by year encrypted as one value.
			if(corpCode.equals("0071"))
			{
				encSeedExpire = StringHelpers.seedEncryptToHex(expireMonthSecure.getSecurityPlanText() + expireYearSecure.getSecurityPlanText() , seedKey, 0);
			}

			// The password always comes from keypad slot 2, decoded and re-encrypted.
			String cardPwdEnc = StringHelpers.seedEncryptToHex(RSACipher.getRaonKeypadDec(pwdCipher, pwdLength, seedKey),seedKey, 0);
			String encEcmeSSN = "", encEcmeCardNo = null;
			String cardNickName = "";

			if(!StringHelpers.isEditTextEmpty(memoEdit)) {
				cardNickName = memoEdit.getText().toString();
			}

			Utils.isEmpty("");
			Utils.isEmpty("");

			String memberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");

			if("Y".equals(memberSsnYn))
			{
				ssn = RSACipher.getRaonKeypadDec(ssnCipher, ssnLength, seedKey);
			}
			
			try
			{
				String ssnInsert = ssnFrontEdit.getText().toString() + ssn;
				// For "0041" and "0061" the hybrid output is Base64-decoded and sent as hex; the
				// other four listed codes send RSAEncrypt output as returned. The result travels
				// in encEcmeSSN.
				String key2 = new String(seedKey);

				// 보안 키패드 seed 키를 카드사 공개키로 암호화
				if(corpCode.equals("0041") || corpCode.equals("0061"))
				{
					encEcmeSSN = Utils.byteArrayToHex(Base64.decode(RSACipher.HybridStdEncrypt(key2, pem), 0));
				}
				else if(corpCode.equals("0091") || corpCode.equals("0051") || corpCode.equals("0011") || corpCode.equals("0071"))
				{
					encEcmeSSN = RSACipher.RSAEncrypt(key2, pem);
				}

				if("Y".equals(memberSsnYn))
				{
					// When the resident number is required, encEcmeCardNo carries the front part
					// joined with the decoded back part.
					encEcmeCardNo = ssnInsert;
				}

				// An exception before this point is logged, nothing is sent and isAble stays true,
				// so the button can try again.
				if(isAble)
				{
					isAble = false;
                    PaymentApi.requestPayregiCreditE2E(MainActivity.mContext,
                            memberNo, "N", corpCode,
                            baseCardName, cardNum1, cardNum2, cardNum3, cardNum4,
                            encmoth, encyear, cardPwdEnc, cardCVCNumText, encEcmeSSN, "", "", cardNickName,
                            provisionAgreeList, "", stepCode, this.nextTitle,
                            this.nextTag, encEcmeCardNo, provisionYn, dummyPin ,cardNoBuffer.toString(), "",
                            encSeedExpire, tryCnt, addPaymentHandler);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

}
