/*
 * Shows a paged list of notices in an expandable list and loads each notice's detail before its
 * group opens. onCreateView builds the list and starts a NoticeListDownloader for page 1 with 10
 * items, and onScroll asks for the next page when the end of the list comes into view. Both
 * AsyncTask downloaders show a progress dialog, treat result code "000000" as success and write
 * into the one mLstNotice that the adapter also holds. When a "notiNo" argument is passed, each
 * loaded page is searched for that notice, and once it is found its detail is fetched and its
 * group opened.
 */
package com.priralio.fragmentview;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.priralio.adapter.NoticeAdapter;
import com.priralio.constructures.NoticeData;
import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements both list listeners itself, so onCreateView registers this fragment as the scroll and
 * group-click listener.
 */
public class FMNotice extends BaseFragment implements AbsListView.OnScrollListener, ExpandableListView
        .OnGroupClickListener {
    /**
     * Taken from the server's "totalCnt"; onScroll asks for more only while this is larger than
     * the list's item count.
     */
    public int mTotalCount = 0;                    //총 아이템 개수
    public int mNowPage = 1;                        //현재 페이지
    /**
     * Threshold checked after each page load; it starts at 10 and is multiplied by mNowPage each
     * time the list grows past it, so after page 2 it becomes 20.
     */
    public int mPageDiv = 10;                        //페이지 구분 숫자
    /**
     * Set by onScroll to the first-visible position at which the last row is on screen.
     */
    public int mNowItem = 0;                        //현재 아이템 위치

    /**
     * Holds the visible row count when a page is requested; the list loader then adds the new page
     * size to it to work out where to scroll back to.
     */
    public int mVisibleItem = 0;                            //end position check variable
    /**
     * Set when a page request starts and cleared when a page loads successfully, so the many
     * onScroll calls during one fling start only one request.
     */
    public boolean bScrollLcok = false;                    //scroll lock
    /**
     * Empty string means no notice is being searched for.
     */
    public String mNoticeViewNumber = "";                    //noti_no
    public boolean mIsSearchSuccess = false;                    //공지사항 검색 까지 했는지 여부
    public int mNoticeViewListIndex = 0;                    //검색된 공지사항 인덱스
    /**
     * Tag of the fragment that opened this screen; "slide_arlarm" makes backPress refresh that
     * fragment.
     */
    public String mBeforeTag = "";

    public Button btnTop;                                    //top button
    public ExpandableListView mElvNotice;                    //expandable listview
    public NoticeAdapter mAdapter;                            //custom adpter
    public ArrayList<NoticeData> mLstNotice;                //notice list data

    /**
     * When opened from the "slide_arlarm" fragment, finds it by that tag and calls refrashView on
     * it before popping this fragment off the back stack.
     */
    public void backPress() {
        if (!mBeforeTag.isEmpty() && mBeforeTag.equals("slide_arlarm")) {
            FMSlideSettingAlarm fragment = (FMSlideSettingAlarm) getFragmentManager()
                    .findFragmentByTag("slide_arlarm");
            fragment.refrashView();
        }
        popBackStackWithRetry();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Arguments are optional; a missing or empty value becomes "", so the later isEmpty
            // and equals checks always get a String.
            Bundle arguments = getArguments();
            if (null != arguments) {
                mNoticeViewNumber = arguments.getString("notiNo");
                if (Utils.isEmpty(mNoticeViewNumber)) {
                    mNoticeViewNumber = "";
                }

                mBeforeTag = arguments.getString("before_tag");
                if (Utils.isEmpty(mBeforeTag)) {
                    mBeforeTag = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        View view = inflater.inflate(R.layout.fm_notice, container, false);

        // Returning true consumes every touch on the root view, so touches do not reach the views
        // behind this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        TitleBar titleBar = (TitleBar) view.findViewById(R.id.titleBar);
        titleBar.setStyle(2, MainActivity.mContext.getString(R.string
                .notice_list), 0);

        titleBar.setLeftButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                backPress();
            }
        });

        // The adapter keeps this same list instance; both downloaders change it in place and call
        // notifyDataSetChanged, so it must not be replaced.
        mLstNotice = new ArrayList<NoticeData>();

        mElvNotice = (ExpandableListView) view.findViewById(R.id.elvNotice);
        mAdapter = new NoticeAdapter(MainActivity.mContext, mLstNotice);
        mElvNotice.setAdapter(mAdapter);
        mElvNotice.setOnGroupClickListener(this);
        mElvNotice.setOnScrollListener(this);

        btnTop = (Button) view.findViewById(R.id.btnTop);
        btnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps back to the first notice.
                mElvNotice.setSelectedGroup(0);
            }
        });

        // The first request uses page mNowPage (1) and a page size of "10", in the argument order
        // memberNo, page, page size that doInBackground reads.
        String strMemberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
        String strPage = String.valueOf(mNowPage);
        new NoticeListDownloader().execute(strMemberNo, strPage, "10");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
            totalItemCount) {
        // Example: with 10 rows and 6 visible, mNowItem is 4, so once the first visible row
        // reaches 4 the bottom is shown and the next page can be requested.
        mNowItem = totalItemCount - visibleItemCount;

        if (firstVisibleItem >= mNowItem && mTotalCount > totalItemCount && !bScrollLcok) {
            mVisibleItem = visibleItemCount;
            bScrollLcok = true;
            mNowPage++;

            String strMemberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
            String strPage = String.valueOf(mNowPage);

            // If the searched notice has already been found, this scroll does not load anything:
            // it clears the search and undoes the lock and the page increment, so the next scroll
            // to the end loads the page.
            if (mIsSearchSuccess && !Utils.isEmpty(mNoticeViewNumber)) {
                mNoticeViewNumber = "";
                mIsSearchSuccess = false;
                bScrollLcok = false;
                mNowPage--;
            } else {
                new NoticeListDownloader().execute(strMemberNo, strPage, "10");
            }

            // Once 20 or more notices are loaded, the search state is cleared so the list loader
            // will not open the searched notice again.
            if (mLstNotice.size() >= 20) {
                mNoticeViewNumber = "";
                mIsSearchSuccess = false;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // A collapsed group is not opened here; NoticeDetailDownloader opens it after the detail
        // has loaded. Returning true stops ExpandableListView from toggling the group itself.
        if (mElvNotice.isGroupExpanded(groupPosition)) {
            mElvNotice.collapseGroup(groupPosition);
        } else {
            String strMemberNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
            // The arguments must stay in the order doInBackground reads them: position as a
            // string, member number, notiNo.
            new NoticeDetailDownloader().execute("" + groupPosition, strMemberNo, mLstNotice
                    .get(groupPosition).notiNo);
        }
        return true;
    }

    /**
     * The request values are kept in fields so the network-error dialog can resend the same
     * request.
     */
    public class NoticeListDownloader extends AsyncTask<String, Void, String> {
        public PopupDialog loadingDialog;
        public String page;
        public String memberNo;
        public String pagediv;
        public Map<String, Object> mMapNotice;
        public String resultCode;
        public String resultMessage;

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onPreExecute() {
            try {
                // Shown before the request starts and dismissed in onPostExecute.
                loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
                loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String doInBackground(String... arg0) {
            try {
                memberNo = arg0[0];
                page = arg0[1];
                pagediv = arg0[2];
                // The returned resultCode becomes onPostExecute's result; it is null when an
                // exception was caught.
                mMapNotice = PaymentApi.getNotiList(MainActivity.mContext,
                        memberNo, page, pagediv, null);
                resultCode = (String) mMapNotice.get("resultCode");
                resultMessage = (String) mMapNotice.get("resultMessage");
                return resultCode;

            } catch (Exception e) {
                e.printStackTrace();

                // The positive button starts a new downloader with the same member, page and page
                // size; the negative button closes the dialog and finishes the activity.
                PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
                dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        new NoticeListDownloader().execute(memberNo, page, pagediv);
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                        if (dialog != null)
                            dialog.dismiss();

                        if (MainActivity.mContext != null)
                            MainActivity.mContext.finish();
                    }

                });
                dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

            }

            return null;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                loadingDialog.dismiss();

                // Each entry of "notiList" becomes a NoticeData appended to the shared list, and
                // "totalCnt" updates mTotalCount for the next onScroll check.
                if ("000000".equals(result)) {
                    List<Map<String, Object>> mLstTemp = (List<Map<String, Object>>)
                            mMapNotice.get("notiList");

                    mTotalCount = Integer.parseInt(mMapNotice.get("totalCnt").toString());

                    for (int i = 0; i < mLstTemp.size(); i++) {
                        mLstNotice.add(new NoticeData(mLstTemp.get(i).get("notiNo").toString(),
                                mLstTemp.get(i).get("notiTitle").toString(), mLstTemp.get(i).get
                                ("notiType").toString(), mLstTemp.get(i).get("regDate").toString()
                                , mLstTemp.get(i).get("requiredType").toString()));

                        // A match records the index of the entry just appended, which is size
                        // minus one.
                        if (!Utils.isEmpty(mNoticeViewNumber)) {
                            String strIndex = mLstTemp.get(i).get("notiNo").toString();
                            if (mNoticeViewNumber.equals(strIndex)) {
                                mIsSearchSuccess = true;
                                mNoticeViewListIndex = mLstNotice.size() - 1;
                            }
                        }

                    }

                    mAdapter.notifyDataSetChanged();

                    // Example: onScroll stored 6 visible rows and page 2 adds 10, so mVisibleItem
                    // becomes 16 and the list scrolls to 20 − 16 = 4, the row that was first
                    // visible when the request started. Page 1 alone (10 rows) does not pass the
                    // check, so nothing is repositioned.
                    if (mLstNotice.size() > mPageDiv) {
                        mVisibleItem += mLstTemp.size();
                        mPageDiv *= mNowPage;
                        mElvNotice.setSelection(mLstNotice.size() - mVisibleItem);
                    }

                    // Releases the lock so onScroll can request the next page.
                    bScrollLcok = false;
                    // The top button shows only when more than 10 notices are loaded, that is,
                    // from the second page on.
                    if (mLstNotice.size() > 10) {
                        btnTop.setVisibility(View.VISIBLE);
                    } else {
                        btnTop.setVisibility(View.GONE);
                    }

                    //공지사항 검색 성공 하였으므로 엑스패리언드 리스트뷰에서 해당 사항을 보여준다.
                    if (mIsSearchSuccess && !Utils.isEmpty(mNoticeViewNumber)) {
                        // Passes the found index and its notiNo in the order
                        // NoticeDetailDownloader reads them.
                        new NoticeDetailDownloader().execute("" + mNoticeViewListIndex, memberNo,
                                mLstNotice.get(mNoticeViewListIndex).notiNo);
                    }
                } else {
                    // A non-success code passes the response map to showErrorToast, and the list
                    // is left unchanged.
                    showErrorToast(mMapNotice);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches one notice's detail, copies it into the existing NoticeData at the given group
     * position and then opens that group.
     */
    public class NoticeDetailDownloader extends AsyncTask<String, Void, String> {
        public PopupDialog loadingDialog;
        public String groupPosition;
        public String memberNo;
        public String notiNo;
        public Map<String, Object> mMapResult;
        public String resultCode;
        public String resultMessage;

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onPreExecute() {
            try {
                loadingDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
                loadingDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String doInBackground(String... arg0) {
            try {
                groupPosition = arg0[0];
                memberNo = arg0[1];
                notiNo = arg0[2];
                mMapResult = PaymentApi.getNotiDetail(MainActivity.mContext,
                        memberNo, notiNo, null);
                resultCode = (String) mMapResult.get("resultCode");
                resultMessage = (String) mMapResult.get("resultMessage");
                return resultCode;

            } catch (Exception e) {
                e.printStackTrace();

                // The positive button resends the same position, member and notiNo; the negative
                // button closes the dialog and finishes the activity.
                PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
                dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        new NoticeDetailDownloader().execute(groupPosition, memberNo, notiNo);
                    }

                    @Override
                    public void Negative(DialogInterface dialog, int which) {
                        if (dialog != null)
                            dialog.dismiss();

                        if (MainActivity.mContext != null)
                            MainActivity.mContext.finish();
                    }

                });
                dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");

            }

            return null;

        }

        @Override
        public void onPostExecute(String result) {

            try {
                loadingDialog.dismiss();

                if ("000000".equals(result)) {
                    // The position comes back as a string because every AsyncTask parameter here
                    // is a String.
                    int position = Integer.parseInt(groupPosition);
                    mLstNotice.get(position).notiTemplate = mMapResult.get("notiTemplate")
                            .toString();
                    mLstNotice.get(position).noticeDesc = mMapResult.get("noticeDesc").toString();
                    mLstNotice.get(position).noticeImgPath = mMapResult.get("noticeImgPath")
                            .toString();
                    mLstNotice.get(position).noticeDesc2 = mMapResult.get("noticeDesc2").toString();
                    mLstNotice.get(position).noticeImgPath2 = mMapResult.get("noticeImgPath2")
                            .toString();
                    mLstNotice.get(position).noticeLinkUrl = mMapResult.get("noticeLinkUrl")
                            .toString();
                    mLstNotice.get(position).noticeLinkType = mMapResult.get("noticeLinkType")
                            .toString();
                    mLstNotice.get(position).linkButtonType = mMapResult.get("linkButtonType")
                            .toString();
                    mLstNotice.get(position).linkButton = mMapResult.get("linkButton").toString();
                    // eventSeq is cast to Integer, while every other detail field is read with
                    // toString.
                    mLstNotice.get(position).eventSeq = (Integer) mMapResult.get("eventSeq");

                    // The adapter is notified before the group opens, so the child row is built
                    // with the new detail.
                    mAdapter.notifyDataSetChanged();

                    // Every other group is collapsed, so only one notice is open at a time;
                    // setSelection then scrolls the opened notice into view.
                    for (int i = 0; i < mLstNotice.size(); i++) {
                        if (i != position) {
                            mElvNotice.collapseGroup(i);
                        }
                    }

                    mElvNotice.expandGroup(position);
                    mElvNotice.setSelection(position);
                } else {
                    showErrorToast(mMapResult);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
