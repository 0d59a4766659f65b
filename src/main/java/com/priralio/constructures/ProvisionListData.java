/*
 * Bundles the inputs of one payment step: an essential flag string, an end date, the payment
 * corporation and method codes and sequence, a payment-process flag and type, and a list of
 * provision entries, each a map from string keys to values. It is built with the empty constructor
 * and then filled field by field. For Parcel transport, the writer and the reader share one field
 * order.
 */
package com.priralio.constructures;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** 결제 이니셜 정보 */
public class ProvisionListData implements Serializable, Parcelable{

	public static final long serialVersionUID = 12L;

	public FragmentActivity mContext;
	
	public String enssentialYn;
	public String endDate;
	public String paymentCorpCode;
	public String payMethodCode;
	public String payMethodSeq;
	public boolean isPaymentProcess;
	public int payProcType;
	public List<Map<String, Object>> provisionList;

	public ProvisionListData(){
	}

	public static final Parcelable.Creator<ProvisionListData> CREATOR = new Parcelable.Creator<ProvisionListData>() {
        public ProvisionListData createFromParcel(Parcel in) {
            return new ProvisionListData(in);
        }
        
        public ProvisionListData[] newArray(int size) {
            return new ProvisionListData[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    
    public ProvisionListData(Parcel in) {
    	enssentialYn = in.readString();
    	endDate = in.readString();
    	paymentCorpCode = in.readString();
    	payMethodCode = in.readString();
    	payMethodSeq = in.readString();
    	// writeToParcel 에서 쓴 provisionList 를 같은 순서로 읽는다
    	provisionList = in.readArrayList(ProvisionListData.class.getClassLoader());
		// isPaymentProcess follows the list, so it can be read only after readArrayList has
		// consumed every list entry. A byte of 1 or 0 stands for the boolean.
		isPaymentProcess = in.readByte() != 0;
		payProcType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(enssentialYn);
    	dest.writeString(endDate);
    	dest.writeString(paymentCorpCode);
    	dest.writeString(payMethodCode);
    	dest.writeString(payMethodSeq);
    	dest.writeList(provisionList);
		dest.writeByte((byte) (isPaymentProcess ? 1 : 0));
		dest.writeInt(payProcType);
    }





}
