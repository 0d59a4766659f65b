/*
 * Holds a key string, a plaintext length and a cipher text, and recovers the plaintext on demand
 * with a SEED TransKeyCipher. The three fields travel through Java serialization or a Parcel,
 * where writeToParcel and the Parcel constructor must keep the same order: string, int, string.
 * Comparison, length and emptiness checks all call getSecurityPlanText, which decrypts again on
 * each call and returns "" when the fields are unset or decryption fails.
 */
package com.priralio.security;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.priralio.utils.Utils;
import com.quarira.transkey.TransKeyCipher;

import java.io.Serializable;

public class SecurityKeyPadData implements Serializable, Parcelable {
	public static final long serialVersionUID = 13L;
	
    public static final Creator<SecurityKeyPadData> CREATOR = new Creator<SecurityKeyPadData>() {
        @Override
        public SecurityKeyPadData createFromParcel(Parcel source) {
            return new SecurityKeyPadData(source);
        }
 
        @Override
        public SecurityKeyPadData[] newArray(int size) {
            return new SecurityKeyPadData[size];
        }
    };
	
	public String secureKey = null;
	/**
	 * -999 marks an unset length; any negative value makes getSecurityPlanText return "".
	 */
	public int realLength = -999;
	public String cipherTextBuf = null;

	public SecurityKeyPadData()
	{
		
	}

	public SecurityKeyPadData(String strKey, int nRealLen, String vaCipher)
	{
		this.secureKey = strKey;
		this.realLength = nRealLen;
		this.cipherTextBuf = vaCipher;
	}

    public SecurityKeyPadData(Parcel in) {
        secureKey = in.readString();
        realLength = in.readInt();
        cipherTextBuf = in.readString();
    }
	
	public boolean isEqualText(SecurityKeyPadData target)
	{
		// If the target is reported empty, the result is false. Two objects that both fail to
		// decrypt compare equal, because both yield "".
		if(Utils.isEmpty(target))
			return false;
		
		if(getSecurityPlanText().equals(target.getSecurityPlanText()))
			return true;
		else
			return false;
	}
		
	public String getSecureKey() { return secureKey; }
	public int getRealLength() { return realLength; }
	public String getCipher() { return cipherTextBuf; }

	public int getPlanTextSize()
	{
		String plainText = getSecurityPlanText();
		// Counts chars of the decoded string, which can differ from realLength when characters
		// span several bytes.
		return plainText.length();
	}

    public boolean isEmpty()
    {
        return Utils.isEmpty(getSecurityPlanText());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(secureKey);
        dest.writeInt(realLength);
        dest.writeString(cipherTextBuf);
    }

	@NonNull
	public String getSecurityPlanText()
	{
		String plan = "";
		
		if( getSecureKey() == null || getRealLength() < 0 || getCipher() == null || getSecureKey().length() == 0)
		{
			return plan;
		}
		try
		{
			TransKeyCipher cipher = new TransKeyCipher("SEED");
			cipher.setSecureKey(getSecureKey().getBytes());
			// The buffer is sized from realLength, and the decrypted bytes are later decoded with
			// the platform default charset.
			byte[] plainTextByte = new byte[getRealLength()];
			// If the cipher reports failure, plan stays "".
			if(cipher.getDecryptCipherData(getCipher(),  plainTextByte))
			{
				plan = new String(plainTextByte);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
			
		return plan;
	}	
}
