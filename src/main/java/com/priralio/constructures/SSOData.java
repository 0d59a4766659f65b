/*
 * Carries the state of a single-sign-on and payment flow between screens: flow type and host,
 * login and pending-step flags, partner, merchant and product data, card options, buyer and
 * recipient address details, and two lists of maps. Fields are public and set directly, except
 * flowType and ssoHost, whose getters and setters also log each call through Logger.e.
 * writeToParcel and the Parcel constructor walk the same long sequence of strings, three flag
 * bytes and two list values, so both must change together.
 */
package com.priralio.constructures;

import android.os.Parcel;
import android.os.Parcelable;

import com.priralio.utils.Logger;
import com.priralio.utils.Utils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** SSO 정보 */
public class SSOData implements Serializable, Parcelable{
	
	/**
	 * The accessors below log under the literal "LSE", not under this tag.
	 */
	public static final String TAG = "SSOData";
	
	public static final long serialVersionUID = 506L;

    public String flowType;                   // 결제 플로우 타입

	public String ssoHost;
	public boolean beforeLogin;              // 로그인 여부
	public boolean needGetProvision = false;        // 약관정보 필요여부
	public boolean needRegAddinfo = false;        	// 배송지 정보 등록 필요여부
	public String ssoFormNo;
	public String ssoTid;
	public String ssoPartnerId;
	public String ssoReturnUrl;
	public String ssoRedirectType;
	public String ssoRedirectURL;
	public String merchantCode;
	public String pgTrdNo;
	public String subMerName;
	public String prodCode;
	public String prodName;
	/**
	 * Held as a string, unlike the int amounts in the payment history and request classes.
	 */
	public String payAmount;
	public String buyerName;
	public String memberCtn;
	public String cardInstallrange;           // 할부개월수
	public String cardNointinf;               // 무이자할부
	public String UPAY_SELECTED_CARD_YN;      // 선택 신용카드 결제기능 사용유무 Y,N
	public String UPAY_CARD_USABLECARD;

	public String bcJoinno;                   // 바로 결제
	public String provideTerm;		           // 약관 동의 여부
	public String cardAfterDC;
	public String clientIp;            // IP address
	public String trdReqType;
	public String addressViewYN;		// 배송 정보 표시 여부
    public String ssoPartnerServerConYn;
    public String ssoPayReturnUrl;
    public String ssoPartnerName;
    public String ssoPartnerImg;
    public String ssoSuccessYn;
    public String ssoResultMessage;
    public String ssoJoinYn;
    public String memberNo;
    public String email;
    public String postNo;
    public String address;
    public String addressDetail;
    public String name;
    public String phoneNo;
    public String upayTrdNo;
    public String procType;
    public String recName;
    public String recPhoneNo;
    public String recPostNo;
    public String recAddress;
    public String recAddressDetail;
    public String recMemo;
    public String user_agent;
	public List<Map<String, Object>> provisionList;
	public List<Map<String, Object>> partnerJoinList;

	public SSOData(){
	}

	/**
	 * Returns the stored flow type when Utils.isEmpty reports it non-empty, and the empty string
	 * otherwise.
	 */
	public String getFlowType(){
		Logger.e("LSE", "getFlowType()");
		return !Utils.isEmpty(flowType) ? flowType : "";
	}

	/**
	 * Filters the stored host: only "reqSsoLogin" or "reqpaySimpleSso" pass through, and any other
	 * value, including null, gives "". For example, a stored "reqPay" returns "".
	 */
	public String getSSOHost(){
		Logger.e("LSE", "getSSOHost()");
		if( "reqSsoLogin".equals(ssoHost) || "reqpaySimpleSso".equals(ssoHost) )
			return ssoHost;

		return "";
	}

	public void setFlowType(String val){
		Logger.e("LSE", "setFlowType() : " + val);
		flowType = val;
	}

	/**
	 * Stores any value without checks. Filtering to the two accepted hosts happens only when
	 * getSSOHost reads it, so the field can hold values the getter hides.
	 */
	public void setSSOHost(String val){
		Logger.e("LSE", "setSSOHost() : " + val);
		ssoHost = val;
	}

	public static final Parcelable.Creator<SSOData> CREATOR = new Parcelable.Creator<SSOData>() {
        public SSOData createFromParcel(Parcel in) {
            return new SSOData(in);
        }
        
        public SSOData[] newArray(int size) {
            return new SSOData[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Reads in the exact order of writeToParcel: flowType, ssoHost, three flag bytes, the
     * remaining strings, then the two lists. A missing or extra read shifts every later value.
     */
    public SSOData(Parcel in) {
    	flowType = in.readString();
    	ssoHost = in.readString();
    	// Flags travel as bytes; any non-zero byte reads back as true.
    	beforeLogin = in.readByte() != 0;
    	needGetProvision = in.readByte() != 0;
		needRegAddinfo = in.readByte() != 0;
    	ssoFormNo = in.readString();
    	ssoTid = in.readString();
    	ssoPartnerId = in.readString();
    	ssoReturnUrl = in.readString();
    	ssoRedirectType = in.readString();
    	ssoRedirectURL = in.readString();
    	merchantCode = in.readString();
    	pgTrdNo = in.readString();
    	subMerName = in.readString();
    	prodCode = in.readString();
    	prodName = in.readString();
    	payAmount = in.readString();
    	buyerName = in.readString();
    	memberCtn = in.readString();
    	cardInstallrange = in.readString();
    	cardNointinf = in.readString();
    	UPAY_SELECTED_CARD_YN = in.readString();
    	UPAY_CARD_USABLECARD = in.readString();

    	bcJoinno = in.readString();
    	provideTerm = in.readString();
    	cardAfterDC = in.readString();
    	clientIp = in.readString();
    	trdReqType = in.readString();
    	addressViewYN = in.readString();
        ssoPartnerServerConYn = in.readString();
        ssoPayReturnUrl = in.readString();
        ssoPartnerName = in.readString();
        ssoPartnerImg = in.readString();
        ssoSuccessYn = in.readString();
        ssoResultMessage = in.readString();
        ssoJoinYn = in.readString();
        memberNo = in.readString();
        email = in.readString();
        postNo = in.readString();
        address = in.readString();
        addressDetail = in.readString();
        name = in.readString();
        phoneNo = in.readString();
        upayTrdNo = in.readString();
        procType = in.readString();
        recName = in.readString();
        recPhoneNo = in.readString();
        recPostNo = in.readString();
        recAddress = in.readString();
        recAddressDetail = in.readString();
        recMemo = in.readString();
        user_agent = in.readString();
        // readValue restores whatever type writeValue tagged, so a null list comes back as null.
        // The cast is unchecked, and the map contents must be types Parcel can read with this
        // class loader.
        provisionList = (List<Map<String, Object>>) in.readValue(SSOData.class.getClassLoader());
        partnerJoinList = (List<Map<String, Object>>) in.readValue(SSOData.class.getClassLoader());
    }

    /**
     * writeString also accepts null. The two lists go through writeValue, which tags each value
     * with its type so the reader can restore it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(flowType);
    	dest.writeString(ssoHost);
    	dest.writeByte((byte) (beforeLogin ? 1 : 0));
		dest.writeByte((byte) (needGetProvision ? 1 : 0));
		dest.writeByte((byte) (needRegAddinfo ? 1 : 0));
    	dest.writeString(ssoFormNo);
    	dest.writeString(ssoTid);
    	dest.writeString(ssoPartnerId);
    	dest.writeString(ssoReturnUrl);
    	dest.writeString(ssoRedirectType);
    	dest.writeString(ssoRedirectURL);
    	dest.writeString(merchantCode);
    	dest.writeString(pgTrdNo);
    	dest.writeString(subMerName);
    	dest.writeString(prodCode);
    	dest.writeString(prodName);
    	dest.writeString(payAmount);
    	dest.writeString(buyerName);
    	dest.writeString(memberCtn);
    	dest.writeString(cardInstallrange);
    	dest.writeString(cardNointinf);
    	dest.writeString(UPAY_SELECTED_CARD_YN);
    	dest.writeString(UPAY_CARD_USABLECARD);

    	dest.writeString(bcJoinno);
    	dest.writeString(provideTerm);
    	dest.writeString(cardAfterDC);
    	dest.writeString(clientIp);
    	dest.writeString(trdReqType);
    	dest.writeString(addressViewYN);
        dest.writeString(ssoPartnerServerConYn);
        dest.writeString(ssoPayReturnUrl);
        dest.writeString(ssoPartnerName);
        dest.writeString(ssoPartnerImg);
        dest.writeString(ssoSuccessYn);
        dest.writeString(ssoResultMessage);
        dest.writeString(ssoJoinYn);
        dest.writeString(memberNo);
        dest.writeString(email);
        dest.writeString(postNo);
        dest.writeString(address);
        dest.writeString(addressDetail);
        dest.writeString(name);
        dest.writeString(phoneNo);
        dest.writeString(upayTrdNo);
        dest.writeString(procType);
        dest.writeString(recName);
        dest.writeString(recPhoneNo);
        dest.writeString(recPostNo);
        dest.writeString(recAddress);
        dest.writeString(recAddressDetail);
        dest.writeString(recMemo);
        dest.writeString(user_agent);
        // Written last, after user_agent, so the reader's two readValue calls must also come last.
        dest.writeValue(provisionList);
        dest.writeValue(partnerJoinList);
    }

    
    

}
