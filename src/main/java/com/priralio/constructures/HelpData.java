/*
 * Holds one guidance entry's text fields for display and for passing between Android components.
 * The three-argument constructor fills the number, title and a dot-separated registration date,
 * and leaves the content, template and URL fields null until the caller assigns them. The Parcel
 * constructor and writeToParcel move all seven strings in one fixed order.
 */
package com.priralio.constructures;

import android.os.Parcel;
import android.os.Parcelable;

import com.priralio.utils.Utils;

import java.io.Serializable;

/**
 * Help data class
 */
public class HelpData implements Serializable, Parcelable {

    // ---------------------------------------------//
    // Variables
    // ---------------------------------------------//
    public static final long serialVersionUID = 510L;

    public String guidanceNo;
    public String guidanceTitle;
    public String regDate;
    public String guidanceCont;
    public String faqTemplate;
    public String faqImgUrl;
    public String faqLinkUrl;


    // ---------------------------------------------//
    // Public Methods
    // ---------------------------------------------//
    /**
     * 생성자
     */
    public HelpData(String guidanceNo, String guidanceTitle, String regDate) {
        this.guidanceNo = guidanceNo;
        this.guidanceTitle = guidanceTitle;
        if (!Utils.isEmpty(regDate)) {
            // Cuts an eight-character compact date at 4, 6 and 8, so "12345678" becomes
            // "1234.56.78". Any non-empty input shorter than eight characters throws
            // StringIndexOutOfBoundsException, and characters after the eighth are dropped.
            this.regDate = regDate.substring(0, 4) + "." + regDate.substring(4, 6) + "." + regDate.substring(6, 8); // 등록일
        } else {
            this.regDate = regDate;
        }
    }


    // ---------------------------------------------//
    // Parcelable
    // ---------------------------------------------//
    public static final Creator<HelpData> CREATOR = new Creator<HelpData>() {
        @Override
        public HelpData createFromParcel(Parcel in) {
            return new HelpData(in);
        }

        @Override
        public HelpData[] newArray(int size) {
            return new HelpData[size];
        }
    };

    public HelpData(Parcel in) {
        this.guidanceNo = in.readString();
        this.guidanceTitle = in.readString();
        // This reads the already formatted value, so a parcel round trip does not format the date
        // a second time.
        this.regDate = in.readString();
        this.guidanceCont = in.readString();
        this.faqTemplate = in.readString();
        this.faqImgUrl = in.readString();
        this.faqLinkUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.guidanceNo);
        dest.writeString(this.guidanceTitle);
        dest.writeString(this.regDate);
        dest.writeString(this.guidanceCont);
        dest.writeString(this.faqTemplate);
        dest.writeString(this.faqImgUrl);
        dest.writeString(this.faqLinkUrl);
    }
}
