/*
 * Runs the authentication step of a sign-up or password-reissue flow. onNextCreate reads the
 * launch arguments into fields, and onNextCreateView uses those fields to set up the title bar and
 * the bottom "next" button. The button starts an AuthProcess task that sends the member
 * certification request, turns the server result code into a numeric state in the background, and
 * lets onPostExecute open the next screen, show an error popup or hand off to FDSProcess.
 * defaultCode steers the whole flow: "0" is a join, and any other code shows the reissue title and
 * skips the cancel confirmation. The "tab1" fragment's pager state is set to 8 while this screen
 * is shown and back to 0 when it closes or a flow ends.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentManager;

import com.priralio.constructures.JoinData;
import com.priralio.constructures.PopData;
import com.priralio.constructures.SSOData;
import com.priralio.constructures.SerializeMapData;
import com.priralio.db.PaynowDBHelper;
import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.FDSProcess;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.SSOUtil;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Authentication fragment whose public fields are set once from the launch arguments and read
 * afterwards by the view setup, the back handling and the AuthProcess task.
 */
public class FMJoinAuth extends FMBaseAuth {
	/**
	 * SSO request from the arguments. When present, its partner id goes into the request, and its
	 * host decides which screen follows an existing-member result.
	 */
	public SSOData mSSOData;
	public FMJoinTitle     joinTitle;
	public View contentView;
	/**
	 * The value "fds" hides the selection and one-id layouts in onNextCreateView.
	 */
	public String before_tag = "";
	/**
	 * Passed on as "joinWithRemit" in the bundle for the existing-member screen.
	 */
	public boolean isJoinWithRemit = false;
	/**
	 * Selects the title sequence type, and on a state-1 result shows a no-member popup instead of
	 * moving to the next screen.
	 */
	public boolean isExitingMembers = false;
	public boolean isJoinFromHouseHold = false;
	/**
	 * When non-empty, it replaces the title and is passed on in the state-1 bundle.
	 */
	public String changeTitle = "";
	/**
	 * defaultCode comes from "typeJoin" and falls back to "0". lastValue comes from
	 * "wrong_max_login" and replaces defaultCode before routing on results 8 and 9. placeholder
	 * comes from "title".
	 */
	public String defaultCode, lastValue, placeholder;

	@Override
	public void onNextCreate(Bundle savedInstanceState) {
		// Created before the arguments are read so onNextCreateView can bind it to the root view.
		joinTitle = new FMJoinTitle();
		Bundle bundle = getArguments();

		if (bundle != null) {
			joinData = (JoinData) bundle.getSerializable("user");
			defaultCode = bundle.getString("typeJoin");
			lastValue = bundle.getString("wrong_max_login");
			before_tag = bundle.getString("before_tag");
			placeholder = bundle.getString("title");
			isJoinWithRemit = bundle.getBoolean("joinWithRemit", false);
			isExitingMembers = bundle.getBoolean("isExitingMembers", false);
			mSSOData = (SSOData) bundle.getSerializable("SSOData");
			changeTitle = bundle.getString("changeTitle");
			isJoinFromHouseHold = bundle.getBoolean("isJoinFromHouseHold", false);

			// Gives AuthProcess a JoinData object to fill in even when the caller passed none.
			if (joinData == null) {
				joinData = new JoinData();

			}

			if (Utils.isEmpty(defaultCode)) {
				defaultCode = "0";

			}

			// Empty values become null, so onPostExecute only has to check for null before
			// overriding defaultCode.
			if (Utils.isEmpty(lastValue)) {
				lastValue = null;

			}

			// Empty values become "" so the equals checks in onNextCreateView compare against a
			// string.
			if (Utils.isEmpty(before_tag)) {
				before_tag = "";

			}

			if (Utils.isEmpty(placeholder)) {
				placeholder = "";

			}

		}
		ArrayList<String> selOneIdAry=new ArrayList<>();

		// The lookup is guarded against a missing activity or fragment manager. Pager state 8 is
		// held while this screen is shown.
		FragmentManager fragmentManager = (MainActivity.mContext==null || MainActivity.mContext.getSupportFragmentManager()==null)?null:MainActivity.mContext.getSupportFragmentManager();
		if (fragmentManager != null) {
			FMTab1 tab1 = ((FMTab1)fragmentManager.findFragmentByTag("tab1"));
			if(tab1!=null) {
				tab1.setPagerState(8);
			}
		}

	}

	@Override
	public void onNextCreateView() {
		contentView = rootView;

		// Returning true consumes every touch on the root view, so touches on empty areas go no
		// further.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// The FDS entry point shows only the code-entry part, without the selection and one-id
		// views.
		if (before_tag.equals("fds")) {
			selInfoLayout.setVisibility(View.GONE);
			selOneIdLayout.setVisibility(View.GONE);
			oneIdContainer.setVisibility(View.GONE);
 		}

		// Join flow. While FDSProcess is running, the title has no step indicator, and the right
		// button restores the pager and exits FDS instead of asking to cancel.
		if (defaultCode.equals("0")) {
			if (FDSProcess.isFDSRunning()) {
				joinTitle.findViewObjects(contentView, FMJoinTitle.FMJoinSequenceType.JST_SEQUENCE_NONE);
				joinTitle.setTitle(MainActivity.mContext.getString(R.string.fds_auth));
				joinTitle.setSequenceStep(FMJoinTitle.FMJoinSequenceStep.JSS_NONE);
				joinTitle.setRightBtnOnClickListener(new OneShotClickListener() {
					@Override
					public void onClicked(View v) {
						softKeyboard.closeSoftKeyboard();
						FMTab1 tab1 = ((FMTab1)MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1"));
						if(tab1!=null) {
							tab1.setPagerState(0);
						}
						FDSProcess.exit();

					}

				});

			} else {
				// Without changeTitle, a non-empty placeholder becomes a plain title. Otherwise a
				// step indicator is shown: clause-auth steps for existing members, three steps for
				// others. With changeTitle, existing members get two steps instead.
				if(Utils.isEmpty(changeTitle)) {
					if (!placeholder.equals("")) {
						joinTitle.findViewObjects(contentView, FMJoinTitle.FMJoinSequenceType.JST_SEQUENCE_NONE);
						joinTitle.setTitle(placeholder);
					} else {
						if (isExitingMembers) {
							joinTitle.findViewObjects(contentView
									, FMJoinTitle.FMJoinSequenceType.JST_SEQUENCE_CLAUSE_AUTH_STEP);
						} else {
							joinTitle.findViewObjects(contentView
									, FMJoinTitle.FMJoinSequenceType.JST_SEQUENCE_THREE_STEP);
						}

						joinTitle.setSequenceStep(FMJoinTitle.FMJoinSequenceStep.JSS_AUTH);

					}

				} else {
					if (isExitingMembers) {
						joinTitle.findViewObjects(contentView
								, FMJoinTitle.FMJoinSequenceType.JST_SEQUENCE_TWO_STEP);
					} else {
						joinTitle.findViewObjects(contentView
								, FMJoinTitle.FMJoinSequenceType.JST_SEQUENCE_THREE_STEP);
					}

					joinTitle.setTitle(changeTitle);
					joinTitle.setSequenceStep(FMJoinTitle.FMJoinSequenceStep.JSS_AUTH);
				}
				joinTitle.setRightBtnOnClickListener(listener);

			}

		} else {
			// Every non-"0" code gets the two-step reissue title, and its close button runs
			// backPressed without a confirmation dialog.
			joinTitle.findViewObjects(contentView, FMJoinTitle.FMJoinSequenceType.JST_SEQUENCE_TWO_STEP);
			joinTitle.setTitle(MainActivity.mContext.getString(R.string.paynow_reissue_pw));
			joinTitle.setSequenceStep(FMJoinTitle.FMJoinSequenceStep.JSS_AUTH);
			joinTitle.setRightBtnOnClickListener(listener);

		}

		bottomButton.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_ARROW,
					MainActivity.mContext.getResources().getString(R.string.next), false,
					new OneShotClickListener() {
						@Override
						public void onClicked(View inner) {

							// Stops the code countdown and hides the keyboard before validating,
							// so neither stays active behind a popup or the next screen.
							stopCountDown();
							InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(MainActivity.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(phoneNumEdit.getWindowToken(), 0);

							isTabClickChk = false;

							// One-id login checks the id field and the secure keypad data. An
							// empty id shows the WRONG_ID popup, and empty keypad data shows the
							// WRONG_PW popup.
							if (authType==AuthType.ONE_ID) {
								if (StringHelpers.isEditTextEmpty(oneIdEdit)) {
									showOneIdPopup(OneIDPopupType.WRONG_ID);
									return;
								}
								if (!Utils.isEmpty(keypad.getSecuData(0))) {
									return;
								}
								showOneIdPopup(OneIDPopupType.WRONG_PW);

							} else if (isUserInfoChk()) {
								new AuthProcess().execute(joinData);
							} else {
								PopData joinData = new PopData(-1
										, MainActivity.mContext.getString(R.string.notice)
										, MainActivity.mContext.getString(R.string.error_chk_auth_num_info)
										, MainActivity.mContext.getString(R.string.confirmation)
										, null, null, true);
								PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, joinData);
								dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
									@Override
									public void Positive(DialogInterface dialog, int which) {

									}

									@Override
									public void Negative(DialogInterface dialog, int which) {
									}

								});
								dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

							}

						}

					});

	}

	/**
	 * Puts the pager back into its in-join state 8, then clears focus and hides the keyboard for
	 * the focused view, if there is one.
	 */
	public void hideKeyPad() {
		FragmentManager fragmentManager = (MainActivity.mContext==null || MainActivity.mContext.getSupportFragmentManager()==null)?null:MainActivity.mContext.getSupportFragmentManager();
		if(fragmentManager!=null) {
			FMTab1 tab1 = ((FMTab1)fragmentManager.findFragmentByTag("tab1"));
			if(tab1!=null) {
				tab1.setPagerState(8);
			}
		}

		View view = MainActivity.mContext.getCurrentFocus();
		if(view!=null) {
			view.clearFocus();
			InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),0);
		}

	}

	/**
	 * The right title button in both the join and reissue flows runs through backPressed.
	 */
	public OneShotClickListener listener = new OneShotClickListener() {
		@Override
		public void onClicked(View v) {
			backPressed();
		}
	};

	/**
	 * The keyboard is hidden after a 100 ms delay. This same handler is reused below for the
	 * reissue branch's delayed cleanup.
	 */
	public void backPressed() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				hideKeyPad();
			}

		}, 100);

		// Join flow: asks for confirmation first. A "yes" then either finishes the activity or
		// restores the pager and removes the join screens.
		if (defaultCode.equals("0")) {
			MainActivity.mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			int dialogType = -1;
			PopData joinData = new PopData(dialogType
					, null
					, MainActivity.mContext.getString(R.string.join_cancel_msg)
					, MainActivity.mContext.getString(R.string.yes2)
					, MainActivity.mContext.getString(R.string.no), null, false);
			PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, joinData);
			dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
				@Override
				public void Positive(DialogInterface dialog, int which) {
					// When FMJoinMain.closeBtnFinishFlag is set, the whole activity closes.
					// Otherwise, after 300 ms, the "process_join" back stack and the "join_main"
					// view tag are removed.
					if(FMJoinMain.closeBtnFinishFlag) {
						MainActivity.mContext.finish();

					} else {
						FMTab1 tab1 = ((FMTab1)MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1"));

						if(tab1!=null) {
							tab1.setPagerState(0);
						}

						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								BaseFragment.RemoveBackStack(MainActivity.mContext, "process_join");
								BaseFragment.RemoveViewTag(MainActivity.mContext, "join_main");
							}

						}, 300);

					}

				}

				@Override
				public void Negative(DialogInterface dialog, int which) {
					dialog.dismiss();
				}

			});
			dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

		} else {
			// Reissue codes skip the confirmation and run the same close-or-remove steps right
			// away.
			if(FMJoinMain.closeBtnFinishFlag) {
				MainActivity.mContext.finish();

			} else {
				FMTab1 tab1 = ((FMTab1)MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1"));

				if(tab1!=null) {
					tab1.setPagerState(0);
				}

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						BaseFragment.RemoveBackStack(MainActivity.mContext, "process_join");
						BaseFragment.RemoveViewTag(MainActivity.mContext, "join_main");
					}

				}, 300);

			}

		}

	}

	/**
	 * Resets the pager to 0. Any exception in the lookup, including a missing activity or fragment
	 * manager, is caught and logged, so super.onDestroy still runs.
	 */
	@Override
	public void onDestroy() {

		try {
			FragmentManager fragmentManager = (MainActivity.mContext == null
					|| MainActivity.mContext.getSupportFragmentManager() == null)
					? null : MainActivity.mContext.getSupportFragmentManager();
				FMTab1 tab1
						= ((FMTab1) fragmentManager.findFragmentByTag("tab1"));
				if (tab1 != null) {
					tab1.setPagerState(0);
				}

		} catch(Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	/**
	 * Sends the certification request off the UI thread. doInBackground stores the response fields
	 * and returns a state: 1 for success, 2 for a wrong-code reply, 4 for an existing member
	 * already routed, 5 for an FDS code, 7 for an FDS continuation, 8 or 9 for reissue, 0 for
	 * other errors, 3 after an exception, or REJOIN_REJECT.
	 */
	public class AuthProcess extends AsyncTask<JoinData, Integer, Long> {
		public FMJoinAuth joinAuth = FMJoinAuth.this;
		public PopupDialog progressDialog;
		public String                     resultMessage;
		public String                     dormantCancelYn;
		public String                     encUserInfo;
		public String resultCode;
		public Map<String, Object> certiResult;
		public JoinData                   joinData;
		/**
		 * Marks the response flag membRegLimitYn = "Y" on an otherwise successful reply.
		 */
		public final Long REJOIN_REJECT = 9898L;

		@Override
		public void onPreExecute() {
			super.onPreExecute();

			// The progress popup is shown on the UI thread before the request and is always
			// dismissed first in onPostExecute.
			progressDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
			progressDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

		}

		@Override
		public Long doInBackground(JoinData... params) {

			// Stays 1 when no JoinData is passed, so the success branch runs in that case too.
			long state = 1;
			joinData = params[0];

			if (joinData != null) {
				try{
					String authNum = certifyEdit.getText().toString();
					String expansionYn;

					// Codes 1, 2, 6 and 8 send expansionYn "1", and all other codes send "2". For
					// example, defaultCode "0" gives "2" unless FDS overrides it below.
					if (defaultCode.equals("1") || defaultCode.equals("2")
							|| defaultCode.equals("6") || defaultCode.equals("8")) {
						expansionYn = "1";

					} else {
						expansionYn = "2";

					}

					RestClient.progressDismiss();

					boolean isMobileYn = true;
					String ipSec = null;
					// While FDS is running, the mobile flag is sent as null, ipSec as "Y", and
					// expansionYn is forced to "1".
					if (FDSProcess.isFDSRunning()) {
						isMobileYn = false;
						ipSec = "Y";
						expansionYn = "1";

					}

					// One-id requests take the carrier and phone number from the app info and
					// clear the SSN, tid, start time and typed code, so only the one-id fields
					// identify the user.
					if("Y".equals(joinData.oneIdYn)) {
						joinData.vender = ApplicationBase.mInfo.Vender;
						joinData.CTN = ApplicationBase.mInfo.getCTN();
						joinData.memberSsn = null;
						joinData.tid = null;
						joinData.startTimeSeq = null;
						authNum = null;
						CommonUtil.setOneIDAuth("Y");

					} else {
						joinData.oneIdYn = "N";
						CommonUtil.setOneIDAuth("N");
					}

					// Without SSO data, or with an empty partner id, "" is sent.
					String ssoPartnerId = "";
					if(mSSOData != null && !Utils.isEmpty(mSSOData.ssoPartnerId)) {
						ssoPartnerId = mSSOData.ssoPartnerId;
					}

					certiResult = PaymentApi.requestMembCerti(MainActivity.mContext,
							ApplicationBase.encKeySeq,
							joinData.memberName,
							joinData.memberSsn,
							joinData.vender,
							joinData.CTN,
							authNum,
							joinData.tid,
							joinData.birth,
							joinData.gender,
							joinData.nation,
							joinData.mvnoYn,
							expansionYn,
							joinData.startTimeSeq,
							ipSec,
							isMobileYn ? "Y" : null,
							joinData.oneIdYn,
							joinData.memberCi,
							joinData.userId,
							joinData.oneIdKey,
							ssoPartnerId,
							Utils.getADID(MainActivity.mContext),
							null);

					// These three fields are kept for onPostExecute, which shows resultMessage and
					// branches on resultCode.
					resultCode = (String) certiResult.get("resultCode");
					resultMessage = (String) certiResult.get("resultMessage");
					dormantCancelYn = (String) certiResult.get("dormantCancelYn");

					if (joinData.mvnoYn != null) {
						Prefs.putString(MainActivity.mContext, "MVNO", joinData.mvnoYn);

					}

					// A stored member number that differs from the response clears the household
					// first-run flags. For example, stored "A" and returned "B" removes both
					// flags, while no stored number removes nothing.
					String memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");

					if( !memberNum.isEmpty()) {
						if (!memberNum.equals(certiResult.get("memberNo"))) {
							Prefs.remove(MainActivity.mContext, "HOUSEHOLD_MAIN_FIRST_RUN");
							Prefs.remove(MainActivity.mContext, "HOUSEHOLD_DETAIL_FIRST_RUN");
						}
					}

					// FDS codes are checked before the generic failure test, so they reach state 5
					// even though they are not "000000".
					if (FDSProcess.isFDSCode(resultCode)) {
						state = 5;

					} else if (!resultCode.equals("000000")) {
						// Already registered: continue with the existing-member flow
						if (resultCode.equals("000104") || resultCode.equals("000105")) {

							// Returning 7 skips all member bookkeeping below and leaves the rest
							// to FDSProcess.nextStep.
							if (FDSProcess.isFDSRunning()) {
								return 7L;

							} else {
								String memberYn = Utils.getString(certiResult, "memberYn");
								String memberNo = Utils.getString(certiResult, "memberNo");
								String shinhanRegYn = Utils.getString(certiResult, "shinhanRegYn");
								String shinhanGuideMsg = Utils.getString(certiResult, "shinhanGuideMsg");
								String showPushCntYn = Utils.getString(certiResult, "appBadgeYn");

								if("Y".equals(showPushCntYn)) {
									Prefs.putString(MainActivity.mContext, "SHOW_PUSH_CNT_YN", "Y");

								}

								encUserInfo = Utils.getString(certiResult, "encUserInfo");
								String sugi_yn = Utils.getString(certiResult, "keyInRegYn");

								// Only the join path (codes other than 1, 2, 6 and 8) rebuilds the
								// local card table. It deletes the table, then inserts one row per
								// cardList entry.
								if (!defaultCode.equals("1") && !defaultCode.equals("2")
										&& !defaultCode.equals("6") && !defaultCode.equals("8")) {
									PaynowDBHelper.DeleteSUGITable(MainActivity.mContext);
									List<Map> cardList = (List<Map>) certiResult.get("cardList");

									if (cardList != null) {
										for (Map map : cardList) {
											String payMethodSeq = Utils.getString(map, "pay_method_seq");
											String payCorpCode = Utils.getString(map, "pay_corp_code");
											String VCardNo = Utils.getString(map, "VCardNo");
											PaynowDBHelper.setSUGICard(MainActivity.mContext, PaynowDBHelper.DBAction.INSERT, payMethodSeq, payCorpCode, VCardNo);

										}

									}

								}

								if ("Y".equals(sugi_yn)) {
									Prefs.putString(MainActivity.mContext, "sugi_yn", "Y");

								}

								String loginType = Utils.getString(certiResult,"loginType");
								String isLPC = Utils.getString(certiResult,"payMethod_yn");

								// Reissue flows stop here with 9 if payMethod_yn is "Y" and 8
								// otherwise. The login-type, member and navigation steps below run
								// only for "0".
								if (!defaultCode.equals("0")){
									if(isLPC.equals("Y")){
										return 9L;
									}
									return 8L;
								}

								// The server login type is remapped before storing. For example,
								// "3" is stored as "4", "4" as "6", and other values leave
								// LOGIN_TYPE unchanged.
								if("1".equals(loginType)){
									Prefs.putString(MainActivity.mContext, "LOGIN_TYPE", "1");
								} else if("2".equals(loginType)) {
									Prefs.putString(MainActivity.mContext, "LOGIN_TYPE", "2");
								}else if("3".equals(loginType)) {
									Prefs.putString(MainActivity.mContext, "LOGIN_TYPE", "4");
								}else if("4".equals(loginType)) {
									Prefs.putString(MainActivity.mContext, "LOGIN_TYPE", "6");
								}

								if ("Y".equals(shinhanRegYn)) {
									Prefs.putString(MainActivity.mContext, "shinhan_yn", "Y");
									Prefs.putString(MainActivity.mContext, "shinhan_msg", shinhanGuideMsg);

								}

								// A member number counts only when memberYn is "Y" and the value
								// is neither null nor the text "null".
								if (memberYn.equals("Y") && memberNo != null && !memberNo.equals("null")) {
									ApplicationBase.flagGuard = true;
									Prefs.putString(MainActivity.mContext, "MEMBER_NUM", memberNo);

								}

								// The bundle is created only when some key has to be added, so the
								// existing-member screen may receive null.
								Bundle bundle = null;

								if (shinhanRegYn.equals("Y")) {
									bundle = new Bundle();
									bundle.putString("shinhanRegYn", shinhanRegYn);
									bundle.putString("shinhanGuideMsg", shinhanGuideMsg);
								}

								if(isJoinWithRemit) {
									if(bundle == null) {
										bundle = new Bundle();
									}
									bundle.putBoolean("joinWithRemit", true);
								}

								if("4".equals(loginType)) {
									if(bundle == null) {
										bundle = new Bundle();
									}
									bundle.putString("encUserInfo", Utils.getString(certiResult, "encUserInfo"));
								}

								if ("Y".equals(dormantCancelYn)) {
									if (bundle == null) {
										bundle = new Bundle();
									}
									bundle.putString("dormantCancelYn", dormantCancelYn);
								}

								// A visible join_main screen with isAddCashReceipts set passes
								// that request to the main fragment.
								FMJoinMain join_main = (FMJoinMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("join_main");
								if(join_main!=null && join_main.isVisible()){
									if(join_main.isAddCashReceipts) {
										FMMain fm_main = (FMMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main");
										if (fm_main != null) fm_main.mIsCashReceipts = true;
									}
								}

								// The SSO host picks the follow-up: "reqSsoLogin" starts
								// provisioning, "reqpaySimpleSso" copies any non-empty partner
								// name and image into mSSOData and opens the SSO completion
								// screen, and anything else opens join_existing_member.
								if(mSSOData != null && "reqSsoLogin".equals(mSSOData.getSSOHost())) {
									if(bundle == null) {
										bundle = new Bundle();
									}
									bundle.putSerializable("SSOData", mSSOData);

									SSOUtil.startATSSOGetProvision(bundle);

								} else if(mSSOData != null && "reqpaySimpleSso".equals(mSSOData.getSSOHost())) {
									if (bundle == null) {
										bundle = new Bundle();
									}

									if(certiResult.get("ssoPartnerName") != null) {
										String ssoPartnerName = certiResult.get("ssoPartnerName").toString();
										if(!Utils.isEmpty(ssoPartnerName)) {
											mSSOData.ssoPartnerName = ssoPartnerName;
										}
									}

									if(certiResult.get("ssoPartnerImg") != null) {
										String ssoPartnerImg = certiResult.get("ssoPartnerImg").toString();
										if(!Utils.isEmpty(ssoPartnerImg)) {
											mSSOData.ssoPartnerImg = ssoPartnerImg;
										}
									}

									mSSOData.setFlowType("FLOW_TYPE_EXISTING");
									bundle.putSerializable("SSOData", mSSOData);
									BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "sso_join_complete", bundle, true);
								} else {
									BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, false, "join_existing_member", bundle, true);
								}
								state = 4;

							}

						} else if (resultCode.equals("010101")) {
							// State 2 makes onPostExecute clear the code field, reopen the
							// keyboard and show the message.
							state = 2;

						} else {
							state = 0;

						}

					} else {
						// Success reply: FDS continuation, then the rejoin limit, then copying the
						// returned values into joinData.
						String membRegLimitYn = Utils.getString(certiResult, "membRegLimitYn");
						if (FDSProcess.isFDSRunning()) {
							return 7L;

						} else if ("Y".equals(membRegLimitYn)) {
							// Returned as the same instance so onPostExecute can compare by reference
							return REJOIN_REJECT;

						}	else {
							String enkey = Utils.getString(certiResult, "encKey");
							String wMYn = Utils.getString(certiResult, "walletMemberYn");
							String memberCi = Utils.getString(certiResult, "memberCi");
							joinData.wMYn = wMYn;


							// memberCi and encKey are copied only for non-one-id requests, which
							// leaves the one-id values already in joinData in place.
							if (!"Y".equals(joinData.oneIdYn)) {
								joinData.memberCi = memberCi;
								joinData.enkey = enkey;
							}

							state = 1;

						}

					}

				} catch (Exception e) {
					e.printStackTrace();

					// Shows the network error popup and returns state 3, which matches no
					// onPostExecute branch, so this popup is the only feedback.
					PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
					dialog.setOnButtonClickListener(new FMJoinAuthAuthProcessClosure(this));
					dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
					state = 3;

				}

			}

			return state;

		}

		@Override
		public void onPostExecute(Long result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			super.onPostExecute(result);

			// The Long result is unboxed for each numeric comparison, so each branch matches by
			// value.
			if (result == 5L) {
				FDSProcess.start(null, resultCode, resultMessage);

			} else if (result == 7L) {
				FDSProcess.nextStep(new String[]{resultCode, resultMessage});

			} else if(result == 99L) {
				PopData data = new PopData(-1
						, MainActivity.mContext.getString(R.string.notice)
						, resultMessage
						, MainActivity.mContext.getString(R.string.confirmation)
						, null, null, false);
				PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
				dialog.setOnButtonClickListener(new FMJoinAuthAuthProcessClosure2(this));

				dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

			} else if (result == 1L) {
				InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(MainActivity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(certifyEdit.getWindowToken(), 0);

				Bundle bundle = new Bundle();
				bundle.putSerializable("user", joinData);
				bundle.putSerializable("isAgree", "N");
				bundle.putString("next_tag", "join_auth");

				if(!Utils.isEmpty(changeTitle)) {
					bundle.putString("changeTitle", changeTitle);
				}

				MainActivity.mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

				// Existing-member mode treats success as "not a member". It shows a popup, and the
				// prepared bundle is handed to the popup's listener.
				if(isExitingMembers) {
					PopData joinData = new PopData(-1, null
							, MainActivity.mContext.getString(R.string.existing_members_no_member_error)
							, MainActivity.mContext.getString(R.string.confirmation)
							, null, null, false);
					PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, joinData);
					dialog.setOnButtonClickListener(new FMJoinAuthAuthProcessClosure3(this, bundle));

					dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
				}
				else {
					// With SSO data the flow continues through SSO provisioning. Otherwise
					// join_login_select is added under the "process_join" back stack name.
					if (mSSOData != null) {
						bundle.putSerializable("SSOData", mSSOData);
						SSOUtil.startATSSOGetProvision(bundle);

					} else {
						BaseFragment.AddFragment(MainActivity.mContext, R.id.join_container, true, "join_login_select", bundle, true, "process_join");
					}

				}

			} else if (result == 2L) {
				certifyEdit.setText("");

				InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(MainActivity.INPUT_METHOD_SERVICE);
				imm.showSoftInput(certifyEdit, 0);

				BaseFragment.showErrorPopup(resultMessage);
			} else if (result == 4L) {
				// doInBackground has already opened the existing-member screen. Without SSO, the
				// join stack is removed too, and the main fragment is flagged to refresh.
				if (mSSOData == null) {
					BaseFragment.RemoveBackStack(MainActivity.mContext, "process_join");
					BaseFragment.RemoveViewTag(MainActivity.mContext, "join_main");

				}

				FMMain fm_main = (FMMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("main");

				if (fm_main != null) {
					fm_main.mRefreshEvent = true;
				}

			} else if (result == 8L || result == 9L) {
				// Results 8 and 9 are handled the same way here. lastValue, when set, replaces
				// defaultCode before routing. For example, defaultCode "6" with lastValue "1"
				// opens card_reissue_pw, while "6" alone opens no screen.
				FragmentManager fragmentManager = (MainActivity.mContext==null || MainActivity.mContext.getSupportFragmentManager()==null)?null:MainActivity.mContext.getSupportFragmentManager();
				if(fragmentManager!=null) {
					FMTab1 tab1 = ((FMTab1)fragmentManager.findFragmentByTag("tab1"));
					if(tab1!=null) {
						tab1.setPagerState(0);
					}
				}

				MainActivity.mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

				if (lastValue != null) {
					defaultCode = lastValue;
				}

				if (defaultCode.equals("1")) {
					Bundle bundle = new Bundle();
					bundle.putString("encUserInfo", encUserInfo);
					BaseFragment.AddFragment(MainActivity.mContext, R.id.join_container, true, "card_reissue_pw", bundle, false, "process_reissue");

				} else if (defaultCode.equals("2")) {
					Bundle bundle = new Bundle();
					bundle.putString("encUserInfo", encUserInfo);
					bundle.putString("procType", "1");
					bundle.putString("pType",FMGuardLoginPattern._ActionCreatePattern);
					bundle.putBoolean("title",true);
					BaseFragment.AddFragment(MainActivity.mContext, R.id.join_container, true, "12", bundle, true, "process_reissue");

				} else if (defaultCode.equals("8")) {
					Bundle bundle = new Bundle();
					bundle.putString("encUserInfo", encUserInfo);
					bundle.putSerializable("isAgree", "N");
					bundle.putString("typeJoin", "8");
					bundle.putString("changeTitle", MainActivity.mContext.getString(R.string.paynow_reissue_pw));
					bundle.putString("backTag", "process_reissue");
					BaseFragment.AddFragment(MainActivity.mContext, R.id.join_container, true
							, "join_login_select", bundle, true, "process_reissue");

				}

			} else if (result == 0L) {
				// These two codes clear the typed code before the error popup, so the user enters
				// it again.
				if (resultCode.equals("010437") || resultCode.equals("010003")) {
					certifyEdit.setText("");
				}

				BaseFragment.showErrorPopup(resultMessage);

			} else if(result == REJOIN_REJECT) {
				BaseFragment.RemoveBackStackAll(MainActivity.mContext);
				Bundle bundle = new Bundle();
				SerializeMapData serializedMap = new SerializeMapData();
				serializedMap.map = certiResult;
				bundle.putSerializable("auth_result", serializedMap);
				BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, false, "re_join_reject", bundle, true);

			}

		}

	}

}
