/*
 * Changes the password that protects a certificate's private key file. onCreate reads display
 * fields and file paths from the arguments. onCreateView builds the form: a secure keypad with
 * three inputs (current, new, confirmation) and a submit button that btnInputCheck enables once
 * every input has eight or more characters. chgCertiPwd checks that the two new entries match,
 * loads the certificate and the key with the current password, and tests that password by
 * re-encoding the key. Only then does it write the key file back under the new password and leave
 * the screen. Each error opens a popup whose confirm button clears and reopens the inputs
 * involved.
 */
package com.priralio.fragmentview;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.constructures.PopData;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.RaonKeypad;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;
import com.lormerex.issacweb.BGNpkiMod;
import com.lormerex.issacweb.CertData;
import com.lormerex.issacweb.cert.Certificate;
import com.lormerex.issacweb.key.PrivateKey;

import java.util.ArrayList;
import java.util.List;

public class FMCertificatePasswordChange extends BaseFragment {
	
	public RaonKeypad keypad;
	public long position;
	public int certiNo = 0;
	public TextView mTvCurrentPwd, mTvNewPwd, mTvNewPwdConfirm;
	public EditText mEtCurrentPwd,mEtNewPwd,mEtNewPwdConfirm;	
	public ScrollView mScrollView;
	public CommonBtnBottom mSubmitBtn;
	public String certiSubject;
	public String certiIssuer;
	public String certiExpireDate;
	public String certiKeyPath;
	public String certiCerPath;
	public List<CertData> list;
	public BGNpkiMod npki;
	public Certificate cert = new Certificate();
	public PrivateKey prvKey = new PrivateKey();
	
	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		certiNo = bundle.getInt("position");
		certiSubject = bundle.getString("subject");
		certiIssuer = bundle.getString("issuer");
		certiExpireDate = bundle.getString("expire_date");
		certiKeyPath = bundle.getString("keyPath");
		certiCerPath = bundle.getString("cerPath");
		
		// Keeps the text between the first three characters and the first comma, so "abcName,rest"
		// becomes "Name". A missing "subject" argument throws NullPointerException, and one
		// shorter than three characters throws StringIndexOutOfBoundsException.
		certiSubject = certiSubject.substring(3);
		String[] tmp = certiSubject.split(",");
		
		certiSubject = tmp[0];
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		npki=new BGNpkiMod();
		list = new ArrayList<CertData>();
		// The list is rebuilt on every onCreateView from the certificates that
		// getUseAbleCertifyList finds through a fresh BGNpkiMod, and the returned list replaces
		// the empty one.
		list = Utils.getUseAbleCertifyList(npki, list);
		
		View view = inflater.inflate(R.layout.fm_certificate_password_change,container, false);
		
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		TitleBar mTitleBar = (TitleBar) view.findViewById(R.id.titleBar);
		mTitleBar.setStyle(2,MainActivity.mContext.getString(R.string.payment_chg_certi_pwd), 0);
		mTitleBar.setLeftButtonListener(new OneShotClickListener(){			
			public void onClicked(View v) {
				popBackStackWithRetry();
			}
		});
				
		mScrollView = (ScrollView) view.findViewById(R.id.scroll);
		
		mTvCurrentPwd = (TextView)view.findViewById(R.id.tvCurrentPassword);
		mTvNewPwd = (TextView)view.findViewById(R.id.tvNewPassword);
		mTvNewPwdConfirm = (TextView)view.findViewById(R.id.tvNewPasswordConfirm);
		
		if(!Utils.isEmpty(certiSubject)) {
			TextView textView = (TextView) view.findViewById(R.id.tvSubject);
			textView.setText(certiSubject);
		}
		if(!Utils.isEmpty(certiIssuer)) {
			TextView textView = (TextView) view.findViewById(R.id.tvIssuer);
			textView.setText(certiIssuer);
		}
		if(!Utils.isEmpty(certiExpireDate)) {
			TextView textView = (TextView) view.findViewById(R.id.tvValidDate);
			textView.setText(certiExpireDate);
		}
		
		mEtCurrentPwd =(EditText)view.findViewById(R.id.edit_before_pwd);
		mEtNewPwd =(EditText)view.findViewById(R.id.edit_new_pwd);
		mEtNewPwdConfirm =(EditText)view.findViewById(R.id.edit_new_pwd_confirm);
		
		mSubmitBtn = (CommonBtnBottom) view.findViewById(R.id.common_btn);
		mSubmitBtn.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_COMPLETED,MainActivity.mContext.getString(R.string.end), true, new OneShotClickListener(){
			public void onClicked(View v) {
				chgCertiPwd();
			}
		});
		
		
		
		// setKeyPadSetting must run before btnInputCheck, because btnInputCheck reads counts from
		// keypad, which stays null until this call. The first check sets the button's initial
		// enabled state.
		setKeyPadSetting(view);
		btnInputCheck();
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	/**
	 * Adds getTop of the view and of each ancestor up to the root's direct child, which gives the
	 * vertical offset from the root. For example, tops of 40, 100 and 20 give 160.
	 */
	private int getViewY(View view) {
		if (view.getParent() == view.getRootView()) {
			return view.getTop();
		} else {
			return view.getTop() + getViewY((View) view.getParent());
		}
	}
	
	/**
	 * errorType decides what the confirm button resets. "CURRENT_PASSWORD_ERROR" clears input 0
	 * and reopens the keypad on it. "NEW_PASSWORD_ERROR" clears inputs 1 and 2 and reopens on
	 * input 1. Any other value resets nothing.
	 */
	private void showPopup(final String errorType,String message) {
		PopData popData = new PopData(-1, null,  message, MainActivity.mContext.getString(R.string.confirmation), null, null, false);
		final PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL,popData);
		
		dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
			
			@Override
			public void Positive(DialogInterface dialog, int which) {
				if(errorType.equals("CURRENT_PASSWORD_ERROR")) {
					keypad.initClear(0);
					keypad.showDalleRiaKeyPad(0);
				}else if(errorType.equals("NEW_PASSWORD_ERROR")) {
					keypad.initClear(1);
					keypad.initClear(2);
					keypad.showDalleRiaKeyPad(1);
				}
			}
			
			@Override
			public void Negative(DialogInterface dialog, int which) {
			}
		});
		
		dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
	}
	
	public void setKeyPadSetting(View v){
		RelativeLayout keypadBalloon = (RelativeLayout) v.findViewById(R.id.keypadBallon);
		// The array order fixes the index used by every later keypad call. Entry 0 (rl_test) is
		// the current password, entry 1 the new one and entry 2 its confirmation.
		RaonKeypad.KeyPadSetting[] settingList= {
				
				new RaonKeypad.KeyPadSetting(
						(RelativeLayout) v.findViewById(R.id.rl_test),
						keypadBalloon, 
						true, 
						true, 
						1,
						5, 
						2,  
						MainActivity.mContext.getString(R.string.certificate_password_hint),null, 
						30),
						
				new RaonKeypad.KeyPadSetting(
						(RelativeLayout) v.findViewById(R.id.rl_test2),
						keypadBalloon, 
						true, 
						true, 
						2,
						5, 
						2,  
						MainActivity.mContext.getString(R.string.certificate_password_hint),null, 
						30),
						
				new RaonKeypad.KeyPadSetting(
						(RelativeLayout) v.findViewById(R.id.rl_test3),
						keypadBalloon, 
						true, 
						false, 
						0,
						5, 
						2,  
						MainActivity.mContext.getString(R.string.certificate_password_hint),null, 
						30)
		};
			
		keypad = new RaonKeypad((FrameLayout)v.findViewById(R.id.keypadContainer),settingList);
		
		// The submit button's state is re-evaluated each time a keypad is shown, so moving between
		// fields updates it.
		keypad.setShowKeyPadListener(new RaonKeypad.ShowKeyPadListener() {
			@Override
			public void onShow() {
				btnInputCheck();
			}
		});
		
		keypad.setControlView(v.findViewById(R.id.v_v_pw_change));
		
		keypad.setFocusChangedListener(new RaonKeypad.FocusChangedListener() {
			@Override
			public void onFocusChanged(int focus) {
			}
		});
		
		// Move focus to the next password field when one is done
		keypad.setOnDoneListener(new RaonKeypad.OnDoneListener() {
			
			@Override
			public void onDone(int type) {
				// Finishing input 2 matches no case, so no further keypad is opened from there.
				switch (type) {
				case 0:
					keypad.showDalleRiaKeyPad(1);
					break;
				case 1:
					keypad.showDalleRiaKeyPad(2);
					break;
				}
			}
		});
		
	}
	
	/**
	 * Returns false until setKeyPadSetting has created the keypad.
	 */
	public boolean isKeyPadVisible(){
		if(keypad!=null){
			return keypad.isViewCtrlKEypad();
		}else return false;
	}
	
	/**
	 * Unlike isKeyPadVisible, this method does not check keypad for null, so it must not be called
	 * before onCreateView.
	 */
	public void AllCloseKeyPad(){
		keypad.AllCloseKeyPad(false);
	}
	
	// Enable submit only when all three fields hold at least 8 characters
	public void btnInputCheck(){
		if(keypad.getKeyCnt(0) > 7 && keypad.getKeyCnt(1) > 7 && keypad.getKeyCnt(2) > 7)
			mSubmitBtn.setEnabled(true);
		else
			mSubmitBtn.setEnabled(false);
	}
	
	public void chgCertiPwd() {
		
		keypad.AllCloseKeyPad();
		
		String currentPasswd = keypad.getSecuData(0).getSecurityPlanText();
		String newPasswd = keypad.getSecuData(1).getSecurityPlanText();
		String newPasswdConfirm = keypad.getSecuData(2).getSecurityPlanText();
		
		// The mismatch is checked before any file is read or written, so a wrong confirmation
		// leaves the key file unchanged.
		if(!newPasswd.equals(newPasswdConfirm)) {
			showPopup("NEW_PASSWORD_ERROR", MainActivity.mContext.getString(R.string.certificate_new_password_no_match));
			return;
		}
		if(cert.getCert() == null)
			cert.certCreate();
		
		cert.readCertFile(certiCerPath);
		
		if(prvKey.getPrvKey() == null)
			prvKey.prvKeyCreate();
		
		// The current password both decrypts the key file here and re-encodes the key below.
		// Success is judged from that re-encoding result rather than from this call.
		prvKey.readPrvkeyFile(certiKeyPath, currentPasswd);
		
		// Re-encoding with the current password fails if it was wrong
		byte[] result = prvKey.prvKeyWrite(currentPasswd);
		// A null result, empty bytes, or text containing "error" all count as a wrong current
		// password. For example, bytes that decode to "read error" open the popup, and the method
		// returns before the key file is rewritten.
		String errMsg = result == null ? "" : new String(result);
		if(result == null || "".equals(errMsg) || errMsg.indexOf("error")!=-1) {
			showPopup("CURRENT_PASSWORD_ERROR", MainActivity.mContext.getString(R.string.certificate_current_password_no_match));
			return;
		}
		
		// This step is reached only after the current password passed, and it rewrites the same
		// path under newPasswd before the success toast and the pop.
		prvKey.writePrvkeyFile(certiKeyPath, newPasswd);
		
		Toast.makeText(MainActivity.mContext, MainActivity.mContext.getString(R.string.certificate_password_change_success), Toast.LENGTH_SHORT).show();
		popBackStackWithRetry();
	}
}
