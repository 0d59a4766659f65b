/*
 * Holds one notice entry: identifiers, template and type codes, two text and image pairs, a link
 * with its button settings, an optional event number, a registration date and a required-notice
 * marker. The constructor fills only the number, title, type, date and marker, reformatting the
 * date with dots, and the rest stay null until assigned. Parcel transport writes the fields in
 * declaration order, with the nullable eventSeq guarded by a presence byte.
 */
package com.priralio.constructures;

import android.os.Parcel;
import android.os.Parcelable;

import com.priralio.utils.Utils;

import java.io.Serializable;

/**
 * NoticeData constructure class
 */
public class NoticeData implements Serializable, Parcelable {

    // ---------------------------------------------//
    // Variables
    // ---------------------------------------------//
    public static final long serialVersionUID = 507L;

    public String notiNo;
    public String notiTemplate;
    public String noticeType;
    public String notiTitle;
    public String noticeDesc;
    public String noticeImgPath;
    public String noticeDesc2;
    public String noticeImgPath2;
    public String noticeLinkUrl;
    public String noticeLinkType;
    public String linkButtonType;
    public String linkButton;
    /**
     * A boxed Integer is used so the value can be null. writeToParcel records that case with a
     * leading byte.
     */
    public Integer eventSeq;
    public String regDate; // 등록일
    public String requiredType; // 필수공지 여부


    // ---------------------------------------------//
    // Public Methods
    // ---------------------------------------------//
    /**
     * 생성자
     */
    public NoticeData(String notiNo, String notiTitle, String noticeType, String regDate, String requiredType) {
        this.notiNo = notiNo;
        this.notiTitle = notiTitle;
        this.noticeType = noticeType;
        if (!Utils.isEmpty(regDate)) {
            // Cuts an eight-character compact date at 4, 6 and 8, so "12345678" becomes
            // "1234.56.78". Non-empty input shorter than eight characters throws
            // StringIndexOutOfBoundsException, and anything past the eighth character is dropped.
            this.regDate = regDate.substring(0, 4) + "." + regDate.substring(4, 6) + "." + regDate.substring(6, 8); // 등록일
        } else {
            // Empty input is stored unchanged, so no substring is taken.
            this.regDate = regDate;
        }
        this.requiredType = requiredType;
    }


    // ---------------------------------------------//
    // Parcelable
    // ---------------------------------------------//
    public static final Creator<NoticeData> CREATOR = new Creator<NoticeData>() {
        @Override
        public NoticeData createFromParcel(Parcel in) {
            return new NoticeData(in);
        }

        @Override
        public NoticeData[] newArray(int size) {
            return new NoticeData[size];
        }
    };

    public NoticeData(Parcel in) {
        this.notiNo = in.readString();
        this.notiTemplate = in.readString();
        this.noticeType = in.readString();
        this.notiTitle = in.readString();
        this.noticeDesc = in.readString();
        this.noticeImgPath = in.readString();
        this.noticeDesc2 = in.readString();
        this.noticeImgPath2 = in.readString();
        this.noticeLinkUrl = in.readString();
        this.noticeLinkType = in.readString();
        this.linkButtonType = in.readString();
        this.linkButton = in.readString();
        // Reads the presence byte first. 0x00 means null and no int follows; otherwise the next
        // int is the value.
        this.eventSeq = in.readByte() == 0x00 ? null : in.readInt();
        this.regDate = in.readString();
        this.requiredType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.notiNo);
        dest.writeString(this.notiTemplate);
        dest.writeString(this.noticeType);
        dest.writeString(this.notiTitle);
        dest.writeString(this.noticeDesc);
        dest.writeString(this.noticeImgPath);
        dest.writeString(this.noticeDesc2);
        dest.writeString(this.noticeImgPath2);
        dest.writeString(this.noticeLinkUrl);
        dest.writeString(this.noticeLinkType);
        dest.writeString(this.linkButtonType);
        dest.writeString(this.linkButton);
        // Example: null writes just 0x00, while a value of 7 writes 0x01 and then 7. The Parcel
        // constructor reads these back in the same two steps.
        if (this.eventSeq == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeInt(this.eventSeq);
        }
        dest.writeString(this.regDate);
        dest.writeString(this.requiredType);
    }
}
