/*
 * Second step of sign-up: the user re-enters their password on a secure on-screen keypad, and the
 * screen registers the member with the server and then hands off to login. The keypad is opened
 * once the first layout pass is done. A valid 6–10 character entry that matches the password
 * carried in the arguments ("pwd_org") starts JoinProcess. JoinProcess calls the registration API
 * off the UI thread and returns a numeric code. onPostExecute turns that code into login, an error
 * popup or a retry. The isProcess flag, shared by joinRequest and JoinProcess, blocks a second
 * submission while one is still running.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priralio.AsyncProcess.LoginProcess;
import com.priralio.constructures.JoinData;
import com.priralio.constructures.LoginData;
import com.priralio.constructures.PopData;
import com.priralio.constructures.SSOData;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.security.AesUtil;
import com.priralio.security.SecurityKeyPadData;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.Logger;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.RaonKeypad;
import com.priralio.utils.SSOUtil;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.quarira.transkey.TransKeyActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * Fragment for re-entering the password; it gets its join data, SSO data, first password and
 * optional previous tag from the arguments bundle.
 */
public class FMJoinPagePwdRe extends BaseFragment
{
	public JoinData joinData;
	public SSOData ssoData;
	public SecurityKeyPadData originalPassword;
	public FMJoinTitle title;
	public EditText passwordEdit;
	public CommonBtnBottom confirmButton;
	public RaonKeypad keypad;
	public View rootView;
	/**
	 * Submission gate: joinRequest clears it before starting JoinProcess, and onPostExecute sets
	 * it again, so taps made while a request is running start no second request.
	 */
	public boolean isProcess = true;

	/**
	 * When non-null, performJoin returns 2 without calling the server, and AllCloseKeyPad does not
	 * pop the back stack.
	 */
	public String beforeTag = null;
	
	public FMJoinPagePwdRe()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		title = new FMJoinTitle();
		Bundle args = this.getArguments();
		if (args != null)
		{
			joinData = (JoinData) args.getSerializable("user");
			ssoData = (SSOData) args.getSerializable("SSOData");
			originalPassword = (SecurityKeyPadData) (args.getSerializable("pwd_org"));
			beforeTag = args.getString("before_tag");
			// An empty before_tag string is stored as null, so every later check only needs to
			// test for null.
			if(Utils.isEmpty(beforeTag)) {
				beforeTag = null;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fm_join_pwd_re, container, false);
		// Returning true consumes every touch on the root, so touches don't pass through to views
		// lying beneath this fragment.
		rootView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				return true;
			}
		});
		title.findViewObjects(rootView, FMJoinTitle.FMJoinSequenceType.JST_SEQUENCE_NONE);
		title.setStyle(FMJoinTitle.FMJoinTitleStyle.JTS_VISIBLE_LEFT_BTN_INVISIBLE_TITLE);
		title.setDividerVisible(View.GONE);
		title.setLeftBtnOnClickListener(new OneShotClickListener()
		{
			@Override
			public void onClicked(View view)
			{
				// The keypad buffer is cleared before leaving, so the typed password is not kept
				// after this screen is popped.
				keypad.AllClearKeyPad();
				popBackStackWithRetry();
			}
		});

		title.setRightBtnOnClickListener(new OneShotClickListener()
		{
			@Override public void onClicked(View view)
			{
				keypad.AllClearKeyPad();
				// The right button pops the back stack twice, while the left button pops it once.
				popBackStackWithRetry();
				popBackStackWithRetry();
			}
		});

		passwordEdit = (EditText) rootView.findViewById(R.id.join_edt_pw);
		// Tag 0 matches keypad index 0, the only keypad set up below.
		passwordEdit.setTag(0);


		confirmButton = (CommonBtnBottom) rootView.findViewById(R.id.common_btn);
		confirmButton.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_COMPLETED, MainActivity.mContext.getResources().getString(R.string.confirmation),false, new OneShotClickListener()
		{
			@Override
			public void onClicked(View view)
			{
				// The keypad is closed before validation, so any popup or toast from joinRequest
				// is not hidden behind it.
				if (keypad.isViewCtrlKEypad())
				{
					keypad.AllCloseKeyPad();
				}
				joinRequest();
			}
		});

		RelativeLayout popupGuideLayout = (RelativeLayout) rootView.findViewById(R.id.keypadBallon);

		RaonKeypad.KeyPadSetting[] keyPadSettings = new RaonKeypad.KeyPadSetting[1];
		// A single keypad setting is built, so index 0 is used everywhere getKeyCnt, getSecuData
		// and showDalleRiaKeyPad are called; 10 is the same upper limit that isPWValidCheck
		// enforces.
		keyPadSettings[0] = new RaonKeypad.KeyPadSetting((RelativeLayout) rootView.findViewById(R.id.ll_test), popupGuideLayout, true, false, 1, 4, 2, MainActivity.mContext.getString(R.string.join_pw_six_to_ten_hint), null, 10);

		keypad = new RaonKeypad((FrameLayout) rootView.findViewById(R.id.keypadContainer), keyPadSettings);
		keypad.setShowKeyPadListener(new RaonKeypad.ShowKeyPadListener()
		{
			@Override
			public void onShow()
			{
				// Runs on keypad updates: the confirm button is enabled only for 6 to 10
				// characters. Reaching 10 also closes the keypad, since no more characters are
				// accepted; for example, 5 characters leaves the button disabled.
				boolean bEnabled = false;
				if (keypad.getKeyCnt(0) >= 6 && keypad.getKeyCnt(0) <= 10)
				{
					bEnabled = true;
					if (keypad.isViewCtrlKEypad())
					{
						if (keypad.getKeyCnt(0) == 10) keypad.AllCloseKeyPad();
					}
				}

				invokeConfirmButtonEnable(FMJoinPagePwdRe.this, bEnabled);
			}
		});
		keypad.setOnDoneListener(new RaonKeypad.OnDoneListener()
		{
			@Override
			public void onDone(int id)
			{
				// Only keypad index 0 exists, so its done key submits just as the confirm button
				// does.
				switch (id)
				{
				case 0:
					invokeJoinRequest(FMJoinPagePwdRe.this);
					break;
				}
			}
		});

		setConfirmButtonEnable(false);

		passwordEdit.setOnClickListener(keypadOpenListener);

		// Views have no height until the first layout pass. This listener copies v_margin's
		// measured height into the bottom block's top margin, then opens the keypad and removes
		// itself, so it runs exactly once.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				View v_margin = (View) rootView.findViewById(R.id.v_margin);
				RelativeLayout rl_bottom = (RelativeLayout) rootView.findViewById(R.id.pattern_rl_bottom);
				LinearLayout.LayoutParams ll_param = (LinearLayout.LayoutParams) rl_bottom.getLayoutParams();
				ll_param.topMargin = v_margin.getHeight();
				rl_bottom.setLayoutParams(ll_param);
				keypad.showDalleRiaKeyPad(0);
				rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
		return rootView;
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// keypad is null if the view was never created; an open keypad is closed together with the
		// view.
		if (keypad != null)
		{
			if (keypad.isViewCtrlKEypad())
			{
				keypad.AllCloseKeyPad();
			}
		}
	}

	/**
	 * Clears and closes the keypad and disables confirm. Without a before tag it also leaves this
	 * screen.
	 */
	public void AllCloseKeyPad()
	{
		if (keypad == null) return;

		keypad.AllClearKeyPad();
		keypad.AllCloseKeyPad(false);
		setConfirmButtonEnable(false);

		if (beforeTag == null)
		{
			popBackStackWithRetry();
		}
	}

	public boolean isPWValidCheck()
	{
		// Checks the re-entered text against the original: empty gives the empty-password toast; a
		// length outside 6–10 (for example 5 or 11) gives the range toast; a different string
		// gives a popup. Only a matching value of valid length returns true.
		String stxPW = keypad.getSecuData(0).getSecurityPlanText();
		if (stxPW.length() == 0)
		{
			Toast.makeText(MainActivity.mContext, getString(R.string.error_empty_repw), Toast.LENGTH_SHORT).show();
			return false;
		}
		else if (stxPW.length() < 6 || stxPW.length() > 10)
		{
			Toast.makeText(MainActivity.mContext, getString(R.string.error_six_to_ten_pw), Toast.LENGTH_SHORT).show();
			return false;
		}

		String stxPW_org = originalPassword.getSecurityPlanText();

		if (!stxPW.equals(stxPW_org))
		{
			showPopup(getString(R.string.error_valid_pw_equals));
			return false;
		}

		return true;
	}
	
	public boolean isKeyPadVisible()
	{
		if (keypad != null)
		{
			return keypad.isViewCtrlKEypad();
		}
		
		return false;
	}

	private void setConfirmButtonEnable(boolean enable)
	{
		// Returns early when the state is unchanged, so repeated keypad callbacks do not reset the
		// button.
		if (confirmButton.isEnabled() == enable) return;
		confirmButton.setEnabled(enable);
	}

	/**
	 * Tapping the password field always restarts entry: an open keypad is closed, the typed value
	 * is cleared and keypad 0 is opened again. Any exception is only printed.
	 */
	public View.OnClickListener keypadOpenListener = new OneShotClickListener()
	{
		@Override
		public void onClicked(View v)
		{
			try
			{
				if (keypad.isViewCtrlKEypad())
				{
					keypad.AllCloseKeyPad();
				}
				keypad.AllClearKeyPad();

				keypad.showDalleRiaKeyPad(0);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Builds an Intent for TransKeyActivity from the given keypad type, input type, label, hint,
	 * length limit, message, margin and reduce rate. Every other extra is fixed: spaces and
	 * symbols allowed, cursor shown, talkback enabled.
	 */
	public Intent getIntentParam(int keyType, int inputType, String label, String initText, int maxLength, String maxLengthMsg, int margin, int textSize)
	{
		Intent intent = new Intent(MainActivity.mContext, TransKeyActivity.class);

		intent.putExtra("mTK_keypadType", keyType);

		//inputType
		intent.putExtra("mTK_inputType", inputType);

		//레이블
		intent.putExtra("mTK_label", label);

		//빈 값 입력 피무
		intent.putExtra("mTK_disableSpace" , false);

		//setMax
		intent.putExtra("mTK_maxLength" , maxLength);

		//체크 메시지
		intent.putExtra("mTK_maxLengthMessage" , maxLengthMsg);

		intent.putExtra("mTK_cryptType" , 0);

		intent.putExtra("mTK_setHint" , initText);

		// 힌트텍스트 사이즈 지정
		intent.putExtra("mTK_setHintTextSize"  , 0);

		//Cursor
		intent.putExtra("mTK_showCursor" , true);

		// 숫자전용 인경우 자릿수 비율
		intent.putExtra("mTK_SetEditCharReduceRate", textSize);

		// 기호 입력금지 옵션 설정 false : 안함 , true : 설정
		intent.putExtra("mTK_disableSymbol", false);

		intent.putExtra("mTK_SetKeypadMargin", margin);

		// 최상단 마진 지정
		intent.putExtra("mTK_SetKeypadHighestTopMargin", 2);




		intent.putExtra("mTK_UseTalkBack", true);

		return intent;
	}
	
	public void setEffectiveView(int viewType)
	{
		// Negative values and every value other than 0 clear the selected state; only 0 marks the
		// password field as selected.
		if (viewType < 0)
		{
			passwordEdit.setSelected(false);
			return;
		}

		switch (viewType)
		{
			case 0:
				passwordEdit.setSelected(true);
				break;
			default:
				passwordEdit.setSelected(false);
				break;
		}
	}

	/**
	 * Shows a one-button popup whose confirm button only dismisses it.
	 */
	private void showPopup(String msg)
	{
		PopData popData = new PopData(-1, null, msg, MainActivity.mContext.getString(R.string.confirmation), null, null, false);
		PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
		popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
		{
			@Override
			public void Negative(DialogInterface dialog, int which)
			{

			}

			@Override
			public void Positive(DialogInterface dialog, int which)
			{
				if (dialog != null)
				{
					dialog.dismiss();
				}
			}
		});
		popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
	}

	private void showJoinSuccessPopup()
	{
		// Announces that the join succeeded; its only button moves the user on to adding a payment
		// method.
		PopData popData = new PopData(-1, null, MainActivity.mContext.getString(R.string.join_successful_add_payment_msg), MainActivity.mContext.getString(R.string.payment_add_card_or_bank), null, null, false);
		PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
		popupDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
		{
			@Override
			public void Negative(DialogInterface dialog, int which)
			{

			}

			@Override
			public void Positive(DialogInterface dialog, int which)
			{
				// On confirm, the guard timer starts, the "process_join" back stack and the
				// "join_main" view are removed, and the payment-add selection fragment opens with
				// join_payment_add set to true.
				ApplicationBase.StartGuardTimer();
				RemoveBackStack(MainActivity.mContext, "process_join");
				RemoveViewTag(MainActivity.mContext, "join_main");

				Bundle options = new Bundle();
				options.putBoolean("join_payment_add", true);

				isTabClickChk = false;
				
				AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_add_select", options, false);
			}
		});
		// Shown under a different tag from the other dialogs here, which use "dialog".
		popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");
	}

	public static void invokeJoinRequest(FMJoinPagePwdRe fragment)
	{
		fragment.joinRequest();
	}

	private void joinRequest()
	{
		// Submits only when validation passes and no request is running. Otherwise, including when
		// validation passed but a request is already in flight, the button is re-enabled and the
		// keypad is cleared and reopened.
		if(isPWValidCheck() && isProcess)
		{
			isProcess = false;
			new JoinProcess().execute();
		}
		else
		{
			setConfirmButtonEnable(true);
			keypad.AllClearKeyPad();
			keypad.showDalleRiaKeyPad(0);
		}
	}

	public static void invokeJoinSuccessPopup(FMJoinPagePwdRe fragment)
	{
		fragment.showJoinSuccessPopup();
	}

	public static void invokeShowPopup(FMJoinPagePwdRe fragment, String msg)
	{
		fragment.showPopup(msg);
	}

	/**
	 * Runs the registration call in doInBackground and shows a progress dialog around it. It keeps
	 * the server response and the password for the login step that follows.
	 */
	public class JoinProcess extends AsyncTask
	{
		public FMJoinPagePwdRe fragment = FMJoinPagePwdRe.this;
		public Map<String, Object> serverResult;
		public PopupDialog progressDialog;
		public String password;
		public String resultCode, resultMessage;

		/**
		 * A no-argument Handler binds to the looper of the thread that creates the task;
		 * joinRequest and onActivityResult both create it on the UI thread. It receives the
		 * fingerprint-registration reply and then starts login, taking the place of the login that
		 * onPostExecute skips when ANDROID_FINGER_DEVICE is "Y".
		 */
		public Handler fingerRegHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Map<String, Object> resultMap = getResult(msg, true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					// On Android M and above, a reply code of 000621 keeps the fingerprint flag at
					// "Y". Any other code sets it to "N", clears the stored join date and shows
					// the server's message.
					if (Utils.getString(resultMap, "resultCode").equals("000621"))
					{
						Prefs.putString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "Y");
						Toast.makeText(MainActivity.mContext, MainActivity.mContext.getString(R.string.join_finger_device_success), Toast.LENGTH_LONG).show();
					}
					else
					{
						Prefs.putString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N");
						Prefs.putString(MainActivity.mContext, "FINGER_JOIN_DATE", "");
						Toast.makeText(MainActivity.mContext, Utils.getString(resultMap, "resultMessage"), Toast.LENGTH_LONG).show();
					}
				}

				LoginData loginData = new LoginData(MainActivity.mContext, password, "1");
				loginData.setIsJoin(true);
				// Login takes the SSO path for a FLOW_TYPE_JOIN SSO flow. Otherwise, if join_main
				// is visible and wants cash receipts, the main fragment is flagged and the join
				// screens are removed before a plain login with "N".
				if (ssoData != null && "FLOW_TYPE_JOIN".equals(ssoData.getFlowType()))
				{
					new LoginProcess(ssoData).execute(loginData);
				}
				else
				{
					FMJoinMain joinFragment = (FMJoinMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("join_main");
					if (joinFragment != null && joinFragment.isVisible())
					{
						if (joinFragment.isAddCashReceipts)
						{
							FMMain mainFragment = (FMMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main");
							if (mainFragment != null)
							{
								mainFragment.mIsCashReceipts = true;
								ApplicationBase.StartGuardTimer();
								RemoveBackStack(MainActivity.mContext, "process_join");
								RemoveViewTag(MainActivity.mContext, "join_main");
							}
						}
					}
					new LoginProcess("N").execute(loginData);
				}
			}
		};

		@Override
		public Object doInBackground(Object[] objects)
		{
			return performJoin();
		}

		@Override
		public void onPostExecute(Object o)
		{
			// Codes from performJoin: 1 = registered, 9 and 0 = server rejected, 2 = skipped
			// because of a before tag, 3 = exception already reported. Codes 2 and 3 only reset
			// the gate, enable the button and dismiss progress.
			Long result = (Long) o;
			try
			{
				isProcess = true;
				// The gate and button are reset before any branch, so the user can retry after
				// every outcome.
				super.onPostExecute(result);
				invokeConfirmButtonEnable(FMJoinPagePwdRe.this, true);

				progressDialog.dismiss();

				if (result == 1L)
				{
					// When the fingerprint flag is "Y", no login starts here; fingerRegHandler
					// starts it once the fingerprint registration replies.
					String finger = Prefs.getString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N");

					if (!"Y".equals(finger))
					{
						boolean isJoinWithRemit = joinData.isJoinWithRemit;
						LoginData loginData = new LoginData(MainActivity.mContext, password, isJoinWithRemit, "1");
						loginData.setIsJoin(true);

						// A join with remittance logs in directly, since performJoin already
						// removed the join screens for it.
						if (joinData.isJoinWithRemit)
						{
							new LoginProcess().execute(loginData);
						}
						else if (ssoData != null && "FLOW_TYPE_JOIN".equals(ssoData.getFlowType()))
						{
							new LoginProcess(ssoData).execute(loginData);
						}
						else
						{
							FMJoinMain joinFragment = (FMJoinMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("join_main");
							if (joinFragment != null && joinFragment.isVisible())
							{
								if (joinFragment.isAddCashReceipts)
								{
									FMMain mainFragment = (FMMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main");
									if (mainFragment != null)
									{
										mainFragment.mIsCashReceipts = true;
										ApplicationBase.StartGuardTimer();
										RemoveBackStack(MainActivity.mContext, "process_join");
										RemoveViewTag(MainActivity.mContext, "join_main");
									}
								}
							}
							new LoginProcess().execute(loginData);
						}
					}
				}
				else if (result == 9L)
				{
					// A result of 9 shows the server message in a popup whose button handling
					// lives in a separate listener class.
					final String msg = Utils.getString(serverResult, "resultMessage");
					PopData popData = new PopData(-1, null, msg, MainActivity.mContext.getString(R.string.confirmation), null, null, false);
					PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
					popupDialog.setOnButtonClickListener(new FMJoinPagePwdReJoinProcessClosure3(this));
					popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
				}
				else if (result == 0L)
				{
					// For a 0 result, SSO error popups are used for the listed SSO hosts, and a
					// normal popup with the server message for everything else.
					if (ssoData != null && "reqSsoLogin".equals(ssoData.getSSOHost()))
					{
						SSOUtil.showSSOErrorPopup(resultMessage);
					}
					else if (ssoData != null && "reqpaySimpleSso".equals(ssoData.getSSOHost()) && "010003".contains(resultCode))
					{
						SSOUtil.showSSOErrorPopup(resultMessage);
					}
					else
					{
						final String msg = Utils.getString(serverResult, "resultMessage");
						showPopup(msg);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onPreExecute()
		{
			super.onPreExecute();

			// The progress dialog opens on the UI thread before the background call; onPostExecute
			// dismisses it.
			progressDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
			progressDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
		}

		public Long performJoin()
		{
			Long ret = 1L;
			// With a before tag the server is never called, so result 2 leaves nothing for
			// onPostExecute to handle.
			if (beforeTag != null) return 2L;
			try
			{
				// contList holds the same map objects as joinData.provisionList, so removing the
				// two keys also strips them from the joinData entries before the list is
				// serialized to JSON.
				ArrayList<Map<String, Object>> contList = new ArrayList<Map<String, Object>>();

				if (contList.size() == 0 && joinData.provisionList != null && joinData.provisionList.size() != 0)
				{
					for (int i = 0; i < joinData.provisionList.size(); i++)
					{
						contList.add(joinData.provisionList.get(i));
					}
				}

				for (int i = 0; i < contList.size(); i++)
				{
					contList.get(i).remove("provisionInfo");
					contList.get(i).remove("provisionCont");
				}

				String tosStr = CommonUtil.getJsonArray(contList);
				// The password is trimmed, so the value sent is the keypad text with leading and
				// trailing spaces removed.
				password = keypad.getSecuData(0).getSecurityPlanText().trim();
				
				String ssoPartnerId = "";
				if (ssoData != null)
				{
					ssoPartnerId = ssoData.ssoPartnerId;
				}

				serverResult = PaymentApi.requestMembRegi(MainActivity.mContext, ApplicationBase.encKeySeq, joinData.memberCi, joinData.enkey, joinData.memberName, joinData.memberSsn, joinData.vender, joinData.CTN, Prefs.getString(MainActivity.mContext, "DEVICE_ID", ""), password, tosStr, joinData.wMYn, joinData.birth, joinData.gender, joinData.nation, joinData.mvnoYn
						, "1", joinData.oneIdYn, joinData.userId, joinData.oneIdKey, ssoPartnerId, Utils.getADID(MainActivity.mContext), null);

				// A null response goes to the catch block, which shows the network-error popup and
				// returns 3.
				if (serverResult == null) throw new Exception("Null Error");

				resultCode = (String) serverResult.get("resultCode");
				resultMessage = (String) serverResult.get("resultMessage");

				// Code 000103 is the branch that stores login type "1" and the returned member
				// number, and may register the fingerprint.
				if (resultCode.equals("000103"))
				{
					Prefs.putString(MainActivity.mContext, "LOGIN_TYPE", "1");
					boolean isJoinCashReceipts = isCaptureBlocked;
					final String memberNum = (String) serverResult.get("memberNo");
					Prefs.putString(MainActivity.mContext, "MEMBER_NUM", memberNum);

					final String isErrPcsPay = Utils.getString(serverResult, "relationResult");

					FMJoinMain joinFragment = (FMJoinMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("join_main");

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						String finger = Prefs.getString(MainActivity.mContext, "ANDROID_FINGER_DEVICE", "N");
						// When the fingerprint flag is "Y", the current time is encrypted with a
						// freshly fetched key and stored as the join date, then the fingerprint
						// registration is requested with fingerRegHandler as the callback.
						if ("Y".equals(finger))
						{
							Map<String, Object> encMap = PaymentApi.getEncKeyResult(MainActivity.mContext, null);
							String encKeySeq = Utils.getString(encMap, "encKeySeq").trim();
							String encKey = Utils.getString(encMap, "encKey").trim();

							String currDate = FMFingerManager.getInstance().getCurrentTime();
							String encData = AesUtil.AESEncode(MainActivity.mContext, currDate.trim(), encKey);
							Prefs.putString(MainActivity.mContext, "FINGER_JOIN_DATE", currDate);
							PaymentApi.getMembFingerRegiResult(MainActivity.mContext, memberNum, encData, encKeySeq, fingerRegHandler);
						}
					}

					// A remittance join removes the join screens. A non-SSO join shows the success
					// popup, except when a visible join_main asked for cash receipts;
					// onPostExecute then handles that case.
					if (joinData.isJoinWithRemit)
					{
						invokeJoinRemitProcess(FMJoinPagePwdRe.this);
					}
					else if (ssoData == null || !"FLOW_TYPE_JOIN".equals(ssoData.getFlowType()))
					{
						if (joinFragment == null || !joinFragment.isVisible() || !joinFragment.isAddCashReceipts)
						{
							invokeJoinSuccessPopup(FMJoinPagePwdRe.this);
						}
					}
					ret = 1L;
				}
				else if (resultCode.equals("010059"))
				{
					// Code 010059 maps to 9, and any other code maps to 0.
					ret = 9L;
					Logger.d("devuser", "sibal : 010059");
				}
				else
				{
					ret = 0L;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				PopupDialog popupDialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
				popupDialog.setOnButtonClickListener(new FMJoinPagePwdReJoinProcessClosure(this));
				popupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
				ret = 3L;
			}

			return ret;
		}
	}

	/**
	 * Starts the guard timer and removes the join back stack and the join_main view.
	 */
	private void joinRemitProcess()
	{
		ApplicationBase.StartGuardTimer();

		RemoveBackStack(MainActivity.mContext, "process_join");
		RemoveViewTag(MainActivity.mContext, "join_main");
	}

	public static void invokeJoinRemitProcess(FMJoinPagePwdRe fragment)
	{
		fragment.joinRemitProcess();
	}

	public static void invokeConfirmButtonEnable(FMJoinPagePwdRe fragment, boolean enable)
	{
		fragment.setConfirmButtonEnable(enable);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Sets the guard flag for every activity result, before the action filter below.
		ApplicationBase.flagGuard = true;

		// Only results whose action is the fingerprint enrolment activity are handled; anything
		// else returns without registering.
		if (data == null || !"com.lge.fingerprintsettings.PaymentEnrolActivity".equals(data.getAction())) return;

		switch (resultCode)
		{
		case Activity.RESULT_CANCELED:
		{
			// A missing error_code defaults to 2, so a bare cancel shows the cancel toast; code 1
			// and unlisted codes show nothing.
			int errCode = data.getIntExtra("error_code", 2);
			Prefs.putBoolean(MainActivity.mContext, "FINGER_USE", false);
			switch (errCode)
			{
			case 1:
				break;
			case 2:
				StringHelpers.showToastFromResource(MainActivity.mContext, R.string.finger_tost_join_cancel, MainActivity.mContext, Toast.LENGTH_LONG);
				break;
			case 3: // 핀거 저장소가 가득 찬 상태
				StringHelpers.showToastFromResource(MainActivity.mContext, R.string.finger_tost_join_max, MainActivity.mContext, Toast.LENGTH_LONG);
				break;
			case 6:
				StringHelpers.showToastFromResource(MainActivity.mContext, R.string.finger_tost_join_screen_unlock_fail, MainActivity.mContext, Toast.LENGTH_LONG);
				break;
			case 7: // 스크린락이 가용 않될때
				StringHelpers.showToastFromResource(MainActivity.mContext, R.string.finger_tost_join_screen_unlock_disalbed, MainActivity.mContext, Toast.LENGTH_LONG);
				break;
			}
		}
		break;
		case Activity.RESULT_OK:
		{
			Prefs.putBoolean(MainActivity.mContext, "FINGER_USE", true);
		}
		break;
		}
		// After any result with the matching action, cancelled or not, registration starts again
		// with a new JoinProcess.
		new JoinProcess().execute();
	}
}
