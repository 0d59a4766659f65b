/*
 * Lazily created shared instance that holds two activity class-name constants, reports the
 * FINGER_USE preference (false when unset) and formats the current local time.
 */
package com.priralio.fragmentview;

import com.priralio.paynow.MainActivity;
import com.priralio.utils.Prefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FMFingerManager {

    public static final String PaymentEnrolActivity = "com.lge.fingerprintsettings.PaymentEnrolActivity";
    public static final String VerifyActivity = "com.lge.fingerprintsettings.VerifyActivity";
    public static FMFingerManager instance;

    public static FMFingerManager getInstance(){
		if(null == instance){
			instance = new FMFingerManager();
		}
		return instance;
	}

    /**
     * 현재 지문이 등록되었는지 여부 채크
     */
    public boolean isUsedFinger(){
        return Prefs.getBoolean(MainActivity.mContext, "FINGER_USE", false);
    }

    /**
     * 현재 시간 YYYYMMDDhhmmss 반환
     */
    public String getCurrentTime(){

        // The pattern yields 14 digits with HH on a 24-hour clock, so a time of 2:05:09 PM ends in
        // 140509; a new formatter is built on each call.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat ("yyyyMMddHHmmss");
        Date currentTime = Calendar.getInstance().getTime();
        String currentTimeStr = mSimpleDateFormat.format(currentTime);

        return currentTimeStr;
    }

}
