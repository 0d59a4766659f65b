/*
 * Holds one entry of payment usage history in public fields, filled by one of three constructors
 * that set more fields in turn, and moves it between Android components by Java serialization or
 * as a Parcelable. writeToParcel and the Parcel constructor must handle the ten fields in the same
 * order, because a Parcel carries no field names.
 */
package com.priralio.constructures;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**  이용내역 데이터 */
public class PayHistroyItem implements Serializable, Parcelable{

	/**
	 * Fixed stream version for Java serialization; changing it makes instances serialized under
	 * the old value fail to deserialize with an InvalidClassException.
	 */
	public static final long serialVersionUID = 505L;

	public String prodName;   		// 상품명
	public String paymentStatus;    // 결제상태
	public String paymentStatusName;
	public String upayTrdNo;        // 결제번호
	public String payCode;          // 결제수단
	public String accountName;      // 결제계좌/카드
	public String storeName;        // 가맹점명
	public int payPrice = 0;	         // 결제금액
	public String payReqDate;    // 결제요청일시
	public String pointStatus;      // 포인트지급현황

	/**
	 * Short form for records without product or status data: prodName, paymentStatus,
	 * paymentStatusName and pointStatus stay null.
	 */
	public PayHistroyItem(String upayTrdNo_, String payCode_, String accountName_, 
			String storeName_, int payPrice_, String payReqDate_) {
		upayTrdNo = upayTrdNo_;
		payCode = payCode_;
		accountName = accountName_;
		storeName = storeName_;
		payPrice = payPrice_;
		payReqDate = payReqDate_;
	}
	
	public PayHistroyItem(String prodName_, String paymentStatus_, String paymentStatusName_,
			String upayTrdNo_, String payCode_, String accountName_, 
			String storeName_, int payPrice_, String payReqDate_) {
		prodName = prodName_;
		paymentStatus = paymentStatus_;
		paymentStatusName = paymentStatusName_;
		upayTrdNo = upayTrdNo_;
		payCode = payCode_;
		accountName = accountName_;
		storeName = storeName_;
		payPrice = payPrice_;
		payReqDate = payReqDate_;
	}

	/**
	 * Only constructor that also sets pointStatus; the nine-argument form above leaves it null.
	 */
	public PayHistroyItem(String prodName_, String paymentStatus_, String paymentStatusName_,
			String upayTrdNo_, String payCode_, String accountName_, 
			String storeName_, int payPrice_, String payReqDate_, String pointStatus_) {
		prodName = prodName_;
		paymentStatus = paymentStatus_;
		paymentStatusName = paymentStatusName_;
		upayTrdNo = upayTrdNo_;
		payCode = payCode_;
		accountName = accountName_;
		storeName = storeName_;
		payPrice = payPrice_;
		payReqDate = payReqDate_;
		pointStatus = pointStatus_;
	}

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel and to
     * allocate typed arrays of them.
     */
    public static final Parcelable.Creator<PayHistroyItem> CREATOR = new Parcelable.Creator<PayHistroyItem>() {
        public PayHistroyItem createFromParcel(Parcel in) {
            return new PayHistroyItem(in);
        }
        
        public PayHistroyItem[] newArray(int size) {
            return new PayHistroyItem[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them, with payPrice as the only int
     * among nine strings; a string written as null reads back as null.
     */
    public PayHistroyItem(Parcel in) {
    	prodName = in.readString();
    	paymentStatus = in.readString();
    	paymentStatusName = in.readString();
    	upayTrdNo = in.readString();
    	payCode = in.readString();
    	accountName = in.readString();
    	storeName = in.readString();
    	payPrice = in.readInt();
    	payReqDate = in.readString();
    	pointStatus = in.readString();
    }

    /**
     * Writes all ten fields, including pointStatus, which the shorter constructors leave null;
     * adding or reordering a write here must be mirrored in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(prodName);
    	dest.writeString(paymentStatus);
    	dest.writeString(paymentStatusName);
    	dest.writeString(upayTrdNo);
    	dest.writeString(payCode);
    	dest.writeString(accountName);
    	dest.writeString(storeName);
    	dest.writeInt(payPrice);
    	dest.writeString(payReqDate);
    	dest.writeString(pointStatus);
    }
	
}
