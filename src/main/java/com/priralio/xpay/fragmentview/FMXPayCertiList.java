/*
 * Shows the certificates usable for payment in a list and routes the user to the screens that act
 * on them. onCreateView inflates the layout, wires the title bar and the bottom import button,
 * then calls setRefreshList, which loads the certificates into mList and binds a new CertAdapter,
 * and then CheckCertiList, which shows or hides the empty-state views based on mList's size.
 * Tapping a row hands that certificate's subject, issuer, expiry, key path and certificate path to
 * the payment authentication screen. onListButtonClick opens password change or a delete
 * confirmation that deletes through BGNpkiMod and reloads the list. mList, adapter and
 * selectedCert are shared across these paths.
 */
package com.priralio.xpay.fragmentview;

import app.text.StringHelpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priralio.adapter.CertAdapter;
import com.priralio.constructures.PopData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.widget.TitleBar;
import com.lormerex.issacweb.BGNpkiMod;
import com.lormerex.issacweb.CertData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FMXPayCertiList extends BaseFragment implements View.OnTouchListener, View.OnClickListener, CertAdapter.OnListButtonClickListener{

	public View 					rootView;
	public List<CertData> 			mList;
	public CertAdapter 			adapter;
	public ListView 				certListView;

	public Map<String,Object> 		mapResult = null;
	/**
	 * Not assigned anywhere in this class, so the auth screen receives whatever a caller stored
	 * here, or the empty string by default.
	 */
	public String 					inputSsn = "";

	public BGNpkiMod 				npki;
	public CertData 				selectedCert;
	/**
	 * Debounce flag for onClick; while true, further clicks are dropped.
	 */
	public boolean 				hasClicked = false;

	public static void navigateBack(FMXPayCertiList act)
	{
		act.popBackStackWithRetry();
	}

	@Override
	public final void onClick(View v) 
	{

		// A second tap within 200 ms of the first finds hasClicked still true and is ignored; the
		// delayed runnable clears the flag so the next tap is accepted.
		if(!hasClicked)
		{
			hasClicked = true;
			new Handler().postDelayed(new Runnable() {
				@Override public void run() {
					hasClicked = false;
				}
			}, 200);
			
			switch(v.getId())
			{
				case R.id.move_certi_btn :
					BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "certificate_center", null);
					break;

				default :
					break;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Returning true consumes every touch delivered to this listener.
		return true;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fm_xpay_certi_list, container, false);
		rootView.setOnTouchListener(
				new View.OnTouchListener() 
				{
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
						// 빈공간 터치 이벤트를 소비하여 뒤쪽 뷰로 전달되지 않도록 함
						return true;
					}
		}
		);

		TitleBar title = (TitleBar) rootView.findViewById(R.id.titleBar);
		title.setStyle(2, MainActivity.mContext.getString(R.string.nomal_account_pay), 5);
		title.setLeftButtonListener(new OneShotClickListener()
		{
			@Override public void onClicked(View v)
			{
				navigateBack(FMXPayCertiList.this);
			}
		});
		
		title.setRightButtonListener(new OneShotClickListener() 
		{	
			@Override
			public void onClicked(View v) 
			{
				// The back action is forwarded only when the old-pay fragment is found by its tag
				// and is visible; otherwise the tap does nothing.
				FMXPayOldPay fragmentOldPay = (FMXPayOldPay) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("xpay_old_pay_view");
				if(fragmentOldPay != null && fragmentOldPay.isVisible())
					fragmentOldPay.backKeyPress();
			}
		});
		
		CommonBtnBottom btn =  (CommonBtnBottom) rootView.findViewById(R.id.common_btn);
		btn.setButtonStyle(CommonBtnBottom.CommonBtnImageType.CBI_JOIN, MainActivity.mContext.getResources().getString(R.string.certificate_import),true , new OneShotClickListener() 
		{
			@Override
			public void onClicked(View v)
			{
				Bundle ui_data = new Bundle();	
				ui_data.putString("before_tag", "xpay_mall_atuh_select");					
				ui_data.putString("type", "xpay");					
				BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "certificate_main", ui_data);
			}
		});
		
		// Order matters: setRefreshList assigns mList and needs rootView, and CheckCertiList reads
		// mList.size(), so swapping these calls would read a null list.
		setRefreshList();
		CheckCertiList();
		return rootView;
	}




	private void showDeletePopup( final CertData certData)
	{
		PopData popData = new PopData( -1, 
					getString(R.string.notice), 
					getString(R.string.certificate_delete_YN), 
					getString(R.string.delete), 
					getString(R.string.cancel), null, false);

		PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);

		dialog.setOnButtonClickListener(
					new PopupDialog.onButtonClickListener()
					{
						@Override
						public void Positive(DialogInterface dialog, int which) 
						{

							npki = new BGNpkiMod();
							// A result of 0 counts as success; any other value leaves the list
							// unchanged and shows the delete-failure toast.
							int result = npki.delCert(certData);
							if (result == 0) 
							{
								// The list is reloaded on the fragment registered under the
								// "payment_certi" tag; the empty-state check runs only when the
								// reloaded list has no certificates.
								FMXPayCertiList fm = (FMXPayCertiList) ( MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("payment_certi") );

								fm.setRefreshList();
								if(mList.size() == 0)
									CheckCertiList();
							}else {
								StringHelpers.showToastFromResource(MainActivity.mContext, R.string.certificate_delete_fail, MainActivity.mContext, 0);
							}

						}

						@Override
						public void Negative(DialogInterface dialog, int which) 
						{

							// Cancel just closes the dialog without touching the certificate
							// store.
							if (dialog != null)
								dialog.cancel();

						}
					} 
		);

		dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
	}
	public void CheckCertiList()
	{
		// Returns early when the view has not been created, since every step below looks up views
		// in rootView.
		if(rootView == null)
			return;
		
		// Assumes setRefreshList has already set mList; with zero certificates the notice text and
		// icon appear and the advice text is hidden, otherwise the reverse.
		if( mList.size() == 0 )
		{
			rootView.findViewById(R.id.xpay_cert_no_sign_tv).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.xpay_cert_no_sign_ic).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.xpay_cert_tv_sms_advice_text).setVisibility(View.INVISIBLE);
		}else{
			rootView.findViewById(R.id.xpay_cert_tv_sms_advice_text).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.xpay_cert_no_sign_tv).setVisibility(View.GONE);
			rootView.findViewById(R.id.xpay_cert_no_sign_ic).setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onListButtonClick(int position, View v) {
			// selectedCert is set before the switch so both the password-change and delete
			// branches act on the row that was tapped.
			selectedCert = (CertData) adapter.getItem(position);

			switch (v.getId()) {
					case R.id.btnPasswordChange:

							Bundle ui_data = new Bundle();
							// The same certificate fields are sent as in a row tap, minus inputSsn
							// and type.
							ui_data.putInt("position", position);
							ui_data.putString("subject", selectedCert.getSubject_name());
							ui_data.putString("issuer", selectedCert.getIssuer_name());
							ui_data.putString("expire_date", selectedCert.getExpire_date());
							ui_data.putString("keyPath", selectedCert.getKeyPath());
							ui_data.putString("cerPath", selectedCert.getCertPath());

							AddFragment(MainActivity.mContext, android.R.id.content, true, "certificate_password_change", ui_data);

					break;
					case R.id.btnDelete:

							showDeletePopup(selectedCert);


					break;
			}

	}
	
	@Override
	public void onInflate(Activity act, AttributeSet attr, Bundle svd)
	{
		super.onInflate(act, attr, svd);
	}

	@Override
	public void onResume(){
		// Redraws the current rows on return to this screen without reloading certificates from
		// storage.
		if(adapter != null)
			adapter.notifyDataSetChanged();
		super.onResume();
	}

	public void setRefreshList() {

		// Each call creates a new BGNpkiMod and adapter, replacing the previous ones, so the list
		// shown always reflects storage at the time of the call.
		npki = new BGNpkiMod();
		mList = new ArrayList<CertData>();
		// The empty list is passed in, and the list returned by the helper becomes mList.
		mList = Utils.getUseAbleCertifyList(npki, (ArrayList)mList);
		certListView = (ListView) rootView.findViewById(R.id.cert_list);
		if("certificate_center".equals(null))
		{
			adapter = new CertAdapter(MainActivity.mContext,1);
			adapter.setOnListButtonClickListener(this);
		}else{
			adapter = new CertAdapter(MainActivity.mContext);
		}

		adapter.setList(mList);
		certListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		certListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A click whose position equals the list size (for example position 3 with three
				// certificates) is ignored; other positions open the payment authentication screen
				// for that row.
				if(mList.size() != position)
				{
					selectedCert = (CertData) adapter.getItem(position);
					Bundle ui_data = new Bundle();
					ui_data.putInt("position", position);
					ui_data.putString("subject", selectedCert.getSubject_name());
					ui_data.putString("issuer", selectedCert.getIssuer_name());
					ui_data.putString("expire_date", selectedCert.getExpire_date());
					ui_data.putString("keyPath", selectedCert.getKeyPath());
					ui_data.putString("cerPath", selectedCert.getCertPath());
					ui_data.putString("inputSsn", inputSsn);
					ui_data.putString("type", "xpay");					
					AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_certi_auth", ui_data, false);
				}
			}
		});
	}

}
