/*
 * Shows one provision's detail text and lets the member agree to it or take back agreement,
 * download it, and browse past signed versions. On resume, a background task fetches the detail
 * once and then fills the text, the check box and the layouts from the response. When history
 * exists, the history list is sorted and a label array is built in the same order, so a popup
 * index selects matching entries in both. The check box sends an update request, and the update
 * handler reports the result or flips the box back on failure. The download builds a file path
 * under external storage and passes it to an update controller.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.constructures.PopData;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class FMDirectronicDetail extends BaseFragment implements View.OnTouchListener {

    public static final int _ReqCreatePattern = 1;
    public static final int _ReqSignIn = 2;
    public RelativeLayout downloadButton;
    public TextView contentText, titleText;
    public getData data;
    /**
     * Stays null until a detail request returns, and onResume fetches only while it is null.
     */
    public Map<String, Object> resultMap;
    public String corpCode, payMethodCode, provisionVersion, provisionSeq, memberNum, payName;
    public AppUpdateController updateController;
    /**
     * Starts as the server's provisionProgDiv, then is set to "Y" or "X" by the check box, and
     * updateHandler reads it to pick the toast.
     */
    public String progressDiv, reAgreeYn;
    /**
     * The enforcement date has its dots removed, and it replaces today's date in the download file
     * name when history exists.
     */
    public String historyYn, enforcementDate;
    public RelativeLayout downloadLayout, agreedLayout, historyLayout;
    public ImageView downloadIcon;
    public CheckBox agreeCheck;
    /**
     * The source passed to the download: first the server's provisionFile, then the current
     * history entry's file, then whatever history entry is picked.
     */
    public String provisionFile;
    public TextView popupTitle;
    public String provisionTitle;
    /**
     * Popup labels, one per entry of the sorted historyList and at the same index.
     */
    public String[] dateLabels;
    public ArrayList<Map<String, Object>> historyList;

    public FMDirectronicDetail() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fm_directronic_detail, container, false);
        // The touch listener returns true, so touches that no child view handles stop at this root
        // view.
        rootView.setOnTouchListener(this);
        Bundle bundle = getArguments();
        memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
        corpCode = bundle.getString("paymentCorpCode");
        payMethodCode = bundle.getString("payMethodCode");
        provisionSeq = bundle.getString("provisionSeq");
        provisionVersion = bundle.getString("provisionVersion");
        provisionTitle = bundle.getString("provisionTitle");
        payName = bundle.getString("pay_name");
        contentText = rootView.findViewById(R.id.fragment_setting_terms_and_conditions_detail_tv_content);
        titleText = rootView.findViewById(R.id.terms_and_conditions_tv_title);
        downloadLayout = rootView.findViewById(R.id.down_cluse_layout);
        agreedLayout = rootView.findViewById(R.id.down_cluse_layout2);
        downloadIcon = rootView.findViewById(R.id.btn_down_cluse2);
        agreeCheck = rootView.findViewById(R.id.check_agree);
        // Checking the box sends "Y" at once. Unchecking asks for confirmation first and sends "X"
        // only from the positive button.
        agreeCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreeCheck.isChecked()) {
                    progressDiv = "Y";
                    PaymentApi.getProvisionUpdateResult(MainActivity.mContext, corpCode, payMethodCode, provisionSeq, provisionVersion, memberNum, "Y", updateHandler);
                } else {
                    progressDiv = "X";
                    PopData popData = new PopData(-1, null, MainActivity.mContext.getString(R.string.directronic_dialog), MainActivity.mContext.getString(R.string.directronic_dialog_notAgree),
                            MainActivity.mContext.getString(R.string.cancel), null);
                    PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, popData);
                    dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
                    dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                        @Override
                        public void Positive(DialogInterface dialog, int which) {
                            // progressDiv is read when the button is pressed, and the click
                            // handler has already set it to "X".
                            PaymentApi.getProvisionUpdateResult(MainActivity.mContext, corpCode, payMethodCode, provisionSeq, provisionVersion, memberNum, progressDiv, updateHandler);
                        }

                        @Override
                        public void Negative(DialogInterface dialog, int which) {
                            // The click has already unchecked the box, so cancelling puts the
                            // check back.
                            if (!agreeCheck.isChecked()) agreeCheck.setChecked(true);
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        popupTitle = rootView.findViewById(R.id.popup_title);
        historyLayout = rootView.findViewById(R.id.down_cluse_layout3); // 과거 서명 내역이 있을때 나오는 화면 요소
        // Opens a list popup of dateLabels, and picking an entry swaps in that entry's text,
        // title, file and enforcement date.
        historyLayout.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                PopData popData = new PopData(-1, MainActivity.mContext.getString(R.string.agree_select), null, null, null, null, false);
                PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.CLOSE_LIST, popData);
                dialog.setListItem(dateLabels);
                dialog.setOnItemClickListener(new PopupDialog.onItemClickListener() {
                    @Override
                    public void onItemClick(DialogInterface dialog, int which) {
                        // which indexes historyList directly, because dateLabels was built from
                        // the sorted list in the same order.
                        String contentData = historyList.get(which).get("info").toString().trim();
                        contentData = Utils.strFilter(contentData);
                        contentText.setText(contentData);
                        popupTitle.setText(dateLabels[which]);
                        provisionFile = historyList.get(which).get("file").toString();
                        // Dots are stripped here, so the date matches the form used in the
                        // download file name.
                        enforcementDate = historyList.get(which).get("enforcementDate").toString().replace(".", "");
                    }
                });
                dialog.show(getFragmentManager(), "dialog");
            }
        });
        titleText.setText(provisionTitle);
        // 다운로드 버튼 클릭 이벤트
        downloadButton = rootView.findViewById(R.id.btn_down_cluse);
        downloadButton.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                fileDown(provisionFile);
            }
        });
        // 다운로드 아이콘 클릭 이벤트
        downloadIcon.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                fileDown(provisionFile);
            }
        });
        TitleBar titleBar = rootView.findViewById(R.id.titleBar);
        // Uses the payment name as the title when it is present, and otherwise a fixed string.
        titleBar.setStyle(0, !Utils.isEmpty(payName) ? payName : MainActivity.mContext.getString(R.string.terms_of_paynow), 5);
        titleBar.setRightButtonListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                popBackStackWithRetry();
            }
        });
        return rootView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Builds the target path as PayNow_[payName_]title_version_suffix.PDF, where the suffix is the
     * first six characters of CommonUtil.getTodayFormat(), or enforcementDate when history exists.
     * For example, payName "Card", title "A/B", version "2" and no history give "PayNow_Card_A
     * B_2_" followed by that six-character prefix and ".PDF".
     */
    public void fileDown(String provision) {
        String directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "PayNow/";
        File directory = new File(directoryPath);
        // Creates the whole PayNow folder chain if it is missing.
        if (!directory.exists())
            directory.mkdirs();
        String dateStr = CommonUtil.getTodayFormat().substring(0, 6);
        // file path
        String provisionName = provisionTitle.replace("/", " ");
        String path = "";
        if (!Utils.isEmpty(payName)) {
            if (!"Y".equals(historyYn))
                path = directoryPath + "PayNow_" + payName + "_" + provisionName + "_" + provisionVersion + "_" + dateStr + ".PDF";
            else
                path = directoryPath + "PayNow_" + payName + "_" + provisionName + "_" + provisionVersion + "_" + enforcementDate + ".PDF";
        } else {
            if (!"Y".equals(historyYn))
                path = directoryPath + "PayNow_" + provisionName + "_" + provisionVersion + "_" + dateStr + ".PDF";
            else
                path = directoryPath + "PayNow_" + provisionName + "_" + provisionVersion + "_" + enforcementDate + ".PDF";
        }
        // The handler keeps the path so that it can inspect the same file when the controller
        // posts a message.
        MyHandler handler = new MyHandler(MainActivity.mContext, path);
        updateController = new AppUpdateController(MainActivity.mContext, handler);
        updateController.reqFileDown(provision, path);
        try {
            // Reads the target file back. The success toast shows only when available() reports
            // more than zero bytes.
            FileInputStream inputStream = new FileInputStream(path);
            int fileSize = inputStream.available();
            byte[] fileContent = new byte[fileSize];
            while (inputStream.read(fileContent) != -1) {
            }
            inputStream.close();
            if (fileSize > 0)
                Toast.makeText(MainActivity.mContext, R.string.terms_and_conditions_download, Toast.LENGTH_SHORT).show();

        } catch (FileNotFoundException e) {
            // A missing file shows the same download toast, while IOException and any other
            // exception show the failure toast.
            Toast.makeText(MainActivity.mContext, R.string.terms_and_conditions_download, Toast.LENGTH_SHORT).show();
        } catch (IOException io) {
            Toast.makeText(MainActivity.mContext, R.string.setting_terms_and_conditions_download_fail, Toast.LENGTH_SHORT).show();
            io.printStackTrace();
        } catch (Exception ex) {
            Toast.makeText(MainActivity.mContext, R.string.setting_terms_and_conditions_download_fail, Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        // Skips the request once a response is held, so coming back to this fragment does not
        // fetch again.
        if (resultMap == null) {
            data = new getData();
            data.execute();
        }
        super.onResume();
    }

    /**
     * Fetches the provision detail off the main thread between a progress popup shown in
     * onPreExecute and applyResult in onPostExecute. Its Long result is not used.
     */
    public class getData extends AsyncTask<String, Long, Long> {
        public PopupDialog dialog;

        @Override
        public Long doInBackground(String... params) {
            // Runs on the background thread, while onPostExecute and onPreExecute run on the main
            // thread.
            return requestProvision();
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onPostExecute(Long result) {
            // Runs on the main thread, so applyResult can update views.
            applyResult();
        }

        @Override
        public void onPreExecute() {
            try {
                dialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
                dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Stores the response in the outer resultMap. On an exception it shows a network error
         * popup whose positive button runs a new task and whose negative button finishes the
         * activity. It always returns null.
         */
        public Long requestProvision() {
            try {
                resultMap = PaymentApi.getProvisionDetail(MainActivity.mContext, corpCode, payMethodCode, provisionSeq, provisionVersion, Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""), null);
                String resultCode = (String) resultMap.get("resultCode");
                String resultMessage = (String) resultMap.get("resultMessage");
            } catch (Exception ex) {
                PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
                dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
                    @Override
                    public void Positive(DialogInterface dialog, int which) {
                        getData data = new getData();
                        data.execute();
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
                ex.printStackTrace();
            }

            return null;
        }

        public void applyResult() {
            // Closes the progress popup before the response is read.
            dialog.dismiss();
            try {
                // A missing key throws here, and the catch below only logs it, leaving the views
                // unchanged.
                String resultCode = resultMap.get("resultCode").toString();
                // Only the result code "000000" fills the screen, and any other code shows an
                // error toast.
                if (resultCode.equals("000000")) {
                    String contentData = resultMap.get("provisionInfo").toString();
                    provisionFile = resultMap.get("provisionFile").toString();
                    contentText.setText(contentData);
                    progressDiv = resultMap.get("provisionProgDiv").toString();
                    reAgreeYn = resultMap.get("reAgreeYN").toString();
                    historyYn = resultMap.get("provisionHistYN").toString();
                    if ("Y".equals(historyYn)) {
                        historyList = Utils.getArrayList(resultMap, "provisionHistList");
                        // Sorts in ascending order of provisionHistSeq parsed as an int, so
                        // sequences "3" and "1" end up as 1 then 3. A non-numeric value throws
                        // NumberFormatException, which the outer catch logs.
                        Collections.sort(historyList, new Comparator<Map<String, Object>>() {
                            @Override
                            public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                                int seq1 = Integer.valueOf(String.valueOf(o1.get("provisionHistSeq")));
                                int seq2 = Integer.valueOf(String.valueOf(o2.get("provisionHistSeq")));
                                if (seq1 < seq2)
                                    return -1;
                                else if (seq1 > seq2)
                                    return 1;
                                return 0;
                            }
                        });
                        dateLabels = new String[historyList.size()];
                        for (int i = 0; i < historyList.size(); i++) {
                            // A current entry gets the agree_date prefix and sets the popup title,
                            // provisionFile and enforcementDate. Other entries get the
                            // past_agree_date suffix. If more than one entry is current, the last
                            // one wins.
                            if (Utils.getString(historyList.get(i), "currentYN").equals("Y")) {
                                enforcementDate = Utils.getString(historyList.get(i), "enforcementDate").replace(".", "");
                                dateLabels[i] = getResources().getString(R.string.agree_date) + Utils.getString(historyList.get(i), "enforcementDate");
                                popupTitle.setText(dateLabels[i]);
                                provisionFile = historyList.get(i).get("file").toString();
                            } else
                                dateLabels[i] = Utils.getString(historyList.get(i), "enforcementDate") + getResources().getString(R.string.past_agree_date);
                        }
                    }
                    // When re-agreement is "Y", only the agreed layout is shown. Otherwise the
                    // download layout is shown, and the history layout too when history exists.
                    if ("Y".equals(reAgreeYn)) {
                        agreedLayout.setVisibility(View.VISIBLE);
                    } else {
                        if ("Y".equals(historyYn)) historyLayout.setVisibility(View.VISIBLE);
                        downloadLayout.setVisibility(View.VISIBLE);
                    }

                    // The box starts checked only for provisionProgDiv "A".
                    if ("A".equals(progressDiv))
                        agreeCheck.setChecked(true);
                    else
                        agreeCheck.setChecked(false);

                } else {
                    BaseFragment.showErrorToast(resultMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Holds the activity weakly, so the handler does not keep it reachable, and it keeps the
     * download path so it can inspect the file when a message arrives.
     */
    public static class MyHandler extends Handler {
        public WeakReference<Activity> mActivity;
        public String filePath;

        public MyHandler(Activity activity, String path) {
            mActivity = new WeakReference<Activity>(activity);
            filePath = path;
        }

        @Override
        public void handleMessage(Message msg) {

            final Activity activity = mActivity.get();

            // Only message code 0 is handled, and all other codes are ignored.
            switch (msg.what) {
                case 0:
                    File file = new File(filePath);
                    // The file must be larger than 10 × 1024 × 1024 = 10,485,760 bytes and must
                    // pass the package check before the install view opens and the activity
                    // finishes.
                    if (file.length() > 1024 * 1024 * 10 && isOwnPackageArchive(activity, file)) {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        activity.startActivity(intent);
                        activity.finish();
                    }
                    break;
            }
        }

        /**
         * Returns false when the activity is gone, when the archive cannot be parsed or has no
         * signatures, when its package name differs from this app's, or when its signature array
         * is not equal, element by element, to the installed app's.
         */
        private static boolean isOwnPackageArchive(Activity activity, File file) {
            if (activity == null) return false;
            try {
                PackageManager pm = activity.getPackageManager();
                PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
                PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
                return archive != null && archive.signatures != null && archive.signatures.length > 0
                        && activity.getPackageName().equals(archive.packageName)
                        && Arrays.equals(archive.signatures, installed.signatures);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

    }

    ;

    public void init() {

    }

    /**
     * Receives the result of an agree or retract request. Success shows the toast chosen by
     * progressDiv. Failure inverts the box, which undoes the toggle the click already made.
     */
    public Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Map<String, Object> result = getResult(msg, true);
            if (isSuccess(result)) {
                if ("Y".equals(progressDiv))
                    Toast.makeText(MainActivity.mContext, R.string.directronic_agree_check, Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(MainActivity.mContext, R.string.directronic_retract_check, Toast.LENGTH_SHORT).show();
            } else {
                if (agreeCheck.isChecked()) agreeCheck.setChecked(false);
                else
                    agreeCheck.setChecked(true);
            }
        }
    };
    public int mTmpCnt1 = 0;

}
