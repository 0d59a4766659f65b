/*
 * Manages Android runtime permissions for the app through the static MainActivity.mContext, which
 * every method reads or casts, so it must hold the live MainActivity. A static table picks the
 * essential and optional permissions for the device's API level. requestPermissions asks only for
 * missing ones, and the activity routes the result to onRequestPermissionsResult, which either
 * continues startup via onPermissionCheckComplete or finishes the activity. Denied popups send the
 * user to the app's settings screen. Static flags track whether a system request or a denied popup
 * is showing, and ApplicationBase.flagGuard is lowered while one is up and raised afterwards,
 * unless the intro fragment is visible.
 */
package com.priralio.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import com.priralio.constructures.PopData;
import com.priralio.fragmentview.BaseFragment;
import com.priralio.fragmentview.FMIntro;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * Set while a denied popup from this class is on screen; cleared by its buttons or by a failed
     * essential check in onRequestPermissionsResult.
     */
    public static boolean deniedPopupWasRunning = false;
    /**
     * Set just before the system request dialog is launched and cleared when its result arrives,
     * so checkRunningPopup can report it.
     */
    public static boolean requestPopupWasRunning = false;
    /**
     * Cleared on every permission result and read through the getter of the same name.
     */
    public static boolean shouldShowOptinalDeniedPopup = false;

    /**
     * Request codes are passed to the activity's requestPermissions and matched in
     * onRequestPermissionsResult. FIRST and SECOND are handled alike, LOCATION opens the store
     * search fragment, and the other codes reach no case in that switch.
     */
    public static final int PERMISSION_REQUEST_FIRST = 0;
    public static final int PERMISSION_REQUEST_SECOND = 1;
    public static final int PERMISSION_REQUEST_SUB_ETC = 9999;

    public static final int PERMISSION_REQUEST_CAMERA = 2;
    public static final int PERMISSION_REQUEST_CONTACTS = 3;
    public static final int PERMISSION_REQUEST_SMS = 4;
    public static final int PERMISSION_REQUEST_LOCATION = 5;

    public static final String PERMISSION_TYPE_ESSENTIAL = "Essential";
    public static final String PERMISSION_TYPE_OPTION = "Optional";

    /**
     * Each row is {permission, type}, where type is PERMISSION_TYPE_ESSENTIAL or
     * PERMISSION_TYPE_OPTION; getEssentialDeniedList and checkEssential act only on rows marked
     * essential.
     */
    public static String[][] PERMISSION_LIST = null;
    /**
     * Holds the essential permissions of PERMISSION_LIST in the same order, without the optional
     * camera entry, ready to pass to requestPermissions.
     */
    public static String[] PERMISSIONS = null;

    static {
        // Below API level R the phone entry is READ_PHONE_STATE; from R on it is
        // READ_PHONE_NUMBERS. Both map to the same label in getPermissionName, so the popups read
        // the same.
        if ( (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && Build.VERSION.SDK_INT < Build.VERSION_CODES.R)) {
            PERMISSION_LIST = new String[][]{{Manifest.permission.READ_PHONE_STATE, PERMISSION_TYPE_ESSENTIAL}, {Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_TYPE_ESSENTIAL}, {Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_TYPE_ESSENTIAL}, {Manifest.permission.CAMERA, PERMISSION_TYPE_OPTION}};
            PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }else{
            PERMISSION_LIST = new String[][] {{Manifest.permission.READ_PHONE_NUMBERS, PERMISSION_TYPE_ESSENTIAL}, {Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_TYPE_ESSENTIAL}, {Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_TYPE_ESSENTIAL}, {Manifest.permission.CAMERA, PERMISSION_TYPE_OPTION}};
            PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
    }

    /**
     * Writes flagSet into ApplicationBase.flagGuard unless a fragment tagged "intro" exists and is
     * visible. In that case the flag is left as it is, so popups raised during the intro do not
     * change it.
     */
    public static void setGuardFlag(boolean flagSet) {
        //인트로 화면이 보이지 않을 때만 가드 플래그를 변경한다
        FMIntro introFragment = (FMIntro)((MainActivity)MainActivity.mContext).getSupportFragmentManager().findFragmentByTag("intro");
        if (introFragment == null || !introFragment.isVisible() ) {
            ApplicationBase.flagGuard = flagSet;
        }
    }

    /**
     * Narrows requestPermissionList to the permissions not yet granted and asks for those under
     * request code pIndex. When everything is already granted, no dialog opens, the flags stay
     * unchanged and no result callback follows. Any exception is printed and swallowed.
     */
    public static void requestPermissions(String[] requestPermissionList, int pIndex) {
        if (Utils.hasMarshmallow()) {
            try {
                ArrayList<String> requestList = new ArrayList<>();
                for (int i = 0; i < requestPermissionList.length; i++) {
                    String per = requestPermissionList[i].toString();
                    if (!checkPermission(requestPermissionList[i])  ) {
                        requestList.add(per);
                    }
                }

                if (requestList.size() > 0) {
                    // The guard is lowered and the request marked as running before the dialog
                    // opens; onRequestPermissionsResult raises the guard and clears the mark.
                    setGuardFlag(false);
                    requestPopupWasRunning = true;
                    ((MainActivity) MainActivity.mContext).requestPermissions(requestList.toArray(new String[requestList.size()]), pIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when Utils.hasMarshmallow() is false; otherwise it compares
     * ContextCompat.checkSelfPermission against PERMISSION_GRANTED. An exception yields false, so
     * the permission counts as denied.
     */
    public static boolean checkPermission(String permit) {
        try {
            if (Utils.hasMarshmallow()) {
                return ContextCompat.checkSelfPermission(MainActivity.mContext, permit) == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Shows a notice whose Settings button opens the app details screen and whose Close button
     * only dismisses it; both buttons restore the guard flag and clear deniedPopupWasRunning. Only
     * CAMERA has a message, with separate wording when Build.BRAND equals "LGE" (case ignored).
     * Any other permission leaves the message empty.
     */
    public static void showOptionalDeniedPopup(final String permission){
        String message = "";

        switch (permission) {
            case Manifest.permission.CAMERA:
                if(Build.BRAND.equalsIgnoreCase("LGE")) {
                    message = MainActivity.mContext.getString(R.string.permission_denied_camera_lg);
                } else {
                    message = MainActivity.mContext.getString(R.string.permission_denied_camera_other);
                }
                break;
        }
        PopData pop_data = new PopData(-1, MainActivity.mContext.getString(R.string.notice), message, MainActivity.mContext.getString(R.string.setting), MainActivity.mContext.getString(R.string.close), null, false);
        pop_data.setGravity(Gravity.LEFT);
        // getBoldIndex returns null when no permission label occurs in the message, and then no
        // bold ranges are set.
        if( getBoldIndex(message) != null){
            pop_data.setBold(getBoldIndex(message));
        }
        PopupDialog onlyMsgDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, pop_data);
        onlyMsgDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
            @Override
            public void Positive(DialogInterface dialog, int which) {
                setGuardFlag(true);
                deniedPopupWasRunning = false;
                goToAppDetailSetting(permission);
            }
            @Override
            public void Negative(DialogInterface dialog, int which) {
                setGuardFlag(true);
                deniedPopupWasRunning = false;
            }

        });
        // The guard is lowered and the flag set before show, so checkRunningPopup reports true
        // while the dialog is up.
        setGuardFlag(false);
        deniedPopupWasRunning = true;
        onlyMsgDialog.show( ((MainActivity)(MainActivity.mContext)).getSupportFragmentManager(), "Immortal_dialog" );
    }


    /**
     * Builds a comma-separated list of the denied permissions' labels and shows a notice offering
     * Settings or Close. Settings restores the guard and opens the app details screen. Close
     * finishes MainActivity without restoring the guard.
     */
    public static void showEssentialDeniedPopup(List<String> essentialDeniedList){
        String accessPermits = "";
        for (int i = 0; i < essentialDeniedList.size(); i++) {
            // 속성 중복 제거
            if (i == 0) {
                accessPermits = getPermissionName(essentialDeniedList.get(i));
            } else {
                // Duplicates are dropped by substring match on the text built so far. For
                // [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE] both map to the storage label,
                // so the second is skipped and the label appears once. An unmapped permission
                // gives "", which every string contains, so it is never appended after the first
                // entry.
                if(!accessPermits.contains(getPermissionName(essentialDeniedList.get(i)))) {
                    accessPermits += ", " + getPermissionName(essentialDeniedList.get(i));
                }
            }
        }

        String message = "";
        Logger.d("devuser","Build.BRAND "+Build.BRAND);
        // The brand check chooses which trailing sentence follows the label list.
        if(Build.BRAND.equalsIgnoreCase("LGE")) {
            message = accessPermits + " " + MainActivity.mContext.getString(R.string.permission_denied_lg);
        } else {
            message = accessPermits + " " + MainActivity.mContext.getString(R.string.permission_denied_other);
        }
        PopData pop_data = new PopData(-1, MainActivity.mContext.getString(R.string.notice), message, MainActivity.mContext.getString(R.string.setting), MainActivity.mContext.getString(R.string.close), null, false);
        pop_data.setGravity(Gravity.LEFT);
        if( getBoldIndex(message) != null){
            pop_data.setBold(getBoldIndex(message));
        }
        PopupDialog onlyMsgDialog = new PopupDialog(PopupDialog.DialogType.NORMAL, pop_data);
        onlyMsgDialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
            @Override
            public void Positive(DialogInterface dialog, int which) {
                setGuardFlag(true);
                deniedPopupWasRunning = false;
                goToAppDetailSetting(null);
            }
            @Override
            public void Negative(DialogInterface dialog, int which) {
                deniedPopupWasRunning = false;
                if (MainActivity.mContext != null) {
                    ((Activity) MainActivity.mContext).finish();
                }
            }

        });
        setGuardFlag(false);
        deniedPopupWasRunning = true;
        onlyMsgDialog.show( ((MainActivity)(MainActivity.mContext)).getSupportFragmentManager(), "Immortal_dialog" );
    }


    /**
     * Maps a permission to its display label. Phone state and phone numbers share one label, as do
     * the three storage permissions, and any unlisted permission returns an empty string.
     */
    public static String getPermissionName(String permitString){
        switch (permitString) {
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.READ_PHONE_NUMBERS:
                return MainActivity.mContext.getString(R.string.permission_usim);
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.MANAGE_EXTERNAL_STORAGE:
                return MainActivity.mContext.getString(R.string.permission_storage);
            case Manifest.permission.CAMERA:
                return MainActivity.mContext.getString(R.string.permission_camera);
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return MainActivity.mContext.getString(R.string.permission_location);
            default:
                return "";
        }
    }



    /**
     * Collects, in table order, every essential permission in PERMISSION_LIST that checkPermission
     * reports as not granted. An exception stops the scan and returns what was gathered so far.
     */
    public static List<String> getEssentialDeniedList(){
        List<String> essentialDeniedList = new ArrayList<String>();;
        try {
            for (int i = 0; i < PERMISSION_LIST.length; i++) {
                if (PERMISSION_LIST[i][1].equals(PERMISSION_TYPE_ESSENTIAL)) {
                    if (!checkPermission(PERMISSION_LIST[i][0])) {
                        essentialDeniedList.add(PERMISSION_LIST[i][0]);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return essentialDeniedList;
    }

    /**
     * Keeps the denied essential permissions for which shouldShowRequestPermissionRationale
     * returns false. On Android that is the case both before a first request and after the user
     * chose not to be asked again. Any exception returns the list gathered so far.
     */
    public static List<String> getEssentialDeniedShouldShowList(){
        List<String> essentialDeniedShouldShowList = new ArrayList<String>();;
        try {
            for (int i = 0; i < getEssentialDeniedList().size() ; i++) {
                if (!shouldShowRequestPermissionRationale(getEssentialDeniedList().get(i))) {
                    essentialDeniedShouldShowList.add(getEssentialDeniedList().get(i));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return essentialDeniedShouldShowList;
    }

    /**
     * Returns false when Utils.hasMarshmallow() is false; otherwise it delegates to the activity's
     * own rationale check.
     */
    public static boolean shouldShowRequestPermissionRationale (String permission){
        if (Utils.hasMarshmallow()) {
            return ((MainActivity)MainActivity.mContext).shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }

    // whether a permission request or the denied popup is up
    public static boolean checkRunningPopup() {
        return deniedPopupWasRunning || requestPopupWasRunning;
    }

    public static boolean shouldShowOptinalDeniedPopup(){
        return shouldShowOptinalDeniedPopup;
    }
    /**
     * True only when every essential row of PERMISSION_LIST is granted, stopping at the first
     * denied one. An exception also gives false, which onRequestPermissionsResult treats as a
     * denial and finishes the activity.
     */
    public static boolean checkEssential() {
        try {
            for (int i = 0; i < PERMISSION_LIST.length; i++) {
                if (PERMISSION_LIST[i][1].equals(PERMISSION_TYPE_ESSENTIAL)) {
                    if (!checkPermission(PERMISSION_LIST[i][0])) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs once the essentials are granted. It refreshes ApplicationBase.mInfo from
     * Utils.getAllInformation, then calls onCreateAppIron on the intro fragment if one is
     * attached, and finally removes the view tagged "permission_view".
     */
    public static void onPermissionCheckComplete() {

        checkSubPermissionRequest();

        ApplicationBase.mInfo = Utils.getAllInformation(MainActivity.mContext);


        FMIntro introFragment = (FMIntro)((MainActivity)MainActivity.mContext).getSupportFragmentManager().findFragmentByTag("intro");
        if (introFragment != null) {
            introFragment.onCreateAppIron();
        }
        BaseFragment.RemoveViewTag(MainActivity.mContext, "permission_view");
    }

    public static void checkSubPermissionRequest(){
    }

    /**
     * True unless the stored "FIRST_RUN" preference is exactly "N"; a missing key reads as the
     * default "" and so counts as a first run.
     */
    public static boolean isFirstRunForPermission(){
        boolean did = "N".equals(Prefs.getString(MainActivity.mContext, "FIRST_RUN", ""));
        return did ? false : true;
    }

    /**
     * Opens the system's details screen for this app by building a "package:" URI from the package
     * name, with a fixed package name used when getPackageName returns empty. The permission
     * argument does not affect the intent.
     */
    public static void goToAppDetailSetting(String permission) {
        Intent intent;
        try {
            String packageName = ((MainActivity)MainActivity.mContext).getPackageName();
            if(Utils.isEmpty(packageName)){
                packageName = "com.priralio.paynow";
            }


            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + packageName));
        } catch (ActivityNotFoundException e) {
            intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
        }

        if (((MainActivity)MainActivity.mContext) == null) {
            return;
        }

        ((MainActivity)MainActivity.mContext).startActivity(intent);
    }

    /**
     * For each known permission label contained in source, records where its first occurrence
     * starts and the index just past its end, in the order of permissionList. For a label of
     * length 4 first found at index 10, the pair is {10, 14}. Returns null when no label occurs or
     * any lookup throws.
     */
    public static int[][] getBoldIndex(String source){
        try {

            String Essential_USIM = ((MainActivity) MainActivity.mContext).getString(R.string.permission_usim);/*필수 퍼미션*/
            String Essential_storage = ((MainActivity) MainActivity.mContext).getString(R.string.permission_storage);/*필수 퍼미션*/
            String Essential_paynow = ((MainActivity) MainActivity.mContext).getString(R.string.permission_paynow);/*필수 퍼미션*/

            String option_camera = ((MainActivity) MainActivity.mContext).getString(R.string.permission_camera);
            String option_contacts = ((MainActivity) MainActivity.mContext).getString(R.string.permission_contacts);
            String option_contacts2 = ((MainActivity) MainActivity.mContext).getString(R.string.permission_contacts2);
            String option_location = ((MainActivity) MainActivity.mContext).getString(R.string.permission_location);

            ArrayList<String> findStrings = new ArrayList<String>();


            String[] permissionList = {Essential_USIM, Essential_storage, Essential_paynow,
                    option_camera, option_contacts,option_contacts2, option_location};

            for (int i = 0; i < permissionList.length; i++) {
                if(source.contains(permissionList[i])) {
                    findStrings.add(permissionList[i]);
                }
            }
            if(findStrings.size() > 0) {
                int[][] bold = new int[findStrings.size()][2];
                for (int i = 0; i < findStrings.size(); i++) {
                    // indexOf finds only the first occurrence, so a label repeated in the message
                    // is bolded once.
                    bold[i][0] = source.indexOf(findStrings.get(i).toString());
                    bold[i][1] = source.indexOf(findStrings.get(i).toString()) + findStrings.get(i).toString().length();
                }

                return bold;

            }


        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Handles the result of a request made through requestPermissions. The permissions and
     * grantResults arrays are not read. FIRST and SECOND recheck the essentials with
     * checkEssential and either continue startup or finish the activity, and LOCATION adds the
     * store search fragment whatever the user chose.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (Utils.hasMarshmallow()) {
            // These resets run before dispatch because the system dialog is gone. The guard is
            // raised, subject to setGuardFlag's intro check, and the request flag is cleared.
            setGuardFlag(true);
            requestPopupWasRunning = false;
            shouldShowOptinalDeniedPopup = false;

            switch(requestCode) {
                case PermissionUtil.PERMISSION_REQUEST_FIRST:
                    // 필수 권한이 모두 허용되지 않으면 앱을 종료한다
                    if (checkEssential()) {
                        onPermissionCheckComplete();
                    } else {
                        deniedPopupWasRunning = false;
                        ((Activity) MainActivity.mContext).finish();
                    }
                    break;
                case PermissionUtil.PERMISSION_REQUEST_SECOND:
                    if (checkEssential()) {
                        onPermissionCheckComplete();
                    } else {
                        deniedPopupWasRunning = false;
                        ((Activity) MainActivity.mContext).finish();
                    }
                    break;
                case PermissionUtil.PERMISSION_REQUEST_LOCATION:
                    //현재 위치 조회 다시하기.
                    BaseFragment.AddFragment(MainActivity.mContext, android.R.id.content, true, "household_search_storename", null);
                    break;
            }
        }
    }

}
