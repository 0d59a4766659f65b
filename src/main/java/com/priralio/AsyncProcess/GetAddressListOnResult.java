/*
 * Receives a page of address search results and pushes it to a callback and a list adapter.
 * onTaskCompleted copies the list and paging numbers out of the result map into public fields. It
 * then hands the total count as text and the list to the listener, replaces or appends the
 * adapter's data depending on newSearchMode, and refreshes it. Failures only show an error toast.
 */
package com.priralio.AsyncProcess;

import com.priralio.adapter.ADSSOSearchAddressNewJusoAdapter;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.utils.Utils;

import java.util.List;
import java.util.Map;

public class GetAddressListOnResult implements OnAsynTaskResult {
    public List<Map<String, String>> addressList = null;

    /**
     * True replaces the adapter data with each page; false appends each page to the rows already
     * shown.
     */
    public boolean newSearchMode = false;

    public int totalCount = 0;

    /**
     * Set to the size of the last page received, not a running total of appended rows.
     */
    public int displayCount = 0;

    public String postNo;
    public String rnAddress;
    public String inmAddresss;
    public int totalPage;
    public int countPerPage;
    public int currentPage;


    public OnAfterAsynTaskResult listener;

    public ADSSOSearchAddressNewJusoAdapter mAdapter;


    /**
     * 리스너 메세지를 작업완료후 처리할 콜백
     */
    public interface OnAfterAsynTaskResult {
        void onAfterTaskCompleted(String parmTotalCount, List<Map<String, String>> addressList);
    }

    /**
     * With no listener or adapter, onTaskCompleted only fills the fields.
     */
    public GetAddressListOnResult () {}

    //주소무한검색일때
    public GetAddressListOnResult(OnAfterAsynTaskResult listener, ADSSOSearchAddressNewJusoAdapter mAdapter) {
        // This constructor always uses append mode, so each result adds to the rows already shown.
        this.newSearchMode = false;
        this.listener = listener;
        this.mAdapter =  mAdapter;
    }


    //주소검색일때
    public GetAddressListOnResult(boolean newSearchMode,OnAfterAsynTaskResult listener, ADSSOSearchAddressNewJusoAdapter mAdapter) {
        this.newSearchMode = newSearchMode;
        this.listener =  listener;
        this.mAdapter  = mAdapter;
    }


    public int getDisplayCount() {
        return displayCount;
    }

    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * 처리 성공
     * @param result 결과맵
     */
    @Override
    public void onTaskCompleted(Map<String, Object> result) {

        addressList = (List<Map<String, String>>) result.get("addressList");
        // Each paging value must be an Integer in the map; they are unboxed straight into ints.
        totalCount  = ((Integer) result.get("totalCount")).intValue();
        totalPage   = ((Integer) result.get("totalPage")).intValue();
        countPerPage = ((Integer) result.get("countPerPage")).intValue();
        currentPage  = ((Integer) result.get("currentPage")).intValue();

        // The listener gets the count as text, for example 57 becomes "57", and is called before
        // the adapter changes.
        final String strTotalCount = Integer.toString(totalCount);

        if ( listener != null ) {
            listener.onAfterTaskCompleted(strTotalCount, addressList);
        }

        if ( mAdapter != null ) {

            if ( newSearchMode ) {
                mAdapter.setData(addressList);
            } else  {
                mAdapter.addData(addressList);
            }

            this.displayCount = addressList.size();

            String displayMsg = "displayCount=" + displayCount;
            Utils.showToastDebug(displayMsg);

            mAdapter.notifyDataSetChanged();

        }

    }

    /**
     * 처리 실패
     * @param result 결과맵
     */
    @Override
    public void onTaskFail(Map<String, Object> result) {
        BaseFragment.showErrorToast(result);
    }

}
