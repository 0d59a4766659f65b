/*
 * Gathers the member and session fields that a sign-up flow fills in, all as public fields
 * starting from an empty constructor. The provision list starts null and the remit flag starts
 * false. Parcel transport writes nineteen strings, then the list as a generic value, then the flag
 * as one byte. The Parcel constructor reads them back in exactly that order, so both methods must
 * change together.
 */
package com.priralio.constructures;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Join data class
 */
public class JoinData implements Serializable, Parcelable {

    // ---------------------------------------------//
    // Variables
    // ---------------------------------------------//
    public static final long serialVersionUID = 503L;
    public String birth;
    public String gender;
    public String nation;
    public String vender;
    public String memberName;
    public String memberSsn;
    public String tid;
    public String CTN;
    public String memberCi;
    public String wMYn;
    public String mAgreeYn;
    public String enkey;
    public String mvnoYn;
    public String startTimeSeq;
    public String expTime;
    public String loginType;
    public String oneIdYn;
    public String userId;
    public String oneIdKey;
    /**
     * Each map's values must be types that Parcel.writeValue can write, or writeToParcel fails
     * when the list is parcelled.
     */
    public List<Map<String, Object>> provisionList;
    public boolean isJoinWithRemit = false;

    /**
     * 생성자
     */
    public JoinData() {
    }


    // ---------------------------------------------//
    // Parcelable
    // ---------------------------------------------//
    public static final Creator<JoinData> CREATOR = new Creator<JoinData>() {
        @Override
        public JoinData createFromParcel(Parcel in) {
            return new JoinData(in);
        }

        @Override
        public JoinData[] newArray(int size) {
            return new JoinData[size];
        }
    };

    public JoinData(Parcel in) {
        this.birth = in.readString();
        this.gender = in.readString();
        this.nation = in.readString();
        this.vender = in.readString();
        this.memberName = in.readString();
        this.memberSsn = in.readString();
        this.tid = in.readString();
        this.CTN = in.readString();
        this.memberCi = in.readString();
        this.wMYn = in.readString();
        this.mAgreeYn = in.readString();
        this.enkey = in.readString();
        this.mvnoYn = in.readString();
        this.startTimeSeq = in.readString();
        this.expTime = in.readString();
        this.loginType = in.readString();
        this.oneIdYn = in.readString();
        this.userId = in.readString();
        this.oneIdKey = in.readString();
        // readValue returns an untyped Object, so this cast is unchecked. The class loader passed
        // in is used to rebuild nested values that need one.
        this.provisionList = (List<Map<String, Object>>) in.readValue(JoinData.class.getClassLoader());
        // Any non-zero byte reads as true, matching the 1 or 0 written for this flag.
        this.isJoinWithRemit = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.birth);
        dest.writeString(this.gender);
        dest.writeString(this.nation);
        dest.writeString(this.vender);
        dest.writeString(this.memberName);
        dest.writeString(this.memberSsn);
        dest.writeString(this.tid);
        dest.writeString(this.CTN);
        dest.writeString(this.memberCi);
        dest.writeString(this.wMYn);
        dest.writeString(this.mAgreeYn);
        dest.writeString(this.enkey);
        dest.writeString(this.mvnoYn);
        dest.writeString(this.startTimeSeq);
        dest.writeString(this.expTime);
        dest.writeString(this.loginType);
        dest.writeString(this.oneIdYn);
        dest.writeString(this.userId);
        dest.writeString(this.oneIdKey);
        // A null list is written as a null value and read back as null.
        dest.writeValue(this.provisionList);
        dest.writeByte((byte) (this.isJoinWithRemit ? 1 : 0));
    }
}
