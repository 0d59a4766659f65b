/*
 * Builds the app information screen: it shows the installed and advertised app versions, enables a
 * store update button when a newer version is advertised, and lists rows that open terms or
 * open-source fragments. onCreateView inflates the layout, stores the clause rows in fields, then
 * reads saved preferences to decide which rows are usable. setEnablePayMethod and setEnableETC act
 * on those fields, so they must only be called after onCreateView has assigned them.
 */
package com.priralio.fragmentview;

import app.text.StringHelpers;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priralio.network.RestClient;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.Constants;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Prefs;
import com.priralio.utils.StringUtil;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;

public class FMAppInfo extends BaseFragment{

	/**
	 * Assigned in onCreateView and used later by setEnableETC and setEnablePayMethod.
	 */
	public RelativeLayout useClausePaynowLayout, useClausePayMethodLayout, useClauseRemitLayout, useClausePointLayout, openSourceLayout;
	public LinearLayout etcInfoLayout;
	public TextView payMethodTextView;
	
    public FMAppInfo() {
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		View mAppInfoView = null;
        mAppInfoView = inflater.inflate(R.layout.fm_app_info, container, false);
        
        // Consume touches so they do not reach the views underneath
        mAppInfoView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}

        });
        
        ScrollView svAppinfo = (ScrollView) mAppInfoView.findViewById(R.id.svAppinfo);
        openSourceLayout = (RelativeLayout) mAppInfoView.findViewById(R.id.btnOpenSource);
        etcInfoLayout = (LinearLayout) mAppInfoView.findViewById(R.id.ll_etcInfoLayout);
        TitleBar titleBar = (TitleBar) mAppInfoView.findViewById(R.id.titleBar);
        titleBar.setStyle(2, MainActivity.mContext.getString(R.string.app_info), 0);
        titleBar.setVisibleDivider(View.GONE);
        // The title bar's left button pops this fragment off the back stack.
        titleBar.setLeftButtonListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				popBackStackWithRetry();
			}
		});
        
        TextView tvNowVersion = (TextView) mAppInfoView.findViewById(R.id.tvNowVersion);
        TextView tvNewVersion = (TextView) mAppInfoView.findViewById(R.id.tvNewVersion);
        Button btnUpdate = (Button) mAppInfoView.findViewById(R.id.btnUpdate);

        useClausePaynowLayout = (RelativeLayout)mAppInfoView.findViewById(R.id.btnUseClausePaynow);
        useClausePayMethodLayout = (RelativeLayout)mAppInfoView.findViewById(R.id.btnUseClausePayMethod);
        useClauseRemitLayout = (RelativeLayout)mAppInfoView.findViewById(R.id.btnUseClauseRemit);
        useClausePointLayout = (RelativeLayout)mAppInfoView.findViewById(R.id.btnUseClausePoint);

        TextView tvAppInfoCompany = (TextView) mAppInfoView.findViewById(R.id.tvAppInfoCompany);
        tvAppInfoCompany.setText(R.string.app_info_toss_payments);
        
        // The remit and point rows and their divider lines are always hidden, so their click
        // listeners below are unreachable while hidden.
        useClauseRemitLayout.setVisibility(View.GONE);
        useClausePointLayout.setVisibility(View.GONE);
        mAppInfoView.findViewById(R.id.tvUseClauseRemitLine).setVisibility(View.GONE);
        mAppInfoView.findViewById(R.id.tvUseClausePointLine).setVisibility(View.GONE);
        
        payMethodTextView = (TextView)mAppInfoView.findViewById(R.id.tvUseClausePayMethod);

        
        // currentVer stays null if the package manager cannot find this package.
        String currentVer = null;
        try {
            PackageInfo i = MainActivity.mContext.getPackageManager().getPackageInfo(MainActivity.mContext.getPackageName(), 0);
            currentVer = i.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        	
        }

        // With no stored server version, the default string is used as the advertised version.
        String banner_ver = Prefs.getString(MainActivity.mContext, "SERVER_VER_INFO", "01.00.00"); 
        String newVer = StringUtil.makeOnlyNumber(banner_ver);
        String nowVer = StringUtil.makeOnlyNumber(currentVer);
        
        // Both versions are compared as whole integers parsed from the makeOnlyNumber results;
        // parseInt throws NumberFormatException if a result is not a plain integer.
        int n_newVer = Integer.parseInt(newVer);
        int n_nowVer = Integer.parseInt(nowVer);
        
        // Only a strictly newer advertised version enables the update button; an equal one leaves
        // it disabled.
        if (n_nowVer < n_newVer){
        	btnUpdate.setEnabled(true);
        	btnUpdate.setBackgroundResource(R.drawable.selector_btn_update);
        } else {
        	btnUpdate.setEnabled(false);
        	btnUpdate.setBackgroundResource(R.color.button_color_disabled);
        	
        	// When the installed build is newer than the advertised one, the "new version" label
        	// shows the installed version, so it never reads lower than the current one.
        	if ( n_nowVer > n_newVer){
        		banner_ver = currentVer;
        	}
        	
        }
        
        TextView tvServerSatae = (TextView)mAppInfoView.findViewById(R.id.tvServerState);
		// Test and staging URLs show a labelled banner and the real URL hides it; any other URL
		// leaves the view as the layout defines it.
		if ( Constants.SERVER_URL_TEST.equals(RestClient.serverUrl))
		{
			tvServerSatae.setVisibility(View.VISIBLE);
			tvServerSatae.setText("Test Server");
		}
		else if ( Constants.SERVER_URL_REAL.equals(RestClient.serverUrl))
		{
			tvServerSatae.setVisibility(View.GONE);
		}
		else if ( Constants.SERVER_URL_STAGING.equals(RestClient.serverUrl))
		{
			tvServerSatae.setVisibility(View.VISIBLE);
			tvServerSatae.setText("Staging Server");
		}
        
        
        tvNowVersion.setText("V."+currentVer);
        tvNewVersion.setText("V."+banner_ver);
        
        btnUpdate.setOnClickListener(new OneShotClickListener(){
			@Override
			public void onClicked(View v)
			{
				// Opens the store listing for this app's own package through a market: URI.
				Intent linkIntent = new Intent(Intent.ACTION_VIEW);
                linkIntent.setData(Uri.parse("market://details?id=" + MainActivity.mContext.getPackageName()));
                startActivity(linkIntent);
			}
		});
        
        // Each terms row opens the same "terms_of_use" fragment; only the select_tab value (0 to
        // 3) differs, and before_tag records this screen as the origin.
        useClausePaynowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        Bundle args = new Bundle();
		        args.putString("before_tag", "app_info");
		        args.putString("select_tab", "0");
		        AddFragment(MainActivity.mContext, android.R.id.content, true, "terms_of_use", args, false);
			}
		});

        useClausePayMethodLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        Bundle args = new Bundle();
		        args.putString("before_tag", "app_info");
		        args.putString("select_tab", "1");
		        AddFragment(MainActivity.mContext, android.R.id.content, true, "terms_of_use", args, false);
			}
		});
        
        useClauseRemitLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        Bundle args = new Bundle();
		        args.putString("before_tag", "app_info");
		        args.putString("select_tab", "2");
		        AddFragment(MainActivity.mContext, android.R.id.content, true, "terms_of_use", args, false);
			}
		});
        
        useClausePointLayout.setOnClickListener(new OneShotClickListener(){
			@Override
			public void onClicked(View v) {
		        Bundle args = new Bundle();
		        args.putString("before_tag", "app_info");
		        args.putString("select_tab", "3");
		        AddFragment(MainActivity.mContext, android.R.id.content, true, "terms_of_use", args, false);
			}
		});
        
        openSourceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The open-source row passes just before_tag, with no tab selection.
				Bundle args = StringHelpers.createStringBundle("before_tag", "app_info");
		        AddFragment(MainActivity.mContext, android.R.id.content, true, "opensource_info", args, false);
			}
		});
        String MemNo = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
        String OpenSourceListCnt = Prefs.getString(MainActivity.mContext, "OPENSOURCELISTCNT", "");
        
      // The payment method row is usable only when a member number has been saved.
      if ( Utils.isEmpty(MemNo))
      {
    	  setEnablePayMethod(false);
      }
      else
      { 
    	  setEnablePayMethod(true);
      }
      
      // The || short-circuits, so parseInt only runs on a non-empty count; a count of zero or less
      // hides the open-source section.
      if ( Utils.isEmpty(OpenSourceListCnt) || Integer.parseInt(OpenSourceListCnt) <= 0 )
      {
    	  setEnableETC(false);
      }
      else
      {
    	  setEnableETC(true);
      }
        

		return mAppInfoView;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Shows or hides the open-source row together with its surrounding container, so the section
	 * never appears empty.
	 */
	public void setEnableETC(boolean flag)
	{
		if ( flag )
		{
			openSourceLayout.setVisibility(View.VISIBLE);
			etcInfoLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			openSourceLayout.setVisibility(View.GONE);
			etcInfoLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Enabling restores the pressable selector background and normal text style; disabling paints
	 * a flat grey and greys the text, and setEnabled(flag) decides whether the row reacts to
	 * clicks.
	 */
	public void setEnablePayMethod(boolean flag)
	{
		if ( flag )
		{
			useClausePayMethodLayout.setBackgroundResource(R.drawable.selector_color_ffffff_e5e5e5);
			payMethodTextView.setTextAppearance(MainActivity.mContext.getApplicationContext(), R.style.Text_2c2c2c_13_86);
		}
		else
		{
			useClausePayMethodLayout.setBackgroundColor(Color.parseColor("#e5e5e5"));
			payMethodTextView.setTextColor(Color.parseColor("#919191"));
		}
		useClausePayMethodLayout.setEnabled(flag);
	}
}
