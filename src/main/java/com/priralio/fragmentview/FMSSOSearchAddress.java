/*
 * Runs a two-tab postal address search screen: one tab searches by street name plus a building
 * number or name, the other by lot address. onCreateView inflates the layout, wires both tabs and
 * an initially empty result list, and opens the street tab. Each search button checks its inputs,
 * hides the keyboard and starts ATSSOGetPostNo with a string array of a type code, a keyword and
 * optional building fields. The completion callback fills the adapter and a highlighted result
 * summary. Tapping a row passes its postal number and address to the first requesting fragment
 * found by tag, then pops back. mSelectedTab and HIGHLIGHT_STRING are shared by the tab, selector
 * and popup code.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.priralio.AsyncProcess.ATSSOGetPostNo;
import com.priralio.AsyncProcess.OnAsynTaskResult;
import com.priralio.adapter.ADSSOSearchAddressAdapter;
import com.priralio.constructures.PopData;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.G5NViewControl;
import com.priralio.utils.IFMaxLength;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every view field is bound in onCreateView or in the initTab methods it calls, so the other
 * methods assume onCreateView has already run.
 */
public class FMSSOSearchAddress extends BaseFragment {
    public View mView;
    public Button mBtnTab00;
    public Button mBtnTab01;
    public LinearLayout mLlStreetAddressContainer;
    public TextView mTvStreetAddressGuide;
    public LinearLayout mLlBuildingNumberSelector;
    public LinearLayout mLlBuildingNameSelector;
    public ImageView mIvBuildingNumberSelector;
    public ImageView mIvBuildingNameSelector;
    public TextView mTvBuildingNumberSelector;
    public TextView mTvBuildingNameSelector;
    public EditText mEtSearchStreetAddress00;
    public EditText mEtSearchStreetAddress01;
    public Button mBtnSearchStreetAddress;
    public LinearLayout mLlLotAddressContainer;
    public TextView mTvSearchLotAddressGuide;
    public EditText mEtSearchLotAddress;
    public Button mBtnSearchLotAddress;
    public TextView mTvSearchAddressGuide;
    public LinearLayout mLlSearchAddressResultGuideContainer;
    public TextView mTvSearchAddressResultGuide;
    public ListView mLvSearchAddress;

    /**
     * Holds the last index passed to selectTab; the popup's confirm button reads it to put focus
     * back on the visible tab's input.
     */
    public int mSelectedTab;
    /**
     * Shared by both tabs: each search replaces its data, and each tab switch resets it to null.
     */
    public ADSSOSearchAddressAdapter mADSSOSearchAddressAdapter;

    /**
     * Filled when the fragment instance is constructed, reading MainActivity.mContext, so that
     * static context must already be set by then. setHighlightText searches a text for each of
     * these six phrases and skips any phrase the text does not contain.
     */
    public final String[] HIGHLIGHT_STRING = {
            MainActivity.mContext.getString(R.string.sso_dong),
            MainActivity.mContext.getString(R.string.sso_street_name),
            MainActivity.mContext.getString(R.string.sso_selector_building_number),
            MainActivity.mContext.getString(R.string.sso_selector_building_name),
            MainActivity.mContext.getString(R.string.sso_building_number),
            MainActivity.mContext.getString(R.string.sso_building_name)
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fm_sso_search_address, container, false);
        // Returning true consumes every touch that reaches the root view, so taps on empty areas
        // of this screen are not passed on to the view's parent.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // 타이틀바
        TitleBar titleBar = mView.findViewById(R.id.titleBar);
        titleBar.setStyle(0, MainActivity.mContext.getString(R.string.sso_search_address), 5);
        // Hides the keyboard before popping so the soft input does not stay open over the previous
        // screen.
        titleBar.setRightButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                clearKeyboard();
                popBackStackWithRetry();    // 이전 프레그먼트로 이동
            }
        });

        // 도로명 주소 탭
        initTab00();

        // 지번 주소 탭
        initTab01();

        // 검색 주소 결과
        mTvSearchAddressGuide = mView.findViewById(R.id.tv_search_address_guide);                                   // 검색 가이드
        mLlSearchAddressResultGuideContainer = mView.findViewById(R.id.ll_search_address_result_guide_container);   // 검색 결과 가이드
        mTvSearchAddressResultGuide = mView.findViewById(R.id.tv_search_address_result_guide);                      // 검색 결과 가이드 텍스트
        mLvSearchAddress = mView.findViewById(R.id.lv_search_address);                                              // 검색 결과 리스트 뷰

        // 검색 결과 어댑터
        mADSSOSearchAddressAdapter = new ADSSOSearchAddressAdapter();
        // The adapter starts empty and gets data only through the search callbacks and selectTab.
        mLvSearchAddress.setAdapter(mADSSOSearchAddressAdapter);

        // 검색 결과 리스너
        mLvSearchAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // pos indexes the adapter's current data, which is the list set by the most recent
                // successful search.
                String postNo = mADSSOSearchAddressAdapter.getPostNo(pos);    // 우편번호
                String address = mADSSOSearchAddressAdapter.getAddress(pos);  // 주소

                // 주소 검색을 요청한 프래그먼트를 찾아 결과 전달
                FragmentManager fm = MainActivity.mContext.getSupportFragmentManager();
                // Four caller tags are looked up, and the if/else chain below checks them in a
                // fixed order. If several of these fragments exist at once, only the first
                // non-null one in that order receives the result.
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

                // Runs whether or not any fragment received the result, so a tap with no matching
                // caller still closes the screen.
                popBackStackWithRetry();    // 이전 프레그먼트로 이동
            }
        });

        // 기본 선택 탭
        selectTab(0);

        // 화면 밀도에 따라 도로명 주소 가이드 여백 조정
        if (G5NViewControl.getDensityScreen(MainActivity.mContext) > 0) {
            ViewTreeObserver vto = mView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The cast requires the guide TextView's parent to be a LinearLayout; any
                    // other parent type would throw ClassCastException here.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTvStreetAddressGuide.getLayoutParams();
                    params.topMargin = CommonUtil.PixelFromDP(MainActivity.mContext, 0);
                    params.bottomMargin = CommonUtil.PixelFromDP(MainActivity.mContext, 14.8f);
                    mTvStreetAddressGuide.setLayoutParams(params);
                }
            });
        }

        return mView;
    }

    @Override
    public void onDestroyView()
    {
        // Hides the keyboard while the view is torn down. clearKeyboard checks each field for
        // null, so it is safe to call even if a field was never bound.
        super.onDestroyView();
        clearKeyboard();    // 키패드 Hide
    }

    /**
     *  clearKeyboard - 입력 포커스 제거 및 키패드 숨기기
     */
    private void clearKeyboard() {
        // Clears focus from all three inputs first, so no field keeps input focus, and then asks
        // the input method to hide using each field's window token.
        if (mEtSearchLotAddress != null)           mEtSearchLotAddress.clearFocus();
        if (mEtSearchStreetAddress00 != null)      mEtSearchStreetAddress00.clearFocus();
        if (mEtSearchStreetAddress01 != null)      mEtSearchStreetAddress01.clearFocus();

        InputMethodManager keyboard = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (keyboard != null) {
            if (mEtSearchLotAddress != null)           keyboard.hideSoftInputFromWindow(mEtSearchLotAddress.getWindowToken(), 0);
            if (mEtSearchStreetAddress00 != null)      keyboard.hideSoftInputFromWindow(mEtSearchStreetAddress00.getWindowToken(), 0);
            if (mEtSearchStreetAddress01 != null)      keyboard.hideSoftInputFromWindow(mEtSearchStreetAddress01.getWindowToken(), 0);
        }
    }

    /**
     *  initTab00 (도로명 주소 탭 설정)
     */
    private void initTab00() {
        // Must run after mView is inflated; the binding, watchers and length filters must be in
        // place before selectTab(0) clears and focuses these fields.
        mBtnTab00 = mView.findViewById(R.id.btn_tab_00);
        mLlStreetAddressContainer = mView.findViewById(R.id.ll_street_address_container);
        mTvStreetAddressGuide = mView.findViewById(R.id.tv_search_street_address_guide);
        mLlBuildingNumberSelector = mView.findViewById(R.id.ll_building_number_selector);
        mLlBuildingNameSelector = mView.findViewById(R.id.ll_building_name_selector);
        mIvBuildingNumberSelector = mView.findViewById(R.id.iv_building_number_selector);
        mIvBuildingNameSelector = mView.findViewById(R.id.iv_building_name_selector);
        mTvBuildingNumberSelector = mView.findViewById(R.id.tv_building_number_selector);
        mTvBuildingNameSelector = mView.findViewById(R.id.tv_building_name_selector);
        mEtSearchStreetAddress00 = mView.findViewById(R.id.et_search_street_address_00);
        mEtSearchStreetAddress00.addTextChangedListener(streetAddress00Watcher);
        // The same IFMaxLength setup, with 20 as its length argument, is applied to all three
        // search inputs.
        mEtSearchStreetAddress00.setFilters(new IFMaxLength(MainActivity.mContext, mEtSearchStreetAddress00, IFMaxLength.MSG_TYPE_NOMAL, 20, null).getFilter());
        mEtSearchStreetAddress01 = mView.findViewById(R.id.et_search_street_address_01);
        mEtSearchStreetAddress01.addTextChangedListener(streetAddress01Watcher);
        mEtSearchStreetAddress01.setFilters(new IFMaxLength(MainActivity.mContext, mEtSearchStreetAddress01, IFMaxLength.MSG_TYPE_NOMAL, 20, null).getFilter());
        mBtnSearchStreetAddress = mView.findViewById(R.id.btn_search_street_address);

        // onClick 리스너 등록
        mBtnTab00.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                selectTab(0);
            }
        });
        // Selector index 0 chooses building number and 1 chooses building name. setSelector also
        // clears both street inputs, so switching the selector discards what was typed.
        mLlBuildingNumberSelector.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                setSelector(0);
            }
        });
        mLlBuildingNameSelector.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                setSelector(1);
            }
        });
        mBtnSearchStreetAddress.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                // Both street fields are required. The popup's confirm button then clears every
                // input and refocuses the current tab through showPopupDialog.
                if (mEtSearchStreetAddress00.getText().length() == 0 || mEtSearchStreetAddress01.getText().length() == 0) {
                    showPopupDialog(MainActivity.mContext.getString(R.string.sso_search_address_no_input_popup));
                    return;
                }

                // Each street field gets its own clearFocus and hide call with its own token,
                // matching the pattern in clearKeyboard.
                if (mEtSearchStreetAddress00 != null)   mEtSearchStreetAddress00.clearFocus();

                InputMethodManager keyboard = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (keyboard != null && mEtSearchStreetAddress00 != null) {
                    keyboard.hideSoftInputFromWindow(mEtSearchStreetAddress00.getWindowToken(), 0);
                }

                if (mEtSearchStreetAddress01 != null)   mEtSearchStreetAddress01.clearFocus();

                keyboard = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (keyboard != null && mEtSearchStreetAddress01 != null) {
                    keyboard.hideSoftInputFromWindow(mEtSearchStreetAddress01.getWindowToken(), 0);
                }

                String buildingName = null;
                String buildingNumber = null;
                // The name selector's image selected state, set in setSelector, decides which slot
                // gets the second field's text; the other slot stays null. For example, with name
                // selected, "Main" and "Tower" are sent as {"02", "Main", "Tower", null}.
                boolean selected = mIvBuildingNameSelector.isSelected();
                if (selected) {
                    buildingName = mEtSearchStreetAddress01.getText().toString();
                } else {
                    buildingNumber = mEtSearchStreetAddress01.getText().toString();
                }

                new ATSSOGetPostNo(new OnAsynTaskResult() {
                    @Override
                    public void onTaskCompleted(Map<String, Object> map) {
                        // totCnt is parsed as an int to choose between the no-result popup and the
                        // result summary. A value that is not numeric would make Integer.parseInt
                        // throw NumberFormatException inside this callback.
                        String totCnt = map.get("totCnt").toString();
                        List postNoList = (List) map.get("postNoList");
                        int listSize = Integer.parseInt(totCnt);

                        // Built from the fields' text when the result arrives, not when the
                        // request was sent. For example, "Main" and "12" give the keyword "Main
                        // 12", used in both the popup and the summary.
                        String keyword = mEtSearchStreetAddress00.getText().toString() + " " + mEtSearchStreetAddress01.getText().toString();
                        if (listSize == 0) {
                            showPopupDialog(String.format(MainActivity.mContext.getString(R.string.sso_search_address_no_result_popup), keyword));
                        } else {
                            mTvSearchAddressGuide.setVisibility(View.GONE);
                            mLlSearchAddressResultGuideContainer.setVisibility(View.VISIBLE);
                            mLvSearchAddress.setVisibility(View.VISIBLE);

                            // These two pieces are highlighted only if the formatted guide string
                            // contains them exactly. For example, keyword "Main 12" and totCnt "3"
                            // give "'Main 12'" and "3건", each colored #cf2323 without bold.
                            String[] highlightString = {StringHelpers.concatThree("'", keyword, "'"), StringHelpers.concatTwo(totCnt, "건")};
                            mTvSearchAddressResultGuide.setText(setHighlightText(String.format(MainActivity.mContext.getString(R.string.sso_search_address_result_guide), keyword, totCnt), highlightString, "#cf2323", false));
                        }

                        // 어댑터 업데이트
                        mADSSOSearchAddressAdapter.setData(postNoList);
                        // The adapter is updated on zero results too, so a search that finds
                        // nothing replaces the earlier list with postNoList.
                        mADSSOSearchAddressAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onTaskFail(Map<String, Object> map) {
                        // On failure only an error toast is shown; the result list and guide keep
                        // their previous state.
                        showErrorToast(map);
                    }
                }).execute(new String[] { "02", mEtSearchStreetAddress00.getText().toString(), buildingName, buildingNumber });
            }
        });
    }

    /**
     *  initTab01 (지번 주소 탭 설정)
     */
    private void initTab01() {
        // Binds the lot tab views and attaches its watcher and length filter. As in initTab00,
        // this must run before selectTab touches these fields.
        mBtnTab01 = mView.findViewById(R.id.btn_tab_01);
        mLlLotAddressContainer = mView.findViewById(R.id.ll_lot_address_container);
        mTvSearchLotAddressGuide = mView.findViewById(R.id.tv_search_lot_address_guide);
        mEtSearchLotAddress = mView.findViewById(R.id.et_search_lot_address);
        mEtSearchLotAddress.addTextChangedListener(lotAddressWatcher);
        mEtSearchLotAddress.setFilters(new IFMaxLength(MainActivity.mContext, mEtSearchLotAddress, IFMaxLength.MSG_TYPE_NOMAL, 20, null).getFilter());
        mBtnSearchLotAddress = mView.findViewById(R.id.btn_search_lot_address);

        // onClick 리스너 등록
        mBtnTab01.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                selectTab(1);
            }
        });
        mBtnSearchLotAddress.setOnClickListener(new OneShotClickListener() {
           @Override
           public void onClicked(View v) {
               String keyword = null;
               // An empty field only shows the popup and sends no request; otherwise the text is
               // captured as keyword before the keyboard is hidden.
               if (mEtSearchLotAddress.getText().length() == 0) {
                   showPopupDialog(MainActivity.mContext.getString(R.string.sso_search_address_no_input_popup));
               } else {
                   keyword = mEtSearchLotAddress.getText().toString();

                   if (mEtSearchLotAddress != null)           mEtSearchLotAddress.clearFocus();

                   InputMethodManager keyboard = (InputMethodManager) MainActivity.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                   if (keyboard != null && mEtSearchLotAddress != null) {
                       keyboard.hideSoftInputFromWindow(mEtSearchLotAddress.getWindowToken(), 0);
                   }

                   new ATSSOGetPostNo(new OnAsynTaskResult() {
                       @Override
                       public void onTaskCompleted(Map<String, Object> map) {
                           // Unlike the street callback, the count is read through
                           // Utils.getString. The popup and summary below re-read the field text
                           // when the result arrives, rather than using the captured keyword.
                           String totCnt = Utils.getString(map, "totCnt");
                           List postNoList = (List) map.get("postNoList");
                           int listSize = Integer.parseInt(totCnt);

                           if (listSize == 0) {
                               showPopupDialog(String.format(MainActivity.mContext.getString(R.string.sso_search_address_no_result_popup), mEtSearchLotAddress.getText().toString()));
                           } else {
                               mTvSearchAddressGuide.setVisibility(View.GONE);
                               mLlSearchAddressResultGuideContainer.setVisibility(View.VISIBLE);
                               mLvSearchAddress.setVisibility(View.VISIBLE);

                               // Same highlighting as the street tab: the quoted field text and
                               // the count followed by "건", both colored #cf2323 and not bold.
                               String[] highlightString = {new StringBuilder().append("'").append(mEtSearchLotAddress.getText().toString()).append("'").toString(), StringHelpers.concatTwo(totCnt, "건")};
                               mTvSearchAddressResultGuide.setText(setHighlightText(String.format(MainActivity.mContext.getString(R.string.sso_search_address_result_guide), mEtSearchLotAddress.getText().toString(), totCnt), highlightString, "#cf2323", false));
                           }

                           // 어댑터 업데이트
                           mADSSOSearchAddressAdapter.setData(postNoList);
                           // Runs for zero and non-zero results alike, so the list always reflects
                           // the latest lot search.
                           mADSSOSearchAddressAdapter.notifyDataSetChanged();
                       }

                       @Override
                       public void onTaskFail(Map<String, Object> map) {
                           showErrorToast(map);
                       }
                   }).execute(new String[] { "01", keyword, null, null });
               }
           }
        });
    }

    /**
     *  TextWatcher
     */
    public TextWatcher lotAddressWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mEtSearchLotAddress.length();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     *  TextWatcher
     */
    public TextWatcher streetAddress00Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mEtSearchStreetAddress00.length();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     *  TextWatcher
     */
    public TextWatcher streetAddress01Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mEtSearchStreetAddress01.length();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     *  clearEditText - 입력 텍스트와 검색 결과 초기화
     */
    private void clearEditText() {
        // setText("") fires the text watchers attached in the initTab methods. The adapter is not
        // cleared here; selectTab does that itself, and the popup path leaves it as it is.
        mEtSearchLotAddress.setText("");
        mEtSearchStreetAddress00.setText("");
        mEtSearchStreetAddress01.setText("");

        // Restores the first-visit layout: the search guide is shown and the result summary and
        // list are hidden.
        mTvSearchAddressGuide.setVisibility(View.VISIBLE);
        mLlSearchAddressResultGuideContainer.setVisibility(View.GONE);
        mLvSearchAddress.setVisibility(View.GONE);
    }

    /**
     *  requestFocus - 포커스 주기
     *  @param  selected int
     */
    private void requestFocus(int selected) {
        // Only 0 (street) and 1 (lot) move focus. Any other value still posts the delayed
        // runnable, but that runnable then does nothing.
        if (selected == 0) {
            mEtSearchStreetAddress00.requestFocus();
            mEtSearchStreetAddress00.requestFocusFromTouch();
        } else if (selected == 1) {
            mEtSearchLotAddress.requestFocus();
            mEtSearchLotAddress.requestFocusFromTouch();
        }

        // 300ms 후 키보드 보여주기
        Handler handler = new Handler();
        // The keyboard request is posted 300ms after focus is requested, as the existing comment
        // states. The runnable reads the field references when it runs, not when it is posted.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (selected == 0) {
                    InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(MainActivity.mContext.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEtSearchStreetAddress00, 0);
                } else if (selected == 1) {
                    InputMethodManager imm = (InputMethodManager) MainActivity.mContext.getSystemService(MainActivity.mContext.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEtSearchLotAddress, 0);
                }
            }
        }, 300);
    }

    /**
     *  selectTab - Tab 선택
     *  @param  selected int
     */
    private void selectTab(int selected) {
        // Both tabs are first reset to the normal background and #474747 text, then only the
        // chosen tab is restyled. An index other than 0 or 1 leaves both tabs unselected and the
        // containers unchanged, yet is still stored in mSelectedTab.
        mBtnTab00.setBackgroundResource(R.color.tab_btn_color_normal);
        mBtnTab01.setBackgroundResource(R.color.tab_btn_color_normal);

        mBtnTab00.setTextColor(Color.parseColor("#474747"));
        mBtnTab01.setTextColor(Color.parseColor("#474747"));

        // 선택된 탭 저장
        mSelectedTab = selected;

        switch (selected)
        {
            case 0 :
                mBtnTab00.setBackgroundResource(R.color.tab_btn_color_focus);
                mBtnTab00.setTextColor(Color.parseColor("#2c2c2c"));
                mLlLotAddressContainer.setVisibility(View.GONE);
                mLlStreetAddressContainer.setVisibility(View.VISIBLE);

                // Order matters: setSelector sets up the building-number mode and clears the
                // street fields, clearEditText resets all inputs and result views, and
                // requestFocus(0) then focuses the first street field.
                setSelector(0);

                // 입력 초기화 및 포커스
                clearEditText();
                requestFocus(0);
                // 어뎁터 업데이트
                mADSSOSearchAddressAdapter.setData(null);
                mADSSOSearchAddressAdapter.notifyDataSetChanged();

                break;
            case 1 :
                mBtnTab01.setBackgroundResource(R.color.tab_btn_color_focus);
                mBtnTab01.setTextColor(Color.parseColor("#2c2c2c"));
                mLlLotAddressContainer.setVisibility(View.VISIBLE);
                mLlStreetAddressContainer.setVisibility(View.GONE);
                // The lot guide is rebuilt on every switch to this tab, with any HIGHLIGHT_STRING
                // phrase it contains drawn bold in #2c2c2c.
                mTvSearchLotAddressGuide.setText(setHighlightText(MainActivity.mContext.getString(R.string.sso_search_lot_address_guide), HIGHLIGHT_STRING, "#2c2c2c", true));

                // 어뎁터 업데이트
                mADSSOSearchAddressAdapter.setData(null);
                mADSSOSearchAddressAdapter.notifyDataSetChanged();
                // 입력 초기화 및 포커스
                clearEditText();
                requestFocus(1);
                break;
        }
    }

    /**
     *  setSelector -  Selector 변경
     *  @param selected int
     */
    private void setSelector(int selected) {
        // Sets the selected state of the two selector images, which the street search button reads
        // to choose buildingName or buildingNumber. The chosen label is drawn bold in #2c2c2c and
        // the other plain in #494949. Values other than 0 or 1 change nothing.
        switch (selected)
        {
            case 0 :
                mIvBuildingNumberSelector.setSelected(true);
                mIvBuildingNameSelector.setSelected(false);

                mTvBuildingNumberSelector.setText(setHighlightText(MainActivity.mContext.getString(R.string.sso_selector_building_number), HIGHLIGHT_STRING, "#2c2c2c", true));
                mTvBuildingNameSelector.setText(setHighlightText(MainActivity.mContext.getString(R.string.sso_selector_building_name), HIGHLIGHT_STRING, "#494949", false));
                mTvStreetAddressGuide.setText(setHighlightText(MainActivity.mContext.getString(R.string.sso_search_building_number_address_guide), HIGHLIGHT_STRING, "#2c2c2c", true));

                // Clearing both street fields means text typed in one mode is never sent in the
                // other. Only the second field's hint changes; its input type is TYPE_CLASS_TEXT
                // in both modes.
                mEtSearchStreetAddress00.setText("");
                mEtSearchStreetAddress00.requestFocus();

                mEtSearchStreetAddress01.setText("");
                mEtSearchStreetAddress01.setHint(MainActivity.mContext.getString(R.string.sso_building_number));
                mEtSearchStreetAddress01.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 1 :
                mIvBuildingNumberSelector.setSelected(false);
                mIvBuildingNameSelector.setSelected(true);

                mTvBuildingNumberSelector.setText(setHighlightText(MainActivity.mContext.getString(R.string.sso_selector_building_number), HIGHLIGHT_STRING, "#494949", false));
                mTvBuildingNameSelector.setText(setHighlightText(MainActivity.mContext.getString(R.string.sso_selector_building_name), HIGHLIGHT_STRING, "#2c2c2c", true));
                mTvStreetAddressGuide.setText(setHighlightText(MainActivity.mContext.getString(R.string.sso_search_building_name_address_guide), HIGHLIGHT_STRING, "#2c2c2c", true));

                mEtSearchStreetAddress00.setText("");
                mEtSearchStreetAddress00.requestFocus();

                mEtSearchStreetAddress01.setText("");
                mEtSearchStreetAddress01.setHint(MainActivity.mContext.getString(R.string.sso_building_name));
                mEtSearchStreetAddress01.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
    }

    /**
     *  setHighlightText
     *  @param source {@code String}
     *  @param destArray {@code String[]}
     *  @return {@code SpannableStringBuilder}
     */
    private SpannableStringBuilder setHighlightText(String source, String[] destArray, String color, boolean bold) {
        // Applies a color span, and a bold span when bold is true, to each located phrase. For
        // example, with source "Enter building number" and a list holding "building number", one
        // span covers characters [6, 21). A color string that Color.parseColor rejects throws
        // IllegalArgumentException.
        int[][] findIndex = getHighlightIndex(source, destArray);
        SpannableStringBuilder ssb = new SpannableStringBuilder(source);

        // getHighlightIndex returns null when no phrase matches, so the source text is then
        // returned unstyled.
        if (findIndex != null && findIndex.length > 0) {
            for (int i = 0; i < findIndex.length; i++) {
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color)), findIndex[i][0], findIndex[i][1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (bold) {
                    ssb.setSpan(new StyleSpan(Typeface.BOLD), findIndex[i][0], findIndex[i][1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return ssb;
    }

    /**
     *  getHighlightIndex
     *  @param  totalString {@code String}
     *  @param  findStringList {@code String[]}
     *  @return {@code int[][]}
     */
    private int[][] getHighlightIndex(String totalString, String[] findStringList) {
        // Returns one [start, end) pair for each listed phrase found in totalString, in list
        // order, and skips null entries. It returns null when nothing matches or when an exception
        // is caught, for example when totalString is null.
        try {
            ArrayList<String> list = new ArrayList<String>();

            for (int i = 0; i < findStringList.length; i++) {
                if (findStringList[i] != null && totalString.contains(findStringList[i]) == true) {
                    list.add(findStringList[i]);
                }
            }

            // Only the first occurrence of each phrase is marked. For example, "ab cd ab" with
            // {"ab", "x"} gives [[0, 2]], and the second "ab" stays plain.
            if (list.size() > 0) {
                int[][] resultArray = new int[list.size()][2];
                for (int i = 0; i < list.size(); i++) {
                    // Phrases are located independently, so if one phrase contains another, their
                    // spans overlap and both sets of styling apply to the shared characters.
                    resultArray[i][0] = totalString.indexOf(list.get(i).toString());
                    resultArray[i][1] = totalString.indexOf(list.get(i).toString()) + list.get(i).toString().length();
                }
                return resultArray;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     *  showPopupDialog
     *  @param  msg {@code String}
     */
    private void showPopupDialog(String msg) {
        // The popup has only a confirm button. Pressing it erases all inputs and refocuses the
        // current tab, so after a no-result or missing-input popup the user must type the keyword
        // again.
        String positive = MainActivity.mContext.getString(R.string.confirmation);

        PopData data = new PopData(-1, null, msg, positive, null, null, false);
        PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
        dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
            @Override
            public void Positive(DialogInterface dialog, int which) {
                clearEditText();
                requestFocus(mSelectedTab);
            }
            @Override
            public void Negative(DialogInterface dialog, int which) {

            }
        });
        // Shown through the activity's fragment manager under the tag "dialog".
        dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
    }
}
