/*
 * Lists open source notices fetched from the payment server and opens a detail screen for a tapped
 * entry. onCreateView builds the screen and starts an OpensourceDownloader on the first global
 * layout pass. The task's background step stores the raw response map in mMapOpensource.
 * onPostExecute then turns that map into OpenSourceData rows in mListOpensource and attaches a
 * fresh adapter. Item clicks read mListOpensource by position, so the list and the adapter must
 * hold the same rows.
 */
package com.priralio.fragmentview;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.priralio.adapter.OpenSourceAdapter;
import com.priralio.constructures.OpenSourceData;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class FMOpenSource extends BaseFragment {

	public ListView mLvOpensource;
	
	/**
	 * Shared by the adapter and the click handler. It is filled only in onPostExecute, so it stays
	 * empty until a successful response arrives.
	 */
	public ArrayList<OpenSourceData> mListOpensource;
	/**
	 * Raw response of the last fetch, written on the background thread and read in onPostExecute
	 * after the task finishes.
	 */
	public Map<String, Object> mMapOpensource;
	
	public OpenSourceAdapter mAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_opensource, container, false);
		// Consumes all touches so they do not pass through to the fragment beneath this one.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				return true;
			}
		});
				
		TitleBar titleBar = (TitleBar)view.findViewById(R.id.titleBar);
		titleBar.setStyle(2, MainActivity.mContext.getString(R.string.etc_info_opensource), 0);
		titleBar.setLeftButtonListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				FMOpenSource.this.popBackStackWithRetry();
			}
		});

		mListOpensource = new ArrayList<OpenSourceData>();
		mLvOpensource = (ListView)view.findViewById(R.id.lvOpensource);
		mLvOpensource.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View argview, int pos,	long arg3) {

				ArrayList<Map<String, Object>> mListCardCouponInfo = new ArrayList<Map<String, Object>>();
				
				Bundle args = new Bundle();
				// Copies the four fields of the tapped row into the arguments that the detail
				// fragment reads under the same keys.
				args.putString("openSourceSeq", mListOpensource.get(pos).openSourceSeq);
				args.putString("openSourceName", mListOpensource.get(pos).openSourceName);
				args.putString("openSourceCont", mListOpensource.get(pos).openSourceCont);
				args.putString("openSourceFile", mListOpensource.get(pos).openSourceFile);
				BaseFragment.AddFragment(MainActivity.mContext,android.R.id.content, true, "opensource_info_detail", args);
			}
		});
		
		final LinearLayout mainLayout = (LinearLayout)view.findViewById(R.id.main_layout);
		mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener() {	
				@Override
				public void onGlobalLayout() {
					// Starting the fetch after the first layout lets the progress dialog open once
					// the screen is drawn. The listener is removed straight away so later layouts
					// do not start more fetches.
					new OpensourceDownloader().execute();
					mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
		});
		return view;
	}
	
	private void setOpenSourceList(){
		// A new adapter is built on each refresh, bound to the same mListOpensource instance that
		// the click handler reads.
		mAdapter = new OpenSourceAdapter(MainActivity.mContext, mListOpensource);
		mLvOpensource.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public class OpensourceDownloader extends AsyncTask<String, String, Long> {

		public PopupDialog mPopupDialog;
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is created before the background step and dismissed first thing
			// in onPostExecute.
			mPopupDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
			mPopupDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
		}
		
		@Override
        public Long doInBackground(String... params) {
			// fetchOpenSource returns null in every path, so the Long result carries no
			// information. The outcome is read from mMapOpensource instead.
			Long lRet = fetchOpenSource();
            return lRet;
        }

		@Override
		public void onPostExecute(Long result) {
			mPopupDialog.dismiss();
			try {
				// Both values come from the response map. Any other result code than "000000"
				// shows resultMessage in a toast.
				String resultCode = Utils.getString(mMapOpensource, "resultCode");
				String resultMessage = Utils.getString(mMapOpensource, "resultMessage");
				
				if("000000".equals(resultCode)){
					//정상응답 - 오픈소스 출력 처리
					List<Map<String, Object>> mapOpenSourceList = (List<Map<String, Object>>)mMapOpensource.get("openSourceList");
					if(mapOpenSourceList!=null && mapOpenSourceList.size()>0){
						// The old rows are cleared only when the new list is non-empty, so an
						// empty or missing openSourceList leaves the previous rows and adapter in
						// place.
						mListOpensource.clear();
						for(int i=0;i<mapOpenSourceList.size();i++){
							String strOsType = mapOpenSourceList.get(i).get("osType").toString();
							// Only entries whose osType is "S", "A" or "O" become rows; any other
							// entries are skipped.
							if("S".equals(strOsType)||"A".equals(strOsType)||"O".equals(strOsType)){
								mListOpensource.add(new OpenSourceData
									(
										mapOpenSourceList.get(i).get("openSourceSeq").toString(),
										mapOpenSourceList.get(i).get("openSourceName").toString(),
										mapOpenSourceList.get(i).get("openSourceCont").toString(),
										mapOpenSourceList.get(i).get("openSourceFile").toString()
										)
									);
							}
						}
						FMOpenSource.refreshOpenSourceList(FMOpenSource.this);
					}
				}else{
					Toast.makeText(MainActivity.mContext, resultMessage, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

		public Long fetchOpenSource()
		{
			try{
				// Any failure, including a null map, shows a network-error dialog. Its positive
				// button starts a new downloader, and its negative button finishes the activity.
				mMapOpensource = PaymentApi.getOpenSourceList(MainActivity.mContext, null, null);
				if(mMapOpensource == null)
				{
					throw new Exception("Null Error");
				}
			}catch(Exception e)
			{
				e.printStackTrace();
				PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
				dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
					@Override
					public void Positive(DialogInterface dialog, int which) {
						OpensourceDownloader downloader = new OpensourceDownloader();
						downloader.execute();
					}
					@Override
					public void Negative(DialogInterface dialog, int which) {
						if(dialog != null)
						{
							dialog.dismiss();
						}
						if(MainActivity.mContext != null){
							MainActivity.mContext.finish();
						}
					}
				});
				dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
			}
			
			return null;
		}
	}
	
	/**
	 * Static entry point used by the inner task to run the private setOpenSourceList on the given
	 * fragment.
	 */
	public static void refreshOpenSourceList(FMOpenSource fragmentOpensource){
		fragmentOpensource.setOpenSourceList();
	}
}
