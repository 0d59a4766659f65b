/*
 * Shows one provision's name and text, taken from the fragment arguments, and lets the user
 * download its attached file. fileDown builds a target path in a PayNow folder on external
 * storage, starts the download through AppUpdateController with a MyHandler, then reads the file
 * to choose a toast. When MyHandler receives message 0, it opens the package installer on the file
 * and finishes the activity, but only if the file is over 10 MB and is a package with this app's
 * name and signatures.
 */
package com.priralio.fragmentview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import com.priralio.widget.TitleBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * SSO 약관 상세 화면
 */
public class FMSSOClauseDetail extends BaseFragment {
    public View mView;

    public String provisionName;
    public String provisionSeq;
    public String provisionCont;
    public String provisionFile;
    public String pay_name;

    /**
     * Controller created for the most recent download. Each tap on the download row replaces it.
     */
    public AppUpdateController mUpdcontroller;   // 파일다운로드 처리.

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fm_sso_clause_detail, container, false);
        // Consumes every touch on the root so that touches do not reach the views underneath.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });

        // The arguments must be present. The keys match the bundle that FMSSOAddUserInfo builds
        // from the arrow click.
        Bundle bundle = getArguments();
        provisionName = bundle.getString("provisionName");
        provisionSeq = bundle.getString("provisionSeq");
        pay_name = bundle.getString("provisionName");
        provisionCont = bundle.getString("provisionCont");
        provisionFile = bundle.getString("provisionFile");

        TitleBar TBar = (TitleBar) mView.findViewById(R.id.titleBar);
        TBar.setStyle(0, provisionName, 5);
        TBar.setRightButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                popBackStackWithRetry();
            }
        });

        TextView tvProvisionName = (TextView) mView.findViewById(R.id.tv_provision_name);
        TextView tvProvisionCont = (TextView) mView.findViewById(R.id.tv_provision_cont);

        tvProvisionName.setText(provisionName);
        tvProvisionCont.setText(provisionCont);

        RelativeLayout rlDownload = (RelativeLayout) mView.findViewById(R.id.rl_download);
        // OneShotClickListener wraps the download trigger, and the file link comes from the
        // "provisionFile" argument.
        rlDownload.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                fileDown(provisionFile);
            }
        });

        return mView;
    }

    /**
     * 파일다운로드
     */
    private void fileDown(String url) {
        // The folder is external storage root + "/PayNow/". The result of mkdirs is not checked.
        String rootDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "PayNow/";
        File root = new File(rootDirPath);
        if (!(root.exists())) {
            root.mkdirs();
        }

        String fileDate = CommonUtil.getTodayFormat().substring(0, 6);
        // Slashes in the name become spaces so the name cannot add directory levels. For example,
        // "A/B" gives "PayNow_A B_" + the first six characters of CommonUtil.getTodayFormat() +
        // ".PDF".
        String filePath = rootDirPath + "PayNow_" + provisionName.replace("/", " ") + "_" + fileDate + ".PDF";

        // Message check for file down finish event.
        Handler mHandler = new MyHandler(MainActivity.mContext, filePath);
        mUpdcontroller = new AppUpdateController(MainActivity.mContext, mHandler);

        mUpdcontroller.reqFileDown(url, filePath);

        try {
            // 다운로드 성공여부 확인
            int file_flag = 0;
            // Reads the file and uses the size reported by available(). A size above zero shows
            // the download toast.
            FileInputStream fis = new FileInputStream(filePath);
            int file_size = fis.available();
            byte[] b_value = new byte[file_size];
            while ((fis.read(b_value)) != -1) {
            }
            fis.close();

            file_flag = file_size;

            if (file_flag > 0) {
                Toast.makeText(MainActivity.mContext, R.string.terms_and_conditions_download, Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            Toast.makeText(MainActivity.mContext, R.string.terms_and_conditions_download, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(MainActivity.mContext, R.string.setting_terms_and_conditions_download_fail, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (Exception e) {
            Toast.makeText(MainActivity.mContext, R.string.setting_terms_and_conditions_download_fail, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * A static class holding the activity through a WeakReference, so pending messages do not keep
     * the activity alive.
     */
    public static class MyHandler extends Handler {
        public WeakReference<Activity> mActivity;
        public String mFilePath;

        public MyHandler(Activity activity, String filePath) {
            mActivity = new WeakReference<Activity>(activity);
            mFilePath = filePath;
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = mActivity.get();

            // Only message code 0 is acted on. All other codes are ignored.
            if (msg.what == 0) {
                File file = new File(mFilePath);
                long fileSize = file.length();

                // Needs all three conditions: the file is larger than 10 * 1024 * 1024 =
                // 10,485,760 bytes, the activity still exists, and isSignedAsApp passes.
                if (fileSize > 10 * 1024 * 1024 && activity != null && isSignedAsApp(activity, mFilePath)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    activity.startActivity(intent);

                    // The activity finishes right after handing the file to the installer.
                    activity.finish();
                }
            }
        }

        /**
         * True only when the archive parses as a package with the same package name as the running
         * app and its signature array equals the installed one element by element. Any null or
         * empty part, or a missing installed package, gives false.
         */
        private static boolean isSignedAsApp(Activity activity, String archivePath) {
            try {
                PackageManager pm = activity.getPackageManager();
                PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
                PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
                if (archive == null || archive.signatures == null || archive.signatures.length == 0
                        || installed == null || installed.signatures == null) {
                    return false;
                }
                return activity.getPackageName().equals(archive.packageName)
                        && Arrays.equals(archive.signatures, installed.signatures);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    //***************************************************************
    // BackKey 관련 처리
    //***************************************************************
    public void onBackPressed() {
        // The back key simply pops this screen, without the confirmation that the add-info screen
        // shows.
        popBackStackWithRetry();
    }
}
