/*
 * Holds one payment terms entry as five strings and lets it move between components either as a
 * Parcel or through Java serialization. The Parcel constructor reads the strings back in the order
 * writeToParcel writes them, and CREATOR is what the platform calls to rebuild instances from a
 * Parcel.
 */
package com.priralio.constructures;

import android.os.Parcel;

import java.io.Serializable;

public class TermsOfUseData implements Serializable, android.os.Parcelable {
	/**
	 * Fixed stream version for Java serialization; changing it makes instances serialized earlier
	 * fail to deserialize.
	 */
	public static final long serialVersionUID = 0x1fc;
	public String paymentCorpCode;	// 결제사코드
	public String payMethodCode;  //결제 수단 코드
	public String provisionSeq;	// 약관 순번
	public String provisionVersion;	// 약관 버전
	public String provisionTitle;	// 약관 타이틀


@Override
public int describeContents() {
	return 0;
}

@Override
public void writeToParcel(Parcel dest, int flags) {

	// This write order is the parcel format; the Parcel constructor must read the fields in
	// exactly this sequence, or values land in the wrong fields.
	dest.writeString(paymentCorpCode);
	dest.writeString(payMethodCode);
	dest.writeString(provisionSeq);
	dest.writeString(provisionVersion);
	dest.writeString(provisionTitle);

}
	
	public static final Creator<TermsOfUseData> CREATOR = new Creator<TermsOfUseData>() {
		
		@Override
		public TermsOfUseData[] newArray(int size) {
			return new TermsOfUseData[size];
		}
		
		@Override
		public TermsOfUseData createFromParcel(Parcel source) {
			return new TermsOfUseData(source);
		}
	};  
	

public TermsOfUseData(Parcel source) {
	this.paymentCorpCode = source.readString();
	this.payMethodCode = source.readString();
	this.provisionSeq = source.readString();
	this.provisionVersion = source.readString();
	this.provisionTitle = source.readString();
}

public TermsOfUseData( String paymentCorpCode, String payMethodCode, String provisionSeq, String provisionVersion, String provisionTitle){
	this.paymentCorpCode = paymentCorpCode;
	this.payMethodCode = payMethodCode;
	this.provisionSeq = provisionSeq;
	this.provisionVersion = provisionVersion;
	this.provisionTitle = provisionTitle;
}

}
