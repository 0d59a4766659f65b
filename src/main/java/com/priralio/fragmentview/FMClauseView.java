/*
 * Shows the list of terms the user must agree to, in one of two modes chosen by the "next_tag"
 * argument. In the signup modes ("join_auth" or "remit_provision") it passes the user data on to
 * the next signup fragment. In "main" mode it asks the user to agree again to changed terms and
 * submits them with ClauseAgreeProcess. onCreate loads the arguments into fields, and onCreateView
 * must run after it because it picks its layout changes and adapter setup by the same tag.
 * ClauseAdapter reads and changes the "agreeYn" entry of the shared provisionList maps, and each
 * checkbox change re-runs isEssentialCheck to enable or disable the bottom button.
 */
package com.priralio.fragmentview;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.AsyncProcess.ClauseAgreeProcess;
import com.priralio.adapter.CBInterface;
import com.priralio.adapter.ClauseAdapter;
import com.priralio.constructures.JoinData;
import com.priralio.constructures.PopData;
import com.priralio.constructures.ProvisionListData;
import com.priralio.constructures.SSOData;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;

import java.util.ArrayList;
import java.util.Map;

public class FMClauseView extends BaseFragment {
	public FMJoinTitle joinTitle;
	public ClauseAdapter clauseAdapter;
	public String typeJoin, agreeYn;
	public CommonBtnBottom bottomButton;
	public ListView clauseListView;
	public String paymentCorpCode, payMethodCode;

	public String changeTitle;

	public JoinData UserData;
	public CheckBox totalCheckBox;
	public ArrayList<Map<String, Object> > provisionList;
	/**
	 * Starts empty so the tag comparisons in onCreate fall through to no mode when the fragment
	 * has no arguments at all.
	 */
	public String nextTag = "";
	public ProvisionListData provisionData;
	public boolean isJoinWithRemit = false;
	public boolean isExitingMembers = false;
	public boolean isJoinFromHouseHold = false;
	public SSOData mSSOData;
	public Map<String, Object> provisionResult = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		joinTitle = new FMJoinTitle();

		Bundle bundle = getArguments();
		if(bundle != null) {
			nextTag = bundle.getString("next_tag");
			isJoinWithRemit = bundle.getBoolean("joinWithRemit", false);
			isExitingMembers = bundle.getBoolean("isExitingMembers", false);
			mSSOData = (SSOData) bundle.getSerializable("SSOData");
			changeTitle = bundle.getString("changeTitle");
			isJoinFromHouseHold = bundle.getBoolean("isJoinFromHouseHold", false);
		}
		
		// In signup mode the terms start unagreed ("N"), and a missing or empty typeJoin becomes
		// "0". A null provision list is replaced with an empty one so the loops in onCreateView
		// don't fail.
		if(nextTag.equals("join_auth") || nextTag.equals("remit_provision")) {
			UserData = (JoinData)bundle.getSerializable("user");
			payMethodCode = "00";
			paymentCorpCode = "0000";
			agreeYn = "N";
			typeJoin = bundle.getString("typeJoin");
			if(Utils.isEmpty(typeJoin)) typeJoin = "0";
			provisionList = (ArrayList<Map<String, Object>>) UserData.provisionList;
			if(provisionList == null) provisionList = new ArrayList<Map<String, Object>>();
		}else if(nextTag.equals("main")) {
			// In "main" mode the payment codes and the list come from the ProvisionListData stored
			// under "clause". provisionList is the same list object, so the adapter's edits change
			// what is later submitted.
			provisionData = (ProvisionListData) bundle.getSerializable("clause");
			payMethodCode = provisionData.payMethodCode;
			paymentCorpCode = provisionData.paymentCorpCode;
			provisionList = (ArrayList<Map<String, Object>>) provisionData.provisionList;
			if(provisionList == null) provisionList = new ArrayList<Map<String, Object>>();
		}else if(nextTag.equals("tab2")) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fm_join_clause, container, false);
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 하단 이벤트 방지
				return true;
			}
		});

		bottomButton = (CommonBtnBottom)rootView.findViewById(R.id.common_btn);
		bottomButton.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_ARROW, MainActivity.mContext.getResources().getString(R.string.next), true, new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				// In signup mode the button does nothing until every essential term is checked,
				// and the agreed list is written back into UserData before it is passed on.
				if(nextTag.equals("join_auth") || nextTag.equals("remit_provision")) {
					// 선택 필수 동의하지 않은 게 있을 경우
					if(!clauseAdapter.isEssentialCheck()) return;

					Bundle bundle = new Bundle();
					bundle.putSerializable("user", UserData);
					UserData.provisionList = provisionList;
					bundle.putString("typeJoin", typeJoin);
					// Both branches add the next fragment to join_container in the "process_join"
					// back stack, which the cancel popups later clear as one unit.
					if(isJoinWithRemit) {
						UserData.isJoinWithRemit = true;
						bundle.putBoolean("joinWithRemit", true);
						AddFragment(MainActivity.mContext, R.id.join_container, true, "remit_provision", bundle, false, "process_join");
					} else {
						bundle.putString("changeTitle", changeTitle);
						// The flags are only put when true, so the next fragment reads its own
						// default when they are false.
						if(isExitingMembers) {
							bundle.putBoolean("isExitingMembers", isExitingMembers);
						}
						if(isJoinFromHouseHold) {
							bundle.putBoolean("isJoinFromHouseHold", isJoinFromHouseHold);
						}
						bundle.putSerializable("SSOData", mSSOData);
						AddFragment(MainActivity.mContext, R.id.join_container, true, "join_auth", bundle, false, "process_join");
					}
				} else if(nextTag.equals("main")) {
					// 수정하기 클릭
					new ClauseAgreeProcess().execute(provisionData);
				}
			}
		});

		totalCheckBox = (CheckBox)rootView.findViewById(R.id.join_cb_p3_agree_total);
		// The select-all box always starts unchecked, even when some items are already agreed.
		setTotalCheck(false);
		
		clauseListView = (ListView) rootView.findViewById(R.id.clause_lv_provisionList);
		clauseListView.setItemsCanFocus(false);
		clauseListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE); // 다중 선택
		// Existing members see a different step sequence in the header than new signups.
		if(isExitingMembers) {
			joinTitle.findViewObjects(rootView,FMJoinTitle.FMJoinSequenceType.JST_SEQUENCE_CLAUSE_AUTH_STEP);
		}else{
			joinTitle.findViewObjects(rootView,FMJoinTitle.FMJoinSequenceType.JST_SEQUENCE_THREE_STEP);
		}
		joinTitle.setSequenceStep(FMJoinTitle.FMJoinSequenceStep.JSS_CLAUSE);
		if(!Utils.isEmpty(changeTitle)) {
			joinTitle.setTitle(changeTitle);
		}

		// Replaces the content layout params so the list fills the space above the bottom button
		// bar and doesn't run under it.
		if(nextTag.equals("join_auth") || nextTag.equals("remit_provision")) {
			LinearLayout contentLayout = (LinearLayout)rootView.findViewById(R.id.clause_ll_content);
			RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			contentParams.addRule(RelativeLayout.ABOVE, R.id.clause_ll_bottom);
			contentLayout.setLayoutParams(contentParams);

			// The title's right button asks for confirmation before leaving signup.
			joinTitle.setRightBtnOnClickListener(new OneShotClickListener() {
				@Override
				public void onClicked(View v) {
					PopData data = new PopData(-1, null, MainActivity.mContext.getString(R.string.join_cancel_msg),
							MainActivity.mContext.getString(R.string.yes2),
							MainActivity.mContext.getString(R.string.no),
							null, false);
					PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
					dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
						@Override
						public void Positive(DialogInterface dialog, int which) {
							// When the flag is set the activity is finished, and the join back
							// stack and the "join_main" view are removed in either case.
							if(FMJoinMain.closeBtnFinishFlag) {
								MainActivity.mContext.finish();
							}
							String loginType = Prefs.getString(MainActivity.mContext, "LOGIN_TYPE", "");
							RemoveBackStack(MainActivity.mContext, "process_join");
							RemoveViewTag(MainActivity.mContext, "join_main");

						}

						@Override
						public void Negative(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
				}
			});
			clauseAdapter = new ClauseAdapter(MainActivity.mContext, provisionList, paymentCorpCode, payMethodCode);
			// When wMYn is "Y" and any item already has "agreeYn" "Y", the earlier choices are
			// kept, the adapter is told setAgree(false) and the select-all box is hidden. The loop
			// stops at the first agreed item. Otherwise every item is reset to agreeYn ("N").
			if("Y".equals(UserData.wMYn)) {
				for(Map<String, Object> tmp : provisionList) {
					if("Y".equals(tmp.get("agreeYn"))) {
						clauseAdapter.setAgree(false);
						totalCheckBox.setVisibility(View.GONE);
						break;
					}
				}
			} else {
				for(Map<String, Object> tmp : provisionList) {
					tmp.put("agreeYn", agreeYn);
				}
				clauseAdapter.isEssentialCheck();
			}
			// 목록 최상단에 헤더 문구 추가
			LayoutInflater vi = (LayoutInflater)MainActivity.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(R.layout.text2, null);
			// The header is added before setAdapter, which older Android versions require.
			clauseListView.addHeaderView(v);

			clauseListView.setAdapter(clauseAdapter);
		} else if(nextTag.equals("main")) {
			// In "main" mode the screen is restyled as an overlay. The 23 value goes through
			// Utils.pxTodp for padding, and 0x99000000 is black at alpha 0x99, about 60% opaque.
			LinearLayout clauseLayout = (LinearLayout)rootView.findViewById(R.id.clause_ll_joinview);
			RelativeLayout mainLayout = (RelativeLayout)rootView.findViewById(R.id.clause_rl_title);
			RelativeLayout contentLayout = (RelativeLayout)rootView.findViewById(R.id.clause_rl_main);

			TextView title = (TextView)rootView.findViewById(R.id.clause_tv_title);
			title.setText(getString(R.string.change_clause_agree));

			int padding = (int)Utils.pxTodp(MainActivity.mContext, 23);
			clauseLayout.setPadding(padding, padding, padding, padding);
			clauseLayout.setBackgroundColor(0x99000000);

			contentLayout.setBackgroundColor(MainActivity.mContext.getResources().getColor(R.color.backgroundColor));

			mainLayout.setVisibility(View.VISIBLE);

			bottomButton.setRightButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_COMPLETED, MainActivity.mContext.getResources().getString(R.string.confirmation), false, new OneShotClickListener() {
				@Override
				public void onClicked(View v) {
				}
			});

			// Every term is reset to "N", so the user must agree to each changed term again.
			for(Map<String, Object> tmp : provisionList) {
				tmp.put("agreeYn", "N");
			}

			clauseAdapter = new ClauseAdapter(MainActivity.mContext, provisionList, paymentCorpCode, payMethodCode);
			clauseListView.setAdapter(clauseAdapter);
			clauseAdapter.isEssentialCheck();
		}
		// Select-all applies its new state to every item, then enables the button only if all
		// essential items end up checked.
		totalCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isCheck = totalCheckBox.isChecked();
				if(null != clauseAdapter) {
					clauseAdapter.setAllCheck(isCheck);
					setNextButtonEnable(clauseAdapter.isEssentialCheck()); // 필수 체크 됐을 경우 다음 버튼 활성화
				}
			}
		});

		if(null != clauseAdapter) {
			// 동의 체크 하면 다음 버튼 활성화
			clauseAdapter.setCbListener(new CBInterface() {
				@Override
				public void OnChangedListener() {
					setNextButtonEnable(clauseAdapter.isEssentialCheck());
				}
			});

			// Sets the starting button state from the current choices. In the wMYn path with
			// earlier agreements the button can start enabled.
			if(clauseAdapter.isEssentialCheck()) {
				setNextButtonEnable(true);
			} else {
				setNextButtonEnable(false);
			}
		}

		return rootView;
	}

	public void setTotalCheck(boolean isChecked) {
		totalCheckBox.setChecked(isChecked);
	}

	/**
	 * Does nothing when the button is already in the requested state.
	 */
	private void setNextButtonEnable(boolean isEnable) {
		if(bottomButton.isEnabled() == isEnable) return;

		bottomButton.setEnabled(isEnable);
	}

	/**
	 * Same cancel confirmation as the title button. On "yes" it either finishes the activity, or
	 * resets tab1 to its first page and removes the join back stack and the "join_main" view.
	 */
	public void showHWBackKeyPopup() {
		PopData data = new PopData(-1, null, MainActivity.mContext.getString(R.string.join_cancel_msg),
									MainActivity.mContext.getString(R.string.yes2),
									MainActivity.mContext.getString(R.string.no),
									null, false);
		PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
		dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
			@Override
			public void Positive(DialogInterface dialog, int which) {
				if(FMJoinMain.closeBtnFinishFlag) {
					MainActivity.mContext.finish();
				} else {
					showMainFragment();
					RemoveBackStack(MainActivity.mContext, "process_join");
					RemoveViewTag(MainActivity.mContext, "join_main");
				}
			}

			@Override
			public void Negative(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
	}

	/**
	 * Moves the "tab1" fragment's pager to page 0, and does nothing if that fragment isn't found.
	 */
	public void showMainFragment() {
		FMTab1 fm1 = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
		if(fm1 != null) fm1.setPagerState(0);
	}
}
