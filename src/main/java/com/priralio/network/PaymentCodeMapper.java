/*
 * Translates payment codes, which arrive as strings, into display names for card issuers, banks
 * and phone carriers. Each of the three lookup methods converts its code with
 * StringUtil.nullToZero, switches on the integer result and returns one of the public constants
 * declared here. It returns null when no case matches. The methods are static and keep no state,
 * so callers can use them in any order.
 */
package com.priralio.network;

import com.priralio.utils.StringUtil;

public class PaymentCodeMapper {
    /**
     * Bank names. The digits in each constant name are the numeric code that getBankName maps to
     * it, so BANK_02 answers case 2.
     */
    public static final String BANK_02 = "산업은행";
    public static final String BANK_03 = "기업은행";
    public static final String BANK_04 = "국민은행";
    public static final String BANK_05 = "외환은행";
    public static final String BANK_07 = "수협";
    public static final String BANK_11 = "농협";
    public static final String BANK_20 = "우리은행";
    public static final String BANK_23 = "SC제일은행";
    public static final String BANK_26 = "신한은행(가상계좌)";
    public static final String BANK_27 = "한국씨티은행";
    public static final String BANK_31 = "대구은행";
    public static final String BANK_32 = "부산은행";
    public static final String BANK_34 = "광주은행";
    public static final String BANK_35 = "제주은행";
    public static final String BANK_37 = "전북은행";
    public static final String BANK_39 = "경남은행";
    public static final String BANK_45 = "새마을금고";
    public static final String BANK_48 = "신협";
    public static final String BANK_71 = "우체국";
    public static final String BANK_81 = "하나은행";
    public static final String BANK_88 = "신한은행(계좌이체)";
    
    public static final String CARD_11 = "국민카드";
    public static final String CARD_21 = "외환카드";
    public static final String CARD_29 = "산은캐피탈";
    public static final String CARD_31 = "비씨카드";
    public static final String CARD_32 = "하나카드";
    public static final String CARD_33 = "우리카드";
    public static final String CARD_34 = "수협카드";
    public static final String CARD_35 = "전북카드";
    public static final String CARD_36 = "씨티카드";
    public static final String CARD_41 = "신한카드";
    public static final String CARD_42 = "제주카드";
    public static final String CARD_46 = "광주카드";
    /**
     * These three, plus 6D and 6I, have letters in their codes, so the integer switch in
     * getCardName cannot select them by a case label; they are found by substring search instead.
     */
    public static final String CARD_4J = "해외JCB카드";
    public static final String CARD_4M = "해외Master카드";
    public static final String CARD_4V = "해외Visa카드";
    public static final String CARD_51 = "삼성카드";
    public static final String CARD_61 = "현대카드";
    public static final String CARD_6D = "해외Diners카드";
    public static final String CARD_6I = "해외Discover카드";
    public static final String CARD_71 = "롯데카드";
    public static final String CARD_91 = "NH카드";

    /**
     * Carrier names. getPhoneCarrierName matches them on integer value, so PHONE_011 sits under
     * case 11 and the leading zero plays no part in the case label.
     */
    public static final String PHONE_011 = "SKT";
    public static final String PHONE_016 = "KT";
    public static final String PHONE_019 = "LGT";

    /**
     * Returns the issuer name for a card code, or null for an unrecognized code. A code that
     * converts to a listed number goes straight to its case; a code that converts to 0 falls
     * through to the letter checks.
     */
    static public String getCardName( String cardCode) {
        String retval = null;
        
        switch (StringUtil.nullToZero(cardCode)) {
        case 11:
            retval = CARD_11;
            break;
        case 21:
            retval = CARD_21;
            break;
        case 29:
            retval = CARD_29;
            break;
        case 31:
            retval = CARD_31;
            break;
        case 32:
            retval = CARD_32;
            break;
        case 33:
            retval = CARD_33;
            break;
        case 34:
            retval = CARD_34;
            break;
        case 35:
            retval = CARD_35;
            break;
        case 36:
            retval = CARD_36;
            break;
        case 41:
            retval = CARD_41;
            break;
        case 42:
            retval = CARD_42;
            break;
        case 46:
            retval = CARD_46;
            break;
        case 51:
            retval = CARD_51;
            break;
        case 61:
            retval = CARD_61;
            break;
        case 71:
            retval = CARD_71;
            break;
        case 91:
            retval = CARD_91;
            break;
        // Any input that converts to 0 lands here, so the original string, not the number, decides
        // the result.
        case 0:
            // Guards the contains calls below, which would throw a NullPointerException on a null
            // code; a null code therefore returns null.
            if( cardCode == null) {
                break;
            }
            // The checks run in this order and the first hit wins, and contains matches anywhere
            // in the string. A code of "X4V" yields CARD_4V, and one holding both "4J" and "4M"
            // yields CARD_4J.
            if( cardCode.contains("4J")) {
                retval = CARD_4J;
            } else if( cardCode.contains("4M")) {
                retval = CARD_4M;
            } else if( cardCode.contains("4V")) {
                retval = CARD_4V;
            } else if( cardCode.contains("6D")) {
                retval = CARD_6D;
            } else if( cardCode.contains("6I")) {
                retval = CARD_6I;
            }
            break;
        // Unlisted numbers, such as 12, leave retval null.
        default:
            break;
        }
        
        return retval;
    }
    
    /**
     * Returns the carrier name for a carrier code, or null when the converted value is not 11, 16
     * or 19.
     */
    static public String getPhoneCarrierName( String carrierCode) {
        String retval = null;
        
        switch( StringUtil.nullToZero( carrierCode)) {
        case 11:
            retval = PHONE_011;
            break;
        case 16:
            retval = PHONE_016;
            break;
        case 19:
            retval = PHONE_019;
            break;
        default:
            break;
        }
        
        return retval;
    }
    
    /**
     * Returns the bank name for a bank code, or null for any value that has no case.
     */
    public static String getBankName( String bankCode) {
        String retval = null;
        
        switch (StringUtil.nullToZero(bankCode)) {
        case 2:
            retval = BANK_02;
            break;
        case 3:
            retval = BANK_03;
            break;
        case 4:
            retval = BANK_04;
            break;
        case 5:
            retval = BANK_05;
            break;
        // Code 6 has no constant of its own and returns the same name as code 4.
        case 6:
            retval = BANK_04;
            break;
        case 7:
            retval = BANK_07;
            break;
        case 11:
            retval = BANK_11;
            break;
        case 20:
            retval = BANK_20;
            break;
        case 23:
            retval = BANK_23;
            break;
        case 26:
            retval = BANK_26;
            break;
        case 27:
            retval = BANK_27;
            break;
        case 31:
            retval = BANK_31;
            break;
        case 32:
            retval = BANK_32;
            break;
        case 34:
            retval = BANK_34;
            break;
        case 35:
            retval = BANK_35;
            break;
        case 37:
            retval = BANK_37;
            break;
        case 39:
            retval = BANK_39;
            break;
        case 45:
            retval = BANK_45;
            break;
        case 48:
            retval = BANK_48;
            break;
        case 71:
            retval = BANK_71;
            break;
        case 81:
            retval = BANK_81;
            break;
        case 88:
            retval = BANK_88;
            break;
        default:
            break;
        }
        
        return retval;
    }
}
