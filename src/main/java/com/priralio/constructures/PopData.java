/*
 * Describes the content of a popup dialog: title icon resource, title, body text, button labels,
 * an optional content View, whether the back key is allowed, and optional highlight, bold,
 * gravity, info line, color, payment status and input hint settings. Constructors cover different
 * popup shapes, and the setters add text styling afterwards. For Parcel transport, writeToParcel
 * and the Parcel constructor share one fixed order of the int, string and byte values they carry.
 */
package com.priralio.constructures;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.io.Serializable;

/** 팝업 정보 */
public class PopData implements Serializable, Parcelable {

	public static final long serialVersionUID = 513L;

    public int mTitleIconResouceId; // 상단 아이콘
    public String mTitle;           // 상단 타이틀
    public String mContentText;     // 내용
    public String mPositiveBtnText; // 확인버튼 텍스트
    public String mNegativeBtnText; // 취소버튼 텍스트
    public View mContentView;       // 메시지 내용
    public boolean mBackkey;        // Backkey 여부

    public int highlightColor1 = 0;      // 하이라이트 되는 색깔
    public int[][] highlightIndex1;      // 하이라이트 되는 값

    public int highlightColor2 = 0;      // 하이라이트 되는 색깔
    public int[][] highlightIndex2;      // 하이라이트 되는 값

    public int[][] boldIndex;       // 볼드 처리 값

    /**
     * The two View-based constructors that take no payment status set this to -1. The other
     * constructors leave it at the int default of 0 unless setGravity is called.
     */
    public int gravity; 

    public String mContentInfo;     // 내용하단의 정보
    public int contentColor;

    public String mPaymentStatus;

    public String mHint; // EditBox Hint 값

    /**
     * Empty popup; every field keeps its Java default until it is assigned directly or through the
     * setters.
     */
    public PopData() {
    }

    /**
     * Always allows the back key and sets gravity to -1; the seven-argument form below differs
     * only in taking the back-key flag as an argument.
     */
    public PopData(int titleIconResouceId,
                   String title, String contentText,
                   String positiveBtnText, String negativeBtnText, View contentView) {

        this.mTitleIconResouceId = titleIconResouceId;
        this.mTitle = title;
        this.mContentText = contentText;
        this.mPositiveBtnText = positiveBtnText;
        this.mNegativeBtnText = negativeBtnText;
        this.mContentView = contentView;
        this.mBackkey = true;
        this.gravity = -1;
    }
    
    
    public PopData(int titleIconResouceId,
            String title, String contentText,
            String positiveBtnText, String negativeBtnText, View contentView, boolean key) {

    	this.mTitleIconResouceId = titleIconResouceId;
    	this.mTitle = title;
    	this.mContentText = contentText;
    	this.mPositiveBtnText = positiveBtnText;
    	this.mNegativeBtnText = negativeBtnText;
    	this.mContentView = contentView;
    	this.mBackkey = key;
    	this.gravity = -1;
    }

    /**
     * Text-only popup with an info line, its color and an input hint; mContentView stays null and
     * gravity stays 0.
     */
    public PopData(int titleIconResouceId, String title, String contentText,
                   String positiveBtnText, String negativeBtnText, String contentInfo, int contentColor, boolean key, String hint) {
        this.mTitleIconResouceId = titleIconResouceId;
        this.mTitle = title;
        this.mContentText = contentText;
        this.mPositiveBtnText = positiveBtnText;
        this.mNegativeBtnText = negativeBtnText;
        this.mContentInfo = contentInfo;
        this.contentColor = contentColor;
        this.mBackkey = key;
        this.mHint = hint;
    }
    
    /**
     * The paymentStatus argument comes fourth, before the button texts; gravity is left at 0 here.
     */
    public PopData(int titleIconResouceId, String title, String contentText, String paymentStatus,
            String positiveBtnText, String negativeBtnText, View selectListView, boolean key) {
    	this.mTitleIconResouceId = titleIconResouceId;
    	this.mTitle = title;
    	this.mContentText = contentText;
    	this.mPositiveBtnText = positiveBtnText;
    	this.mNegativeBtnText = negativeBtnText;
    	this.mContentView = selectListView;
    	this.mBackkey = key;
    	this.mPaymentStatus = paymentStatus;
    }
    
    

    /**
     * Sets only the body text; the back-key flag stays false and all other fields keep their
     * defaults.
     */
    public PopData(String popData){
		mContentText = popData;
	}

    /**
     * Stores the caller's array as given, so later changes the caller makes to it show up in this
     * object.
     */
    public void setBold(int[][] val){
    	boldIndex = val;
    }
    
    public void setGravity(int val){
    	gravity = val;
    }
    
    /**
     * Index array and color are set as a pair, so a highlight always has a matching color;
     * setHighlight2 does the same for the second highlight.
     */
    public void setHighlight1(int[][] val, int color){
    	highlightIndex1 = val;
    	highlightColor1 = color;
    }
    
    public void setHighlight2(int[][] val, int color){
    	highlightIndex2 = val;
    	highlightColor2 = color;
    }
    
    public static final Parcelable.Creator<PopData> CREATOR = new Parcelable.Creator<PopData>() {
        public PopData createFromParcel(Parcel in) {
            return new PopData(in);
        }
        
        public PopData[] newArray(int size) {
            return new PopData[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Reads in the order writeToParcel writes: icon id, four strings, the back-key byte, two
     * highlight colors, gravity, payment status, info line, content color, then the hint.
     */
    public PopData(Parcel in) {
    	
    	mTitleIconResouceId = in.readInt();
    	mTitle = in.readString();
    	mContentText = in.readString();
    	mPositiveBtnText = in.readString();
    	mNegativeBtnText = in.readString();
    	// Any non-zero byte reads as true; the writer produces only 1 or 0.
    	mBackkey = in.readByte() != 0;
    	
    	highlightColor1 = in.readInt();
    	highlightColor2 = in.readInt();
    	gravity = in.readInt();
    	
    	mPaymentStatus = in.readString();
    	mContentInfo = in.readString();
    	contentColor = in.readInt();
    	
    	mHint = in.readString();
    }   
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeInt(mTitleIconResouceId);
    	dest.writeString(mTitle);
    	dest.writeString(mContentText);
    	dest.writeString(mPositiveBtnText);
    	dest.writeString(mNegativeBtnText);
    	dest.writeByte((byte) (mBackkey ? 1 : 0)); 
    	
    	dest.writeInt(highlightColor1);
    	dest.writeInt(highlightColor2);
    	dest.writeInt(gravity);
    	
    	dest.writeString(mPaymentStatus);
    	dest.writeString(mContentInfo);
    	dest.writeInt(contentColor);
    	
    	dest.writeString(mHint);
    }

}
