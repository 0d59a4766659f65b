/*
 * Carries a pending payment request: trade number, store, product, amount and request date, the
 * list of allowed payment methods, a billing flag, and the selected method with its corporate and
 * xpay details. A single constructor fills every field, and the object travels between components
 * through Java serialization or a Parcel. writeToParcel and the Parcel constructor share one field
 * order, with the billing boolean stored as a byte.
 */
package com.priralio.constructures;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** 이용내역 데이터 */
public class PayReqList implements Serializable, Parcelable{

	public static final long serialVersionUID = 509L;

	public String upayTrdNo;     // 결제번호
	public String storeName;     // 가맹점명
	public String prodName;      // 상품명
	public int payPrice = 0;    // 결제요청 금액
	public String payReqDate; // 결제요청일자
	public String payAbleList;   // 결제수단 리스트
	public boolean billing = false;	  // 청구 모듈여부

	public String  paySelectMethodSeq;  // 결제수단 seq
	public String  paySelectMethodCode; // 결제수단 코드
	public String  paySelectCorpCode;   // 결제 코드
	public String  paySelectCorpName;   // 결제 명
	public String  paySmartXpay;   // 스마트 xpay 여부
	public String  paySmartBankCode;   // 스마트 xpay 은행 코드
	
	/**
	 * Parameter names differ from field names: reqPayType_ goes to payAbleList and bill_yn to
	 * billing, and the method_ and corp_ arguments fill the paySelect fields.
	 */
	public PayReqList(String upayTRD_, String storeN_, String prodN_, int payPrice_, 
			String payReqDate_, String reqPayType_, String method_seq, String method_code, String corp_code, String corp_name, boolean bill_yn, String smartXpay, String smartBankCode) {
		upayTrdNo = upayTRD_;
		storeName = storeN_;
		prodName = prodN_;
		payPrice = payPrice_;
		payReqDate = payReqDate_;
		payAbleList = reqPayType_;
		billing = bill_yn;
		
		paySelectMethodSeq = method_seq;
		paySelectMethodCode = method_code;
		paySelectCorpCode = corp_code;
		paySelectCorpName = corp_name;
		paySmartXpay = smartXpay;
		paySmartBankCode = smartBankCode;
	}

    /**
     * Static factory Android uses to rebuild this object from a Parcel or to allocate typed arrays
     * of it.
     */
    public static final Parcelable.Creator<PayReqList> CREATOR = new Parcelable.Creator<PayReqList>() {
        public PayReqList createFromParcel(Parcel in) {
            return new PayReqList(in);
        }
        
        public PayReqList[] newArray(int size) {
            return new PayReqList[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Debug text covering only the request fields up to billing; the selected method and xpay
     * fields do not appear in it.
     */
    @Override
    public String toString() {
    	return "PayReqList [upayTrdNo=" + upayTrdNo + ", storeName="
    			+ storeName + ", prodName=" + prodName + ", payPrice="
    			+ payPrice + ", payReqDate=" + payReqDate + ", payAbleList="
    			+ payAbleList + ", billing=" + billing + "]";
    }
    
    public PayReqList(Parcel in) {
    	upayTrdNo = in.readString();
    	storeName = in.readString();
    	prodName = in.readString();
    	payPrice = in.readInt();
    	payReqDate = in.readString();
    	payAbleList = in.readString();
    	// billing travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
    	// back as true.
    	billing = in.readByte() != 0;

    	paySelectMethodSeq = in.readString();
    	paySelectMethodCode = in.readString();
    	paySelectCorpCode = in.readString();
    	paySelectCorpName = in.readString();

    	paySmartXpay = in.readString();
    	paySmartBankCode = in.readString();
    }   
    
    /**
     * Must stay in step with the Parcel constructor. For example, moving writeInt(payPrice) ahead
     * of prodName would make the reader take the wrong bytes for both values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(upayTrdNo);
    	dest.writeString(storeName);
    	dest.writeString(prodName);
    	dest.writeInt(payPrice);
    	dest.writeString(payReqDate);
    	dest.writeString(payAbleList);
    	dest.writeByte((byte) (billing ? 1 : 0));

    	dest.writeString(paySelectMethodSeq);
    	dest.writeString(paySelectMethodCode);
    	dest.writeString(paySelectCorpCode);
    	dest.writeString(paySelectCorpName);

    	dest.writeString(paySmartXpay);
    	dest.writeString(paySmartBankCode);
    }
    
    
}
