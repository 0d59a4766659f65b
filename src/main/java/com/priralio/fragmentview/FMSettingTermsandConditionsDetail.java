/*
 * Shows one terms-and-conditions document and lets the user save it as a PDF. onCreateView copies
 * the payment and provision identifiers from the fragment arguments into fields and wires the
 * title bar and the download button. onResume starts a getData task while responseMap is still
 * null. getData shows a progress dialog, calls PaymentApi.getProvisionDetail and then fills the
 * text view and the provisionFile URL when the result code is "000000". The download button passes
 * that URL to fileDown, which builds a dated path under external storage, hands it to
 * AppUpdateController together with a MyHandler, and reads the file back to choose a toast.
 */
package com.priralio.fragmentview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.network.PaymentApi;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.AppUpdateController;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Map;

public class FMSettingTermsandConditionsDetail extends BaseFragment implements View.OnTouchListener {
	public static final int _ReqCreatePattern = 1;
	public static final int _ReqSignIn = 2;


	/**
	 * Holds the result of the last getProvisionDetail call; it stays null until a call returns,
	 * and onResume uses that null to decide whether to fetch again.
	 */
	public Map<String, Object> responseMap;
	public getData data;

	public RelativeLayout downloadButton;
	public TextView contentView;
	public TextView titleView;

	public String paymentCorpCode;
	public String payMethodCode;
	public String provisionSeq;
	public String provisionVersion;
	public String provisionFile;
	public String provisionTitle;
	public String payName;
	
	
	public int mTmpCnt1 = 0;
	

	public AppUpdateController fileDownloader;
	
	public FMSettingTermsandConditionsDetail(){}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View ret = inflater.inflate(R.layout.fm_terms_of_use_detail, container, false);
		// Returning true consumes every touch on the root, so touches do not fall through to views
		// beneath this fragment's layout.
		ret.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		
		// The arguments must be set before the view is built, because every field below is read
		// from this bundle.
		Bundle bundle = this.getArguments();


		paymentCorpCode = (String)bundle.getString("paymentCorpCode");
		payMethodCode = (String)bundle.getString("payMethodCode");
		provisionSeq = (String)bundle.getString("provisionSeq");
		provisionVersion = (String)bundle.getString("provisionVersion");
		provisionTitle = (String)bundle.getString("provisionTitle");
		payName = (String)bundle.getString("pay_name");

		contentView = (TextView) ret.findViewById(R.id.fragment_setting_terms_and_conditions_detail_tv_content);
		titleView = (TextView) ret.findViewById(R.id.terms_and_conditions_tv_title);
		titleView.setText(provisionTitle);

		downloadButton = ((RelativeLayout) ret.findViewById(R.id.btn_down_cluse));

		downloadButton.setOnClickListener(new OneShotClickListener()  {
			
			@Override
			public void onClicked(View v) {
				// provisionFile stays null until applyResult has stored a successful response, so
				// a tap before that passes null along.
				fileDown(provisionFile);
			}
		});


		TitleBar titleBar = (TitleBar) ret.findViewById(R.id.titleBar);

		String titleMsg;
		// A payment name passed in the arguments becomes the title; otherwise the generic terms
		// string is shown.
		if(!Utils.isEmpty(payName))
			titleMsg = payName;
		else
			titleMsg = MainActivity.mContext.getString(R.string.terms_of_paynow);
		titleBar.setStyle(0, titleMsg, 5);

		titleBar.setRightButtonListener(new OneShotClickListener() {

			@Override
			public void onClicked(View v) {
				// The right title-bar button closes this screen by popping it off the back stack.
				FMSettingTermsandConditionsDetail.this.popBackStackWithRetry();

			} 
		});
		return ret;
	}


	public void init() {
	}


	/**
	 * 파일 다운로드
	 * @param fileUrl : 파일 가져올 경로
	 */
    public void fileDown(String fileUrl)  {

        //파일 받을 경로
        String fileDir = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator +"PayNow/";

        // Files go in a PayNow folder at the external storage root, and mkdirs creates that folder
        // and any missing parents on first use.
        File file = new File(fileDir);
        
        if(!file.exists()){
        	file.mkdirs();
        }
       
       
        String strbuftmp = CommonUtil.getTodayFormat();
        // Keeps the first six characters of today's formatted date as a name stamp; which fields
        // they cover depends on the format CommonUtil.getTodayFormat returns.
        String fileName = strbuftmp.substring(0, 6);

        // Slashes in the title become spaces so the title cannot add directory levels to the path,
        // e.g. "Privacy/Terms" becomes "Privacy Terms".
        String buf = provisionTitle.replace("/", " ");
        StringBuilder sbuf = new StringBuilder();
        
        // Example: payName "Card", title "Privacy/Terms", version "2" and stamp "<stamp>" give
        // <fileDir>PayNow_Card_Privacy Terms_2_<stamp>.PDF; with no payName the "Card_" part is
        // left out.
        sbuf.append(fileDir);
        sbuf.append("PayNow_");
        if(!Utils.isEmpty(payName))
        {
            sbuf.append(payName)
                    .append('_');
        }
        sbuf.append(buf)
                .append('_')
                .append(provisionVersion)
                .append('_')
                .append(fileName)
                .append(".PDF");
        
        // The same path goes to the handler and to reqFileDown, so the handler later inspects the
        // file the downloader was told to write.
        MyHandler handler = new MyHandler(MainActivity.mContext, sbuf.toString());
        fileDownloader = new AppUpdateController(MainActivity.mContext, handler);     
		fileDownloader.reqFileDown(fileUrl, sbuf.toString());

		//저장된 파일 확인 후 결과 안내
		try {
			// available() gives the byte count used to size the buffer, and a positive count leads
			// to the success toast.
			FileInputStream stream = new FileInputStream(sbuf.toString());
			int available = stream.available();
			byte[] buffer = new byte[available];
			while (available > 0 && stream.read(buffer) != -1) {}
			stream.close();
			if (available > 0) {
				Toast.makeText(MainActivity.mContext, R.string.terms_and_conditions_download, Toast.LENGTH_SHORT).show();
			}
		} catch (FileNotFoundException e) {
			Toast.makeText(MainActivity.mContext, R.string.terms_and_conditions_download, Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			// An I/O error while reading the file back shows the failure toast and logs the trace.
			Toast.makeText(MainActivity.mContext, R.string.setting_terms_and_conditions_download_fail, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (Exception e) {
			Toast.makeText(MainActivity.mContext, R.string.setting_terms_and_conditions_download_fail, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
    }

    /**
     * Reacts to messages from the downloader and holds the activity only weakly, so a pending
     * message does not keep it alive.
     */
    public static class MyHandler extends Handler {
    	public String filePath;
        public WeakReference<Activity> activityRef;
        public MyHandler(Activity activity ,String path) {
            activityRef = new WeakReference<Activity>(activity);
            this.filePath = path;
        }

        @Override
        public void handleMessage(Message msg) {
        	Activity activity = activityRef.get();
        		
            // Only message code 0 is handled. The file goes to the package installer only when it
            // exceeds 10 MiB (10*1024*1024 = 10,485,760 bytes) and isSignedLikeApp accepts it, and
            // a file that cannot be parsed as a package fails that check.
            if (msg.what == 0) {
            	
   			  	File fileTmp = new File(filePath);
   			  	
   			  	if( fileTmp.length() > 10*1024*1024 && isSignedLikeApp(activity, filePath)) {
   				  	Intent intent = new Intent(Intent.ACTION_VIEW);
   				  	intent.setDataAndType(Uri.fromFile(fileTmp), "application/vnd.android.package-archive");                        
   				  	activity.startActivity(intent);
   				  	// The current activity closes once the installer has been launched.
   				  	activity.finish();
   			  	}
   			  	
            }
    	}

        /**
         * Returns true only when the archive parses, carries at least one signature, declares this
         * app's package name, and has a signature array equal element by element to the installed
         * app's; a lookup failure returns false.
         */
        private static boolean isSignedLikeApp(Activity activity, String path) {
            try {
                PackageManager pm = activity.getPackageManager();
                PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
                if (archive == null || archive.signatures == null || archive.signatures.length == 0
                        || !activity.getPackageName().equals(archive.packageName)) {
                    return false;
                }
                PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
                return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
	}

	/**
	 * onPreExecute shows a progress dialog, doInBackground runs requestTerms, and onPostExecute
	 * calls applyResult. Data reaches the fragment through responseMap, not through the Long
	 * result, which requestTerms always returns as null.
	 */
	public class getData extends AsyncTask<String, Void, Long> {

		public PopupDialog progressDialog;

		public Long requestTerms() {
			try {
				responseMap = PaymentApi.getProvisionDetail(MainActivity.mContext, paymentCorpCode,payMethodCode, provisionSeq, provisionVersion, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), null);

				String strCode = (String) responseMap.get("resultCode");
				String strMsg = (String) responseMap.get("resultMessage");


			} catch (Exception e) {
		        // On any failure a network-error popup offers retry, which starts a fresh getData,
		        // or exit, which dismisses the popup and finishes the main activity.
		        PopupDialog popup = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
		        popup.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

					@Override
					public void Positive(DialogInterface dlg, int which) {
						new getData().execute();
					}

					@Override
					public void Negative(DialogInterface dlg, int which) {
						if(dlg != null)
						{
							dlg.dismiss();
						}
						if(MainActivity.mContext != null)
						{
							MainActivity.mContext.finish();
						}
						
					}
				});
		        popup.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
				e.printStackTrace();
			}

			return null;
		}

		public void applyResult() {
			progressDialog.dismiss();
			try {
				// Only result code "000000" counts as success and supplies both the displayed text
				// and the provisionFile URL used by the download button; any other code goes to
				// showErrorToast. An exception such as a missing key is caught and logged, which
				// leaves the text unchanged.
				if (responseMap.get("resultCode").toString().equals("000000")) {
					String message = responseMap.get("provisionInfo").toString();
					provisionFile = responseMap.get("provisionFile").toString();
					contentView.setText(message);
				} else {
					showErrorToast(responseMap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Long doInBackground(String... params) {

			return requestTerms();
		}

		@Override
		public void onPreExecute() {
			/* progress dialog Start */
			try {
				progressDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
				progressDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
			} catch ( Exception e ){
				e.printStackTrace();
			}
		}

		@Override
		public void onPostExecute(Long result) {

			applyResult();
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
		}

	}



	@Override
	public void onResume() {
		// Fetches only while no response has been stored, so coming back to a loaded screen does
		// not request again, while a call that threw before assigning leaves the field null and
		// the next resume retries.
		if(responseMap == null)
		{
			data = new getData();
			data.execute();
		}
		
		super.onResume();
	}



	/**
	 * Consumes every touch event passed to it by returning true.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return true;
	}
}
