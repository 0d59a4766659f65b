/*
 * Shows the detail popup for one stamp card: its name as text or as an image, its validity period,
 * and a grid with one cell per stamp slot. onCreate unpacks the card map and its reward list from
 * the fragment arguments. onCreateView clears the static stateList and has setList fill it with
 * one state map per slot. The grid adapter draws from that list, and the item click handler reads
 * it back to choose which dialog to show. isRewordImgage links a 1-based slot number to the reward
 * entry whose needSaveCnt matches it.
 */
package com.priralio.stamp.fragmentview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.constructures.PopData;
import com.priralio.constructures.SerializeMapData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.stamp.adapter.StampGridAdapter;
import com.priralio.stamp.util.StampUtil;
import com.priralio.utils.Logger;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FMStampPopUpView extends BaseFragment {

    public View rootView;
    public RelativeLayout btnClose;
    public TextView tvStampName;
    public TextView tvStampDate;
    /**
     * Card data unpacked from the "map" argument; the name, dates, counters and issueStatus are
     * read from it.
     */
    public Map<String, Object> stampMap ;
    /**
     * Reward entries of the card, each carrying needSaveCnt, status, couponType, image and
     * expireStDate.
     */
    public List<Map<String, Object>> stampList;
    /**
     * Static, so every instance shares it; it is replaced in onCreate and again in onCreateView,
     * and setList appends to it.
     */
    public static ArrayList<Map<String, Object>> stateList;

    public ImageView ivStampName;

    public int stampSize = 0;

    public GridView gvStampView;
    public StampGridAdapter adapter;

    /**
     * Static entry point used by the close button; it pops this fragment through the BaseFragment
     * retry helper.
     */
    public static void closePopup(final FMStampPopUpView fragment) {
        fragment.popBackStackWithRetry();
    }

    public void backStack(){
        popBackStackWithRetry();
    }

    /**
     * Linear scan that returns the index of the first reward entry whose needSaveCnt equals idx,
     * or -1 if there is none; for entries with needSaveCnt 5 and 10, idx 10 gives 1 and idx 7
     * gives -1. It needs stampList to have been set in onCreate.
     */
    public int isRewordImgage(int idx){

        for (int i=0; i<stampList.size(); i++){
            int s = Utils.getInteger(stampList.get(i), "needSaveCnt");
            if (idx == s ){
                return i;
            }
        }

        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            SerializeMapData temp = (SerializeMapData)bundle.getSerializable("map");
            // A missing serializable falls back to an empty map, so later lookups see absent keys
            // rather than a null map.
            stampMap = temp != null ? temp.map : new HashMap<String, Object>();
            // Unchecked cast: the "stampList" value must be a list of maps for the lookups in
            // isRewordImgage to work.
            stampList = (ArrayList<Map<String, Object>>) stampMap.get("stampList");
            if (stampList == null) {
                // With an empty list, isRewordImgage always returns -1, so every saved slot gets
                // status "99" and no slot opens the coupon dialog.
                stampList = new ArrayList<>();
            }

            stateList = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fm_stamp_popup_view, container, false);
        // Returning true consumes every touch on the popup background so it does not fall through
        // to the views underneath.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        btnClose = (RelativeLayout) rootView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View view) {
                closePopup(FMStampPopUpView.this);
            }
        });

        ivStampName =(ImageView) rootView.findViewById(R.id.stamp_name_img);
        tvStampName = (TextView) rootView.findViewById(R.id.stamp_name_txt);
        tvStampDate = (TextView) rootView.findViewById(R.id.stamp_vaild_date);
        String stampName = Utils.getString(stampMap,"stampName").trim();
        String imgName = Utils.getString(stampMap,"stampNameImage");
        // Without a name image the converted text name is shown; otherwise the image is loaded and
        // the text is hidden.
        if ( Utils.isEmpty(imgName)){
            tvStampName.setVisibility(View.VISIBLE);
            ivStampName.setVisibility(View.GONE);
            stampName = StampUtil.setStampNameConver(stampName);
            tvStampName.setText(stampName);
        }else{
            tvStampName.setVisibility(View.GONE);
            ivStampName.setVisibility(View.VISIBLE);
            ApplicationBase.mImageFetcher.loadImage(imgName, ivStampName);
        }

        String formatStDt;
        String stDt = Utils.getString(stampMap, "saveStartDt");
        String endDt = Utils.getString(stampMap, "saveEndDt");

        // Both dates are formatted into one range string, which is placed into the validity-date
        // string resource.
        formatStDt = StampUtil.setExpDtFormat(2, stDt , 2, endDt);
        tvStampDate.setText(MainActivity.mContext.getString(R.string.stamp_state_vaild_date, formatStDt));//유효기관 : YYYY.MM.DD~YYYY.MM.DD
        Utils.getInteger(stampMap ,"saveTotalCnt");
        // Cleared before setList because setList only appends; without this, recreating the view
        // would duplicate every slot.
        stateList = new ArrayList<>();
        setList();
        // Captures this view's list, so clicks keep reading the list built for this grid even if
        // the static field is later replaced.
        final List<Map<String, Object>> viewStateList = stateList;

        gvStampView = (GridView) rootView.findViewById(R.id.stamp_gv);
        adapter = new StampGridAdapter(MainActivity.mContext, stampMap, stateList);
        gvStampView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        gvStampView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 0 is the idle scroll state; the grid is redrawn once scrolling stops.
                if (scrollState == 0) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        gvStampView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions match setList's slot order, so position 0 is the first stamp
                // slot.
                Map<String, Object> map = viewStateList.get(position);
                String stampState = Utils.getString(stampMap , "issueStatus");
                String couponType;
                String stampMessage ;
                String btnCheck = MainActivity.mContext.getString(R.string.confirmation);
                String btnClose = MainActivity.mContext.getString(R.string.close);
                // Slot numbers are 1-based for the needSaveCnt match, hence position+1.
                int sIdx = isRewordImgage(position+1);
                if ("01".equals(stampState)) {  //mIssueStatus 01이면 적립 가능
                    String stateType = Utils.getString(map, "state");
                        couponType = Utils.getString(map, "type");
                        String statusType = Utils.getString(map, "status");
                    Logger.d("japark" , "idx : " + position  + " / stampStatus : " + statusType + " / couponType : " + couponType + " / ");
                        // Status "00" is set on every empty slot (state "03") and on saved slots
                        // whose reward entry reports "00"; both show the standby message.
                        if ("00".equals(statusType)) {
                            stampMessage = MainActivity.mContext.getString(R.string.stamp_popup_standby);
                            btnCheck = MainActivity.mContext.getString(R.string.confirmation);
                            StampUtil.setStateDialog(stampMessage,btnCheck);
                        } else if ("02".equals(statusType)) {
                            if ("01".equals(couponType)) {
                                stampMessage = MainActivity.mContext.getString(R.string.stamp_popup_issue_cancel);
                            } else if ("02".equals(couponType)) {
                                stampMessage = MainActivity.mContext.getString(R.string.stamp_popup_mobile_issue_cancel);
                            } else {
                                return;
                            }
                            StampUtil.setStateDialog(stampMessage,btnClose);
                        } else if ("04".equals(statusType)) {
                            if ("01".equals(couponType)) {
                                stampMessage = MainActivity.mContext.getString(R.string.stamp_popup_saving_cancel_end);
                            } else if ("02".equals(couponType)) {
                                stampMessage = MainActivity.mContext.getString(R.string.stamp_popup_mobile_saving_cancel_end);
                            } else {
                                return;
                            }
                            StampUtil.setStateDialog(stampMessage, btnClose);
                        } else if ("05".equals(statusType)) {
                            stampMessage = MainActivity.mContext.getString(R.string.stamp_popup_saving_cancel);
                            StampUtil.setStateDialog(stampMessage, btnClose);
                        } else {
                            // Remaining statuses include "99", "03" and any status passed through
                            // from a reward entry. Only saved slots with a reward entry reach the
                            // dialog, because "99" is set only when sIdx is -1.
                            if ("01".equals(stateType) && !"00".equals(statusType)){
                                if (sIdx != -1){
                                    String couponImg = Utils.getString(stampList.get(sIdx), "image");
                                    String expireDt = Utils.getString(stampList.get(sIdx), "expireStDate");
                                    // The slot's "type" value, taken from the reward entry's
                                    // couponType in setList, is passed on as the coupon number.
                                    String couponNo = couponType;
                                    String message = "";
                                    PopData data = new PopData(-1,MainActivity.mContext.getString(R.string.notice),message,MainActivity.mContext.getString(R.string.confirmation),null,null,true);
                                    PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.STAMP_COUPON_ISSUED, data);
                                    Logger.d("hjlee"," sIdx : " + sIdx + " | image : " + couponImg + " | expireStDate : " + expireDt);
                                    dialog.setIssuedData(couponImg,expireDt,couponNo);

                                    dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                                        @Override
                                        public void Negative(DialogInterface dialog, int which) {

                                        }

                                        @Override
                                        public void Positive(DialogInterface dialog, int which) {

                                        }
                                    });
                                    // Shown through the main activity's fragment manager, not this
                                    // fragment's child manager.
                                    dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                                }

                            }
                        }
                } else if ("02".equals(stampState)) { //mIssueStatus 02면 사용 중지
                    // When the whole card is stopped, every slot shows the same stop message
                    // regardless of its own state.
                    stampMessage = MainActivity.mContext.getString(R.string.stamp_popup_use_stop);
                    btnCheck = MainActivity.mContext.getString(R.string.close);
                    StampUtil.setStateDialog(stampMessage, btnCheck);
                } else {
                    // Any other issueStatus makes slot clicks do nothing.
                    return;
                }
            }
        });

        return rootView;
    }

    /**
     * Appends one map with keys state, status and type for each slot from 0 to saveTotalCnt-1.
     * Saved slots come first, then cancelled ones, then empty ones. For saveTotalCnt 10,
     * curSaveCnt 3 and cancelCnt 2, slots 0 to 2 get state "01", slots 3 to 4 get "02", and slots
     * 5 to 9 get "03". If a saveTotalCnt of 0 is read, no slots are added.
     */
    public void setList(){

        int stampCount = Utils.getInteger(stampMap , "saveTotalCnt");
        int curSaveCnt = Utils.getInteger(stampMap ,"curSaveCnt");
        int cancelCnt = Utils.getInteger(stampMap , "cancelCnt");
        // End of the cancelled range; if curSaveCnt plus cancelCnt exceeds saveTotalCnt, the loop
        // still stops at saveTotalCnt.
        int tempCount = curSaveCnt + cancelCnt;
        // couponType keeps the previous value when a saved stamp has no reward entry
        String couponType = null;
        for (int i=0 ; i<stampCount ; i++) {
            int sIdx = isRewordImgage(i+1);
            // Saved slot: each branch below ends with the reward entry's own status, so "02", "03"
            // or any other value passes through unchanged.
            if (i < curSaveCnt ) {
                String stateType = "01";
                String statusType = "00";
                if (sIdx != -1 ) {
                    String tempStatusType = Utils.getString(stampList.get(sIdx) , "status");
                    couponType = Utils.getString(stampList.get(sIdx), "couponType");
                    if ("02".equals(tempStatusType)) {
                        statusType = "02";
                    } else if ("03".equals(tempStatusType)) {
                        statusType = "03";
                    }else{
                        statusType = tempStatusType;
                    }
                }else {
                    // No reward at this slot number; "99" keeps the click handler from opening a
                    // coupon dialog.
                    statusType = "99";

                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("state", stateType);
                map.put("status", statusType);
                map.put("type", couponType);
                stateList.add(map);

            } else if(i>=curSaveCnt && i < tempCount ) {
                String stateType = "02";
                String statusType = "00";
                if (sIdx != -1 ) {
                    String tempStatusType = Utils.getString(stampList.get(sIdx),"status");
                    couponType = Utils.getString(stampList.get(sIdx), "couponType");
                    if ("02".equals(tempStatusType)) {
                        statusType = "02";
                    } else if ("03".equals(tempStatusType)) {
                        statusType = "04";
                    }else{
                        statusType = "04";
                    }

                }else {
                    statusType = "05";
                    // Unlike saved slots, a cancelled slot without a reward resets the type to
                    // "00", so later slots do not inherit it.
                    couponType = "00";
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("state", stateType);
                map.put("status", statusType);
                map.put("type", couponType);
                stateList.add(map);

            } else {
                    // Empty slot beyond the saved and cancelled counts; status "00" makes a click
                    // show the standby message when the card is active.
                    String stateType = "03";
                    String statusType = "00";
                    couponType = "00";
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("state", stateType);
                    map.put("status", statusType);
                    map.put("type", couponType);
                    stateList.add(map);
            }
        }

    }

}
