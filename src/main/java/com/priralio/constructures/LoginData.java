/*
 * Bundles the inputs for a login or password check: a login type, an optional process type,
 * challenge values, a password object, user info, several mode flags and the activity that started
 * the request. Each constructor sets only its own subset of fields and leaves the others at null
 * or false, so the caller picks the overload that matches its flow. Parcel transport carries the
 * strings and flags but not mPw, secuKeyData or mContext, so those come back null after a round
 * trip. The Parcel constructor must read in the same order that writeToParcel writes.
 */
package com.priralio.constructures;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import com.priralio.paynow.MainActivity;
import com.priralio.security.SecurityKeyPadData;

import java.io.Serializable;

public class LoginData implements Serializable, Parcelable {

    // ---------------------------------------------//
    // Variables
    // ---------------------------------------------//
    public static final long serialVersionUID = 504L;
    public String loginType;
    public String procType;
    /**
     * Held as a plain Object, so the code here never inspects its type. It is not written to the
     * parcel.
     */
    public Object mPw;
    public String challenge;
    public String vidRnd;
    public String certiRespMsg;
    public boolean pushYn;
    public String mSsn;
    public String encUserInfo;
    /**
     * None of the constructors sets this flag. It is parcelled, so only direct assignment or
     * unparcelling changes it.
     */
    public boolean isSecuKeyPadPW = false;
    public boolean checkPwd = false;
    public boolean useFingerPrint = false;
    public boolean isJoin = false;
    public boolean isJoinWithRemit = false;
    public boolean isJoinFromHouseHold = false;
    public SecurityKeyPadData secuKeyData;
    /**
     * Holds a strong reference to the activity and is left out of the parcel.
     */
    public FragmentActivity mContext;


    // ---------------------------------------------//
    // Methods
    // ---------------------------------------------//
    /**
     * 생성자
     */
    public LoginData(FragmentActivity $mContext, String $challenge, String $vidRnd, String $certiRespMsg, String $loginType) {
        mContext = $mContext;
        challenge = $challenge;
        vidRnd = $vidRnd;
        certiRespMsg = $certiRespMsg;
        loginType = $loginType;
    }

    public LoginData(FragmentActivity $mContext, String $challenge, String $vidRnd, String $certiRespMsg,  String $loginType, String $mSsn) {
        mContext = $mContext;
        challenge = $challenge;
        vidRnd = $vidRnd;
        certiRespMsg = $certiRespMsg;
        loginType = $loginType;
        mSsn = $mSsn;
    }

    public LoginData(FragmentActivity $mContext, String $challenge, String $vidRnd, String $certiRespMsg, String $loginType, boolean $pushYn) {
        mContext = $mContext;
        challenge = $challenge;
        vidRnd = $vidRnd;
        certiRespMsg = $certiRespMsg;
        loginType = $loginType;
        pushYn = $pushYn;
    }

    /**
     * The three overloads that take a boolean plus a password differ only in where the boolean
     * sits. The argument order therefore decides whether checkPwd, isJoinWithRemit or pushYn is
     * set.
     */
    public LoginData(FragmentActivity $mContext, boolean $checkPwd, Object $mPw, String $loginType) {
        mContext = $mContext;
        checkPwd = $checkPwd;
        mPw = $mPw;
        loginType = $loginType;
    }

    public LoginData(FragmentActivity $mContext, Object $mPw, String $loginType) {
        mContext = $mContext;
        mPw = $mPw;
        loginType = $loginType;
    }

    public LoginData(FragmentActivity $mContext, Object $mPw, String $loginType, boolean $pushYn) {
        mContext = $mContext;
        mPw = $mPw;
        loginType = $loginType;
        pushYn = $pushYn;
    }

    public LoginData(FragmentActivity $mContext, Object $mPw, String $loginType, String $procType) {
        mContext = $mContext;
        mPw = $mPw;
        loginType = $loginType;
        procType = $procType;
    }
    public LoginData(FragmentActivity $mContext, Object $mPw, boolean $isJoinWithRemit, String $loginType) {
        mContext = $mContext;
        mPw = $mPw;
        isJoinWithRemit = $isJoinWithRemit;
        loginType = $loginType;
    }

    public LoginData(FragmentActivity $mContext, Object $mPw, String $loginType, String $procType, boolean $pushYn) {
        mContext = $mContext;
        mPw = $mPw;
        loginType = $loginType;
        procType = $procType;
        pushYn = $pushYn;
    }

    /**
     * This differs from the procType overload only by a leading encUserInfo string placed before
     * the activity.
     */
    public LoginData(String $encUserInfo, FragmentActivity $mContext, Object $mPw, String $loginType, String $procType) {
        encUserInfo = $encUserInfo;
        mContext = $mContext;
        mPw = $mPw;
        loginType = $loginType;
        procType = $procType;
    }

    /**
     * Sets no password, so mPw stays null with this overload.
     */
    public LoginData(FragmentActivity $mContext, boolean $useFingerPrint, String $loginType) {
        mContext = $mContext;
        useFingerPrint = $useFingerPrint;
        loginType = $loginType;
    }

    /**
     * 생성자, 가입을 위한 PW 세팅 시
     * @param $mPw
     * @param $loginType
     */
    public LoginData(Object $mPw, String $loginType, boolean $isJoinFromHouseHold) {
        // Takes the activity from the static MainActivity.mContext at construction time, so the
        // field is null if that static is null.
        mContext = MainActivity.mContext;
        mPw = $mPw;
        loginType = $loginType;
        isJoinFromHouseHold = $isJoinFromHouseHold;
    }

    /**
     * 가입 여부
     * @return
     */
    public boolean getIsJoin() {
        return isJoin;
    }

    /**
     * 가입 여부 세팅
     * @param $bol
     */
    public void setIsJoin(boolean $bol) {
        isJoin = $bol;
    }

    // ---------------------------------------------//
    // Parcelable
    // ---------------------------------------------//
    public static final Creator<LoginData> CREATOR = new Creator<LoginData>() {
        @Override
        public LoginData createFromParcel(Parcel in) {
            return new LoginData(in);
        }

        @Override
        public LoginData[] newArray(int size) {
            return new LoginData[size];
        }
    };

    public LoginData(Parcel in) {
        this.loginType = in.readString();
        this.procType = in.readString();
        this.challenge = in.readString();
        this.vidRnd = in.readString();
        this.certiRespMsg = in.readString();
        // Each flag is stored as one byte, 1 or 0, and any non-zero byte reads back as true.
        this.pushYn = in.readByte() != 0;
        this.mSsn = in.readString();
        this.encUserInfo = in.readString();
        this.isSecuKeyPadPW = in.readByte() != 0;
        this.checkPwd = in.readByte() != 0;
        this.useFingerPrint = in.readByte() != 0;
        this.isJoinWithRemit = in.readByte() != 0;
        this.isJoinFromHouseHold = in.readByte() != 0;
        // isJoin is written last, after the five other flags. Adding a field means changing both
        // methods at the same position.
        this.isJoin = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.loginType);
        dest.writeString(this.procType);
        dest.writeString(this.challenge);
        dest.writeString(this.vidRnd);
        dest.writeString(this.certiRespMsg);
        dest.writeByte((byte) (this.pushYn ? 1 : 0));
        dest.writeString(this.mSsn);
        dest.writeString(this.encUserInfo);
        dest.writeByte((byte) (this.isSecuKeyPadPW ? 1 : 0));
        dest.writeByte((byte) (this.checkPwd ? 1 : 0));
        dest.writeByte((byte) (this.useFingerPrint ? 1 : 0));
        dest.writeByte((byte) (this.isJoinWithRemit ? 1 : 0));
        dest.writeByte((byte) (this.isJoinFromHouseHold ? 1 : 0));
        dest.writeByte((byte) (this.isJoin ? 1 : 0));
    }
}
