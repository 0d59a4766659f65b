/*
 * Shows merchant search results in a grid and lets the user search again from the same screen. The
 * text field, the title's right button and the keyboard's Done action call
 * PaymentApi.getMerchantList with the trimmed query and stampSupport, and pass storeListHandler to
 * receive the reply. That handler replaces storeList, pushes it into the adapter and switches
 * between the grid and the empty-result views. Keyboard handling is spread over
 * showKeyboardHandler, the title buttons and onStop. onDestroyView releases the SoftKeyboard
 * callback created in onCreateView.
 */
package com.priralio.fragmentview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.adapter.findAdapter;
import com.priralio.network.PaymentApi;
import com.priralio.network.RestClient;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Utils;
import com.priralio.widget.SoftKeyboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <pre>
 * 용도 : 가맹점 찾기 결과 목록
 * </pre>
 */
public class FMFindStoresResult extends BaseFragment {

	public View rootView;

	public String searchKeyword;
	public GridView storeGridView;
	/**
	 * Starts null and is replaced wholesale by storeListHandler; item clicks index into it by grid
	 * position, so it must stay the same list the adapter shows.
	 */
	public ArrayList<Map<String, Object>> storeList;
	public findAdapter storeAdapter;
    public SoftKeyboard softKeyboard;
    /**
     * Sent with every search; stays "N" unless the fragment arguments carry a non-empty
     * stampSupport value.
     */
    public String stampSupport = "N";
    public TextView tvEmpty;
    public RelativeLayout rlEmpty;
    public EditText etSearch;
    /**
     * 소프트 키보드 표시용 핸들러
     */
    public Handler showKeyboardHandler = new Handler() {
        // Focuses etSearch before asking for the keyboard, because showSoftInput acts on the view
        // given to it; any failure is only printed.
        @Override
        public void handleMessage(Message msg) {
            try {
                // 소프트 키보드 표시
                etSearch.requestFocus();
                InputMethodManager mgr = (InputMethodManager)MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bd = getArguments();
		if (bd != null) {
			// A missing or empty argument keeps the "N" default.
			if(!Utils.isEmpty(bd.getString("stampSupport")))
				stampSupport = bd.getString("stampSupport"); 
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fm_find_store_result, container, false);
		// Returning true consumes every touch on the root, so taps do not fall through to views
		// beneath this fragment.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// When the tab1 fragment is present and visible, its pager is put into state 8; the same
		// call is repeated on each click of the search field.
		FMTab1 myFragment = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
		if(myFragment != null && myFragment.isVisible()){
			myFragment.setPagerState(8);
		}
		storeGridView = (GridView) rootView.findViewById(R.id.store_gv);

		// The adapter starts with whatever storeList holds at this point, possibly null; results
		// arrive later through setData in storeListHandler.
		storeAdapter = new findAdapter(MainActivity.mContext, storeList);
		storeGridView.setAdapter(storeAdapter);
		storeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// Opens the merchant's merchantURL with a generic view intent; the null check
				// skips clicks made before any result has been stored.
				if(storeList != null){
					Intent urlInt = new Intent(Intent.ACTION_VIEW, Uri.parse((String) storeList.get(position).get("merchantURL")));
					startActivity(urlInt);
				}
			}
		});

		// 검색창
        LinearLayout main_view = (LinearLayout) rootView.findViewById(R.id.main_view);
        InputMethodManager imm = (InputMethodManager)MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        softKeyboard = new SoftKeyboard(main_view, imm);

		tvEmpty = (TextView) rootView.findViewById(R.id.tv_empty);
		rlEmpty = (RelativeLayout) rootView.findViewById(R.id.rl_empty);
		
		RelativeLayout leftMenu = (RelativeLayout) rootView.findViewById(R.id.btnTitleLeft);
		RelativeLayout rightMenu = (RelativeLayout) rootView.findViewById(R.id.btnTitleRight);
		etSearch = (EditText) rootView.findViewById(R.id.etSearch);
        etSearch.setOnClickListener(new OneShotClickListener() {

			@Override
			public void onClicked(View v) {
				FMTab1 myFragment = (FMTab1) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("tab1");
				if(myFragment != null && myFragment.isVisible()){
					myFragment.setPagerState(8);
				}
				// Clearing the text and setting it back leaves the same content, and the selection
				// call then puts the cursor at its end; searchKeyword is updated on the way.
				searchKeyword = etSearch.getText().toString();
				etSearch.setText("");
				etSearch.setText(searchKeyword);
				etSearch.setSelection(etSearch.getText().length());
			}
		});
        etSearch.setVisibility(View.VISIBLE);
        leftMenu.setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				// The keyboard is hidden several ways now and once more after 300 ms, when focus
				// may have moved, and only then does the fragment pop itself off the back stack.
				softKeyboard.closeSoftKeyboard();
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromInputMethod(etSearch.getApplicationWindowToken(), 0);
                View view = MainActivity.mContext.getCurrentFocus();
                if (view != null) {
                    InputMethodManager inputManager = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        			if(inputManager != null)
        				inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						View view = MainActivity.mContext.getCurrentFocus();
						if (view != null) {
							InputMethodManager inputManager = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		        			if(inputManager != null)
		        				inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
						}
						
						popBackStackWithRetry();
					}
				}, 300);
			}
		});
        rightMenu.setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				softKeyboard.closeSoftKeyboard();
				View view = MainActivity.mContext.getCurrentFocus();
				if (view != null) {
					InputMethodManager inputManager = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        			if(inputManager != null)
        				inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				// The search runs 200 ms after the keyboard is closed; blank or whitespace-only
				// text sends no request.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(!Utils.isEmpty(etSearch.getText().toString().trim())){
							PaymentApi.getMerchantList(MainActivity.mContext, "0000", etSearch.getText().toString().trim(), stampSupport, storeListHandler);
						}
					}
				}, 200);
			}
		});
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action starts a search, but the keyboard is hidden for any editor
				// action, and true is returned so the event is always consumed.
				if( actionId == EditorInfo.IME_ACTION_DONE ){
					if(!Utils.isEmpty(etSearch.getText().toString().trim())){
						PaymentApi.getMerchantList(MainActivity.mContext, "0000", etSearch.getText().toString().trim(), stampSupport,  storeListHandler);
					}
				}

				View view = MainActivity.mContext.getCurrentFocus();
				if (view != null) {
					InputMethodManager inputManager = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        			if(inputManager != null)
        				inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				return true;
			}
		});

        // Queued as a message rather than run inline, so focus and the keyboard request are
        // handled after onCreateView has returned the view.
        showKeyboardHandler.sendEmptyMessage(0);
		return rootView;
	}

	/**
	 * 가맹점 list
	 */
	public Handler storeListHandler = new Handler() {
		// Reply handler for getMerchantList; it expects the response map under the "result" key of
		// the message data and closes the progress bar first.
		@Override
		public void handleMessage(Message msgs) {

			/** 로딩바(progressbar) 닫기 */
			RestClient.progressDismiss();

            Bundle data = msgs.getData();
            HashMap<String, Object> returnMap = (HashMap<String, Object>)data.getSerializable("result");
            // A resultCode of "000000" is treated as success; any other code clears the adapter
            // and shows the empty views.
            if(Utils.getString(returnMap,"resultCode").equals("000000")) {
            	storeList = Utils.getArrayList(returnMap, "merchantList");
            	storeAdapter.setData(storeList);
				storeAdapter.notifyDataSetChanged();
				// A null or empty merchantList, for example zero hits, takes the else branch: the
				// grid is hidden and the empty message is shown.
				if(storeList != null && storeList.size() != 0){
					rlEmpty.setVisibility(View.GONE);
					tvEmpty.setVisibility(View.GONE);
					storeGridView.setVisibility(View.VISIBLE);
				}else{
					rlEmpty.setVisibility(View.VISIBLE);
					tvEmpty.setVisibility(View.VISIBLE);
					storeGridView.setVisibility(View.GONE);
				}	
            } else{
            	storeAdapter.setData(null);
				storeAdapter.notifyDataSetChanged();
				rlEmpty.setVisibility(View.VISIBLE);
				tvEmpty.setVisibility(View.VISIBLE);
				storeGridView.setVisibility(View.GONE);
            }
		};
	};

	@Override
	public void onDestroyView() {
		// Pairs with the SoftKeyboard built in onCreateView; a new one is made each time the view
		// is created again.
		softKeyboard.unRegisterSoftKeyboardCallback();
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		// Hides the keyboard when the fragment stops, using the root view's window token, after
		// focus has been cleared from the search field.
		etSearch.clearFocus();
		InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null){
			if(rootView != null)
	            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
		}
		super.onStop();
	}
}
