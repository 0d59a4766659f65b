/*
 * Collects delivery details for a single sign-on payment and submits them. onCreate takes an
 * SSOData from the fragment arguments. onCreateView fills the screen from it, except on the login
 * flow, where it starts a provision request and leaves the fields for updateUserInfoData to fill
 * later. Four text watchers and onSearchAddressResult re-run checkValidInputData through
 * updateNextButtonStatus, so the bottom button is enabled only while postcode, address and address
 * detail are filled. Pressing the button copies the screen back into mSSOData and posts it with
 * ATSSORegAddInfo. On success that same object goes to PayProcess.SSONextMobileStep3.
 */
package com.priralio.fragmentview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.AsyncProcess.ATSSORegAddInfo;
import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.constructures.PopData;
import com.priralio.constructures.SSOData;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.payprocess.PayProcess;
import com.priralio.utils.G5NViewControl;
import com.priralio.utils.IFMaxLength;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.SSOUtil;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;

import java.util.Map;

public class FMSSOPayInfo extends BaseFragment {

	public View mView;

	public TextView mTvPproductName;
	public TextView mTvOrderInfoName;
	public TextView mTvOrderInfoPhoneNumber;
	public TextView mTvOrderInfoEmail;
	public EditText mEtRecName;
	public EditText mEtRecPhoneNumber;
	public EditText mEtPostNumberFirst;
	public ImageView mIvPostNumberDash;
	public EditText mEtPostNumberLast;
	public Button mBtnSearch;
	public EditText mEtAddress;
	public EditText mEtAddressDetail;
	public EditText mEtRecMemo;
	public TextView mTvPayPrice;

	public CommonBtnBottom mCommonBtnBottom;

	/**
	 * The payment state this screen works on. onCreateView reads it, updateUserInfoData replaces
	 * it, and the submit click writes it back. The async success callback reads the field when it
	 * fires, so it sees whatever object the field holds at that moment.
	 */
	public SSOData mSSOData = null;
	/**
	 * Kept so that later provision requests, in onCreateView and in updateUserInfoData, can reuse
	 * the same arguments this fragment was created with.
	 */
	public Bundle mBundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBundle = getArguments();
		// The key must match the one the caller used to put the SSOData into the arguments.
		mSSOData = (SSOData)mBundle.getSerializable("SSOData");
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fm_sso_pay_info, container, false);
		// Consuming every touch stops taps from reaching views drawn beneath this fragment in the
		// same container.
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		TitleBar titleBar = (TitleBar)mView.findViewById(R.id.titleBar);
		titleBar.setStyle(0, MainActivity.mContext.getString(R.string.sso_pay_info), 5);
		titleBar.setVisibleDivider(View.GONE);
		titleBar.setRightButtonListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				// The close button asks for confirmation through the exit popup instead of leaving
				// directly.
				onBackPressed();
			}
		});

		mBtnSearch = (Button)mView.findViewById(R.id.btn_post_no);
		mBtnSearch.setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				AddFragment(MainActivity.mContext, android.R.id.content, true, "sso_search_address", null);
			}
		});

		mTvPproductName = (TextView)mView.findViewById(R.id.tv_product_name);
		mTvOrderInfoName = (TextView)mView.findViewById(R.id.tv_order_info_name);
		mTvOrderInfoPhoneNumber = (TextView)mView.findViewById(R.id.tv_order_info_phone_number);
		mTvOrderInfoEmail = (TextView)mView.findViewById(R.id.tv_order_info_email);
		mEtRecName = (EditText)mView.findViewById(R.id.et_rec_name);
		mEtRecPhoneNumber = (EditText)mView.findViewById(R.id.et_rec_phone_no);
		mEtPostNumberFirst = (EditText)mView.findViewById(R.id.et_post_no_first);
		mIvPostNumberDash = (ImageView)mView.findViewById(R.id.iv_post_no_dash);
		mEtPostNumberLast = (EditText)mView.findViewById(R.id.et_post_no_last);
		mEtAddress = (EditText)mView.findViewById(R.id.et_address);
		mEtAddressDetail = (EditText)mView.findViewById(R.id.et_address_detail);
		mEtRecMemo = (EditText)mView.findViewById(R.id.et_rec_memo);
		mTvPayPrice = (TextView)mView.findViewById(R.id.tv_pay_price);

        mTvPproductName.setText(mSSOData.prodName);
		
		// On this path only the product name is set now. Order info, recipient fields and price
		// stay empty until updateUserInfoData is called, so the button starts disabled.
		if("FLOW_TYPE_LOGIN".equals(mSSOData.getFlowType())){// 로그인 경유 시 약관 정보를 먼저 요청
			SSOUtil.startATSSOGetProvision(mBundle);
			
		}else{
			mTvOrderInfoName.setText(mSSOData.buyerName);
			mTvOrderInfoPhoneNumber.setText(mSSOData.phoneNo);
			mTvOrderInfoEmail.setText(mSSOData.email);
			
			mEtRecName.setText(mSSOData.recName);
			mEtRecPhoneNumber.setText(mSSOData.recPhoneNo);
			// Chooses between the one-field and two-field postcode layout, based on whether the
			// stored postcode contains a dash.
			setPostText(mSSOData.recPostNo);
			mEtAddress.setText(mSSOData.recAddress);
			mEtAddressDetail.setText(mSSOData.recAddressDetail);
			
			mTvPayPrice.setText(mSSOData.payAmount);
		}

		mEtRecName.addTextChangedListener(recNameWatcher);
		// Each length limit here matches the threshold checked in that field's watcher: 20 for
		// name, 11 for phone, 20 for detail and 30 for memo.
		mEtRecName.setFilters(new IFMaxLength(MainActivity.mContext, mEtRecName, IFMaxLength.MSG_TYPE_NOMAL, 20, null).getFilter());// 최대 20자 이상 입력방지
		
		mEtRecPhoneNumber.addTextChangedListener(recPhoneNumberWatcher);
		mEtRecPhoneNumber.setFilters(new IFMaxLength(MainActivity.mContext, mEtRecPhoneNumber, IFMaxLength.MSG_TYPE_NOMAL, 11, null).getFilter());// 최대 11자 이상 입력방지;
		
		mEtAddressDetail.addTextChangedListener(addressDetailWatcher);// 최대 20자 이상 입력방지;
		mEtAddressDetail.setFilters(new IFMaxLength(MainActivity.mContext, mEtAddressDetail, IFMaxLength.MSG_TYPE_NOMAL, 20, null).getFilter());
		
		mEtRecMemo.addTextChangedListener(recMemoWatcher);// 최대 30자 이상 입력방지;
		mEtRecMemo.setFilters(new IFMaxLength(MainActivity.mContext, mEtRecMemo, IFMaxLength.MSG_TYPE_NOMAL, 30, null).getFilter());
		
		mCommonBtnBottom = (CommonBtnBottom)mView.findViewById(R.id.common_btn);
		mCommonBtnBottom.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_ARROW, MainActivity.mContext.getString(R.string.sso_start_pay_process), false, new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				try {
					// When validation fails the click does nothing and shows no message. The
					// button should already be disabled in that case.
					if(checkValidInputData())
					{
						mSSOData.procType = "03";
						
						// The displayed buyer name is filled from buyerName but is written back
						// into the name field.
						mSSOData.name = mTvOrderInfoName.getText().toString();// order info value save
						mSSOData.phoneNo = mTvOrderInfoPhoneNumber.getText().toString();
						mSSOData.email = mTvOrderInfoEmail.getText().toString();
						
						mSSOData.recName = mEtRecName.getText().toString();// rec name
						mSSOData.recPhoneNo = mEtRecPhoneNumber.getText().toString();// rec phone num
						// Stored without the dash. For example, "123" and "456" become "123456".
						mSSOData.recPostNo = getPostText();// rec post num
						mSSOData.recAddress = mEtAddress.getText().toString();// rec address
						mSSOData.recAddressDetail = mEtAddressDetail.getText().toString();// rec address detail
						mSSOData.recMemo = mEtRecMemo.getText().toString();// rec memo;
						
						new ATSSORegAddInfo(new OnAsynTaskResult() {
							
							@Override
							public void onTaskCompleted(Map<String, Object> mapResult) {
								
								// Runs only after the server call succeeds. A failure just shows a
								// toast and leaves the user on this screen with the data already
								// copied into mSSOData.
								PayProcess.SSONextMobileStep3(mSSOData);
								
							}
							
							@Override
							public void onTaskFail(Map<String, Object> mapError) {
								showErrorToast(mapError);
							}
						}).execute(mSSOData);
						
					}
					
				} catch (Exception e) {
					// Any exception during validation, copying or task start is printed and
					// swallowed, so the screen stays as it was.
					e.printStackTrace();
				}
			}
		});
		
		// When the helper reports a positive value, the memo field uses a fixed text size of 11
		// instead of the layout's size.
		if (G5NViewControl.getDensityScreen(MainActivity.mContext) > 0) {
			mEtRecMemo.setTextSize(11);
		}
		// Sets the initial button state from any prefilled values, because the watchers only fire
		// on later edits.
		updateNextButtonStatus();
		return mView;
	}

	public void onBackPressed() {
		PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL,new PopData(-1,
				MainActivity.mContext.getString(R.string.notice), 
				MainActivity.mContext.getString(R.string.sso_add_user_info_popup_exit),
				MainActivity.mContext.getString(R.string.yes2), MainActivity.mContext.getString(R.string.no), null,false));
		dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

			@Override
			public void Positive(DialogInterface dialog, int type) {
				// Yes finishes the whole hosting activity, not just this fragment.
				MainActivity.mContext.finish();
			}

			// No leaves the user on this screen with all input untouched.
			@Override
			public void Negative(DialogInterface dialog, int type) {

			}
		});
		dialog.show(MainActivity.mContext.getSupportFragmentManager(), "Immortal_dialog");

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Applies a postcode and address chosen elsewhere, then moves focus to the detail field, which
	 * is the remaining required input. String.split drops trailing empty parts, so "123-" gives
	 * one part and uses the single-field layout. A postcode with two or more dashes matches
	 * neither branch, so the postcode fields keep their old text while the address still updates.
	 */
	public void onSearchAddressResult(String postNo, String address) {
		String[] split = postNo.split("-");

		if (split.length == 1) {
			mEtPostNumberFirst.setVisibility(View.VISIBLE);
			mIvPostNumberDash.setVisibility(View.GONE);
			mEtPostNumberLast.setVisibility(View.GONE);
			mEtPostNumberFirst.setText(split[0]);
		} else if (split.length == 2) {
			mEtPostNumberFirst.setVisibility(View.VISIBLE);
			mIvPostNumberDash.setVisibility(View.VISIBLE);
			mEtPostNumberLast.setVisibility(View.VISIBLE);
			mEtPostNumberFirst.setText(split[0]);
			mEtPostNumberLast.setText(split[1]);
		}

		mEtAddress.setText(address);
		mEtAddressDetail.requestFocus();

		updateNextButtonStatus();
	}

	/**
	 * Recipient name and phone are not checked. Only postcode, address and address detail are
	 * required, and the detail must contain more than whitespace. For example, a detail of "   "
	 * trims to length 0 and fails.
	 */
	private boolean checkValidInputData() {
		
		if (mEtPostNumberFirst.getText().length() == 0)
			return false;

		if (mEtAddress.getText().length() == 0)
			return false;

		if (mEtAddressDetail.getText().toString().trim().length() == 0)
			return false;

		return true;
	}

	/**
	 * Uses the visibility of the second field to tell the layouts apart, so the result depends on
	 * setPostText or onSearchAddressResult having set that visibility last.
	 */
	private String getPostText() {
		if (mEtPostNumberLast.getVisibility() == View.VISIBLE)
			return mEtPostNumberFirst.getText().toString() + mEtPostNumberLast.getText().toString();
		else
			return mEtPostNumberFirst.getText().toString();
	}

	private void setPostText(String postNo) {
		// An empty postcode leaves the postcode fields in their layout defaults.
		if (Utils.isEmpty(postNo)) return;

		String[] split = postNo.split("-");

		if (split.length == 1) {
			mEtPostNumberFirst.setVisibility(View.VISIBLE);
			mIvPostNumberDash.setVisibility(View.GONE);
			mEtPostNumberLast.setVisibility(View.GONE);
			mEtPostNumberFirst.setText(split[0]);
		} else if (split.length == 2) {
			mEtPostNumberFirst.setVisibility(View.VISIBLE);
			mIvPostNumberDash.setVisibility(View.VISIBLE);
			mEtPostNumberLast.setVisibility(View.VISIBLE);
			mEtPostNumberFirst.setText(split[0]);
			mEtPostNumberLast.setText(split[1]);
		}
	}

	/**
	 * Each watcher skips the button update while the text is longer than its limit. Otherwise it
	 * re-evaluates the button on every change.
	 */
	public TextWatcher recNameWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (mEtRecName.length() > 20)
				return;

			FMSSOPayInfo.this.updateNextButtonStatus();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	public TextWatcher recPhoneNumberWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (mEtRecPhoneNumber.length() > 11)
				return;

			FMSSOPayInfo.this.updateNextButtonStatus();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	public TextWatcher addressDetailWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (mEtAddressDetail.length() > 20)
				return;

			FMSSOPayInfo.this.updateNextButtonStatus();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	public TextWatcher recMemoWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (mEtRecMemo.length() > 30)
				return;

			FMSSOPayInfo.this.updateNextButtonStatus();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void updateNextButtonStatus() {
		// Any of the three required fields becoming empty disables the bottom button again.
		mCommonBtnBottom.setEnabled((checkValidInputData()) ? true : false);

	}

	public void updateUserInfoData(SSOData ssoData) {
		// A null result triggers another provision request with the original arguments. A non-null
		// result replaces mSSOData, refills every field the login path left empty, and refreshes
		// the button state.
		if(ssoData == null){
			SSOUtil.startATSSOGetProvision(mBundle);
		}else{
			mSSOData = ssoData;
			mTvOrderInfoName.setText(mSSOData.buyerName);
			mTvOrderInfoPhoneNumber.setText(mSSOData.phoneNo);
			mTvOrderInfoEmail.setText(mSSOData.email);
			
			mEtRecName.setText(mSSOData.recName);
			mEtRecPhoneNumber.setText(mSSOData.recPhoneNo);
			setPostText(mSSOData.recPostNo);
			mEtAddress.setText(mSSOData.recAddress);
			mEtAddressDetail.setText(mSSOData.recAddressDetail);
			
			mTvPayPrice.setText(mSSOData.payAmount);
			
			updateNextButtonStatus();
		}
	}
}
