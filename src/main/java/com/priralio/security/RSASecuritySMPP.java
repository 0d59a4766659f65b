/*
 * Provides RSA with PKCS#1 v1.5 padding in ECB mode. encrypt takes a Base64 X.509 public key and a
 * string, encodes the string as EUC-KR and returns the raw ciphertext, while decrypt uses the
 * PKCS#8 private key bytes held in the static privKey field. That field is shared by every
 * instance and is filled by the setPrivateKey overloads or the byte-array constructor, so one of
 * these must run before decrypt. getKBEncPreamble builds a semicolon-separated label=value record,
 * sends it through encrypt and returns the result as Base64.
 */
package com.priralio.security;

import app.text.StringHelpers;

import android.content.Context;

import com.priralio.paynow.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSASecuritySMPP
{
    /**
     * Transformation passed to Cipher.getInstance in both encrypt and decrypt; it is a non-final
     * public static, so reassigning it changes both directions at once.
     */
    public static String ONE_CASE = "RSA/ECB/PKCS1Padding";
    /**
     * Charset name given to String.getBytes in encrypt; an unknown name raises
     * UnsupportedEncodingException, an IOException, which encrypt declares.
     */
    public static String EUC_KR = "euc-kr";

    /**
     * PKCS#8 key bytes read by decrypt; null until set, and static, so setting it through one
     * instance changes it for all of them.
     */
    public static byte[] privKey = null;

    public RSASecuritySMPP(){

    }

    /**
     * Stores the key in the static field, not in this instance.
     */
    public RSASecuritySMPP(byte[] key){
        setPrivateKey(key);
    }

    /**
     * @param bytes 암호화한 바이트 문자열을 16진수 문자열로 변환
     * @return 변환된 16진수 문자열
     */
    public static String byteArrayToHex(byte[] bytes)
    {
        // Null or empty input gives null, not an empty string.
        if (bytes == null || bytes.length == 0)
        {
            return null;
        }
        StringBuffer OutBuf = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++)
        {
            // Each byte is masked to 0..255, prefixed with "0" and cut to its last two characters:
            // 0x0A gives "a", then "0a", kept whole; 0xF3 gives "f3", then "0f3", cut to "f3".
            OutBuf.append(StringHelpers.newBuilderFrom("0").append(Integer.toHexString(bytes[i] & 0xFF)).toString().substring(
                    StringHelpers.newBuilderFrom("0").append(Integer.toHexString(bytes[i] & 0xFF)).toString().length() - 2));
        }
        // hex데이터 출력
        return OutBuf.toString();
    }

    /*
     * PUBLIC / PRIVATE KEY 생성하기
     */
    public static void createKeys() throws NoSuchAlgorithmException
    {
        int keysize = 1024;
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(keysize);
        KeyPair kp = kpg.genKeyPair();
        Key publicKey = kp.getPublic();
        Key privateKey = kp.getPrivate();
        // The generated pair is only printed as Base64; nothing is stored in privKey or returned.
        System.out.println(StringHelpers.newBuilderFrom("PUBLIC  KEY = ").append(Base64.encodeBytes(publicKey.getEncoded())).toString());
        System.out.println(StringHelpers.newBuilderFrom("PRIVATE KEY = ").append(Base64.encodeBytes(privateKey.getEncoded())).toString());
    }

    public static String getKBEncPreamble(Context context, String accountNum, String accountPw, String memberSsn, String keyBase64) {
        // Device-clock time of day only, e.g. 14:05:09 becomes "140509".
        String time = new SimpleDateFormat("HHmmss", Locale.KOREA).format(new Date());
        StringBuilder tempData = new StringBuilder();
        // Fields are appended in a fixed order (time, account number, account password, member
        // SSN), each as label=value; with the label taken from a string resource.
        tempData.append(context.getString(R.string.bk_time))
                .append("=").append(time).append(";");
        tempData.append(context.getString(R.string.bk_account_num))
                .append("=").append(accountNum).append(";");
        tempData.append(context.getString(R.string.bk_account_pw))
                .append("=").append(accountPw).append(";");
        tempData.append(context.getString(R.string.bk_member_ssn))
                .append("=").append(memberSsn).append(";");

        try {
            // With PKCS#1 padding one block holds at most the key length in bytes minus 11, e.g.
            // 117 bytes for a 1024-bit key, so the EUC-KR bytes of the whole record must fit; a
            // longer record throws IllegalBlockSizeException.
            byte[] encrypted = new RSASecuritySMPP().encrypt(keyBase64, tempData.toString());
            return Base64.encodeBytes(encrypted);
        } catch (Exception e) {
            // Any failure, such as a bad key or an oversized record, is printed, and the method
            // returns null.
            e.printStackTrace();
        }
        return null;
    }

    public static void setPrivateKey(File file) throws IOException
    {
        LineNumberReader reader = new LineNumberReader( new BufferedReader(new FileReader(file)) );
        String line;
        StringBuilder keyFileBuf = new StringBuilder();
        try {
            while( (line=reader.readLine()) != null )
            {
                // Lines starting with "--" are dropped; the remaining lines are trimmed and joined
                // into one Base64 string.
                if(!line.startsWith("--"))
                {
                    keyFileBuf.append(line.trim());
                }
            }
            // decrypt later parses these bytes as PKCS#8, so the file must hold a key in that
            // encoding.
            setPrivateKey(Base64.decode(keyFileBuf.toString()));
        } finally {
            // A failed close is ignored, so it cannot replace an exception thrown while reading or
            // decoding.
            try{reader.close();}catch(Exception e){}
        }
    }

    public static void setPrivateKey(byte[] key)
    {
        privKey = key;
    }

    /*
     * PRIVATE KEY 로 복호화 하기
     */
    public byte[] decrypt(byte[] text) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException
    {
        KeyFactory keyFac = KeyFactory.getInstance("RSA");
        // The key is rebuilt from privKey on every call; if privKey is null, the spec constructor
        // throws NullPointerException.
        RSAPrivateKey priKey = (RSAPrivateKey) keyFac
                .generatePrivate(new PKCS8EncodedKeySpec(privKey));
        // next, do the decryption using the RSA private key
        Cipher cipher = Cipher.getInstance(ONE_CASE);
        cipher.init(Cipher.DECRYPT_MODE, priKey);
        // text must be exactly one block produced with the matching public key; otherwise doFinal
        // throws BadPaddingException or IllegalBlockSizeException.
        byte[] res = cipher.doFinal(text);
        return res;
    }

    /*
     * PUBLIC KEY 로 암호화 하기
     */
    public byte[] encrypt(String publicKey, String plainText) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        KeyFactory keyFac = KeyFactory.getInstance("RSA");

        // The argument must be bare Base64 of the X.509 encoding; it is not stripped of header
        // lines as the key file is.
        byte[] publickeybytes = Base64.decode(publicKey);

        RSAPublicKey pubKey = (RSAPublicKey) keyFac
                .generatePublic(new X509EncodedKeySpec(publickeybytes));
        Cipher cipher = Cipher.getInstance(ONE_CASE);
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);

        byte[] text = plainText.getBytes(EUC_KR);

        // One doFinal call, so the output length equals the modulus length, e.g. 128 bytes for a
        // 1024-bit key.
        byte[] cipherText = cipher.doFinal(text);
        return cipherText;
    }
}
