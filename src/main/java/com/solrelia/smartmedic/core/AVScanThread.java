package com.solrelia.smartmedic.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.bitdefender.antimalware.BDAVException;
import com.bitdefender.antimalware.BDAVSDK;
import com.bitdefender.antimalware.BDAVScanner;
import com.dalleria.mvaccine.crypto.KeyBlock;
import com.dalleria.mvaccine.crypto.KeyBlock;

import java.io.File;
import java.util.List;

/**
 * 백신 앱 검사 스레드
 *
 */
public final class AVScanThread extends Thread {

    public final static int MODE_INSTALLED_APPS = 1;
    public final static int MODE_RUNNING_APPS = 2;
    public final static int MODE_STORAGE = 3;

    public final static int THREAD_COUNT = 100;//비트디펜더 쓰레드 생성 수

    public Handler handler;
    public Activity activity = null;

    public BDScanThread scanThread[] = new BDScanThread[THREAD_COUNT];

    /**
     * 백신 SDK
     */
    public BDAVSDK sdk = null;

    public boolean stopped = false;
    /**
     * 검사 상태
     * 1: 설치된 앱 검사
     * 2: 실행 중 앱 검사
     * 그 외: 저장소 검사
     */
    public int scanMode = MODE_INSTALLED_APPS;

    /**
     * 백신 SDK 초기화
     *
     * @param signature SDK 생성 인자
     * @param engineDesc SDK 생성 인자
     * @throws BDAVException SDK 생성 실패 시
     */
    public void init (String signature, String engineDesc) throws BDAVException {
         sdk = Util.createSdk(signature, engineDesc);

        for (int i = 0; i < THREAD_COUNT; i++) {
            scanThread[i] = new BDScanThread();
            scanThread[i].start();
        }
    }

    /**
     * 백신 동작 종료
     * stop 플래그를 설정하고 진행 중인 검사가 있는 경우엔 정지하도록 요청한다.
     */
    public void cancel () {
        synchronized (this) {
            stopped = true;
        }
        try {
            sdk.stopActiveScans();
        } catch (BDAVException e) {
        }
    }

    /**
     * 백신 검사 모드 설정
     * @param scanMode 1: 설치된 앱 검사, 2: 실행 중 앱 검사, 그 외: 저장소 검사
     */
    public void setScanMode (int scanMode) {
        this.scanMode = scanMode;
    }


    /**
     * 백신 스레드 생성자
     * @param handler 검사 결과를 전달받을 핸들러
     * @param activity 패키지 및 시스템 서비스 조회에 사용할 액티비티
     */
    public AVScanThread (Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    /**
     * 검사 모드별 스캔 메소드를 호출해준다.
     */
    @Override
    public void run() {

        stopped = false;

        switch (scanMode) {


            case  MODE_STORAGE:
            default:
                scanStorage();
                break;

            case MODE_INSTALLED_APPS:
            case MODE_RUNNING_APPS:
                scanApps();
                break;
        }

        while (true) {//큐에 처리할 검사 요청이 남아있는지 주기적으로 체크한다.
            boolean isFinishedAll = true;
            for (int i = 0; i < THREAD_COUNT; i++) {
                if (scanThread[i].getPendingCount() != 0) {
                    isFinishedAll = false;
                    break;
                }
            }

            if (isFinishedAll == true) {//모든 처리가 끝났다면 백신 검사 결과를 전달한다.

                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString(KeyBlock.unscramble(""), KeyBlock.unscramble(""));
                msg.obj = data;
                handler.sendMessage(msg);
                return;
            } else {//100ms 대기
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 외부 저장소 디렉토리의 악성코드 검사를 수행한다.
     */
    private void scanStorage() {
        try {
            scanDirectory(Environment.getExternalStorageDirectory());
        } catch (Exception e) {
        }
    }

    /**
     * 설치된 앱 목록을 얻어와 검사 큐에 넣는다.
     * 실행 중 앱 검사 모드인 경우 실행 중이 아닌 앱은 목록에서 제외한다.
     */
    private void scanApps () {

        PackageManager pm = activity.getPackageManager();
        List<ApplicationInfo> pkgs = pm.getInstalledApplications(1);

        if (scanMode == MODE_RUNNING_APPS) {//실행 중인 앱 검사를 원하는 경우

            ActivityManager am = (ActivityManager) activity.getSystemService(KeyBlock.unscramble(""));
            List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
            String[] pkgNames;
            boolean isRun;

            for (int index = 0; index < pkgs.size(); index++) {
                String appName = pkgs.get(index).packageName;

                isRun = false;
                for (ActivityManager.RunningAppProcessInfo appProcessInfo : appList) {
                    pkgNames = appProcessInfo.pkgList;

                    for (String pkgName : pkgNames) {
                        if (pkgName.equals(appName) == true) {
                            isRun = true;
                            break;
                        }
                    }
                }

                if (isRun == false) {//실행 중인 앱이 아니라면
                    pkgs.remove(index);//순회 리스트에서 삭제한다.
                    index--;
                }
            }
        }

        int appCount = pkgs.size();

        Message msg = new Message();
        Bundle data = new Bundle();
        data.putInt(KeyBlock.unscramble(""), appCount);
        msg.obj = data;
        handler.sendMessage(msg);

        int index = 1;
        int progress;
        for (ApplicationInfo app : pkgs) {

            if(stopped== true) {
                return;
            }

            progress = (index *100) / appCount;
            queueFileScan(app.publicSourceDir,  new StringBuilder(KeyBlock.unscramble("")).append(app.packageName).toString()  , progress);
            index++;
        }
    }

    /**
     * 디렉토리를 재귀적으로 순회하며 대상 파일을 검사한다.
     *
     * @param dir 검사할 디렉토리
     * @throws Exception 검사가 취소된 경우
     */
    private void scanDirectory(File dir) throws Exception {
        throwIfCancelled();
        if (dir == null) {
            return;
        }

        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                scanDirectory(file.getAbsoluteFile());
            } else if (file.isFile()
                    && file.getName().toLowerCase().endsWith(KeyBlock.unscramble(""))) {
                scanFileAndReport(file.getAbsolutePath(),
                        new StringBuilder(KeyBlock.unscramble("")).append(file.getAbsolutePath())
                                .toString(), 1);
            }
        }
    }

    /**
     * 전달된 경로 상의 파일에 백신 SDK만을 사용하여 악성코드 검사를 수행해준다.
     *
     * @param path 검사할 파일 경로
     * @param label 결과 문자열 앞에 붙일 표시 문자열
     * @param progress 진행률
     */
    private void scanFileAndReport(String path, String label, int progress) {
        String result;

        try {

            BDAVScanner scanner = sdk.createScanner();
            int scanResult = scanner.scanFile(path, 0);//BDSCanner를 통해 경로상의 파일을 검사한다.

            if ((scanResult == 2)||(scanResult == 3)){

                String prefix, content;
                if (scanResult == 2) {
                    prefix = KeyBlock.unscramble("");
                } else {
                    prefix = KeyBlock.unscramble("");
                }

                //검사 결과 분류 작업
                int threatType = scanner.getThreatType();
                if (threatType == 2) {
                    content = new StringBuilder(String.valueOf(prefix)).append(KeyBlock.unscramble("")).toString();
                } else if (threatType == 5) {
                    content = new StringBuilder(String.valueOf(prefix)).append(KeyBlock.unscramble("")).toString();
                } else if (threatType == 3) {
                    content = new StringBuilder(String.valueOf(prefix)).append(KeyBlock.unscramble("")).toString();
                } else if (threatType == 4) {
                    content = new StringBuilder(String.valueOf(prefix)).append(KeyBlock.unscramble("")).toString();
                } else {
                    content = new StringBuilder(String.valueOf(prefix)).append(KeyBlock.unscramble("")).toString();
                }

                result = content + scanner.getThreatName();

            } else {
                result = scanResult == 1 ? KeyBlock.unscramble("") : KeyBlock.unscramble("");
            }

        } catch (BDAVException e) {//오류 코드를 결과로 전달한다.
            result = new StringBuilder(KeyBlock.unscramble("")).append(e.getCode()).toString();
        }
        String output = new StringBuilder(String.valueOf(label)).append(KeyBlock.unscramble("")).append(result).toString();
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString(KeyBlock.unscramble(""), output);
        data.putInt(KeyBlock.unscramble(""), progress);
        msg.obj = data;
        handler.sendMessage(msg);
    }

    private void queueFileScan(String path, String label, int progress) {

        try {
            BDAVScanner scanner = sdk.createScanner();
            /*
             * wait for an idle scan thread
             */
            queueScan(path, scanner, label, progress);
        } catch (BDAVException e) {
            e.printStackTrace();
        }
    }

    private void queueScan (String path, BDAVScanner scanner, String label, int progress) {

        while (true) {
            int i = 0;
            for (i = 0; i < THREAD_COUNT; i++) {
                if (scanThread[i].getPendingCount() == 0) {
                    synchronized (scanThread[i]) {
                        scanThread[i].pathQueue.add(path);
                        scanThread[i].scannerQueue.add(scanner);
                        scanThread[i].labelQueue.add(label);
                        scanThread[i].idQueue.add(progress);
                    }

                    KeyBlock.unscramble("");
                    KeyBlock.unscramble("");
                    KeyBlock.unscramble("");

                    return;
                }
            }

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void throwIfCancelled() throws Exception {
        synchronized (this) {
            if (stopped) {
                throw new Exception();
            }
        }
    }

}
