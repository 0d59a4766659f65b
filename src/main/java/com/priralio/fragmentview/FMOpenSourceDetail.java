/*
 * Shows the name and text of one open source entry taken from the fragment arguments. When the
 * entry has a file URL, it also lets the user download that file to external storage. fileDown
 * builds a target path and hands the URL and path to AppUpdateController, with a MyHandler for its
 * messages. It then reads the file at that path to choose which toast to show.
 */
package com.priralio.fragmentview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.AppUpdateController;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.Utils;
import com.priralio.widget.TitleBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class FMOpenSourceDetail extends BaseFragment implements View.OnTouchListener{
	public AppUpdateController mController;
	public String strOpenSourceName;
	public String strOpenSourceCont;
	public String strOpenSourceFile;
	public TextView contentsView;
	public TextView titleView;
	public RelativeLayout downloadButton;
	public String fileDownUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_opensource_detail, container, false);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				return true;
			}
		});
		
		Bundle args = getArguments();
		args.getString("openSourceSeq");
		strOpenSourceName = args.getString("openSourceName");
		strOpenSourceCont = args.getString("openSourceCont");
		strOpenSourceFile = args.getString("openSourceFile");
		contentsView = (TextView) view.findViewById(R.id.tvOpenSourceContents);
		titleView = (TextView) view.findViewById(R.id.tvOpenSourceTitle);
		// The download button is shown only when this URL is non-empty according to Utils.isEmpty.
		fileDownUrl = strOpenSourceFile;
		titleView.setText(strOpenSourceName);
		contentsView.setText(strOpenSourceCont);
		
		downloadButton = (RelativeLayout)view.findViewById(R.id.btn_down_opensource);
		downloadButton.setOnClickListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				fileDown(fileDownUrl);
			}
		});
		
		if(!Utils.isEmpty(fileDownUrl)) {
			downloadButton.setVisibility(View.VISIBLE);
		} else {
			downloadButton.setVisibility(View.GONE);
		}
		
		TitleBar titleBar = (TitleBar)view.findViewById(R.id.titleBar);
		titleBar.setStyle(0, MainActivity.mContext.getString(R.string.etc_info_opensource), 5);
		titleBar.setRightButtonListener(new OneShotClickListener() {
			@Override
			public void onClicked(View v) {
				FMOpenSourceDetail.this.popBackStackWithRetry();
			}
		});
		return view;
	}

	public void init(){
	
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent arg1) {
		return true;
	}
	
	public void fileDown(String url) {
		
		// Files go into a "PayNow" folder under external storage, which is created first if it
		// does not exist.
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "PayNow/");
		String path;
		
		if (!file.exists()) {
			file.mkdirs();
		}
		
		String day = CommonUtil.getTodayFormat();
		// Keeps only the first six characters of CommonUtil.getTodayFormat() for the file name.
		String date = day.substring(0,6);
		
		String title = MainActivity.mContext.getString(R.string.etc_info_opensource);
		String opName = "";
		
		if(!Utils.isEmpty(strOpenSourceName)) {
			// Slashes in the name would add folders to the path, so they become spaces. For
			// example, "a/b" yields the prefix "PayNow_a b_".
			strOpenSourceName = strOpenSourceName.replace("/", " ");
			opName = "PayNow_"+strOpenSourceName+"_";
		} else {
			opName = "PayNow_";
		}
		
		// The result is folder/PayNow_<name>_<title>_<date>.PDF. A blank name drops the name part,
		// giving folder/PayNow_<title>_<date>.PDF.
		path = file.toString() + File.separator + opName + title +"_" + date + ".PDF";
		
		MyHandler UpdateHandler = new MyHandler(MainActivity.mContext, path);
		mController = new AppUpdateController(MainActivity.mContext, UpdateHandler);
		// The same path goes to both the controller and MyHandler, so the handler checks the file
		// the controller writes.
		mController.reqFileDown(url, path);
		
		try{
			File verifyDownloadFile = new File(path);
			FileInputStream mFileInputStream = new FileInputStream(verifyDownloadFile);
			// available() sets the buffer size. The loop then reads until end of stream, and only
			// that size decides whether the success toast appears.
			int size = mFileInputStream.available();
			byte[] data = new byte[size];
			
			while (mFileInputStream.read(data) != -1) {
				;
			}
			
			mFileInputStream.close();
			
			if(size > 0){
				Toast.makeText(MainActivity.mContext, R.string.opensource_download, Toast.LENGTH_SHORT).show();					
			}	
		}catch(FileNotFoundException e){
			// A missing file shows the same opensource_download message as the success case. Other
			// I/O errors show opensource_download_fail.
			Toast.makeText(MainActivity.mContext, R.string.opensource_download, Toast.LENGTH_SHORT).show();
			
		}
		
		catch(IOException e){
			Toast.makeText(MainActivity.mContext, R.string.opensource_download_fail, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		catch(Exception e){
			Toast.makeText(MainActivity.mContext, R.string.opensource_download_fail, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	public static class MyHandler extends Handler {
		/**
		 * A weak reference, so a queued message does not keep the activity alive after it is
		 * destroyed.
		 */
		public WeakReference<Activity> mTarget;
		public String newPath;
		
		public MyHandler(Activity context, String fileName) {
			mTarget = new WeakReference<Activity>(context);
			newPath = fileName;
		}
		
		@Override
		public void handleMessage(Message msg) {
			Activity m = mTarget.get();
			// Acts only on what == 0, and only when the file is larger than 10*1024*1024 =
			// 10,485,760 bytes. In that case it opens the file with a package-archive view intent
			// and finishes the activity.
			if(msg.what == 0) {
				File file = new File(newPath);
				if (file.length()>10*1024*1024) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					m.startActivity(intent); 
					m.finish();
				}
			}
		}
	}
	
}
