/*
 * Carries device, network and SIM details as public string fields, plus a retry counter used when
 * the phone number is read lazily. getCTN refills an empty number from the device through
 * Utils.Telephony and the shared MainActivity.mContext, with a bounded number of retries, while
 * setCTN overwrites the number directly. All fourteen strings and the counter travel through a
 * Parcel in one fixed order, which the Parcel constructor and writeToParcel must keep in step.
 */
package com.priralio.constructures;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import com.priralio.paynow.MainActivity;
import com.priralio.utils.Utils;

import java.io.Serializable;

/**
 * Device information class
 */
public class Information implements Serializable, Parcelable {

    // ---------------------------------------------//
    // Variables
    // ---------------------------------------------//
    public static final long serialVersionUID = 502L;
    // 최대 재시도 3회
    public static final int MAX_RETRY_CNT = 3;
    public String IMEI;
    public String Roaming;
    public String ConnectType;
    public String SDKVersionINT;
    public String Vender;
    public String DeviceModel;
    public String DisplaySize;
    public String AppVersion;
    public String CTN;
    public String MacAddress;
    public String USIMNo;
    public String USIMCountry;
    public String Manufacture;
    public String MvnoYn;
    // CTN 재조회 시 사용되는 재시도 횟수
    public int ReTryCnt = 0;

    // ---------------------------------------------//
    // Public
    // ---------------------------------------------//
    public String getCTN() {
        // Retries only while the number is empty, fewer than MAX_RETRY_CNT reads have been made in
        // this call chain, and a context exists. Trace with an empty result every time: ReTryCnt
        // goes 0→1→2→3 over three reads, the fourth check fails, the counter resets to 0 and the
        // empty CTN is returned.
        if (Utils.isEmpty(CTN) && MAX_RETRY_CNT > ReTryCnt && MainActivity.mContext != null) {
            ReTryCnt ++;
            // 전화번호 정보 재 읽기
            this.CTN = Utils.Telephony(MainActivity.mContext);
            return getCTN();
        } else {
            // Resetting here gives each outside call a fresh budget of three reads and leaves the
            // counter at 0 between calls.
            ReTryCnt = 0;
            return this.CTN;
        }
    }

    /**
     * 전화번호 세팅
     * @param $str
     */
    public void setCTN(String $str)
    {
        CTN = $str;
    }

    // ---------------------------------------------//
    // Parcelable
    // ---------------------------------------------//
    public static final Creator<Information> CREATOR = new Creator<Information>() {
        @Override
        public Information createFromParcel(Parcel in) {
            return new Information(in);
        }

        @Override
        public Information[] newArray(int size) {
            return new Information[size];
        }
    };

    public Information(Parcel in) {
        IMEI = in.readString();
        Roaming = in.readString();
        ConnectType = in.readString();
        SDKVersionINT = in.readString();
        Vender = in.readString();
        DeviceModel = in.readString();
        DisplaySize = in.readString();
        AppVersion = in.readString();
        CTN = in.readString();
        MacAddress = in.readString();
        USIMNo = in.readString();
        USIMCountry = in.readString();
        Manufacture = in.readString();
        MvnoYn = in.readString();
        // The counter is read last, to match the writeInt at the end of writeToParcel.
        ReTryCnt = in.readInt();
    }

    public Information() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.IMEI);
        dest.writeString(this.Roaming);
        dest.writeString(this.ConnectType);
        dest.writeString(this.SDKVersionINT);
        dest.writeString(this.Vender);
        dest.writeString(this.DeviceModel);
        dest.writeString(this.DisplaySize);
        dest.writeString(this.AppVersion);
        dest.writeString(this.CTN);
        dest.writeString(this.MacAddress);
        dest.writeString(this.USIMNo);
        dest.writeString(this.USIMCountry);
        dest.writeString(this.Manufacture);
        dest.writeString(this.MvnoYn);
        dest.writeInt(this.ReTryCnt);
    }
}
