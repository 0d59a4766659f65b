/*
 * Shows a paged list of alert entries fetched from the payment API, loads the next page when the
 * list is scrolled to its end, and routes a tapped entry to a screen, an app or a URL by its link
 * type code. getAlarmList starts a getAlarmListTask for mIntPage. The task shows a progress dialog
 * and fetches in the background. On a valid response it sets flag back to true and calls back, and
 * the callback appends rows to alarmList and sets MoreData when a full page of 10 arrived. The
 * scroll listener clears flag before each request, so no further page is requested until the
 * previous one completes, and AlarmAdapter renders the shared alarmList rows.
 */
package com.priralio.fragmentview;

import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.priralio.AsyncProcess.BaseAsync;
import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.paynow.SlideMenu;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

public class FMSlideSettingAlarm extends BaseFragment
{
  	/**
  	 * One-based page number sent to the API; the scroll listener increments it before each
  	 * next-page request, and nothing here resets it.
  	 */
  	public int mIntPage = 1;
  	/**
  	 * Rows accumulated across all loaded pages, created on the first successful response; the
  	 * adapter holds this same list, so appending to it and notifying is enough to show new rows.
  	 */
  	public List<Map<String, Object>> alarmList	= null;
    /**
     * True when a next-page request may start; the scroll listener clears it and getAlarmListTask
     * sets it again only just before a valid response is handed to the callback, so after a
     * network error it stays false until a retry succeeds.
     */
    public boolean flag = true;
    /**
     * True only when the last page returned at least 10 rows, the page size sent as PAGE_DIV.
     */
    public boolean MoreData = false;
    public LinearLayout llEmpty;
    public ListView lvAlermList;
    public AlarmAdapter mAdapter;
	public Button catalogTopBtn;

   /*****************************************************************
	* Oneshot Click Listener
	*****************************************************************/
	public OneShotClickListener oneShotClickListener	= new OneShotClickListener() 
	{
	    // Only the alarm-setting button is handled, opening the alarm manager screen; any other
	    // view id is ignored.
	    @Override
	    public void onClicked(View v) 
	    {
	        switch(v.getId()) 
	        {
	        	case R.id.s_alarm_btn_alarm:
	        	{
			        AddFragment(MainActivity.mContext, android.R.id.content, true, "slide_arlarm_manager", null, true);
	        		break;
	        	}
	        	default:
				{
		            break;
		        }
	        }
	    }
	};


   /*****************************************************************
	* 최신 알람 정보를 가져오는 비지니스로직
	*****************************************************************/
	private void getAlarmList()
	{
		new getAlarmListTask(String.valueOf(mIntPage), new OnAsynTaskResult()
		{
		    @Override
		    public void onTaskCompleted(final Map<String, Object> result)
			{
     			// The badge count is cleared on every completed response, before the success
     			// check.
     			ShortcutBadger.removeCount( MainActivity.mContext );

		        if(isSuccess(result))
		        {
		            // The rows are read from "alertList"; a missing list is treated like an empty
		            // page and only updates MoreData.
		            final List<Map<String, Object>> list = (List<Map<String, Object>>)result.get("alertList");

		            // 목록에 추가하기 위해 객체 생성 후 값 셋팅
					if(alarmList == null)
					{
		            	alarmList = new ArrayList<Map<String, Object>>();
					}

                    if(list != null)
                    {
                        // 목록에 알럿 정보 추가
						for(Map<String, Object> alertData : list)
						{
                            alarmList.add(alertData);
						}
                    }

	                // A full page suggests more may follow: 10 rows sets MoreData, 7 rows clears
	                // it and stops further paging. When the total is an exact multiple of 10, one
	                // extra request returns fewer rows and ends paging.
	                if(list != null && list.size() >= 10)
	                {
	                    MoreData = true;
	                }
	                else
	                {
	                    MoreData = false;
	                }

					// 알람 정보와 알람 사이즈가 있는 경우
                    if(alarmList.size() > 0)
                    {
                        llEmpty.setVisibility(View.GONE);

                        // The adapter is created once around alarmList; later pages mutate that
                        // same list, so only a notify is needed.
                        if(mAdapter == null)
                        {
                            mAdapter = new AlarmAdapter(MainActivity.mContext, alarmList);
                            lvAlermList.setAdapter(mAdapter);
                        }
                        else
                        {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        llEmpty.setVisibility(View.VISIBLE);
                    }
		        }
		    }
			@Override
			public void onTaskFail(Map<String, Object> result)
			{
			}
		}).execute();
	}


   /*****************************************************************
	* 화면반환시
	*****************************************************************/
    public void refrashView()
	{
		// Marks every row as read by setting newYn to "N", which hides its new icon. This needs
		// mAdapter, which exists only after a response that contained rows.
		for(int i=0; i<mAdapter.items.size(); i++)
		{
			mAdapter.items.get(i).put("newYn", "N");
		}

		mAdapter.notifyDataSetChanged();
    }


   /*****************************************************************
	* 화면생성
	*****************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fm_slide_setting_alarm, container, false);	
		// Returning true consumes every touch on the root, so touches do not fall through to views
		// behind this screen.
		rootView.setOnTouchListener( new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				//터치 방지용 OnTouchListener
				return true;
			}
		});

		TitleBar titleBar	= (TitleBar) rootView.findViewById(R.id.titleBar);
		titleBar.setStyle(2, MainActivity.mContext.getString(R.string.setting), 0);

		titleBar.setLeftButtonListener(new OneShotClickListener() 
		{
			@Override
			public void onClicked(View v) 
			{
				popBackStackWithRetry();
			}
		});

		catalogTopBtn = (Button) rootView.findViewById(R.id.alarm_top_btn);

       	llEmpty = (LinearLayout) rootView.findViewById(R.id.s_alarm_ll_empty_alarm);
       	lvAlermList = (ListView) rootView.findViewById(R.id.s_alarm_lv_alarmlist);
       	lvAlermList.setOnItemClickListener(onItemClickListener);

       	/* 알림 설정 */
		View btnAlarmSet = rootView.findViewById(R.id.s_alarm_btn_alarm);
		btnAlarmSet.setOnClickListener(oneShotClickListener);


       /*****************************************************************
		* 리스트 스크롤 상태값체크
		*****************************************************************/
	    lvAlermList.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}


	      	@Override
	        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// The top button is hidden only when the first row is at the very top; with no
				// rows, getChildAt(0) is null and the button is shown.
				if (firstVisibleItem == 0 && view.getChildAt(0) != null && view.getChildAt(0).getTop() == 0)
				{
					catalogTopBtn.setVisibility(View.GONE);				
				}
				else
				{
					catalogTopBtn.setVisibility(View.VISIBLE);
				}

				// End-of-list test: first visible 5 plus 5 visible equals a total of 10, so the
				// last row is on screen.
				if(firstVisibleItem+visibleItemCount == (totalItemCount))
				{
					if(flag && MoreData){
		            	// flag is cleared before the request, so the repeated onScroll calls made
		            	// while the page loads do not start duplicate requests.
		            	flag = false;
		            	mIntPage++;
		            	requestAlarmList(FMSlideSettingAlarm.this);
					}
	            }
	        }
		});

		//맨위로 이동
		catalogTopBtn.setOnClickListener(new OneShotClickListener()
		{
			@Override
			public void onClicked(View v)
			{
				lvAlermList.smoothScrollToPosition(0);
			}
		});

		// Loads the page in mIntPage into the list when the view is created.
		getAlarmList();

		return rootView;
    }


	public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// getItem is given the adapter position directly; the linkType code picks the
			// destination, and any code not listed below does nothing.
			Map<String, Object> info	= mAdapter.getItem(position);
			
			if(info != null)
			{
				FragmentActivity fa	= MainActivity.mContext;
				String linkType = Utils.getString(info, "linkType").trim();
				String link = Utils.getString(info, "link").trim();
				Bundle bundle = null;
				
				// "01" opens a notice, passing the link as its number.
				if( "01".equals(linkType))
				{
					bundle = new Bundle();
					bundle.putString("notiNo", link);
					bundle.putString("before_tag", "slide_arlarm");
					AddFragment(fa, android.R.id.content, true, "notice", bundle, true);
				}
				else if( "02".equals(linkType))
				{
					// "02" opens an event. An empty link is ignored; otherwise
					// MainActivity.mEventPageList is searched for an eventSeq equal to the link.
					if (Utils.isEmpty(link)) return;

					bundle = new Bundle();
					Boolean isEvent = Boolean.FALSE;
					// The loop does not stop at a match, so when several entries match, the last
					// one's detail image is the one kept.
					for(int i=0; i<MainActivity.mEventPageList.size(); i++)
					{
						if(MainActivity.mEventPageList.get(i).get("eventSeq").toString().equals(link))
						{
							bundle.putString("eventDetailImg", (String) MainActivity.mEventPageList.get(i).get("eventDetailImg") );
							bundle.putBoolean("pushInApp", true);
							isEvent = Boolean.TRUE;
						}
					}

					// With no matching event, a popup showing the link is displayed instead of
					// navigating.
					if(!isEvent)
					{
						// 푸시에 담겨 있는 eventSeq와 이벤트 리스트에 eventSeq와 일치하는 값이 없을 경우 팝업 노출
						showErrorPopup( String.format( fa.getString( R.string.pay_event_empty_push_event ), link ));
						return;
					}
					else
					{
						bundle.putString("before_tag", "slide_arlarm");
						AddFragment(fa, android.R.id.content, true, "payment_main_event_detail", bundle, true);
					}
				}
				else if( "03".equals(linkType))
				{
				    if(link != null)
                    {
						String[] arrayLink = link.split("\\|");
                        String packageName = arrayLink[0];
                        String marketUrl="";
                        if(arrayLink.length>1) marketUrl=arrayLink[1];

						Intent intent = null;
						if(Utils.getPackageList(fa, packageName))
						{
							intent = fa.getPackageManager().getLaunchIntentForPackage(packageName);
						}
						else if(marketUrl != null && (marketUrl.matches(".*http.*") || marketUrl.matches(".*market://.*")) )
                        {
			                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
                        }
						else if (!Utils.isEmpty(marketUrl))
						{
							intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse( marketUrl));
						}
                        else
			            {
				            marketUrl = "market://details?id=" + packageName;
							intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
						}

						if (intent != null)
						{
							intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							return;
						}
                    }
					// Reached when the link is null or when the installed package gave no launch
					// intent.
					Toast.makeText(MainActivity.mContext, "이동할 URL 정보가 없습니다.", Toast.LENGTH_LONG).show();
				}
				else if( "04".equals(linkType))
				{
				    if(link != null)
                    {
                        // "04" views the link as a URI; a failure to start, such as no app
                        // handling it, is only logged.
                        try
						{
			                Intent intent = new Intent(Intent.ACTION_VIEW);
			                intent.setData(Uri.parse(link));
			                intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
			                startActivity(intent);
			            }
						catch (Exception e)
						{
			                e.printStackTrace();
			            }
                    }
                    else
                    {
						Toast.makeText(MainActivity.mContext, "이동할 URL 정보가 없습니다.", Toast.LENGTH_LONG).show();
                    }
				}
				else if( "05".equals(linkType))
				{
					// "05" opens the catalog, passing the link as cooldealNo.
					bundle = new Bundle();
					bundle.putString("cooldealNo", link);
					bundle.putString("before_tag", "slide_arlarm");
					AddFragment(fa, android.R.id.content, true, "catalog_menu", bundle, true);
				}
				else if( "06".equals(linkType))
				{
					AddFragment(fa, android.R.id.content, true, "stamp_main", null);
				}
				else if( "07".equals(linkType))
				{
					// "07" hands the link to checkRouletteCallback together with rouletteCallback.
					checkRouletteCallback(rouletteCallback, link, "02", "");
				}
				else if( "08".equals(linkType))
				{
					AddFragment(fa, android.R.id.content, true, "easy_shopping", null, true);
				}
				else if( "09".equals(linkType))
				{
					SlideMenu.openLinkedMenu();
				}
				else if( "10".equals(linkType))
				{
					AddFragment(fa, android.R.id.content, true, "payment_add_select", null, true);
				}
				else if( "11".equals(linkType))
				{
					AddFragment(fa, android.R.id.content, true, "recommend_list", null);
				}
			}
		}
	};
	
   /*****************************************************************
	* 알림 내역을 가져오는 비동기 스레드
	*****************************************************************/
	public class getAlarmListTask extends BaseAsync
	{
		public PopupDialog loadingDialog;
		public String mPage	= "1"; 
		/**
		 * Page size sent to the API; the callback's MoreData check uses the same 10.
		 */
		public static final String PAGE_DIV	= "10";
		public OnAsynTaskResult mListener	= null;
		
		
		public getAlarmListTask(String page, OnAsynTaskResult listener)
		{
			mListener	= listener;
			mPage		= page;
		}
		@Override
		public void onPreExecute()
		{
			super.onPreExecute();
			// A failure to show the progress dialog is only logged, so the fetch still runs.
			try
			{
				loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
				loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public Map<String, Object> doInBackground(Void... voids)
		{
			// The member number comes from preferences and is "" when none is stored.
			String memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");

	        return PaymentApi.getSideMenuAlertList(MainActivity.mContext, mPage, PAGE_DIV, memberNum, null);
		}

		@Override
		public void onPostExecute(Map<String, Object> result)
		{
			super.onPostExecute(result);


			// The progress dialog is dismissed before the result is checked, so it closes on both
			// error and success.
			if(loadingDialog != null)
			{
			    loadingDialog.dismiss();
			}


		    boolean isContinue = true;

		    // 네트워크 에러
		    if(isResponseInvalid(result))
		    {
		        isContinue = false;

		        final PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
		        dialog.setCancelable(false);
		        dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener()
		        {
		            @Override
		            public void Positive(DialogInterface dialog, int which)
		            {
	                    new getAlarmListTask(mPage, mListener).execute();
		            }

		            @Override
		            public void Negative(DialogInterface dialog, int which)
		            {
				        MainActivity.mContext.finish();
		            }
		        });
		        dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
		    }

		    if(isContinue)
		    {
		    	if(mListener != null)
		    	{
		    		// flag is reset only here, right before the callback appends the page.
		    		flag = true;
		    		mListener.onTaskCompleted(result);
		    	}
		    }
		}
	}
	
   /*****************************************************************
	* 알림내역 관리용 어댑터
	*****************************************************************/
	public class AlarmAdapter extends BaseAdapter
	{
		/**
		 * Holds the same list object as the fragment's alarmList.
		 */
		public List<Map<String, Object>> items;
		public Context mContext;
		public LayoutInflater mInflater;
		/**
		 * Reassigned on every getView call, so it refers to whichever row was bound last.
		 */
		public Holder mHolder;

		/**
		 * Starts at 0 and is not assigned in this class, so getItemId returns the position and
		 * getItemViewType returns 0.
		 */
		public int mNumColumns	= 0;

		public class Holder
		{
			public TextView mTitle;
			public TextView mDate;
			public ImageView mNew;
		}

		public AlarmAdapter(Context context, List<Map<String, Object>> list)
		{
			super();

			mContext 	= context;
			mInflater	= LayoutInflater.from(context);
			items 		= list;
		}

		@Override
		public int getCount() 
		{
			if(items == null) return 0;
			else return items.size();
		}

		@Override
		public Map<String, Object> getItem(int position) 
		{
			// There is no bounds check, so position must be below getCount().
			return items.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			// With mNumColumns 2, position 5 gives id 3, and positions 0 and 1 both give 0.
			if(position < mNumColumns) return 0;
			else return position - mNumColumns;
		}

		@Override
		public int getItemViewType(int position)
		{
			return position < mNumColumns ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// A new row inflates the layout and caches its views in a Holder tag; a recycled row
			// reuses that tag.
			if(convertView == null) 
			{
				mHolder = new Holder();

				convertView = mInflater.inflate(R.layout.list_row_alarm, parent, false);

				mHolder.mTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				mHolder.mDate = (TextView) convertView.findViewById(R.id.tvDate);	
				mHolder.mNew = (ImageView) convertView.findViewById(R.id.ivIcon);

				convertView.setTag(mHolder);
			}
			else
			{
				mHolder = (Holder) convertView.getTag();
			}

			final Map<String, Object> map = items.get(position);

			String title = Utils.getString(map, "alertTitle");   // 제목
			String date = Utils.getString(map, "alertDate");     // 날짜

			mHolder.mTitle.setText(title);		
			mHolder.mDate.setText(date);

			// The new icon is shown only for "Y"; any other value, including a missing one, hides
			// it.
			if(Utils.getString(map, "newYn").equals("Y"))
			{
				mHolder.mNew.setVisibility(View.VISIBLE);
			}
			else
			{
				mHolder.mNew.setVisibility(View.GONE);
			}

			return convertView;
		}
		@Override
		public boolean hasStableIds()
		{
			return true;
		}

		/**
		 * Replaces the list without notifying, so the caller must call notifyDataSetChanged.
		 */
		public void setData(List<Map<String, Object>> list) 
		{
			items  = list;
		} 
	}

	/**
	 * Static entry point the scroll listener uses to request the page in mIntPage through the
	 * private getAlarmList.
	 */
	public static void requestAlarmList(FMSlideSettingAlarm ref)
	{
		ref.getAlarmList();
	}
}
