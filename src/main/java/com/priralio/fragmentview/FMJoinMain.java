/*
 * Hosts the sign-up flow, placing each step fragment into R.id.join_container. onCreate reads many
 * launch arguments with defaults and clears ApplicationBase.flagGuard. onCreateView either
 * requests non-member provision data or goes straight to a step. For the plain join ("0" with no
 * title), provisionListHandler adds "join_clause_view" when the data arrives. Otherwise it adds
 * "join_login_select" for the dormant reissue path or "join_auth". onDestroyView restores
 * flagGuard when a member number is stored and removes the step fragments left behind.
 */
package com.priralio.fragmentview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.priralio.constructures.JoinData;
import com.priralio.constructures.SSOData;
import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * 회원가입 진행 View
 *
 * @see com.priralio.paynow.MainActivity
 */
public class FMJoinMain extends BaseFragment{

	/**
	 * Defaults to "0", the plain join that triggers the provision request in onCreateView.
	 */
	public String typeJoin = "0";	// 가입 방식
	public String setPw ;
	public String wrong_max_login  = "";
	public JoinData data;
	/**
	 * Static, so it is shared by all instances; onCreate overwrites it only when arguments are
	 * present.
	 */
	public static boolean closeBtnFinishFlag = false;
	public String devChgTitle = "" ;	// paynow 접속 기기 변경 시 넘어올 타이틀
	public boolean isJoinWithRemit = false;
	public boolean isExitingMembers = false;
	public SSOData mSSOData = null;
	public String encUserInfo = null;
	public String changeTitle = "";
	/**
	 * Static as well; without arguments it keeps whatever an earlier instance stored.
	 */
	public static boolean existingDememterFlag = false;
	public boolean isAddCashReceipts = false;
	public boolean isJoinFromHouseHold = false;
	public boolean isRejectFinish = false;

	public boolean getIsRejectFinish() {
		return isRejectFinish;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The guard is turned off for the whole flow; onDestroyView turns it back on only for a
		// stored member.
		ApplicationBase.flagGuard = false;

		super.onCreate(savedInstanceState);
		// A fresh JoinData for each creation; it is passed to later steps as "user" and receives
		// the provision list.
		data = new JoinData();

		Bundle args = getArguments();
		if(args != null)
		{
			typeJoin = args.getString("typeJoin");
			setPw = args.getString("setting");
			wrong_max_login = args.getString("wrong_max_login");
			closeBtnFinishFlag = args.getBoolean("closeBtnFlag", false);	// close 버튼 활성화
			devChgTitle = args.getString("title");
			isJoinWithRemit = args.getBoolean("joinWithRemit",false);
			isExitingMembers = args.getBoolean("isExitingMembers",false);
			mSSOData =  (SSOData) args.getSerializable("SSOData");
			changeTitle = args.getString("changeTitle");
			existingDememterFlag = args.getBoolean("existingDememterFlag", false);
			encUserInfo = args.getString("encUserInfo");
			isAddCashReceipts = args.getBoolean("isAfterAddCashR", false);
			isJoinFromHouseHold = args.getBoolean("isJoinFromHouseHold",false);

			// Values that Utils.isEmpty treats as empty are normalised. typeJoin falls back to "0"
			// and setPw and devChgTitle to "", so the equals calls in onCreateView have a value.
			// wrong_max_login becomes null so it is skipped later.
			if(Utils.isEmpty(typeJoin))
				typeJoin = "0";
			if(Utils.isEmpty(setPw))
				setPw = "";
			if(Utils.isEmpty(wrong_max_login))
				wrong_max_login = null;
			if(Utils.isEmpty(devChgTitle))
				devChgTitle = "";

			isRejectFinish = args.getBoolean("isRejectFinish",false);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		try {

			// The guard is re-enabled only when a non-empty "MEMBER_NUM" preference exists.
			if(!Utils.isEmpty(Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "")))
				ApplicationBase.flagGuard = true;


			FragmentManager fm = MainActivity.mContext.getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();

			// The three step fragments are each removed and detached in one transaction. Any
			// exception, including one thrown by commit, is printed and ignored.
			Fragment clauseFragment = fm.findFragmentByTag("join_clause_view");
			Fragment authFragment = fm.findFragmentByTag("join_auth");
			Fragment joinSSOUseInfo = fm.findFragmentByTag("sso_join_user_info");

			if (authFragment != null) {
				transaction.remove(authFragment);
				transaction.detach(authFragment);
			}

			if (clauseFragment != null) {
				transaction.remove(clauseFragment);
				transaction.detach(clauseFragment);
			}

			if (joinSSOUseInfo != null) {
				transaction.remove(joinSSOUseInfo);
				transaction.detach(joinSSOUseInfo);
			}

			transaction.commit();


		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v =inflater.inflate(R.layout.fragment_join_main, container, false);
		v.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				return true;
			}
		});


		// Both conditions are needed. For example, typeJoin "0" with a device-change title skips
		// the provision request and goes to the else branch.
		if(typeJoin.equals("0") && devChgTitle.equals("")){

			PaymentApi.requestNonmemberProvision(MainActivity.mContext, provisionListHandler);	// 비회원 데이터 요청

		}else{	// SSO 회원 or PayNow 접속 기기 변경시
			Bundle args = new Bundle();

			// Only the join_auth branch below actually uses args.
			if(wrong_max_login != null){
				args.putString("wrong_max_login", wrong_max_login);
			}

			// The dormant-member path opens login selection as a password reissue, with typeJoin
			// "8" and the "process_reissue" group.
			if(existingDememterFlag){
				Bundle addpayArg = new Bundle();
				addpayArg.putSerializable("isAgree", "N" );
				addpayArg.putBoolean("existingDememterFlag", existingDememterFlag);
				addpayArg.putString("encUserInfo", encUserInfo);
				addpayArg.putString("typeJoin", "8");
				addpayArg.putString("changeTitle", MainActivity.mContext.getString(R.string.paynow_reissue_pw));
				addpayArg.putString("backTag", "process_reissue");
				AddFragment(MainActivity.mContext, R.id.join_container, true, "join_login_select", addpayArg,true,"process_reissue");

			}else {
				args.putString("typeJoin", typeJoin);
				args.putSerializable("user", data);
				args.putString("changeTitle",changeTitle);
				args.putString("next_tag","join_auth");
				args.putString("title",devChgTitle);
				args.putSerializable("SSOData",mSSOData);
				AddFragment(MainActivity.mContext, R.id.join_container, false, "join_auth", args,true,"process_join");
			}
		}
		return v;

	}
	/**
	 * 비회원 공통 데이터 가져오기.
	 */
	public Handler provisionListHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			try{
				// provisionList is stored before the result code is checked, so it is kept even on
				// an error reply.
				Map<String, Object> map = getResult(msg, false);
				data.provisionList = (List)map.get("provisionList");

				// "000000" is the success code; any other code shows an error toast instead of
				// advancing.
				if("000000".equals(map.get("resultCode"))){


					FragmentManager fm =  MainActivity.mContext.getSupportFragmentManager();

					// Pending transactions are flushed first, so the tag lookup also finds this
					// screen if its add is still queued.
					fm.executePendingTransactions();
					FMJoinMain joinMainFM = (FMJoinMain) fm.findFragmentByTag("join_main");
					// The clause step is added only while join_main is still visible, so a late
					// reply does not push a screen after the user has left.
					if(joinMainFM != null && joinMainFM.isVisible()){
						Bundle args = new Bundle();

						args.putString("typeJoin", typeJoin);
						args.putSerializable("user",  data);
						args.putString("changeTitle",changeTitle);

						// The remit join goes to "remit_provision" and hides the function guide
						// list; every other join goes to "join_auth".
						if(isJoinWithRemit){
							MainActivity.mFunctionGuideListShow = false;
							args.putString("next_tag","remit_provision");
							args.putBoolean("joinWithRemit",isJoinWithRemit);
						}else{
							args.putString("next_tag","join_auth");
						}
						if(isExitingMembers){
							args.putBoolean("isExitingMembers",isExitingMembers);
						}
						// The household join also hides the function guide list and forwards its
						// flag.
						if(isJoinFromHouseHold){
							MainActivity.mFunctionGuideListShow = false;
							args.putBoolean("isJoinFromHouseHold", isJoinFromHouseHold);
						}
						args.putSerializable("SSOData",mSSOData);
						AddFragment(MainActivity.mContext, R.id.join_container, true, "join_clause_view", args, true, "process_join");
					}

				}else{
					showErrorToast(map);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// Runs after the try block, so the progress indicator is dismissed on success, on an
			// error code and on an exception.
			RestClient.progressDismiss();
		}
	};


	@Override
	public void onResume() {
		super.onResume();

	}



}
