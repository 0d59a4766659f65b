package com.priralio.fragmentview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.priralio.AsyncProcess.ATSSOGetAddressList;
import com.priralio.AsyncProcess.GetAddressListOnResult;
import com.priralio.adapter.ADSSOSearchAddressNewJusoAdapter;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;

import java.util.List;
import java.util.Map;

/** Road-name address search, a page at a time; the address chosen goes back to the screen that asked. */
public class FMSSOSearchAddressNewJuso extends BaseFragment implements GetAddressListOnResult.OnAfterAsynTaskResult {

	public static final int COUNT_PER_PAGE = 20;

	public View mView;
	public EditText mEtSearch;
	public TextView mTvTotalCount;
	public ListView mLvSearchAddress;
	public ADSSOSearchAddressNewJusoAdapter mAdapter;
	public String mSearchWord;
	public int mCurrentPage = 0;
	public int mTotalCount = 0;
	public boolean mLoading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_sso_search_address_new_juso, container, false);
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		mEtSearch = (EditText) mView.findViewById(R.id.juso_et_search);
		mTvTotalCount = (TextView) mView.findViewById(R.id.juso_tv_total_count);
		mLvSearchAddress = (ListView) mView.findViewById(R.id.juso_lv_address);
		mAdapter = new ADSSOSearchAddressNewJusoAdapter();
		mLvSearchAddress.setAdapter(mAdapter);

		mView.findViewById(R.id.juso_btn_search).setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				String word = mEtSearch.getText().toString().trim();
				if (word.length() == 0) {
					return;
				}
				hideKeyboard();
				mSearchWord = word;
				mCurrentPage = 1;
				search(true);
			}
		});
		mView.findViewById(R.id.juso_btn_close).setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				hideKeyboard();
				popBackStackWithRetry();
			}
		});

		mLvSearchAddress.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (!mLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& mAdapter.getCount() < mTotalCount) {
					mCurrentPage++;
					search(false);
				}
			}
		});

		mLvSearchAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onAddressSelected(mAdapter.getPostNo(position), mAdapter.getAddress(position));
			}
		});
		return mView;
	}

	public void search(boolean newSearch) {
		mLoading = true;
		new ATSSOGetAddressList(new GetAddressListOnResult(newSearch, this, mAdapter))
				.execute(mSearchWord, String.valueOf(COUNT_PER_PAGE), String.valueOf(mCurrentPage));
	}

	@Override
	public void onAfterTaskCompleted(String parmTotalCount, List<Map<String, String>> addressList) {
		mLoading = false;
		try {
			mTotalCount = Integer.parseInt(parmTotalCount);
		} catch (NumberFormatException e) {
			mTotalCount = 0;
		}
		mTvTotalCount.setText(parmTotalCount);
	}

	public void onAddressSelected(String postNo, String address) {
		FragmentManager fm = MainActivity.mContext.getSupportFragmentManager();
		FMSSOJoinAddUserInfo joinAddUserInfo = (FMSSOJoinAddUserInfo) fm.findFragmentByTag("sso_join_user_info");
		FMSSOEditMyInfo editMyInfo = (FMSSOEditMyInfo) fm.findFragmentByTag("sso_edit_my_info");
		FMSSOAddUserInfo addUserInfo = (FMSSOAddUserInfo) fm.findFragmentByTag("sso_add_user_info");
		FMSSOPayInfo payInfo = (FMSSOPayInfo) fm.findFragmentByTag("sso_pay_info");

		if (joinAddUserInfo != null) {
			joinAddUserInfo.onSearchAddressResult(postNo, address);
		} else if (editMyInfo != null) {
			editMyInfo.onSearchAddressResult(postNo, address);
		} else if (addUserInfo != null) {
			addUserInfo.onSearchAddressResult(postNo, address);
		} else if (payInfo != null) {
			payInfo.onSearchAddressResult(postNo, address);
		}
		hideKeyboard();
		popBackStackWithRetry();
	}

	public void hideKeyboard() {
		InputMethodManager keyboard = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (keyboard != null && mEtSearch != null) {
			keyboard.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
		}
	}
}
