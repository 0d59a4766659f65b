/*
 * Plain holder for one card row as getSUGICard builds it: method sequence, corp code and card
 * number.
 */
package com.priralio.db;

public class SugiCardData {
    public String seq;
    public String corpCode;
    public String cardNum;


    public SugiCardData(String seq, String corpCode, String cardNum){
        this.seq = seq;
        this.corpCode = corpCode;
        this.cardNum = cardNum;
    }
}
