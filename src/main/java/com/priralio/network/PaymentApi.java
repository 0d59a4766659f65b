/*
 * Builds and sends the app's payment, login, membership, stamp and event requests. Each public
 * static method puts its arguments into a Hashtable body, or into the path and query of a URL,
 * takes the endpoint from R.string and hands everything to RestClient.request, returning the map
 * that call produces. Sensitive fields go through AesUtil.AESEncode, either with the constant 2 or
 * with a caller-supplied key string that is sent next to an encKeySeq. Many encrypted values are
 * then stripped of line breaks and percent-encoded with Uri.encode. Values put straight into a
 * Hashtable must be non-null, while putHashtableTrimmed and putTrimmed drop nulls and trim both
 * key and value. Several helpers read the stored member number through the static
 * MainActivity.mContext, so that static must be assigned before they run.
 */
package com.priralio.network;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.security.AesUtil;
import com.priralio.security.SecurityKeyPadData;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.Logger;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

/**
 * All members are static and the class keeps no state of its own. Every method depends only on its
 * arguments, the R.string endpoint names, Prefs, the AesUtil and CommonUtil helpers, and
 * RestClient for the actual transport.
 */
public class PaymentApi {


    /**
     * Each constant carries a one-letter string in its public code field. No method in this class
     * reads the enum.
     */
    public enum BankSearchType{

        ALL("A"),
        ALLIANCE("Y");

        public String code;

        private BankSearchType(String code){
            this.code = code;
        }

    }

    /**
     * Copies two stored values into target: MEMBER_NUM goes under memberNo and
     * REMIT_CHECKPAY_MEMBER_NO under cp_memb_no, both trimmed. Prefs is read through the static
     * MainActivity.mContext with "" as the default. A memberNo already in target is overwritten,
     * because put replaces an existing key. If Prefs ever returns null, putTrimmed leaves that key
     * out instead of failing.
     */
    public static void putMemberInfo(Map<String, String> target) {
        String memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
        putTrimmed(target, "memberNo", memberNum);

        String remitMemberNum = Prefs.getString(MainActivity.mContext, "REMIT_CHECKPAY_MEMBER_NO", "");
        putTrimmed(target, "cp_memb_no", remitMemberNum);
    }

    /**
     * Leaves target unchanged when either target or value is null, so callers can pass optional
     * fields without checking them first. Otherwise both sides are trimmed: key " memberNo" with
     * value " 0123 " is stored as memberNo -> 0123. key itself must be non-null, because
     * key.trim() is called on it. When target is a Hashtable, the null check is also what keeps
     * Hashtable.put from throwing on an absent value.
     */
    public static void putTrimmed(Map<String, String> target, String key, String value) {
        if (target == null || value == null) {
            return;
        }
        target.put(key.trim(), value.trim());
    }

    /**
     * Route for calls that rely on the stored member identity. A non-null parmas first gets
     * memberNo and cp_memb_no from Prefs, then the request is sent with MainActivity.mContext.
     * With null parmas, no body is built and no member info is merged; getEncKey and the
     * two-argument getAccountPayInfo rely on this. setAuth is passed on unchanged as the boolean
     * after the body.
     */
    public static Map<String, Object> sendRequest(String url, String method, Hashtable<String, String> parmas, boolean setAuth, Handler handler) {
        // The merge writes into the caller's own table, so after the call the table the caller
        // passed in also holds the two member keys.
        if (parmas != null) {
            putMemberInfo(parmas);
        }
        return RestClient.request(MainActivity.mContext, url, method, parmas, setAuth, handler);
    }


    /**
     * Builds the merchant payment-request body and POSTs it. Every field goes through
     * putHashtableTrimmed, so a null argument is simply absent from the body and the others are
     * trimmed. The order of the parameters does not match the order of the puts (provideTerm and
     * cardDcEvno are added after the cardMid and vendor fields). That does not matter, because
     * Hashtable keeps no insertion order.
     */
    public static Map<String, Object> requestMobilePayReq(Context context, String memberNo, String merchantCode, String pgTrdNo, String subMerCode,
        String subMerName, String subMerType, String subMerCate, String bcJoinno, String prodCode, String prodName, String payAmount,
        String buyerName, String memberCtn, String clientIp, String payAbleList, String usableCard, String usableBank, String cardInstallrange,
        String cardNointinf, String cardDc, String cardAfterDc, String timeStamp, String Hashdata, String resultUrl,
        String redirectType, String redirectUrl, String tuTrdReqType, String hanaMname, String hanaMid, String merUrl, String immDc,
        String provideTerm, String cardDcEvno, String formNo, String cardMname,
                                 String cardMid, String lowVenderno, String highVenderno,
                                 String upayDefaultCashReceiptUse, String upayCardPoint, String upayCardPointForced, String upayEscroPgFlg,
                                 String upayDcCardList, String upaySmartXpay, String upaySmartBankcode,
                                 String upayUserAgent,
                                 Handler handler) {

        // A fresh table per call, so concurrent payment requests never share parameters.
        Hashtable<String, String> params = new Hashtable<>();
        putHashtableTrimmed(params, "memberNo", memberNo);
        putHashtableTrimmed(params, "merchantCode", merchantCode);
        putHashtableTrimmed(params, "pgTrdNo", pgTrdNo);
        putHashtableTrimmed(params, "subMerCode", subMerCode);
        putHashtableTrimmed(params, "subMerName", subMerName);
        putHashtableTrimmed(params, "subMerType", subMerType);
        putHashtableTrimmed(params, "subMerCate", subMerCate);
        putHashtableTrimmed(params, "bcJoinno", bcJoinno);
        putHashtableTrimmed(params, "prodCode", prodCode);
        putHashtableTrimmed(params, "prodName", prodName);
        putHashtableTrimmed(params, "payAmount", payAmount);
        putHashtableTrimmed(params, "buyerName", buyerName);
        putHashtableTrimmed(params, "memberCtn", memberCtn);
        putHashtableTrimmed(params, "clientIp", clientIp);
        putHashtableTrimmed(params, "payAbleList", payAbleList);
        putHashtableTrimmed(params, "usableCard", usableCard);
        putHashtableTrimmed(params, "usableBank", usableBank);
        putHashtableTrimmed(params, "cardInstallrange", cardInstallrange);
        putHashtableTrimmed(params, "cardNointinf", cardNointinf);
        putHashtableTrimmed(params, "cardDc", cardDc);
        putHashtableTrimmed(params, "cardAfterDc", cardAfterDc);
        putHashtableTrimmed(params, "timeStamp", timeStamp);
        // The key keeps the spelling Hashdata. requestMobilePayReqShop sends its hash as
        // UPAY_HASHDATA instead, so the two endpoints read different key names.
        putHashtableTrimmed(params, "Hashdata", Hashdata);
        putHashtableTrimmed(params, "resultUrl", resultUrl);
        putHashtableTrimmed(params, "redirectType", redirectType);
        putHashtableTrimmed(params, "redirectUrl", redirectUrl);
        // The argument tuTrdReqType goes under the key trdReqType, the same key that
        // requestMobilePayReqShop and requestBillingMobileReq fill from their trdReqType argument.
        putHashtableTrimmed(params, "trdReqType", tuTrdReqType);
        putHashtableTrimmed(params, "hanaMname", hanaMname);
        putHashtableTrimmed(params, "hanaMid", hanaMid);
        putHashtableTrimmed(params, "merUrl", merUrl);
        putHashtableTrimmed(params, "immDc", immDc);
        putHashtableTrimmed(params, "formNo", formNo);
        putHashtableTrimmed(params, "cardMname", cardMname);
        putHashtableTrimmed(params, "cardMid", cardMid);
        putHashtableTrimmed(params, "lowVenderno", lowVenderno);
        putHashtableTrimmed(params, "highVenderno", highVenderno);
        putHashtableTrimmed(params, "provideTerm", provideTerm);
        putHashtableTrimmed(params, "cardDcEvno", cardDcEvno);
        // The upper-case UPAY_ keys go out exactly as spelled here; putHashtableTrimmed trims them
        // but never changes case.
        putHashtableTrimmed(params, "UPAY_DEFAULTCASHRECEIPTUSE", upayDefaultCashReceiptUse);
        putHashtableTrimmed(params, "UPAY_CARD_POINT", upayCardPoint);
        putHashtableTrimmed(params, "UPAY_CARD_POINT_FORCED", upayCardPointForced);
        putHashtableTrimmed(params, "UPAY_ESCRO_PG_FLG", upayEscroPgFlg);
        putHashtableTrimmed(params, "UPAY_DC_CARD_LIST", upayDcCardList);
        putHashtableTrimmed(params, "UPAY_SMART_XPAY", upaySmartXpay);
        putHashtableTrimmed(params, "UPAY_SMART_BANKCODE", upaySmartBankcode);
        putHashtableTrimmed(params, "UPAY_USER_AGENT", upayUserAgent);


        // The endpoint is resolved on each call and the request goes straight to RestClient.
        // Unlike sendRequest, nothing from Prefs is merged, so memberNo is only what the caller
        // passed.
        String url = context.getString(R.string.const_url_mobile_payreq);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }

    /**
     * Shop-flow counterpart of requestMobilePayReq with a smaller field set. Its timestamp and
     * hash go under the UPAY_TIMESTAMP and UPAY_HASHDATA keys. Null arguments are dropped by
     * putHashtableTrimmed rather than rejected.
     */
    public static Map<String, Object> requestMobilePayReqShop(Context context, String memberNo, String trdReqType, String merchantCode,
                                                              String pgTrdNo, String subMerCode, String subMerName, String prodCode,
                                                              String prodName, String payAmount, String buyerName, String memberCtn,
                                                              String clientIp, String cardInstallrange, String cardNointinf,
                                                              String resultUrl, String redirectType, String redirectUrl,
                                                              String bcJoinno, String formNo, String provideTerm,
                                                              String upaySelectedCardYn, String upayEncType, String upayCardUsablecard,
                                                              String upayUserAgent, String upayHanakebMergeYn, String upayTimestamp,
                                                              String upayHashdata, Handler handler) {
        String url = context.getString(R.string.const_url_mobile_pay_req_shop);
        Hashtable<String, String> params = new Hashtable<>();
        putHashtableTrimmed(params, "memberNo", memberNo);
        putHashtableTrimmed(params, "trdReqType", trdReqType);
        putHashtableTrimmed(params, "merchantCode", merchantCode);
        putHashtableTrimmed(params, "pgTrdNo", pgTrdNo);
        putHashtableTrimmed(params, "subMerCode", subMerCode);
        putHashtableTrimmed(params, "subMerName", subMerName);
        putHashtableTrimmed(params, "prodCode", prodCode);
        putHashtableTrimmed(params, "prodName", prodName);
        putHashtableTrimmed(params, "payAmount", payAmount);
        putHashtableTrimmed(params, "buyerName", buyerName);
        putHashtableTrimmed(params, "memberCtn", memberCtn);
        putHashtableTrimmed(params, "clientIp", clientIp);
        putHashtableTrimmed(params, "cardInstallrange", cardInstallrange);
        putHashtableTrimmed(params, "cardNointinf", cardNointinf);
        putHashtableTrimmed(params, "resultUrl", resultUrl);
        putHashtableTrimmed(params, "redirectType", redirectType);
        putHashtableTrimmed(params, "redirectUrl", redirectUrl);
        putHashtableTrimmed(params, "bcJoinno", bcJoinno);
        putHashtableTrimmed(params, "formNo", formNo);
        putHashtableTrimmed(params, "provideTerm", provideTerm);
        putHashtableTrimmed(params, "UPAY_SELECTED_CARD_YN", upaySelectedCardYn);
        putHashtableTrimmed(params, "UPAY_ENC_TYPE", upayEncType);
        putHashtableTrimmed(params, "UPAY_CARD_USABLECARD", upayCardUsablecard);
        putHashtableTrimmed(params, "UPAY_USER_AGENT", upayUserAgent);
        putHashtableTrimmed(params, "UPAY_HANAKEB_MERGE_YN", upayHanakebMergeYn);
        putHashtableTrimmed(params, "UPAY_TIMESTAMP", upayTimestamp);
        putHashtableTrimmed(params, "UPAY_HASHDATA", upayHashdata);

        // The false after the body matches the plain payment request; only the registration-style
        // calls in this class pass true there.
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }

    /**
     * GET with the paycode appended as a path segment and a fixed billingYn=Y query, e.g. paycode
     * P1 gives <const_url_provision_code>/P1?billingYn=Y. paycode is concatenated without
     * encoding, so a null paycode appears as the text null in the path.
     */
    public static Map<String, Object> getProvisionCode(Context context, String paycode, Handler handler) {
        String url = context.getString(R.string.const_url_provision_code) + "/" + paycode + "?billingYn=Y";
        Map<String, Object> result = RestClient.request(context, url, "GET", null, false, handler);
        return result;
    }

    /**
     * Same URL shape as getProvisionCode, aimed at the paycerti paycode endpoint.
     */
    public static Map<String, Object> getPaycode(Context context, String paycode, Handler handler) {
        String url = context.getString(R.string.const_url_paycerti_paycode) + "/" + paycode + "?billingYn=Y";
        Map<String, Object> result = RestClient.request(context, url, "GET", null, false, handler);
        return result;
    }


    /**
     * Delegates with upayTrdNo set to null, which selects the full-list form of the query.
     */
    public static Map<String, Object> getPaymngList(Context context, String memberNo, Handler handler) {
        return getPaymngList(context, memberNo, null, handler);
    }

    /**
     * Picks one of two query forms by testing upayTrdNo for null only. null gives payListReqYn=Y
     * for the whole list. Any other value, an empty string included, gives payListReqYn=N followed
     * by upayTrdNo. Both forms end with billingYn=Y&reqListCode=02. For memberNo 123 and upayTrdNo
     * T9 the result is
     * <const_url_paymng_list>/123?payListReqYn=N&upayTrdNo=T9&billingYn=Y&reqListCode=02.
     */
    public static Map<String, Object> getPaymngList(Context context, String memberNo, String upayTrdNo, Handler handler) {

        String url = context.getString(R.string.const_url_paymng_list);

        StringBuilder urlBuf = new StringBuilder();

        if(upayTrdNo == null) {
            // File.separator is / on Android, so it serves as the URL path delimiter here and in
            // the other path-style methods.
            urlBuf.append(url).append(File.separator).append(memberNo)
                    .append("?payListReqYn=Y")
                    .append("&billingYn=Y").append("&reqListCode=02");
        } else {
            urlBuf.append(url).append(File.separator).append(memberNo)
                    .append("?payListReqYn=N").append("&upayTrdNo=").append(upayTrdNo)
                    .append("&billingYn=Y").append("&reqListCode=02");
        }


        // The local url is reused to hold the finished address, so the resource value is no longer
        // available after this line.
        url = urlBuf.toString();

        Map<String, Object> result = RestClient.request(context, url, "GET", null, false, handler);
        return result;
    }

    /**
     * Path-style GET: memberNo and payMethodSeq become the last two segments, e.g.
     * <const_url_account_payinfo>/123/4. Neither is encoded.
     */
    public static Map<String, Object> getAccountPayInfo(Context context, String memberNo, String payMethodSeq, Handler handler) {
        String url = context.getString(R.string.const_url_account_payinfo) + File.separator + memberNo + File.separator + payMethodSeq;
        Map<String, Object> result = RestClient.request(context, url, "GET", null, false, handler);
        return result;
    }

    /**
     * Context-free variant: memberNo comes from Prefs, the URL from getStringRes, and the null
     * params mean sendRequest merges nothing. Both lookups go through MainActivity.mContext, so
     * that static must be set. It joins with a literal / rather than File.separator, which gives
     * the same text on Android.
     */
    public static Map<String, Object> getAccountPayInfo(String payMethodSeq, Handler handler) {
        String memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
        String url = getStringRes(R.string.const_url_account_payinfo) + "/" + memberNum + "/" + payMethodSeq;
        return sendRequest(url, "GET", null, false, handler);
    }

    /**
     * DELETE with both values in the query string instead of a body. The values are concatenated
     * without encoding, so they must already be URL-safe, and a null shows up as the text null.
     */
    public static Map<String, Object> getDelPayReq(Context context, String memberNo, String upayTrdNo, Handler handler) {

        String url = context.getString(R.string.const_url_delPayReq) + "?memberNo=" + memberNo + "&upayTrdNo=" + upayTrdNo;
        Map<String, Object> result = RestClient.request(context, url, "DELETE", null, false, handler);
        return result;
    }

    /**
     * Same query shape as getDelPayReq, aimed at the billing delete endpoint; the table created on
     * the next line is not used by the request.
     */
    public static Map<String, Object> getBillingDelReq(Context context, String memberNo, String upayTrdNo, Handler handler) {
        String url = context.getString(R.string.const_url_billing_del_req);
        new Hashtable<String, String>();
        url = url + "?memberNo=" + memberNo + "&upayTrdNo=" + upayTrdNo;
        Map<String, Object> result = RestClient.request(context, url, "DELETE", null, false, handler);
        return result;
    }

    /**
     * One of the PUT calls here. Both values are put directly, so each must be non-null or
     * Hashtable.put throws NullPointerException before anything is sent.
     */
    public static Map<String, Object> getChgMainPayInfoResult(Context context, String memberNo, String payMethodSeq, Handler handler) {

        Hashtable<String, String> params = new Hashtable<>();
        params.put("memberNo", memberNo);
        params.put("payMethodSeq", payMethodSeq);


        String url = context.getString(R.string.const_url_paymng_paymain);
        Map<String, Object> result = RestClient.request(context, url, "PUT", params, false, handler);
        return result;
    }

    /**
     * Card counterpart of getAccountPayInfo, with the same /memberNo/payMethodSeq path built from
     * File.separator.
     */
    public static Map<String, Object> getCardPayInfo(Context context, String memberNo, String payMethodSeq, Handler handler) {
        String url = context.getString(R.string.const_url_card_payinfo) + File.separator + memberNo + File.separator + payMethodSeq;
        Map<String, Object> result = RestClient.request(context, url, "GET", null, false, handler);
        return result;
    }


    /**
     * POST body with memberNo and upayTrdNo, both required because Hashtable rejects null values.
     */
    public static Map<String, Object> getDcEventList(Context context, String memberNo, String upayTrdNo, Handler handler) {

        Hashtable<String, String> params = new Hashtable<>();
        params.put("memberNo", memberNo);
        params.put("upayTrdNo", upayTrdNo);

        String url = context.getString(R.string.const_url_dc_event_list);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }


    /**
     * All six body fields are put directly, so each must be non-null; a single null throws before
     * the request is built.
     */
    public static Map<String, Object> getProvisionUpdateResult(Context context, String paymentCorpCode, String payMethodCode,
                                                               String provisionSeq, String provisionVersion,
                                                               String memberNo, String provisionProgDiv, Handler handler) {

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("paymentCorpCode", paymentCorpCode);
        params.put("payMethodCode", payMethodCode);
        params.put("provisionSeq", provisionSeq);
        params.put("provisionVersion", provisionVersion);
        params.put("memberNo", memberNo);
        params.put("provisionProgDiv", provisionProgDiv);

        String url = context.getString(R.string.const_url_provision_update);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }

    /**
     * Same two-field body as getDcEventList, aimed at the pay-type list endpoint.
     */
    public static Map<String, Object> getPayTypeList(Context context, String memberNo, String upayTrdNo, Handler handler) {

        Hashtable<String, String> params = new Hashtable<>();
        params.put("memberNo", memberNo);
        params.put("upayTrdNo", upayTrdNo);

        String url = context.getString(R.string.const_url_pay_type_list);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }

    /**
     * Adds payMethodCode to the memberNo and upayTrdNo pair used by getBillingApproveState; all
     * three must be non-null.
     */
    public static Map<String, Object> getBillingApproveDetail(Context context, String memberNo, String upayTrdNo, String payMethodCode, Handler handler) {

        Hashtable<String, String> params = new Hashtable<>();
        params.put("memberNo", memberNo);
        params.put("upayTrdNo", upayTrdNo);
        params.put("payMethodCode", payMethodCode);



        String url = context.getString(R.string.const_url_billing_approve_detail);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }


    /**
     * Billing approval state, looked up by memberNo and upayTrdNo.
     */
    public static Map<String, Object> getBillingApproveState(Context context, String memberNo, String upayTrdNo, Handler handler) {

        Hashtable<String, String> params = new Hashtable<>();
        params.put("memberNo", memberNo);
        params.put("upayTrdNo", upayTrdNo);


        String url = context.getString(R.string.const_url_billing_approve_state);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }


    /**
     * Same body as getBillingApproveState, aimed at the non-billing approve-state endpoint.
     */
    public static Map<String, Object> getApproveState(Context context, String memberNo, String upayTrdNo, Handler handler) {

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("memberNo", memberNo);
        params.put("upayTrdNo", upayTrdNo);

        String url = context.getString(R.string.const_url_approve_state);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }



    /**
     * Delegates with showProgress true, so callers of this short form always get the default of
     * the WithProgress variant.
     */
    public static Map<String, Object> getPayregiCompanyList(Context context, String memberNo, String memberSeq, Handler handler) {
        return getPayregiCompanyListWithProgress(context, memberNo, memberSeq, true, handler);
    }

    /**
     * memberSeq goes into the path and memberNo into the query: memberSeq 7 and memberNo 123 give
     * <const_url_payregi_companylist>/7?memberNo=123. It uses the ten-argument RestClient.request
     * overload, with showProgress in the eighth position and every other flag fixed.
     */
    public static Map<String, Object> getPayregiCompanyListWithProgress(Context context, String memberNo, String memberSeq, boolean showProgress, Handler handler) {
        String url = context.getString(R.string.const_url_payregi_companylist) + File.separator + memberSeq + "?memberNo=" + memberNo;
        Map<String, Object> result = RestClient.request(false, context, url, "GET", null, false, true, showProgress, true, handler);
        return result;
    }

    /**
     * Registers a bank account. account, accountPwd and, when present, memberSsn and xpayAccount
     * are AES-encoded with the constant 2, stripped of newline and carriage-return characters,
     * then percent-encoded. accountName and accountDesc go through CommonUtil.getUrlEncode
     * instead. Like the other registration calls, it passes true as the boolean after the body.
     */
    public static Map<String, Object> getPayregiAccount(Context context, String memberNo, String paymentCorpCode, String accountName,
        String account, String accountPwd, String challenge, String vidRnd, String certiRespMsg, String usimCertiYn, String lgdAccountNo,
        String lgdAccountPwd, String encData, String accountDesc, String provisionList,
        String imgCode, String imgFile, String delEncData, String lgdTimestamp, String memberSsn,
        String provisionYn, String registCertiType, String authType, String smsAuthSeq, String smsAuthNum,
                                                        String ignored, String fdsAutoReq,
        String xpayAccountYn, String xpayAccount,

        Handler handler) {

        // account and accountPwd are encoded with no emptiness test. The .replace calls below are
        // made on the results, so AESEncode must return non-null text for them.
        String encAccount = AesUtil.AESEncode(context, account, 2);
        String encAccountPwd = AesUtil.AESEncode(context, accountPwd, 2);

        Hashtable<String, String> params = new Hashtable<>();
        params.put("memberNo", memberNo);
        params.put("paymentCorpCode", paymentCorpCode);

        // The display name is URL-encoded but not encrypted, which keeps characters such as spaces
        // or non-ASCII letters intact on the way through the body.
        String encAccountName = CommonUtil.getUrlEncode(accountName);
        params.put("accountName", encAccountName);

        // Removing the line-break characters first keeps Uri.encode from turning them into %0A and
        // %0D inside the value.
        params.put("account", Uri.encode(encAccount.replace("\n","").replace("\r", "")));
        params.put("accountPwd", Uri.encode(encAccountPwd.replace("\n","").replace("\r", "")));

        // challenge, vidRnd and certiRespMsg are percent-encoded but not encrypted; usimCertiYn
        // goes in raw.
        params.put("challenge", Uri.encode(challenge));
        params.put("vidRnd", Uri.encode(vidRnd));
        params.put("certiRespMsg", Uri.encode(certiRespMsg));
        params.put("usimCertiYn", usimCertiYn);


        // This first group of optional fields (lgdAccountNo, lgdAccountPwd, encData, accountDesc,
        // delEncData) is always present, with an empty string when Utils.isEmpty reports the value
        // empty. The later optional fields, from memberSsn on, are left out entirely instead.
        if (!Utils.isEmpty(lgdAccountNo)) {
            params.put("lgdAccountNo", Uri.encode(lgdAccountNo.replace("\n","").replace("\r", "")));
        } else {
            params.put("lgdAccountNo", "");
        }
        if (!Utils.isEmpty(lgdAccountPwd)) {
            params.put("lgdAccountPwd", Uri.encode(lgdAccountPwd.replace("\n","").replace("\r", "")));
        } else {
            params.put("lgdAccountPwd", "");
        }
        if (!Utils.isEmpty(encData)) {
            params.put("encData", Uri.encode(encData.replace("\n","").replace("\r", "")));
        } else {
            params.put("encData", "");
        }
        if (!Utils.isEmpty(accountDesc)) {
            String encAccountDesc = CommonUtil.getUrlEncode(accountDesc);
            params.put("accountDesc", encAccountDesc);
        } else {
            params.put("accountDesc", "");
        }
        // provisionList, imgCode, imgFile and, below, lgdTimestamp are put unguarded, so each must
        // be non-null.
        params.put("provisionList", provisionList);
        params.put("imgCode", imgCode);
        params.put("imgFile", imgFile);
        if (!Utils.isEmpty(delEncData)) {
            params.put("delEncData", Uri.encode(delEncData.replace("\n","").replace("\r", "")));
        } else {
            params.put("delEncData", "");
        }
        // The key keeps the underscore spelling lgd_timestamp; the delete calls below use the same
        // name in their query strings.
        params.put("lgd_timestamp", lgdTimestamp);
        // memberSsn gets the same encrypt, strip and encode treatment as account, but only when
        // present; otherwise the key is absent.
        if(!Utils.isEmpty(memberSsn)) {
            String encMemberSsn = AesUtil.AESEncode(context, memberSsn, 2);
            encMemberSsn = Uri.encode(encMemberSsn.replace("\n","").replace("\r", ""));
            params.put("memberSsn", encMemberSsn);

        }

        // From here on, each optional flag is added only when Utils.isEmpty reports it non-empty,
        // so an empty string never reaches the body under these keys.
        if(!Utils.isEmpty(provisionYn)){
            params.put("provisionYn", provisionYn);
        }

        if(!Utils.isEmpty(registCertiType)){
            params.put("registCertiType", registCertiType);
        }

        if(!Utils.isEmpty(authType)){
            params.put("authType", authType);
        }
        if(!Utils.isEmpty(smsAuthSeq)){
            params.put("smsAuthSeq", smsAuthSeq);
        }

        if(!Utils.isEmpty(smsAuthNum)){
            params.put("smsAuthNum", smsAuthNum);
        }

        if(!Utils.isEmpty(fdsAutoReq)){
            params.put("fdsAutoReq", fdsAutoReq);
        }

        if(!Utils.isEmpty(xpayAccountYn)){
            params.put("xpayAccountYn", xpayAccountYn);
        }
        // xpayAccount is AES-encoded with the constant 2, then stripped and percent-encoded in the
        // same way as account.
        if(! Utils.isEmpty(xpayAccount)){
            String encXPayAccountPwd = AesUtil.AESEncode(context, xpayAccount, 2);
            params.put("xpayAccount", Uri.encode(encXPayAccountPwd.replace("\n","").replace("\r", "")));
        }


        String url = context.getString(R.string.const_url_payregi_acount);
        // true in this position sets this call apart from the false used by most requests in the
        // class.
        Map<String, Object> result = RestClient.request(context, url, "POST", params, true, handler);
        return result;
    }


    /**
     * Registers a card. cardNo and, when present, memberSsn and binno are AES-encoded with the
     * constant 2, stripped of line breaks and percent-encoded. accountName and accountDesc are
     * URL-encoded. accountDesc, dummyPin and encCardInfo always appear, with an empty string when
     * absent.
     */
    public static Map<String, Object> requestPayregiCredit(Context context, String memberNo, String smartCardYn,
        String paymentCorpCode, String accountName, String cardNo, String cardCode, String imgCode,
        String accountDesc, String dummyPin, String encCardInfo, String provisionList, String imgFile,
        String authType, String smsAuthSeq, String smsAuthNum, String memberSsn, String provisionYn,
                               String binno, String ignored, String fdsAutoReq, Handler handler) {

        Hashtable<String, String> bParam = new Hashtable<>();
        bParam.put("memberNo", memberNo);
        bParam.put("smartCardYn", smartCardYn);
        bParam.put("paymentCorpCode", paymentCorpCode);
        String encAccountName = CommonUtil.getUrlEncode(accountName);
        bParam.put("accountName", encAccountName);
        // cardNo has no guard; the .replace on the encoded result requires AESEncode to yield
        // non-null text.
        String encCardNo = AesUtil.AESEncode(context, cardNo, 2);
        bParam.put("cardNo", Uri.encode(encCardNo.replace("\n","").replace("\r", "")));
        bParam.put("cardCode", cardCode);
        bParam.put("imgCode", imgCode);
        if (!Utils.isEmpty(accountDesc)) {
            String encAccountDesc = CommonUtil.getUrlEncode(accountDesc);
            bParam.put("accountDesc", encAccountDesc);
        } else {
            bParam.put("accountDesc", "");
        }
        if (!Utils.isEmpty(dummyPin)) {
            bParam.put("dummyPin", dummyPin);
        } else {
            bParam.put("dummyPin", "");
        }
        // encCardInfo is already encoded by the caller, so it is only stripped of line breaks and
        // percent-encoded, not passed to AesUtil again.
        if (!Utils.isEmpty(encCardInfo)) {
            bParam.put("encCardInfo", Uri.encode(encCardInfo.replace("\n","").replace("\r", "")));
        } else {
            bParam.put("encCardInfo", "");
        }

        bParam.put("provisionList", provisionList);

        bParam.put("imgFile", imgFile);

        // authType, smsAuthSeq and smsAuthNum are tested only against null, so an empty string is
        // still sent. provisionYn, binno and fdsAutoReq below are dropped when Utils.isEmpty
        // reports them empty.
        if(authType != null) {
            bParam.put("authType", authType);
        }
        if(smsAuthSeq != null) {
            bParam.put("smsAuthSeq", smsAuthSeq);
        }
        if(smsAuthNum != null) {
            bParam.put("smsAuthNum", smsAuthNum);
        }

        // memberSsn is also checked only for null; an empty string would still be encrypted and
        // sent.
        if(memberSsn != null) {
            String encMemberSsn= AesUtil.AESEncode(context, memberSsn, 2);
            bParam.put("memberSsn", Uri.encode(encMemberSsn.replace("\n","").replace("\r", "")));
        }

        if(!Utils.isEmpty(provisionYn)) {
            bParam.put("provisionYn", provisionYn);
        }

        if(!Utils.isEmpty(binno)){
            String encBinno = AesUtil.AESEncode(context, binno, 2);
            bParam.put("binno", Uri.encode(encBinno.replace("\n","").replace("\r", "")));

        }

        if(!Utils.isEmpty(fdsAutoReq)){
            bParam.put("fdsAutoReq", fdsAutoReq);
        }


        String url = context.getString(R.string.const_url_payregi_credit);
        Map<String, Object> result = RestClient.request(context, url, "POST", bParam, true, handler);
        return result;
    }


    /**
     * End-to-end card registration. The four card-number parts and the optional cardPwd, cvc and
     * appEncKey are put exactly as received; this method applies no AesUtil to them. accountName
     * and accountDesc are URL-encoded, and memberSsn and binno are AES-encoded, stripped and
     * percent-encoded. cardCode, imgCode, accountDesc and dummyPin always appear, as an empty
     * string when missing.
     */
    public static Map<String, Object> requestPayregiCreditE2E(Context context, String memberNo, String smartCardYn,
         String paymentCorpCode, String accountName, String cardNo1, String cardNo2, String cardNo3,
         String cardNo4, String validMonth, String validYear, String cardPwd, String cvc, String appEncKey,
         String cardCode, String imgCode, String accountDesc, String provisionList, String imgFile,
         String authType, String smsAuthSeq, String smsAuthNum, String memberSsn, String provisionYn,
                                                              String dummyPin,
         String binno, String startTimeSeq, String validDate,
         String fdsAutoReq,
         Handler handler){

        Hashtable<String, String> bParam = new Hashtable<>();
        bParam.put("memberNo", memberNo);
        bParam.put("smartCardYn", smartCardYn);
        bParam.put("paymentCorpCode", paymentCorpCode);

        String encAccountName = CommonUtil.getUrlEncode(accountName);

        bParam.put("accountName", encAccountName);
        // cardNo1 to cardNo4 have no null guard, so each must be non-null or Hashtable.put throws.
        bParam.put("cardNo1", cardNo1);
        bParam.put("cardNo2", cardNo2);
        bParam.put("cardNo3", cardNo3);
        bParam.put("cardNo4", cardNo4);

        // validMonth and validYear are tested with Utils.isEmpty. cardPwd, cvc and appEncKey below
        // use a plain null test, so an empty cardPwd is still sent.
        if( !Utils.isEmpty(validMonth)){
            bParam.put("validMonth", (validMonth));
        }

        if( !Utils.isEmpty(validYear)){
            bParam.put("validYear", (validYear));
        }


        if( cardPwd != null){
            bParam.put("cardPwd", (cardPwd));
        }

        if( cvc != null){
            bParam.put("cvc", (cvc));
        }

        if( appEncKey != null){
            bParam.put("appEncKey", (appEncKey));
        }

        // cardCode and imgCode fall back to an empty string on null, so their keys are always in
        // the body, unlike in requestPayregiCredit where they are required.
        if(cardCode != null){
            bParam.put("cardCode", cardCode);
        } else {
            bParam.put("cardCode", "");
        }

        if(imgCode != null) {
            bParam.put("imgCode", imgCode);
        } else {
            bParam.put("imgCode", "");
        }

        if (!Utils.isEmpty(accountDesc)) {
            String encAccountDesc = CommonUtil.getUrlEncode(accountDesc);
            bParam.put("accountDesc", encAccountDesc);
        } else {
            bParam.put("accountDesc", "");
        }

        bParam.put("provisionList", provisionList);

        bParam.put("imgFile", imgFile);

        if(authType != null) {
            bParam.put("authType", authType);
        }
        if(smsAuthSeq != null) {
            bParam.put("smsAuthSeq", smsAuthSeq);
        }
        if(smsAuthNum != null) {
            bParam.put("smsAuthNum", smsAuthNum);
        }

        if(memberSsn != null) {
            String encMemberSsn= AesUtil.AESEncode(context, memberSsn, 2);
            bParam.put("memberSsn", Uri.encode(encMemberSsn.replace("\n","").replace("\r", "")));
        }

        if(!Utils.isEmpty(provisionYn)) {
            bParam.put("provisionYn", provisionYn);
        }

        if(!Utils.isEmpty(dummyPin)) {
            bParam.put("dummyPin", dummyPin);
        } else {
            bParam.put("dummyPin","");
        }

        if(!Utils.isEmpty(binno)) {
            String encBinno = AesUtil.AESEncode(context, binno, 2);
            bParam.put("binno", Uri.encode(encBinno.replace("\n","").replace("\r", "")));
        }

        // startTimeSeq has no guard and must be non-null.
        bParam.put("startTimeSeq", startTimeSeq);


        if(!Utils.isEmpty(validDate)){
            bParam.put("validDate", validDate);
        }

        if(!Utils.isEmpty(fdsAutoReq)){
            bParam.put("fdsAutoReq", fdsAutoReq);
        }


        // A separate endpoint from requestPayregiCredit, although the registration keys largely
        // overlap.
        String url = context.getString(R.string.const_url_payregi_credit_E2E);
        Map<String, Object> result = RestClient.request(context, url, "POST", bParam, true, handler);
        return result;

    }


    /**
     * Puts the whole DELETE request into the query, in the order accountPwd, encData, authType,
     * smsAuthSeq, smsAuthNum, lgd_timestamp. accountPwd and encData are stripped of line breaks
     * and percent-encoded when present. authType is fixed at 00 and both SMS fields are left
     * empty. Example:
     * ...?accountPwd=X&encData=Y&authType=00&smsAuthSeq=&smsAuthNum=&lgd_timestamp=T.
     */
    public static Map<String, Object> deletePayMethod(Context context, String memberNo, String payMethodSeq, String accountPwd, String encData, String lgdTimestamp, Handler handler) {
        String url = context.getString(R.string.const_url_paymng_delete) + File.separator + memberNo + File.separator + payMethodSeq + "?accountPwd=";

        StringBuffer sb = new StringBuffer(url);
        if (!Utils.isEmpty(accountPwd) ) {
            sb.append(Uri.encode(accountPwd.replace("\r", "").replace("\n", "")));
        } else {
            // An empty accountPwd appends nothing, but a null one makes StringBuffer append the
            // text null.
            sb.append(accountPwd);
        }
        sb.append("&encData=");
        // encData has no else branch, so an absent value leaves encData= with nothing after it.
        if (!Utils.isEmpty(encData)) {
            sb.append(Uri.encode(encData.replace("\n","").replace("\r", "")));
        }
        sb.append("&authType=00").append("&smsAuthSeq=").append("&smsAuthNum=");

        // lgdTimestamp is appended unencoded; a null value is written as the text null.
        sb.append("&lgd_timestamp=").append(lgdTimestamp);



        url = sb.toString();
        Map<String, Object> result = RestClient.request(context, url, "DELETE", null, false, handler);
        return result;
    }

    /**
     * Same URL as deletePayMethod, except that authType, smsAuthSeq and smsAuthNum come from the
     * caller. Each one is replaced by an empty string when Utils.isEmpty reports it empty, so the
     * query never carries the text null for those three.
     */
    public static Map<String, Object> deletePayMethodWithAuth(Context context, String memberNo, String payMethodSeq, String accountPwd,
        String encData, String authType, String smsAuthSeq, String smsAuthNum, String lgdTimestamp, Handler handler) {
        String url = context.getString(R.string.const_url_paymng_delete) + File.separator + memberNo + File.separator + payMethodSeq + "?accountPwd=";

        StringBuffer sb = new StringBuffer(url);
        if (!Utils.isEmpty(accountPwd) ) {
            sb.append(Uri.encode(accountPwd.replace("\r", "").replace("\n", "")));
        } else {
            sb.append(accountPwd);
        }
        sb.append("&encData=");
        if (!Utils.isEmpty(encData)) {
            sb.append(Uri.encode(encData.replace("\n","").replace("\r", "")));
        }

        // Reassigning the parameters only changes the local copies; the caller's strings are
        // untouched.
        if(Utils.isEmpty(authType)){
            authType = "";
        }
        sb.append("&authType=").append(authType);

        if(Utils.isEmpty(smsAuthSeq)){
            smsAuthSeq = "";
        }
        sb.append("&smsAuthSeq=").append(smsAuthSeq);

        if(Utils.isEmpty(smsAuthNum)){
            smsAuthNum = "";
        }
        sb.append("&smsAuthNum=").append(smsAuthNum);


        sb.append("&lgd_timestamp=").append(lgdTimestamp);


        url = sb.toString();
        Map<String, Object> result = RestClient.request(context, url, "DELETE", null, false, handler);
        return result;
    }


    /**
     * Sends the billing certification. The extra fields depend on secondAuthType: 2 adds
     * challenge, vidRnd, certiRespMsg, usimCertiYn and an encrypted memberSsn; 3 adds signFile;
     * any other value adds neither group. secondAuthType must be non-null, both for Hashtable.put
     * and for the equals calls. The same holds for payAuthOtp and the four identifiers.
     */
    public static Map<String, Object> requestBillingCerti(Context mContext, String memberNo, String payMethodSeq, String payMethodCode,
        String upayTrdNo, String challenge, String vidRnd, String certiRespMsg, String usimCertiYn, String payAuthOtp, String secondAuthType,
        String signFile, String memberSsn, String imDcSeq, String imDcPrice, Handler handler) {

        String url = mContext.getString(R.string.const_url_billing_certi);



        Hashtable<String, String> params = new Hashtable<>();

        params.put("memberNo", memberNo);
        params.put("payMethodSeq", payMethodSeq);
        params.put("payMethodCode", payMethodCode);
        params.put("upayTrdNo", upayTrdNo);

        // payAuthOtp is required here, unlike the optional imDcSeq and imDcPrice below.
        params.put("payAuthOtp", payAuthOtp);
        params.put("secondAuthType", secondAuthType);

        // In the 2 branch, challenge, vidRnd, certiRespMsg and usimCertiYn are put unguarded and
        // must be non-null.
        if(secondAuthType.equals("2")) {
            params.put("challenge", challenge);
            params.put("vidRnd", vidRnd);
            params.put("certiRespMsg", certiRespMsg);
            params.put("usimCertiYn", usimCertiYn);


            // memberSsn goes through encryptAes with MainActivity.mContext rather than the
            // mContext parameter, so that static must be set. encryptAes hands non-null input to
            // AesUtil.AESEncode with the constant 2.
            if (memberSsn != null) {
                String encMemberSsn = encryptAes(MainActivity.mContext, memberSsn);
                params.put("memberSsn", encMemberSsn);
            }
        } else if (secondAuthType.equals("3")){
            params.put("signFile", signFile);
        }

        // The discount fields are attached in every branch when Utils.isEmpty reports them
        // non-empty.
        if(!Utils.isEmpty(imDcSeq)) {
            params.put("imDcSeq", imDcSeq);
        }

        if(!Utils.isEmpty(imDcPrice)) {
            params.put("imDcPrice", imDcPrice);
        }

        boolean showProgress = true;

        // Ten-argument overload with true in the first position, where the WithProgress methods
        // pass false. showProgress is always true for this call.
        Map<String, Object> result = RestClient.request(true, mContext, url, "POST", params, true, true, showProgress, true, handler);

        return result;
    }


    /**
     * All four identifiers become path segments in the order memberNo, paymentSeq, payMethodSeq,
     * upayTrdNo, e.g. <const_url_paycerti_authotp>/123/1/2/T9, each unencoded.
     */
    public static Map<String, Object> requestPaycertiAuthOtp(Context mContext, String memberNo, String paymentSeq, String payMethodSeq, String upayTrdNo, Handler handler) {

        String url = mContext.getString(R.string.const_url_paycerti_authotp) + "/" + memberNo + "/" + paymentSeq + "/" + payMethodSeq + "/" + upayTrdNo;

        Map<String, Object> result = RestClient.request(mContext, url, "GET", null, false, handler);

        return result;
    }


    /**
     * Posts memberNo and upayTrdNo to the const_url_payable_crop endpoint; both must be non-null.
     */
    public static Map<String, Object> getPaymentUseAble(Context context, String memberNo, String upayTrdNo, Handler handler) {

        Hashtable<String, String> params = new Hashtable<>();
        params.put("memberNo", memberNo);
        params.put("upayTrdNo", upayTrdNo);

        String url = context.getString(R.string.const_url_payable_crop);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }


    /**
     * Handles accountPwd and encData like deletePayMethod, but ends with a timestamp key instead
     * of lgd_timestamp and sends no authType or SMS fields. The path carries accountSeq rather
     * than payMethodSeq.
     */
    public static Map<String, Object> getAccountDelete(Context context, String memberNo, String accountSeq, String accountPwd, String encData, String lgdTimestamp, Handler handler) {
        String url = context.getString(R.string.const_url_account_delete) + File.separator + memberNo + File.separator + accountSeq + "?accountPwd=";

        StringBuffer sb = new StringBuffer(url);
        if (!Utils.isEmpty(accountPwd) ) {
            sb.append(Uri.encode(accountPwd.replace("\r", "").replace("\n", "")));
        } else {
            sb.append(accountPwd);
        }
        sb.append("&encData=");
        if (!Utils.isEmpty(encData)) {
            sb.append(Uri.encode(encData.replace("\n","").replace("\r", "")));
        }

        sb.append("&timestamp=").append(lgdTimestamp);

        url = sb.toString();
        Map<String, Object> result = RestClient.request(context, url, "DELETE", null, false, handler);
        return result;
    }


    /**
     * Single-field body; memberNo must be non-null.
     */
    public static Map<String, Object> requestPwdBeforeCheck(Context context, String memberNo, Handler handler){
        Hashtable<String, String> params=new Hashtable<>();
        params.put("memberNo", memberNo);

        return RestClient.request(context, context.getString(R.string.const_url_memb_before_pwdyn), "POST", params, false, handler);
    }


    /**
     * Billing counterpart of requestMobilePayReq. hashData goes under Hashdata and upayRequestType
     * under UPAY_REQUEST_TYPE. Null arguments are left out by putHashtableTrimmed.
     */
    public static Map<String, Object> requestBillingMobileReq(Context context, String memberNo,
                                                              String trdReqType, String merchantCode, String pgTrdNo, String subMerCode, String subMerName,
                                                              String prodCode, String prodName, String payAmount, String memberCtn,
                                                              String payAbleList, String timeStamp, String hashData, String resultUrl,
                                                              String redirectType, String redirectUrl, String subMerType, String subMerCate,
                                                              String formNo, String upayUserAgent, String upayRequestType, Handler handler) {

        String url = context.getString(R.string.const_url_billing_mobile_req);

        Hashtable<String, String> params = new Hashtable<>();
        putHashtableTrimmed(params, "memberNo", memberNo);
        putHashtableTrimmed(params, "trdReqType", trdReqType);
        putHashtableTrimmed(params, "merchantCode", merchantCode);
        putHashtableTrimmed(params, "pgTrdNo", pgTrdNo);
        putHashtableTrimmed(params, "subMerCode", subMerCode);
        putHashtableTrimmed(params, "subMerName", subMerName);
        putHashtableTrimmed(params, "prodCode", prodCode);
        putHashtableTrimmed(params, "prodName", prodName);
        putHashtableTrimmed(params, "payAmount", payAmount);
        putHashtableTrimmed(params, "memberCtn", memberCtn);
        putHashtableTrimmed(params, "payAbleList", payAbleList);
        putHashtableTrimmed(params, "timeStamp", timeStamp);
        putHashtableTrimmed(params, "Hashdata", hashData);
        putHashtableTrimmed(params, "resultUrl", resultUrl);
        putHashtableTrimmed(params, "redirectType", redirectType);
        putHashtableTrimmed(params, "redirectUrl", redirectUrl);
        putHashtableTrimmed(params, "subMerType", subMerType);
        putHashtableTrimmed(params, "subMerCate", subMerCate);
        putHashtableTrimmed(params, "formNo", formNo);
        putHashtableTrimmed(params, "UPAY_USER_AGENT", upayUserAgent);
        putHashtableTrimmed(params, "UPAY_REQUEST_TYPE", upayRequestType);

        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);

        return result;
    }

    /**
     * Posts memberNo and stationSeq; both are required because they are put directly.
     */
    public static Map<String, Object> requestCancelPoint(Context context, String memberNo, String stationSeq, Handler handler) {

        String url = context.getString(R.string.const_url_request_cancel_point);

        Hashtable<String, String> params = new Hashtable<>();
        params.put("memberNo", memberNo);
        params.put("stationSeq", stationSeq);


        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);

        return result;
    }

    /**
     * Single-field body keyed by memberNo.
     */
    public static Map<String, Object> getCancelPointInfo(Context context, String memberNo, Handler handler) {

        String url = context.getString(R.string.const_url_get_cancel_point_info);

        Hashtable<String, String> params = new Hashtable<>();
        params.put("memberNo", memberNo);

        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }

    /**
     * couponList is passed through as given text; its format is up to the caller.
     */
    public static Map<String, Object> requestChangePoint(Context context, String memberNo, String couponList, Handler handler) {

        String url = context.getString(R.string.const_url_request_change_point);

        Hashtable<String, String> params = new Hashtable<>();
        params.put("memberNo", memberNo);
        params.put("couponList", couponList);

        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);

        return result;
    }

    /**
     * Single-field body keyed by memberNo.
     */
    public static Map<String, Object> getPointChangeInfo(Context context, String memberNo, Handler handler) {

        String url = context.getString(R.string.const_url_get_point_change_info);

        Hashtable<String, String> params = new Hashtable<>();
        params.put("memberNo", memberNo);

        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);

        return result;
    }


    /**
     * Single-field body keyed by memberNo.
     */
    public static Map<String, Object> getPoint(Context context, String memberNo, Handler handler) {

        String url = context.getString(R.string.const_url_get_point);

        Hashtable<String, String> params = new Hashtable<>();
        params.put("memberNo", memberNo);

        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);

        return result;
    }

    /**
     * Registers a card for billing. The four card-number parts and, when present, validMonth and
     * validYear are each AES-encoded through encryptAes and then URL-encoded with
     * CommonUtil.getUrlEncode. accountName falls back to staticName when Utils.isEmpty reports it
     * empty, and cardName always takes staticName.
     */
    public static Map<String, Object> requestBillingPayMethodReg(Context context, String memberNo,
                                                                 String paymentCorpCode,
                                                                 String accountName,
                                                                 String cardNo1,
                                                                 String cardNo2,
                                                                 String cardNo3,
                                                                 String cardNo4,
                                                                 String validMonth,
                                                                 String validYear,
                                                                 String ignored,
                                                                 String provisionList,
                                                                 String provisionYn,
                                                                 String upayTrdNo,
                                                                 String staticName,
                                                                 Handler handler) {


        String url = context.getString(R.string.const_url_billing_pay_method_reg);

        Hashtable<String, String> params = new Hashtable<>();
        params.put("memberNo", memberNo);
        params.put("paymentCorpCode", paymentCorpCode);
        // Either branch fills accountName, so the key is always present.
        if (!Utils.isEmpty(accountName)) {
            String encAccountName = CommonUtil.getUrlEncode(accountName);
            params.put("accountName", encAccountName);
        } else {
            String encAccountName = CommonUtil.getUrlEncode(staticName);
            params.put("accountName", encAccountName);
        }




        // encryptAes is given MainActivity.mContext rather than the context parameter, so that
        // static must be set. A null cardNo1 gives null, which is passed on to
        // CommonUtil.getUrlEncode.
        String encCardNo1= encryptAes(MainActivity.mContext, cardNo1);
        encCardNo1 = CommonUtil.getUrlEncode(encCardNo1);
        params.put("cardNo1", encCardNo1);

        String encCardNo2= encryptAes(MainActivity.mContext, cardNo2);
        encCardNo2 = CommonUtil.getUrlEncode(encCardNo2);
        params.put("cardNo2", encCardNo2);

        String encCardNo3= encryptAes(MainActivity.mContext, cardNo3);
        encCardNo3 = CommonUtil.getUrlEncode(encCardNo3);
        params.put("cardNo3", encCardNo3);

        String encCardNo4= encryptAes(MainActivity.mContext, cardNo4);
        encCardNo4 = CommonUtil.getUrlEncode(encCardNo4);
        params.put("cardNo4", encCardNo4);

        // Expiry parts are added only when present, while all four card-number parts are always
        // sent.
        if(!Utils.isEmpty(validMonth)) {
            String encValidMonth= encryptAes(MainActivity.mContext, validMonth);
            encValidMonth = CommonUtil.getUrlEncode(encValidMonth);
            params.put("validMonth", encValidMonth);
        }

        if(!Utils.isEmpty(validYear)) {
            String encValidYear= encryptAes(MainActivity.mContext, validYear);
            encValidYear = CommonUtil.getUrlEncode(encValidYear);
            params.put("validYear", encValidYear);
        }
        // provisionList and upayTrdNo are put unguarded and must be non-null.
        params.put("provisionList", provisionList);
        if(!Utils.isEmpty(provisionYn)){
            params.put("provisionYn", provisionYn);
        }
        params.put("upayTrdNo", upayTrdNo);

        params.put("cardName", CommonUtil.getUrlEncode(staticName));


        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);


        return result;

    }



    /**
     * Single-field body keyed by memberNo.
     */
    public static Map<String, Object> requestFdsAuth(Context context, String memberNo, Handler handler) {

        String url = context.getString(R.string.const_url_fds_auth);

        Hashtable<String, String> params = new Hashtable<>();
        params.put("memberNo", memberNo);

        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);

        return result;
    }


    /**
     * memberSsn is encrypted with the caller's encKey string, and encKeySeq is sent beside it.
     * challenge and vidRnd are optional. memberNo, certiRespMsg, usimCertiYn and encKeySeq must be
     * non-null.
     */
    public static Map<String, Object> requestFdsAuthCerti(Context context, String memberNo, String challenge, String vidRnd, String certiRespMsg, String usimCertiYn, String memberSsn, String encKey, String encKeySeq,Handler handler) {

        String url = context.getString(R.string.const_url_fds_auth_certifi);

        Hashtable<String, String> params = new Hashtable<>();
        params.put("memberNo", memberNo);
        if(challenge != null) {
            params.put("challenge", challenge);
        }
        if(vidRnd != null) {
            params.put("vidRnd", vidRnd);
        }

        params.put("certiRespMsg", certiRespMsg);
        params.put("usimCertiYn", usimCertiYn);

        if(memberSsn != null) {
            // The key-string overload of AESEncode is used here, not the constant-2 form, and the
            // result is neither stripped nor percent-encoded.
            String encMemberSsn = AesUtil.AESEncode(context, memberSsn, encKey);
            params.put("memberSsn",encMemberSsn);
        }
        params.put("encKeySeq", encKeySeq);

        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);

        return result;
    }


    /**
     * Sends an SMS sequence and code pair for checking; all three values are required.
     */
    public static Map<String, Object> getFdsAuthSms(Context context, String memberNo, String smsAuthSeq, String smsAuthNum, Handler handler) {

        String url = context.getString(R.string.const_url_fds_auth_sms);

        Hashtable<String, String> params = new Hashtable<>();
        params.put("memberNo", memberNo);
        params.put("smsAuthSeq", smsAuthSeq);
        params.put("smsAuthNum", smsAuthNum);

        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);

        return result;
    }

    /**
     * Email counterpart of getFdsAuthSms with emailAuthSeq and emailAuthNum.
     */
    public static Map<String, Object> requestFdsAuthEmail(Context context, String memberNo, String emailAuthSeq, String emailAuthNum, Handler handler) {

        String url = context.getString(R.string.const_url_fds_auth_email);

        Hashtable<String, String> params = new Hashtable<>();
        params.put("memberNo", memberNo);
        params.put("emailAuthSeq", emailAuthSeq);
        params.put("emailAuthNum", emailAuthNum);

        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);

        return result;
    }

    /**
     * expTime is optional. email is sent in plain form, whereas changeEmail and getReceiptResult
     * AES-encode it.
     */
    public static Map<String, Object> sendFdsEmail(Context context, String expTime, String memberNo, String email, Handler handler) {


        String url = context.getString(R.string.const_url_fds_send_email);

        Hashtable<String, String> params = new Hashtable<>();
        if(expTime != null) {
            params.put("expTime", expTime);
        }
        params.put("memberNo", memberNo);
        params.put("email", email);

        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);

        return result;
    }


    /**
     * Path-style GET: memberSeq and payMethodSeq become the last two segments.
     */
    public static Map<String, Object> getPaymngDetail(Context context, String memberSeq, String payMethodSeq, Handler handler) {
        String url = context.getString(R.string.const_url_paymng_detail) + File.separator + memberSeq + File.separator + payMethodSeq;
        Map<String, Object> result = RestClient.request(context, url, "GET", null, false, handler);
        return result;
    }


    /**
     * issueYn is passed through as given; all three fields are required.
     */
    public static Map<String, Object> getStampIssueResult(Context context, String memberNo, String stampSeq, String issueYn, Handler handler) {

        Hashtable<String, String> params = new Hashtable<>();
        params.put("memberNo", memberNo);
        params.put("stampSeq", stampSeq);
        params.put("issueYn", issueYn);

        String url = context.getString(R.string.const_url_stamp_issue);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }
    
    
    /**
     * Delegates with showProgress true.
     */
    public static Map<String, Object> getEventList(Context context, String eventCheck, Handler handler){
    	return getEventListWithProgress(context, eventCheck, true, handler);
    }

    /**
     * memberNo comes from Prefs and eventCheck from the caller, both through putHashtableTrimmed,
     * so a null eventCheck is left out. The ten-argument overload receives showProgress in its
     * eighth position.
     */
    public static Map<String, Object> getEventListWithProgress(Context context, String eventCheck, boolean showProgress, Handler handler){
        Hashtable<String, String> params = new Hashtable<>();
        putHashtableTrimmed(params,"memberNo", Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""));
        putHashtableTrimmed(params,"eventCheck", eventCheck);

        String url = context.getString(R.string.const_url_event_list);
        Map<String, Object> result = RestClient.request(false, context, url, "POST", params, false, false, showProgress, true, handler);
        return result;
    }
    
    /**
     * Single-field body keyed by memberNo.
     */
    public static Map<String, Object> getStampMain(Context context, String memberNo, Handler handler) {
        Hashtable<String, String> params=new Hashtable<String, String>();
        params.put("memberNo", memberNo);

        Map<String, Object> result = RestClient.request(context, context.getString(R.string.const_url_stamp_main), "POST", params, false, handler);
        return result;
    }

    /**
     * fptKey and encKeySeq are sent as given, with no encryption in this method; all three are
     * required.
     */
    public static Map<String, Object> getMembFingerRegiResult(Context context, String memberNo, String fptKey, String encKeySeq, Handler handler) {

        String url = context.getString(R.string.const_url_member_reg_finger);

        Hashtable<String, String> params = new Hashtable<>();
        params.put("memberNo", memberNo);
        params.put("fptKey", fptKey);
        params.put("encKeySeq", encKeySeq);

        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);

        return result;
    }

    /**
     * Single-field body keyed by memberNo.
     */
    public static Map<String, Object> getRoyaltyMain(Context context, String memberNo, Handler handler){
        Hashtable<String, String> params=new Hashtable<String, String>();
        params.put("memberNo", memberNo);

        Map<String, Object> result = RestClient.request(context, context.getString(R.string.const_url_royaltyMain), "POST", params, false, handler);
        return result;
    }

    /**
     * Uses putTrimmed on the Hashtable, so a null memberNo produces an empty body instead of an
     * exception.
     */
    public static Map<String, Object> getStampRoyaltyBenefit(Context context, String memberNo, Handler handler){
        Hashtable<String, String> params=new Hashtable<String, String>();
        putTrimmed(params,"memberNo", memberNo);

        Map<String, Object> result = RestClient.request(context, context.getString(R.string.const_url_stamp_royalty_benefit), "POST", params, false, handler);
        return result;
    }

    /**
     * All three values go through putTrimmed, so any of them may be null and is then omitted.
     */
    public static Map<String, Object> issueRoyaltyCoupon(Context context, String memberNo, String couponSeq, String royaltyGrade, Handler handler){

        Hashtable<String, String> map =new Hashtable<>();
        putTrimmed(map, "memberNo", memberNo);
        putTrimmed(map, "couponSeq", couponSeq);
        putTrimmed(map, "royaltyGrade", royaltyGrade);

        return RestClient.request(context, context.getString(R.string.const_url_stamp_royalty_coupon_issue), "POST", map, false, handler);
    }
    

	/**
	 * memberNo comes from Prefs through the given context. category1 is sent as categoryCode,
	 * category2 as merchantName, and category3, when non-null, as stampSupport. category1 and
	 * category2 must be non-null.
	 */
	public static Map<String, Object> getMerchantList(Context context, String category1, String category2, String category3, Handler handler) {

		Hashtable<String, String> params = new Hashtable<String, String>();
		String url = context.getString(R.string.const_url_merchantList);
		params.put("memberNo", Prefs.getString(context, "MEMBER_NUM", ""));
		params.put("categoryCode", category1);
		params.put("merchantName", category2);
		if(category3 != null) {
			params.put("stampSupport", category3);
		}
		Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
		return result;
	}
	

	/**
	 * Posts the coupon type and sequence for memberNo; all three are required.
	 */
	public static Map<String, Object> getManualIssue(Context context, String memberNo, String cpnType, String cpnSeq, Handler handler) {
	    
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("memberNo", memberNo);
		params.put("cpnType", cpnType);
		params.put("cpnSeq", cpnSeq);
		
		String url = context.getString(R.string.const_url_manualIssue);
		Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
		
		return result;
	}
	
	
	/**
	 * Posts memberNo and stampSeq to the stamp delete endpoint.
	 */
	public static Map<String, Object> getStampDelResult(Context context, String memberNo, String stampSeq, Handler handler) {
	
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("memberNo", memberNo);
		params.put("stampSeq", stampSeq);

		String url = context.getString(R.string.const_url_stamp_delete);
		Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);

		return result;
	
	}

    /**
     * Same three fields as getManualIssue, aimed at the stamp coupon delete endpoint.
     */
    public static Map<String, Object> deleteStampCoupon(Context context, String memberNo, String cpnType, String cpnSeq, Handler handler) {

        Hashtable<String, String> params = new Hashtable<>();
        params.put("memberNo", memberNo);
        params.put("cpnType", cpnType);
        params.put("cpnSeq", cpnSeq);

        String url = context.getString(R.string.const_url_stamp_coupon_delete);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }

    /**
     * Hashtable twin of putTrimmed. It returns without writing when params or value is null, which
     * keeps Hashtable.put from throwing on absent optional fields. Otherwise it trims both sides:
     * (" payAmount ", " 1000 ") is stored as payAmount -> 1000. A null key still throws from
     * key.trim().
     */
    public static void putHashtableTrimmed(Hashtable<String, String> params, String key, String value) {
        if (params == null || value == null) {
            return;
        }
        params.put(key.trim(), value.trim());
    }

    /**
     * Resolves a string resource through the static MainActivity.mContext, so the Context-free
     * helpers can build URLs. It cannot work before that static is assigned.
     */
    public static String getStringRes(int resId) {
        String target = MainActivity.mContext.getString(resId);

        return target;
    }

    /**
     * Null-safe wrapper around AesUtil.AESEncode with the constant 2: null input returns null
     * without calling AesUtil. That lets requestLoginSimple pass the result straight to
     * putHashtableTrimmed, which then omits the key.
     */
    public static String encryptAes(Context context, String target) {
        String resultString = null;
        if (target != null) {
            resultString = AesUtil.AESEncode(context, target, 2);
        }
        return resultString;
    }

    /**
     * Uses the key-string overload of AESEncode with MainActivity.mContext; requestArsMng calls it
     * to encode the account with the caller's key.
     */
    public static String encryptAesKey(String target, String key) {
        return AesUtil.AESEncode(MainActivity.mContext, target, key);
    }


    /**
     * Login by certificate. memberNo, encKeySeq, deviceId and usimCertiYn are required because
     * they are put directly. challenge, vidRnd and certiRespMsg are added only when non-null.
     * memberSsn is AES-encoded with the constant 2 when Utils.isEmpty reports it non-empty, and is
     * neither stripped nor percent-encoded.
     */
    public static Map<String, Object> requestLoginCerti(Context mContext,
                                                        String  memberNo, String deviceId,
                                                        String challenge, String vidRnd, String certiRespMsg, String usimCertiYn,
                                                        String ignored, String memberSsn,
                                                        String encKeySeq,
                                                        Handler handler){
        Hashtable<String, String> param = new Hashtable<>();

        param.put("memberNo", memberNo);
        param.put("encKeySeq", encKeySeq);
        param.put("deviceId", deviceId);

        if(challenge != null) {
            param.put("challenge", challenge);
        }
        if(vidRnd != null) {
            param.put("vidRnd", vidRnd);
        }
        if(certiRespMsg != null) {
            param.put("certiRespMsg", certiRespMsg);
        }
        param.put("usimCertiYn", usimCertiYn);

        if(!Utils.isEmpty(memberSsn)) {

            param.put("memberSsn", AesUtil.AESEncode(mContext, memberSsn, 2));

        }


        Map<String, Object> result = RestClient.request(mContext, mContext.getString(R.string.const_url_login_certi), "POST", param, false, handler);

        return result;
    }

    /**
     * Same fields as requestLoginCerti, but every one goes through putHashtableTrimmed. Any null
     * is dropped rather than rejected, and values are trimmed, the encrypted memberSsn included.
     */
    public static Map<String, Object> requestLoginSimpleCerti(Context context, String memberNo, String deviceId, String challenge,
                                                              String vidRnd, String certiRespMsg, String usimCertiYn, String memberSsn,
                                                              String encKeySeq, Handler handler) {
        Hashtable<String, String> params = new Hashtable<>();
        putHashtableTrimmed(params, "encKeySeq", encKeySeq);
        putHashtableTrimmed(params, "memberNo", memberNo);
        putHashtableTrimmed(params, "deviceId", deviceId);
        putHashtableTrimmed(params, "challenge", challenge);
        putHashtableTrimmed(params, "vidRnd", vidRnd);
        putHashtableTrimmed(params, "certiRespMsg", certiRespMsg);
        putHashtableTrimmed(params, "usimCertiYn", usimCertiYn);
        if (!Utils.isEmpty(memberSsn)) {
            putHashtableTrimmed(params, "memberSsn", AesUtil.AESEncode(context, memberSsn, 2));
        }

        Map<String, Object> result = RestClient.request(context, context.getString(R.string.const_url_login_simplecerti), "POST", params, false, handler);
        return result;
    }

    /**
     * PUTs the caller's JSON array text unchanged under payMethodList; this method neither builds
     * nor checks that JSON.
     */
    public static Map<String, Object> updatePayMethodList(Context mContext, String memberNo,String jsonArrayString,Handler handler){

        Hashtable<String, String> map = new Hashtable<>();
        map.put("memberNo", memberNo);
        map.put("payMethodList", jsonArrayString);

        return RestClient
                .request(mContext, mContext.getString(R.string.const_url_paymng_orderno), "PUT", map, false,
                        handler);


    }


    /**
     * notiSeq becomes the last path segment, followed by memberNo and pagediv in the query.
     * notiSeq 5, memberNum 123 and pageDiv 1 give <const_url_noti_list>/5?memberNo=123&pagediv=1.
     */
    public static Map<String, Object> getNotiList(Context mContext, String memberNum,String notiSeq, String pageDiv, Handler handler){

        String url = mContext.getString(R.string.const_url_noti_list);
        StringBuffer urlBuf = new StringBuffer(url);
        urlBuf.append(File.separatorChar).append(notiSeq).append("?memberNo=").append(memberNum);
        urlBuf.append("&pagediv=").append(pageDiv);

        url = urlBuf.toString();

        return RestClient
                .request(mContext, url, "GET", null, false,
                        handler);


    }

    /**
     * Same path and memberNo query as getNotiList, without the pagediv parameter.
     */
    public static Map<String, Object> getNotiDetail(Context mContext, String memberNum,String notiSeq,  Handler handler){

        String url = mContext.getString(R.string.const_url_noti_detail);
        StringBuffer urlBuf = new StringBuffer(url);
        urlBuf.append(File.separatorChar).append(notiSeq).append("?memberNo=").append(memberNum);

        url = urlBuf.toString();

        return RestClient
                .request(mContext, url, "GET", null, false,
                        handler);


    }

    /**
     * memberSsn is encrypted with the caller's encKey when non-null. Every other field is
     * required. The procedure type goes under ProcType with a capital P, whereas
     * requestReissuePinPattern uses procType.
     */
    public static Map<String, Object> requestReissueCerti(Context mContext, String encKeySeq, String encKey, String memberNo,
                                                          String challenge, String vidRnd, String certiRespMsg, String usimCertiYn,
                                                          String memberSsn, String procType, Handler handler) {
        String url = mContext.getString(R.string.const_url_reissue_certi);

        Hashtable<String, String> param = new Hashtable<>();

        // Without braces, only this put depends on the null test; the puts after it always run.
        if(memberSsn != null)
            param.put("memberSsn", AesUtil.AESEncode(mContext, memberSsn, encKey));
        param.put("memberNo", memberNo);
        param.put("encKeySeq", encKeySeq);

        param.put("challenge", challenge);
        param.put("vidRnd", vidRnd);
        param.put("certiRespMsg", certiRespMsg);
        param.put("usimCertiYn", usimCertiYn);
        param.put("ProcType", procType);


        Map<String, Object> result = RestClient.request(mContext, url, "POST", param, false, handler);

        return result;
    }

    /**
     * Sent with PUT. memberPwd goes in as received, with no AesUtil call in this method.
     * encUserInfo and fdsAuthYn are added only when non-null.
     */
    public static Map<String, Object> requestReissuePinPattern(Context mContext, String encKeySeq, String memberNo, String loginType, String memberPwd, String procType, String ignored, String fdsAuthYn, String encUserInfo, Handler handler) {

        String url = mContext.getString(R.string.const_url_reissue_pinpattern);
        Hashtable<String, String> param = new Hashtable<>();
        param.put("encKeySeq", encKeySeq);
        param.put("memberPwd", memberPwd);
        param.put("memberNo", memberNo);
        param.put("loginType", loginType);
        param.put("procType", procType);

        if(encUserInfo != null)
            param.put("encUserInfo", encUserInfo);

        if(fdsAuthYn != null) {
            param.put("fdsAuthYn", fdsAuthYn);
        }

        Map<String, Object> result = RestClient.request(mContext, url, "PUT", param, false, handler);
        return result;

    }

    /**
     * Password login. encKeySeq, memberNo, loginType, memberPwd, deviceId and dalYn (sent as
     * dal_yn) are required. fdsAuthYn and fdsTransYn are added when non-null, and the sso fields
     * and adId only when Utils.isEmpty reports them non-empty.
     */
    public static Map<String, Object> requestLoginPassword(Context mContext, String encKeySeq, String memberNo, String loginType,
                                                           String memberPwd, String deviceId, String tmpPwdYn, String dalYn, String fdsAuthYn, String fdsTransYn,
                                                           String ssoPartnerId, String ssoPartnerServerConYn, String ssoReturnUrl, String ssoTid,
                                                           String adId,
                                                           Handler handler) {
        String url = mContext.getString(R.string.const_url_login);
        Hashtable<String, String> param = new Hashtable<>();
        param.put("encKeySeq", encKeySeq);
        param.put("memberNo", memberNo);
        param.put("loginType", loginType);
        param.put("memberPwd", memberPwd);
        param.put("deviceId", deviceId);
        param.put("dal_yn", dalYn);
        if(fdsAuthYn != null){
            param.put("fdsAuthYn", fdsAuthYn);
        }

        if (fdsTransYn != null) {
            param.put("fdsTransYn", fdsTransYn);
        }

        if (!Utils.isEmpty(ssoPartnerId)) {
            param.put("ssoPartnerId", ssoPartnerId);
        }
        if (!Utils.isEmpty(ssoPartnerServerConYn)) {
            param.put("ssoPartnerServerConYn", ssoPartnerServerConYn);
        }
        if (!Utils.isEmpty(ssoReturnUrl)) {
            param.put("ssoReturnUrl", ssoReturnUrl);
        }
        if (!Utils.isEmpty(ssoTid)) {
            param.put("ssoTid", ssoTid);
        }
        if (!Utils.isEmpty(adId)) {
            param.put("adId", adId);
        }
        Map<String, Object> result = RestClient.request(mContext, url, "POST", param, false, handler);
        return result;
    }

    /**
     * Counterpart of requestLoginPassword that sends appironSuccessYn, fptAppDate and fptHash
     * instead of password fields. Those three, memberNo and deviceId are required; the fds, sso
     * and adId fields follow the same optional rules.
     */
    public static Map<String, Object> requestLoginFinger(Context mContext, String memberNo, String deviceId, String appironSuccessYn, String fdsAuthYn, String fdsTransYn, String fptAppDate, String fptHash,
                                                         String ssoPartnerId, String ssoPartnerServerConYn, String ssoReturnUrl, String ssoTid,
                                                         String adId,
                                                         Handler handler) {
        String url = mContext.getString(R.string.const_url_login_finger);
        Hashtable<String, String> param = new Hashtable<>();

        param.put("memberNo", memberNo);
        param.put("deviceId", deviceId);
        param.put("appironSuccessYn", appironSuccessYn);

        if(fdsAuthYn != null){
            param.put("fdsAuthYn", fdsAuthYn);
        }
        if(fdsTransYn != null){
            param.put("fdsTransYn", fdsTransYn);
        }

        param.put("fptAppDate", fptAppDate);
        param.put("fptHash", fptHash);

        if (!Utils.isEmpty(ssoPartnerId)) {
            param.put("ssoPartnerId", ssoPartnerId);
        }
        if (!Utils.isEmpty(ssoPartnerServerConYn)) {
            param.put("ssoPartnerServerConYn", ssoPartnerServerConYn);
        }
        if (!Utils.isEmpty(ssoReturnUrl)) {
            param.put("ssoReturnUrl", ssoReturnUrl);
        }
        if (!Utils.isEmpty(ssoTid)) {
            param.put("ssoTid", ssoTid);
        }
        if (!Utils.isEmpty(adId)) {
            param.put("adId", adId);
        }
        return RestClient.request(mContext, url, "POST", param, false, handler);
    }

    /**
     * All three fields are required and no member number is sent.
     */
    public static Map<String, Object> requestLoginNewCtn(Context context, String certiNo, String tid, String startTimeSeq, Handler handler) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("certiNo", certiNo);
        params.put("tid", tid);
        params.put("startTimeSeq", startTimeSeq);

        Map<String, Object> result = RestClient.request(context, context.getString(R.string.const_url_login_newctn), "POST", params, false, handler);
        return result;
    }

    /**
     * Posts the new loginType for memberNo; both are required.
     */
    public static Map<String, Object> updateLoginType(Context context, String memberNo, String loginType, Handler handler) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("memberNo", memberNo);
        params.put("loginType", loginType);

        Map<String, Object> result = RestClient.request(context, context.getString(R.string.const_url_memb_login_type_update), "POST", params, false, handler);
        return result;
    }

    /**
     * accountName, accountDesc and colorInfo are always present, either as URL-encoded text
     * (colorInfo as given) or as an empty string. An empty string therefore reaches the endpoint
     * instead of a missing key. It passes true after the body, like the registration calls.
     */
    public static Map<String, Object> changePaymngInfo(Context context, String memberNo, String payMethodSeq,String accountName, String accountDesc, String colorInfo, Handler handler){

        Hashtable<String, String> params=new Hashtable<>();
        params.put("memberNo", memberNo);
        params.put("payMethodSeq", payMethodSeq);
        if (!Utils.isEmpty(accountName)) {
            String encAccountName_kr = CommonUtil.getUrlEncode(accountName);
            params.put("accountName", encAccountName_kr);
        } else {
            params.put("accountName", "");
        }

        if (!Utils.isEmpty(accountDesc)) {
            String encAccountDesc_kr = CommonUtil.getUrlEncode(accountDesc);
            params.put("accountDesc", encAccountDesc_kr);
        } else {
            params.put("accountDesc", "");
        }

        if (!Utils.isEmpty(colorInfo)){
            params.put("colorInfo", colorInfo);
        } else {
            params.put("colorInfo", "");
        }


        Map<String, Object> result = RestClient.request(context, context.getString(R.string.const_url_paymng_change), "POST", params, true, handler);
        return result;
    }

    /**
     * Encrypts memberName, memberSsn, cardNo, validMonth and validYear with the constant 2, all
     * unconditionally. Unlike getPayregiAccount, it neither strips line breaks nor percent-encodes
     * the results.
     */
    public static Map<String, Object> reissueCreditCertiOnly(Context context, String encKeySeq, String memberNo , String memberName, String memberSsn, String cardNo, String validMonth, String validYear, Handler handler){

        Hashtable<String, String> params=new Hashtable<>();
        params.put("memberNo", memberNo);
        params.put("encKeySeq", encKeySeq);

        params.put("memberName", AesUtil.AESEncode(context, memberName, 2));
        params.put("memberSsn", AesUtil.AESEncode(context, memberSsn, 2));
        params.put("cardNo", AesUtil.AESEncode(context, cardNo, 2));
        params.put("validMonth", AesUtil.AESEncode(context, validMonth, 2));
        params.put("validYear", AesUtil.AESEncode(context, validYear, 2));


        Map<String, Object> result = RestClient.request(context, context.getString(R.string.const_url_reissue_creditcertionly), "POST", params, false, handler);
        return result;
    }

    /**
     * memberPwd goes in as received together with encKeySeq; all four fields are required.
     */
    public static Map<String, Object> checkPwd(Context context, String memberNo, String loginType, String memberPwd, String encKeySeq, Handler handler){
        Hashtable<String, String> params=new Hashtable<>();
        params.put("memberNo", memberNo);
        params.put("memberPwd", memberPwd);
        params.put("loginType", loginType);
        params.put("encKeySeq", encKeySeq);

        Map<String, Object> result = RestClient.request(context, context.getString(R.string.const_url_pwdcheck), "POST", params, false, handler);
        return result;
    }

    /**
     * All three fields go through putHashtableTrimmed, so nulls are skipped.
     */
    public static Map<String, Object> setSideMenuAlertManager(Context context, String memberNo, String changeType, String changeYn, Handler handler){

        Hashtable<String, String> map=new Hashtable<>();
        putHashtableTrimmed(map,"memberNo", memberNo);
        putHashtableTrimmed(map,"changeType", changeType);
        putHashtableTrimmed(map,"changeYn", changeYn);

        return RestClient.request(context, context.getString(R.string.const_url_sideMenu_setAlertManager), "POST", map, false, handler);
    }

    /**
     * memberNo is optional, so the body may be an empty Hashtable.
     */
    public static Map<String, Object> checkSideMenuAlertManager(Context context, String memberNo, Handler handler){


        Hashtable<String, String> params=new Hashtable<>();
        if(!Utils.isEmpty(memberNo)) {
            params.put("memberNo", memberNo);
        }

        return RestClient.request(context, context.getString(R.string.const_url_sideMenu_checkAlertManager), "POST", params, false, handler);
    }

    /**
     * Same optional-memberNo body as checkSideMenuAlertManager, aimed at the menu check endpoint.
     */
    public static Map<String, Object> checkSideMenu(Context context, String memberNo, Handler handler){


        Hashtable<String, String> params=new Hashtable<>();
        if(!Utils.isEmpty(memberNo)) {
            params.put("memberNo", memberNo);
        }

        return RestClient.request(context, context.getString(R.string.const_url_sideMenu_checkMenu), "POST", params, false, handler);
    }


    /**
     * Every field is optional. pageDiv goes under the lower-case key pagediv, whereas the stamp
     * list calls use pageDiv.
     */
    public static Map<String, Object> getSideMenuAlertList(Context context, String page, String pageDiv, String memberNo,  Handler handler){

        Hashtable<String, String> params=new Hashtable<>();
        if(!Utils.isEmpty(memberNo)){
            params.put("memberNo", memberNo);
        }
        if(!Utils.isEmpty(page)){
            params.put("page", page);
        }
        if(!Utils.isEmpty(pageDiv)){
            params.put("pagediv", pageDiv);
        }
        return RestClient.request(context, context.getString(R.string.const_url_sideMenu_alertList), "POST", params, false, handler);
    }


    /**
     * Only memberCtn is encrypted, with the caller's encKeyValue, and encKeySeq is sent beside it.
     * The other four fields go in plain and must be non-null.
     */
    public static Map<String, Object> requestLoginSmsCerti(Context mContext, String memberNo, String mobileVender, String memberCtn, String mvnoYn,String encKeySeq, String encKeyValue,
                                                           Handler handler) {
        String url = mContext.getString(R.string.const_url_login_smscerti);
        Hashtable<String, String> param = new Hashtable<>();

        param.put("encKeySeq", encKeySeq);
        param.put("memberNo", memberNo);
        param.put("mobileVender", mobileVender);
        param.put("memberCtn", AesUtil.AESEncode(mContext, memberCtn, encKeyValue));
        param.put("mvnoYn", mvnoYn);

        Map<String, Object> result = RestClient.request(mContext, url, "POST", param, false, handler);
        return result;
    }

    /**
     * Context-free: memberNo from Prefs and the URL from getStringRes, both through
     * MainActivity.mContext. Every field goes through putTrimmed, so nulls are omitted. It calls
     * RestClient directly rather than sendRequest, so cp_memb_no is not added.
     */
    public static Map<String, Object> requestCashReceiptCard(String paymentCorpCode, String accountName,
                                                             String provisionList, String provisionYn, String fdsAutoReq, Handler handler) {

        String memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");

        String url = getStringRes(R.string.const_url_cashReceiptcard);
        Hashtable<String, String> params = new Hashtable<String, String>();
        putTrimmed(params, "memberNo", memberNum);
        putTrimmed(params, "paymentCorpCode", paymentCorpCode);
        String encAccountName = CommonUtil.getUrlEncode(accountName);
        putTrimmed(params, "accountName", encAccountName);
        putTrimmed(params, "provisionList", provisionList);
        putTrimmed(params, "provisionYn", provisionYn);
        putTrimmed(params, "fdsAutoReq", fdsAutoReq);

        Map<String, Object> result = RestClient.request(MainActivity.mContext, url, "POST", params, false, handler);

        return result;
    }




    /**
     * Single-field body keyed by memberNo.
     */
    public static Map<String, Object> getStampNew(Context context, String memberNo, Handler handler) {

        Hashtable<String, String> params=new Hashtable<>();
        params.put("memberNo", memberNo);

        String url = context.getString(R.string.const_url_stamp_new);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }

    /**
     * All four paging and sort values are required; the key is spelled pageDiv here.
     */
    public static Map<String, Object> getStampCoupons(Context context, String memberNo, String page,String pageDiv,String sortType, Handler handler) {
        Hashtable<String, String> params=new Hashtable<>();
        params.put("memberNo", memberNo);
        params.put("page", page);
        params.put("pageDiv", pageDiv);
        params.put("sortType", sortType);

        String url = context.getString(R.string.const_url_stamp_coupons);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }

    /**
     * Same three-field shape as getManualIssue, aimed at the coupon detail endpoint.
     */
    public static Map<String, Object> getStampCouponDetail(Context context, String memberNo, String cpnType,String cpnSeq, Handler handler) {

        Hashtable<String, String> params=new Hashtable<>();
        params.put("memberNo", memberNo);
        params.put("cpnType", cpnType);
        params.put("cpnSeq", cpnSeq);

        String url = context.getString(R.string.const_url_stamp_coupon_detail);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);

        return result;
    }

    /**
     * Paging keys match getStampCoupons; all four values are required.
     */
    public static Map<String, Object> getStampSaveList(Context context, String memberNo, String stampSeq, String page,String pageDiv, Handler handler) {

        Hashtable<String, String> params=new Hashtable<>();
        params.put("memberNo", memberNo);
        params.put("stampSeq", stampSeq);
        params.put("page", page);
        params.put("pageDiv", pageDiv);

        String url = context.getString(R.string.const_url_stamp_savelist);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }

    /**
     * myStampList is passed through as given text for the new ordering.
     */
    public static Map<String, Object> getStampSort(Context context, String memberNo, String myStampList, Handler handler) {

        Hashtable<String, String> params=new Hashtable<>();
        params.put("memberNo", memberNo);
        params.put("myStampList", myStampList);

        String url = context.getString(R.string.const_url_stamp_sort);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);

        return result;

    }


    /**
     * Four path segments (memberNum, paymentCorpCode, memberSeq, memberCorpCode), then pagediv and
     * optional filters. The query keys differ from the parameter names: payMethodCorpCode is sent
     * as payMethodCode, payMethodCode as pointStatus, and reqListCode as payMethodCorp. A fixed
     * reqListCode=02 is always appended. Example:
     * ...?pagediv=1&payMethodCode=C&billingYn=Y&reqListCode=02 when only payMethodCorpCode is
     * given.
     */
    public static Map<String, Object> getPaycertiList(Context mContext, String memberNum, String paymentCorpCode, String pageDiv, String memberSeq, String memberCorpCode, String payMethodCorpCode, String payMethodCode, String reqListCode, Handler handler) {

        String url = mContext.getString(R.string.const_url_paycerti_list);
        StringBuffer urlBuf = new StringBuffer(url);
        urlBuf.append("/").append(memberNum).append("/").append(paymentCorpCode).append("/").append(memberSeq).append("/").append(memberCorpCode);
        urlBuf.append("?pagediv=").append(pageDiv).append("");
        if (!Utils.isEmpty(payMethodCorpCode)) {
            urlBuf.append("&payMethodCode=").append(payMethodCorpCode);
        }
        if (!Utils.isEmpty(payMethodCode)) {
            urlBuf.append("&pointStatus=").append(payMethodCode);
        }

        if (!Utils.isEmpty(reqListCode)) {
            urlBuf.append("&payMethodCorp=").append(reqListCode);
        }

        urlBuf.append("&billingYn=Y").append("&reqListCode=02");
        url = urlBuf.toString();

        Map<String, Object> result = null;
        result = RestClient.request(mContext, url, "GET", null, false, handler);


        return result;
    }

    /**
     * Final online payment certification. Most fields pass through putHashtableTrimmed, so nulls
     * vanish. Several are renamed on the wire: certiOtp becomes payAuthOtp, cardIncomeDeduc
     * cardSelAfdc, provideTerm imDcSeq, provideTermOther imDcPrice, and cardPoint useCardPoint.
     * upayCashReceiptNum, memberSsn and the two keypad values are AES-encoded with the constant 2,
     * without stripping or percent-encoding.
     */
    public static Map<String, Object> requestPaycertiOnlineCerti(Context mContext, String memberNo, String payMethodSeq,
                                                                 String payMethodCode, String upayTrdNo, String challenge,
                                                                 String vidRnd, String certiRespMsg, String usimCertiYn,
                                                                 String accountPwd, String encData, String certiOtp,
                                                                 String cardQuota, String cardQuotaType, String cardIncomeDeduc, String cardIncomeDeducType,
                                                                 String cmpxPayList, String provideTerm, String provideTermOther, String tid, String certiNo,
                                                                 String upayCashReceiptUse, String upayCashReceiptNum,
                                                                 String lgd_timestamp, String secondAuthType, String vCardNo, String usePoint,
                                                                 String memberSsn, String cardPoint, String startTimeSeq, String escroUseYn, String userEmail,
                                                                 String fdsAutoReq, SecurityKeyPadData validMonthData, SecurityKeyPadData validYearData,
                                                                 String dctype, String couponIssueSeq, String couponAmount,
                                                                 String arsNo, Handler handler) {
        Hashtable<String, String> params = new Hashtable<>();
        putHashtableTrimmed(params, "memberNo", memberNo);
        putHashtableTrimmed(params, "payMethodSeq", payMethodSeq);
        putHashtableTrimmed(params, "payMethodCode", payMethodCode);
        putHashtableTrimmed(params, "upayTrdNo", upayTrdNo);
        putHashtableTrimmed(params, "challenge", challenge);
        putHashtableTrimmed(params, "vidRnd", vidRnd);
        putHashtableTrimmed(params, "certiRespMsg", certiRespMsg);
        putHashtableTrimmed(params, "usimCertiYn", usimCertiYn);
        putHashtableTrimmed(params, "accountPwd", accountPwd);
        putHashtableTrimmed(params, "encData", encData);
        putHashtableTrimmed(params, "payAuthOtp", certiOtp);
        putHashtableTrimmed(params, "cardQuota", cardQuota);
        putHashtableTrimmed(params, "cardQuotaType", cardQuotaType);
        putHashtableTrimmed(params, "cardSelAfdc", cardIncomeDeduc);
        putHashtableTrimmed(params, "cardSelAfdcType", cardIncomeDeducType);
        putHashtableTrimmed(params, "cmpxPayList", cmpxPayList);
        putHashtableTrimmed(params, "imDcSeq", provideTerm);
        putHashtableTrimmed(params, "imDcPrice", provideTermOther);
        putHashtableTrimmed(params, "tid", tid);
        putHashtableTrimmed(params, "certiNo", certiNo);
        // UPAY_CASHRECEIPTUSE and UPAY_CASHRECEIPTNUM are tested separately, so either may be sent
        // without the other.
        if (!Utils.isEmpty(upayCashReceiptUse))
            putHashtableTrimmed(params, "UPAY_CASHRECEIPTUSE", upayCashReceiptUse);
        if (!Utils.isEmpty(upayCashReceiptNum))
            putHashtableTrimmed(params, "UPAY_CASHRECEIPTNUM", AesUtil.AESEncode(mContext, upayCashReceiptNum, 2));

        putHashtableTrimmed(params, "lgd_timestamp", lgd_timestamp);
        putHashtableTrimmed(params, "secondAuthType", secondAuthType);

        if (!Utils.isEmpty(usePoint)) {
            putHashtableTrimmed(params, "usePoint", usePoint);
        }
        if (!Utils.isEmpty(vCardNo)) {
            putHashtableTrimmed(params, "vCardNo", vCardNo);
        }
        if (!Utils.isEmpty(memberSsn)) {
            putHashtableTrimmed(params, "memberSsn", AesUtil.AESEncode(mContext, memberSsn, 2));
        }
        if (!Utils.isEmpty(cardPoint)) {
            putHashtableTrimmed(params, "useCardPoint", cardPoint);
        }
        // startTimeSeq and fdsAutoReq use params.put directly, so unlike the fields around them
        // they are not trimmed.
        if (!Utils.isEmpty(startTimeSeq)) {
            params.put("startTimeSeq", startTimeSeq);
        }

        // arsNo is always present: a value that Utils.isEmpty reports empty is replaced by a fixed
        // all-zero ten-digit default.
        params.put("arsNo", !Utils.isEmpty(arsNo)? arsNo : "0000000000");

        if (!Utils.isEmpty(escroUseYn)) {
            putHashtableTrimmed(params, "escroUseYn", escroUseYn);
        }
        if (!Utils.isEmpty(userEmail)) {
            putHashtableTrimmed(params, "userEmail", userEmail);
        }
        // The keypad objects are checked with the Utils.isEmpty overload for that type, and their
        // getSecurityPlanText value is what gets encrypted.
        if (!Utils.isEmpty(validMonthData)) {
            putHashtableTrimmed(params, "validMonth", AesUtil.AESEncode(mContext, validMonthData.getSecurityPlanText(), 2));
        }
        if (!Utils.isEmpty(validYearData)) {
            putHashtableTrimmed(params, "validYear", AesUtil.AESEncode(mContext, validYearData.getSecurityPlanText(), 2));
        }
        if (!Utils.isEmpty(fdsAutoReq)) {
            params.put("fdsAutoReq", fdsAutoReq);
        }
        if (!Utils.isEmpty(dctype)) {
            putHashtableTrimmed(params, "dcType", dctype);
        }

        if (!Utils.isEmpty(couponIssueSeq)) {
            putHashtableTrimmed(params, "couponIssueSeq", couponIssueSeq);
        }
        if (!Utils.isEmpty(couponAmount)) {
            putHashtableTrimmed(params, "couponAmount", couponAmount);
        }

        String url = mContext.getString(R.string.const_url_paycerti_online_certi);
        return RestClient.request(mContext, url, "POST", params, false, handler);
    }


    /**
     * upayTrdNo becomes the last path segment, unencoded.
     */
    public static Map<String, Object> getPaycertiPayReq(Context context, String upayTrdNo, Handler handler) {
        String url = context.getString(R.string.const_url_paycerti_payreq) + "/" + upayTrdNo;

        Map<String, Object> result = RestClient.request(context, url, "GET", null, false, handler);
        return result;
    }


    /**
     * The payMethodSeq argument is sent under the key upayTrdNo. email is AES-encoded with the
     * constant 2 without stripping or percent-encoding.
     */
    public static Map<String, Object> getReceiptResult(Context mContext, String memberNo, String payMethodSeq, String payMethodCode, String email, Handler handler) {

    	Hashtable<String, String> params = new Hashtable<String, String>();
    	params.put("memberNo", memberNo);
    	params.put("upayTrdNo", payMethodSeq);
    	params.put("payMethodCode", payMethodCode);
    	params.put("email", AesUtil.AESEncode(mContext, email, 2));
    	
    	String url = mContext.getString(R.string.const_url_paycerti_receipt);
    	Map<String, Object> result = RestClient.request(mContext, url, "POST", params, false, handler);
    	return result;
    }
    

    /**
     * Puts memberNo from Prefs itself and then goes through sendRequest, which writes the same
     * memberNo again and adds cp_memb_no.
     */
    public static Map<String, Object> getAddedInfo(Handler handler) {

		String url = null;

		String memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
		Hashtable<String, String> params = new Hashtable<>();
		url = getStringRes(R.string.const_url_getAddedInfo);
		putTrimmed(params, "memberNo", memberNum);

		Map<String, Object> result = sendRequest(url, "POST", params, false, handler);
		return result;
	}


	/**
	 * Single-field body keyed by memberNo.
	 */
	public static Map<String, Object> getMemberInfo(Context context, String memberNo, Handler handler) {
		Hashtable<String, String> params = new Hashtable<>();
		params.put("memberNo", memberNo);

		String url = context.getString(R.string.const_url_member_info);
		Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);

		return result;
	}

	/**
	 * Uses the seven-argument overload, whose extra flag before the handler is false here.
	 */
	public static Map<String, Object> getCategoryList(Context context, String category, String memberNo, Handler handler) {

		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("categoryCode", category);
		params.put("memberNo", memberNo);

		String url = context.getString(R.string.const_url_getCategory_list);
		Map<String, Object> result = RestClient.request(context, url, "POST", params, false, false, handler);
		return result;

	}

    /**
     * Turns a null memberSeq or paymentCorpCode into an empty string, so neither is written as
     * null. memberNo goes into the path and memberSeq into the memberNo query key. memberNo 123
     * with both others null gives <const_url_provision_list>/123/?memberNo=.
     */
    public static Map<String, Object> getProvisionList(Context context, String memberNo, String paymentCorpCode, String memberSeq,
                                                       Handler handler) {

    	if(memberSeq==null) memberSeq="";
    	
        String url = context.getString(R.string.const_url_provision_list);
        StringBuffer memberNoBuf = new StringBuffer(url);
        memberNoBuf.append(File.separatorChar).append(memberNo).append(File.separatorChar).append((paymentCorpCode == null ? "" : paymentCorpCode));
        memberNoBuf.append("?memberNo=").append(memberSeq);

        url = memberNoBuf.toString();

        Map<String, Object> result = RestClient.request(context, url, "GET", null, false, handler);


        return result;
    }

    /**
     * Member certification in two modes keyed on oneIdYn. When it is not Y, certiNo, tid and
     * startTimeSeq are required and sent. When it is Y, those are skipped and oneIdYn, an
     * AES-encoded memberCi, userId and oneIdKey are sent instead. memberName and memberCtn are
     * always AES-encoded with the constant 2.
     */
    public static Map<String, Object> requestMembCerti(Context context, String encKeySeq, String memberName, String ignored,
                                                       String mobileVender, String memberCtn, String certiNo, String tid,
                                                       String birth, String gender, String nation, String mvnoYn, String requestType,
                                                       String startTimeSeq, String fdsAuthYn, String fdsTransYn, String oneIdYn,
                                                       String memberCi, String userId, String oneIdKey, String ssoPartnerId, String adId,
                                                       Handler handler) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("encKeySeq", encKeySeq);
        params.put("memberName", AesUtil.AESEncode(context, memberName, 2));
        params.put("birth", birth);
        params.put("gender", gender);
        params.put("nation", nation);
        params.put("mobileVender", mobileVender);
        params.put("memberCtn", AesUtil.AESEncode(context, memberCtn, 2));
        // "Y".equals(oneIdYn) is null-safe, so a null oneIdYn behaves like any other non-Y value.
        if (!"Y".equals(oneIdYn)) {
            params.put("certiNo", certiNo);
            params.put("tid", tid);
        }
        // requestType is sent under the underscore key request_type.
        if (requestType != null) {
            params.put("request_type", requestType);
        }
        if (!Utils.isEmpty(mvnoYn)) {
            params.put("mvnoYn", mvnoYn);
        }
        if (!"Y".equals(oneIdYn)) {
            params.put("startTimeSeq", startTimeSeq);
        }
        if (fdsAuthYn != null) {
            params.put("fdsAuthYn", fdsAuthYn);
        }
        if (fdsTransYn != null) {
            params.put("fdsTransYn", fdsTransYn);
        }
        if ("Y".equals(oneIdYn)) {
            params.put("oneIdYn", oneIdYn);
            params.put("memberCi", AesUtil.AESEncode(context, memberCi, 2));
            params.put("userId", userId);
            params.put("oneIdKey", oneIdKey);
        }
        if (!Utils.isEmpty(ssoPartnerId)) {
            params.put("ssoPartnerId", ssoPartnerId);
        }
        if (!Utils.isEmpty(adId)) {
            params.put("adId", adId);
        }
        // pushKey is read from Prefs under DEVICE_ID through MainActivity.mContext, not from a
        // parameter.
        params.put("pushKey", Prefs.getString(MainActivity.mContext, "DEVICE_ID", ""));

        Map<String, Object> result = RestClient.request(context, context.getString(R.string.const_url_memb_certi), "POST", params, false, handler);
        return result;
    }

    /**
     * memberName, memberCtn and memberPwd are always AES-encoded with the constant 2. memberCi is
     * encoded only when oneIdYn is Y and is otherwise sent as received. userId and oneIdKey are
     * also Y-only. encKey itself goes into the body beside encKeySeq, and all unguarded fields
     * must be non-null.
     */
    public static Map<String, Object> requestMembRegi(Context mContext, String encKeySeq, String memberCi, String encKey,
                                                      String memberName, String ignored, String mobileVender, String memberCtn, String pushKey, String memberPwd,
                                                      String provisionList, String walletMemberYn,
                                                      String birth, String gender, String nation, String mvnoYn, String loginType,
                                                      String oneIdYn, String userId, String oneIdKey, String ssoPartnerId, String adId,
                                                      Handler handler) {
        String url = mContext.getString(R.string.const_url_memb_regi);

        Hashtable<String, String> param = new Hashtable<>();
        param.put("encKeySeq", encKeySeq);
        
        if("Y".equals(oneIdYn)){
        	param.put("memberCi", AesUtil.AESEncode(mContext, memberCi, 2));
        }else{
        	param.put("memberCi", memberCi);
        }
        
        param.put("encKey", encKey);
        param.put("walletMemberYn", walletMemberYn);
        param.put("memberName", AesUtil.AESEncode(mContext, memberName, 2));
        param.put("birth", birth);
        param.put("gender", gender);
        param.put("nation", nation);

        param.put("mobileVender", mobileVender);
        param.put("memberCtn", AesUtil.AESEncode(mContext, memberCtn, 2));
        param.put("pushKey", pushKey);
        param.put("memberPwd", AesUtil.AESEncode(mContext, memberPwd, 2));
        param.put("provisionList", provisionList);

        param.put("mvnoYn", mvnoYn);
        param.put("loginType", loginType);
        if("Y".equals(oneIdYn)){
            param.put("userId", userId);
            param.put("oneIdKey", oneIdKey);
        }
        if(!Utils.isEmpty(ssoPartnerId)){
            param.put("ssoPartnerId", ssoPartnerId);
        }
        if(!Utils.isEmpty(adId)){
            param.put("adId", adId);
        }

        Map<String, Object> result = RestClient.request(mContext, url, "POST", param, false, handler);

        return result;
    }


    /**
     * The upper-case keys ARSNO and ACK_RESULT go out exactly as spelled; requestCid uses the same
     * ARSNO key.
     */
    public static Map<String, Object> getRequestCIDACK(Context mContext, String arsno, String result, Handler handler) {
        String url = mContext.getString(R.string.const_url_request_cidack);
        Hashtable<String, String> param = new Hashtable<>();
        param.put("ARSNO", arsno);
        param.put("ACK_RESULT", result);

        Map<String, Object> resMap = RestClient.request(mContext, url, "POST", param, false, handler);
        return resMap;
    }

    /**
     * memberNo becomes a path segment, unencoded.
     */
    public static Map<String, Object> getEmail(Context context, String memberNo, Handler handler) {
    	String url = context.getString(R.string.const_url_email) + "/" + memberNo;
    	Map<String, Object> result = RestClient.request(context, url, "GET", null, false, handler);

    	return result;
    }
    
    /**
     * PUT with email AES-encoded with the constant 2; both values are required.
     */
    public static Map<String, Object> changeEmail(Context context, String memberNo, String email, Handler handler) {
    	String url = context.getString(R.string.const_url_email_change);

    	Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("memberNo", memberNo);
        params.put("email", AesUtil.AESEncode(context, email, 2));

		Map<String, Object> result = RestClient.request(context, url, "PUT", params, false, handler);
    	
		return result;
    }
 

    /**
     * Context-free fetch of the same endpoint as getEncKeyResult. Because params is null,
     * sendRequest merges no member info.
     */
    public static Map<String, Object> getEncKey(Handler handler) {

        String url = MainActivity.mContext.getString(R.string.const_url_enckey);

        Map<String, Object> result = sendRequest(url, "GET", null, false, handler);


        return result;
    }

    /**
     * Same endpoint as getEncKey, sent with the caller's context instead of MainActivity.mContext.
     */
    public static Map<String, Object> getEncKeyResult(Context context, Handler handler) {

        String url = context.getString(R.string.const_url_enckey);

        Map<String, Object> result = RestClient.request(context, url, "GET", null, false, handler);

        return result;
    }

    /**
     * Plain GET with no parameters.
     */
    public static Map<String, Object> getTokenCheck(Context context, Handler handler) {

        String url = context.getString(R.string.const_url_token_check);

        Map<String, Object> result = RestClient.request(context, url, "GET", null, false, handler);

        return result;
    }

    /**
     * Plain GET with no parameters.
     */
    public static Map<String, Object> getMvnoList(Context context, Handler handler) {

        String url = context.getString(R.string.const_url_mvno_list_get);

        Map<String, Object> result = RestClient.request(context, url, "GET", null, false, handler);

        return result;
    }

    /**
     * Goes through sendRequest, so besides ars_tr_dt and ars_tr_no the body also receives memberNo
     * and cp_memb_no from Prefs.
     */
    public static Map<String, Object> getArsResult(String arsTrDt, String arsTrNo, Handler handler) {

        String url = getStringRes(R.string.const_url_arsmng_result);
        Hashtable<String, String> params = new Hashtable<>();
        putTrimmed(params, "ars_tr_dt", arsTrDt);
        putTrimmed(params, "ars_tr_no", arsTrNo);

        Map<String, Object> resMap = sendRequest(url, "POST", params, false, handler);

        return resMap;
    }

    /**
     * Single-field body with userName as given.
     */
    public static Map<String, Object> requestArsNo(Context context, String userName, Handler handler) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("userName", userName);
        String url = context.getString(R.string.const_url_request_ars_no);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);

        return result;
    }

    /**
     * Sends ars_no under the upper-case key ARSNO.
     */
    public static Map<String, Object> requestCid(Context context, String ars_no, Handler handler) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("ARSNO", ars_no);
        String url = context.getString(R.string.const_url_request_cid);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);

        return result;
    }

    /**
     * encKeySeq arrives as a long and becomes text by concatenation, so 42 becomes the string 42.
     * The rsaEncAccount value is AES-encoded again with encKey through encryptAesKey and sent as
     * acct_no. The remaining fields use putTrimmed, and sendRequest adds memberNo and cp_memb_no.
     */
    public static Map<String, Object> requestArsMng(String encKey, long encKeySeq, String inFnniCd, String rsaEncAccount, String reqTrDt, String reqTrNo, Handler handler) {

        String url = getStringRes(R.string.const_url_arsmng_request);
        Hashtable<String, String> param = new Hashtable<>();

        putTrimmed(param, "encKeySeq", "" + encKeySeq);
        putTrimmed(param, "fnni_cd", inFnniCd);

        String acctNo = encryptAesKey(rsaEncAccount, encKey);
        putTrimmed(param, "acct_no", acctNo);

        putTrimmed(param, "verify_tr_dt", reqTrDt);
        putTrimmed(param, "verify_tr_no", reqTrNo);

        Map<String, Object> resMap = sendRequest(url, "POST", param, false, handler);
        return resMap;
    }


    /**
     * POST with a null body through the seven-argument overload, whose extra flag is false.
     */
    public static Map<String, Object> getHouseholdGuide(Context context, Handler handler) {
        String url = context.getString(R.string.const_url_household_guide);


        Map<String, Object> result = RestClient.request(context, url, "POST", null, false, false, handler);
        return result;
    }


    /**
     * Uses the seven-argument overload like getHouseholdGuide; both values are put directly and
     * must be non-null.
     */
    public static Map<String, Object> getHouseholdCardList(Context context, String govDiv, String keyword, Handler handler) {

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("memberNo", govDiv);
        params.put("cardCode", keyword);

        String url = context.getString(R.string.const_url_household_card_list);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, false, handler);

        return result;
    }

    /**
     * loginId and loginPassword are AES-encoded with the constant 2 before sending; memberNo and
     * cardCode go as given.
     */
    public static Map<String, Object> getHouseholdCardRegi(Context context, String memberNo, String cardCode, String inputId, String inputPassword, Handler handler) {

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("memberNo", memberNo);
        params.put("cardCode", cardCode);
        params.put("loginId", AesUtil.AESEncode(context, inputId, 2));
        params.put("loginPassword", AesUtil.AESEncode(context, inputPassword, 2));

        String url = context.getString(R.string.const_url_household_card_regi);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);

        return result;
    }

    /**
     * Uses the capitalised ProcType key, as requestReissueCerti does. fdsAuthYn is optional, and
     * memberPwd is sent as received.
     */
    public static Map<String, Object> getDementorChange(Context context, String encKeySeq, String memberNo, String memberPwd, String procType, String fdsAuthYn, Handler handler) {

        Hashtable<String, String> params = new Hashtable<String, String>();

        params.put("memberNo", memberNo);
        params.put("encKeySeq", encKeySeq);
        params.put("memberPwd", memberPwd);
        params.put("ProcType", procType);
        if (fdsAuthYn != null) {
            params.put("fdsAuthYn", fdsAuthYn);
        }

        String url = context.getString(R.string.const_url_dementor_change);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);

        return result;
    }

    /**
     * Every field passes through putHashtableTrimmed. memberPwd is encrypted with encryptAes, so a
     * null password becomes null and its key is omitted instead of raising an exception.
     */
    public static Map<String, Object> requestLoginSimple(Context context, String encKeySeq, String memberNo, String loginType, String memberPwd,
                                                         String deviceId, Handler handler) {

        String url = context.getString(R.string.const_url_login_simple);

        Hashtable<String, String> params = new Hashtable<String, String>();

        putHashtableTrimmed(params, "memberNo", memberNo);
        putHashtableTrimmed(params, "encKeySeq", encKeySeq);
        putHashtableTrimmed(params, "loginType", loginType);
        putHashtableTrimmed(params, "memberPwd", encryptAes(context, memberPwd));
        putHashtableTrimmed(params, "deviceId", deviceId);

        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }

    /**
     * userPassword is encrypted with the caller's key string and sent with encKeySeq. userId goes
     * in plain and must be non-null.
     */
    public static Map<String, Object> requestLoginOneId(Context context, String userId, String userPassword, String key, String encKeySeq, Handler handler) {

        String url = context.getString(R.string.const_url_login_one_id);

        Hashtable<String, String> params = new Hashtable<>();

        params.put("userId", userId);
        String encUserPassword = AesUtil.AESEncode(context, userPassword, key);
        params.put("userPassword", encUserPassword);
        params.put("encKeySeq", encKeySeq);

        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);

        return result;
    }

    /**
     * Logs a step marker under the SSOFlow tag, then posts ssoPartnerId, adding memberNo only when
     * Utils.isEmpty reports it non-empty.
     */
    public static Map<String, Object> getSsoProvision(Context context, String memberNo, String ssoPartnerId, Handler handler) {
        Logger.e("SSOFlow", "STEP 2 : 101. 가맹점 약관 조회 요청 API");
        Hashtable<String, String> params = new Hashtable<>();
        if(!Utils.isEmpty(memberNo)){
            params.put("memberNo", memberNo);
        }
        params.put("ssoPartnerId", ssoPartnerId);

        String url = context.getString(R.string.const_url_sso_get_provision);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);

        return result;
    }

    /**
     * Logs its SSOFlow step, then posts all three fields, each of which is required.
     */
    public static Map<String, Object> requestSsoAgreeProvision(Context context, String memberNo, String ssoPartnerId, String provisionList, Handler handler) {
        Logger.e("SSOFlow", "STEP 4 : 102. 간편 로그인 가맹점 약관 변경 동의 요청 API");
        String url = context.getString(R.string.const_url_sso_agree_provision);

        Hashtable<String, String> params = new Hashtable<>();

        params.put("memberNo", memberNo);
        params.put("ssoPartnerId", ssoPartnerId);
        params.put("provisionList", provisionList);

        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);

        return result;
    }

    /**
     * email, and name and phoneNo when present, are AES-encoded with ApplicationBase.encKey when
     * that static is non-empty, and with the constant 2 otherwise. They are then stripped of line
     * breaks and percent-encoded. upayTrdNo and recMemo are sent only when procType is 03 and must
     * then be non-null. postNo, address and addressDetail go in plain and must be non-null.
     */
    public static Map<String, Object> registerSsoAddInfo(Context context, String memberNo, String email, String name, String phoneNo, String postNo, String address, String addressDetail, String upayTrdNo, String recMemo, String procType, Handler handler) {
        Logger.e("SSOFlow", "STEP 3 : 103. 간편 로그인 가맹점 추가 정보 등록/수정 API");
        String url = context.getString(R.string.const_url_sso_reg_add_info);
        Hashtable<String, String> params = new Hashtable<>();
        params.put("memberNo", memberNo);
        // email is encoded with no emptiness test, so the .replace on the result needs AESEncode
        // to return non-null text.
        if(!Utils.isEmpty(ApplicationBase.encKey)) {
            params.put("email", Uri.encode(AesUtil.AESEncode(context, email, ApplicationBase.encKey).replace("\n","").replace("\r", "")));
        } else {
            params.put("email", Uri.encode(AesUtil.AESEncode(context, email, 2).replace("\n","").replace("\r", "")));
        }
        if (!Utils.isEmpty(name)) {
            // The ApplicationBase.encKey test is repeated for each field, reading the static again
            // every time.
            if(!Utils.isEmpty(ApplicationBase.encKey)) {
                params.put("name", Uri.encode(AesUtil.AESEncode(context, name, ApplicationBase.encKey).replace("\n","").replace("\r", "")));
            } else {
                params.put("name", Uri.encode(AesUtil.AESEncode(context, name, 2).replace("\n","").replace("\r", "")));
            }
        }
        if (!Utils.isEmpty(phoneNo)) {
            if(!Utils.isEmpty(ApplicationBase.encKey)) {
                params.put("phoneNo", Uri.encode(AesUtil.AESEncode(context, phoneNo, ApplicationBase.encKey).replace("\n","").replace("\r", "")));
            } else {
                params.put("phoneNo", Uri.encode(AesUtil.AESEncode(context, phoneNo, 2).replace("\n","").replace("\r", "")));
            }
        }
        params.put("postNo", postNo);
        params.put("address", address);
        params.put("addressDetail", addressDetail);
        // The same 03 test is applied separately for upayTrdNo and recMemo, so both are either
        // added together or both left out.
        if ("03".equals(procType)) {
            params.put("upayTrdNo", upayTrdNo);
        }
        if("03".equals(procType)) {
            params.put("recMemo", recMemo);
        }
        params.put("procType", procType);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);

        return result;
    }

    /**
     * searchType and searchWord are required; buildingName and buildingNo are added only when
     * non-null.
     */
    public static Map<String, Object> ssoGetPostNo(Context context, String searchType, String searchWord, String buildingName, String buildingNo, Handler handler) {
        String url = context.getString(R.string.const_url_sso_get_post_no);
        Hashtable<String, String> params = new Hashtable<>();
        params.put("searchType", searchType);
        params.put("searchWord", searchWord);
        if(buildingName != null) {
            params.put("buildingName", buildingName);
        }
        if(buildingNo != null) {
            params.put("buildingNo", buildingNo);
        }

        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);

        return result;
    }

    /**
     * Both fields go through putHashtableTrimmed, so a null upayTrdNo is simply left out.
     */
    public static Map<String, Object> requestSsoGetPayInfo(Context context, String memberNo, String upayTrdNo, Handler handler) {
        Logger.e("SSOFlow", "STEP 5 : 107. 간편 로그인 결제 주문 조회 요청 API");
        Hashtable<String, String> params = new Hashtable<>();
        putHashtableTrimmed(params, "memberNo", memberNo);
        putHashtableTrimmed(params, "upayTrdNo", upayTrdNo);

        String url = context.getString(R.string.const_url_sso_get_sso_pay_info);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }

    /**
     * SSO variant of requestMobilePayReqShop, without the encryption-type, timestamp and hash
     * fields. Every value goes through putHashtableTrimmed, and the call logs its SSOFlow step
     * first.
     */
    public static Map<String, Object> requestSsoMobilePayReqShop(Context context, String memberNo, String trdReqType, String merchantCode,
                                                                 String pgTrdNo, String subMerCode, String subMerName, String prodCode,
                                                                 String prodName, String payAmount, String buyerName, String memberCtn,
                                                                 String clientIp, String cardInstallrange, String cardNointinf,
                                                                 String upaySelectedCardYn, String upayCardUsablecard,
                                                                 String resultUrl, String redirectType, String redirectUrl,
                                                                 String bcJoinno, String formNo, String upayUserAgent,
                                                                 Handler handler) {
        Logger.e("SSOFlow", "STEP 1 : 106. 간편 로그인 모바일 결제 요청 등록 API");
        Hashtable<String, String> params = new Hashtable<>();
        putHashtableTrimmed(params, "memberNo", memberNo);
        putHashtableTrimmed(params, "trdReqType", trdReqType);
        putHashtableTrimmed(params, "merchantCode", merchantCode);
        putHashtableTrimmed(params, "pgTrdNo", pgTrdNo);
        putHashtableTrimmed(params, "subMerCode", subMerCode);
        putHashtableTrimmed(params, "subMerName", subMerName);
        putHashtableTrimmed(params, "prodCode", prodCode);
        putHashtableTrimmed(params, "prodName", prodName);
        putHashtableTrimmed(params, "payAmount", payAmount);
        putHashtableTrimmed(params, "buyerName", buyerName);
        putHashtableTrimmed(params, "memberCtn", memberCtn);
        putHashtableTrimmed(params, "clientIp", clientIp);
        putHashtableTrimmed(params, "cardInstallrange", cardInstallrange);
        putHashtableTrimmed(params, "cardNointinf", cardNointinf);
        putHashtableTrimmed(params, "UPAY_SELECTED_CARD_YN", upaySelectedCardYn);
        putHashtableTrimmed(params, "UPAY_CARD_USABLECARD", upayCardUsablecard);
        putHashtableTrimmed(params, "resultUrl", resultUrl);
        putHashtableTrimmed(params, "redirectType", redirectType);
        putHashtableTrimmed(params, "redirectUrl", redirectUrl);
        putHashtableTrimmed(params, "bcJoinno", bcJoinno);
        putHashtableTrimmed(params, "formNo", formNo);
        putHashtableTrimmed(params, "UPAY_USER_AGENT", upayUserAgent);

        String url = context.getString(R.string.const_url_sso_mobile_pay_req_shop);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }

    /**
     * Passes bCheck in the eighth position of the ten-argument overload, the position the
     * WithProgress methods use for showProgress.
     */
    public static Map<String, Object> getMemberCheckDormant(Context context, String memberNo, boolean bCheck, Handler handler) {

        Hashtable<String, String> map = new Hashtable<>();
        map.put("memberNo", memberNo);
        String url = context.getString(R.string.const_url_checkDormant);
        Map<String, Object> result = RestClient.request(false, context, url, "POST", map, false, true, bCheck, true, handler);
        return result;
    }

    /**
     * pushCatalogSeq must be non-null, because isEmpty() is called on it directly; an empty string
     * leaves the key out. memberNo comes from Prefs, and reqCnt and excludeCatalogList are
     * required.
     */
    public static Map<String, Object> getCatalog(Context context, String reqCnt, String excludeCatalogList, String pushCatalogSeq, Handler handler) {

        Hashtable<String, String> map = new Hashtable<>();
        map.put("reqCnt", reqCnt);
        map.put("excludeCatalogList", excludeCatalogList);

        map.put("memberNo", Prefs.getString(MainActivity.mContext, "MEMBER_NUM", ""));
        if(!pushCatalogSeq.isEmpty()) {
            map.put("pushCatalogSeq", pushCatalogSeq);
        }

        String url = context.getString(R.string.const_url_catalog);

        Map<String, Object> resMap = RestClient.request(context, url, "POST", map, false, handler);

        return resMap;
    }

    /**
     * ctn and email are AES-encoded with the caller's encKey, stripped of line breaks and
     * percent-encoded. contents is URL-encoded through CommonUtil. memberNo and encKeySeq are
     * optional, while categoryCode and qnaType are required.
     */
    public static Map<String, Object> postFaqReport(Context context, String memberNo, String encKeySeq, String encKey, String ctn, String email, String contents, String categoryCode, String qnaType, Handler handler) {

        String encAccountName = CommonUtil.getUrlEncode(contents);
        Hashtable<String, String> params = new Hashtable<>();

        if (!Utils.isEmpty(memberNo)) {
            params.put("memberNo", memberNo);
        }
        if (encKeySeq != null) {
            params.put("encKeySeq", encKeySeq);
        }

        String encCtn = AesUtil.AESEncode(context, ctn, encKey);
        params.put("ctn", Uri.encode(encCtn.replace("\n","").replace("\r", "")));
        params.put("email", Uri.encode(AesUtil.AESEncode(context, email, encKey).replace("\n","").replace("\r", "")));

        params.put("contents", encAccountName);
        params.put("categoryCode", categoryCode);
        params.put("qnaType", qnaType);

        String url = context.getString(R.string.const_url_faq);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }

    /**
     * Same endpoint and fields as postFaqReport, except that no email is sent.
     */
    public static Map<String, Object> getFaqReportResult(Context context, String memberNo, String encKeySeq, String encKey, String ctn, String contents, String categoryCode, String qnaType, Handler handler) {

        String encAccountName = CommonUtil.getUrlEncode(contents);
        Hashtable<String, String> params = new Hashtable<>();

        if (!Utils.isEmpty(memberNo)) {
            params.put("memberNo", memberNo);
        }
        if (encKeySeq != null) {
            params.put("encKeySeq", encKeySeq);
        }

        String encCtn = AesUtil.AESEncode(context, ctn, encKey);
        params.put("ctn", Uri.encode(encCtn.replace("\n","").replace("\r", "")));

        params.put("contents", encAccountName);
        params.put("categoryCode", categoryCode);
        params.put("qnaType", qnaType);

        String url = context.getString(R.string.const_url_faq);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }

    /**
     * memberYn Y adds memberNo from Prefs to the query, e.g. ?memberYn=Y&memberNo=123. Any other
     * value gives only ?memberYn= followed by that value, so a null is written as the text null.
     * bCheck takes the eighth position, and the last flag is false where the other ten-argument
     * calls here pass true.
     */
    public static Map<String, Object> getAppVersion(Context context, String memberYn, boolean bCheck, Handler handler) {
        String url = null;
        if ("Y".equals(memberYn)) {
            String memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
            StringBuffer buf = new StringBuffer(context.getString(R.string.const_url_appversion));
            buf.append("?memberYn=").append(memberYn).append("&memberNo=").append(memberNum);
            url = buf.toString();
        } else {
            url = context.getString(R.string.const_url_appversion) + "?memberYn=" + memberYn;
        }
        Map<String, Object> result = RestClient.request(false, context, url, "GET", null, false, true, bCheck, false, handler);
        return result;
    }

    /**
     * All five fields are put directly and must be non-null.
     */
    public static Map<String, Object> getProvisionAgreeResult(Context context, String memberNo, String paymentCorpCode, String payMethodCode, String payMethodSeq, String provisionList, Handler handler) {

        Hashtable<String, String> params = new Hashtable<>();
        params.put("memberNo", memberNo);
        params.put("paymentCorpCode", paymentCorpCode);
        params.put("payMethodCode", payMethodCode);
        params.put("payMethodSeq", payMethodSeq);
        params.put("provisionList", provisionList);

        String url = context.getString(R.string.const_url_provision_agree);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }


    /**
     * Four path segments in the order memberNo, paymentCorpCode, payMethodCode, reqPath, none
     * encoded; a null segment is appended as the text null.
     */
    public static Map<String, Object> getProvisionReqPath(Context context, String memberNo, String paymentCorpCode, String payMethodCode, String reqPath, Handler handler) {
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.const_url_provision_req));
        builder.append("/");
        builder.append(memberNo);
        builder.append("/");
        builder.append(paymentCorpCode);
        builder.append("/");
        builder.append(payMethodCode);
        builder.append("/");
        builder.append(reqPath);

        String uri = builder.toString();
        Map<String, Object> result = RestClient.request(context, uri, "GET", null, false, handler);
        return result;
    }

    /**
     * Four path segments followed by a memberNo query whose value is the paymentCorpCode argument.
     */
    public static Map<String, Object> getProvisionDetail(Context context, String membarNo, String provisionCorpCode, String payMethodCode,
                                                         String payMethodSeq, String paymentCorpCode, Handler handler) {
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.const_url_provision_detail));
        builder.append("/");
        builder.append(membarNo);
        builder.append("/");
        builder.append(provisionCorpCode);
        builder.append("/");
        builder.append(payMethodCode);
        builder.append("/");
        builder.append(payMethodSeq);
        builder.append("?memberNo=");
        builder.append(paymentCorpCode);

        String uri = builder.toString();
        Map<String, Object> result = RestClient.request(context, uri, "GET", null, false, handler);
        return result;
    }

    /**
     * Context-free: memberNo from Prefs, then provisionCorpCode and two fixed trailing segments,
     * 02 and 2. Member 123 and code C1 give <const_url_provision_req>/123/C1/02/2. It goes through
     * sendRequest with null params, so nothing is merged.
     */
    public static Map<String, Object> getProvisionRequest(String provisionCorpCode, Handler handler) {
        String memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");

        StringBuilder builder = new StringBuilder();
        builder.append(getStringRes(R.string.const_url_provision_req));
        builder.append("/");
        builder.append(memberNum);
        builder.append("/");
        builder.append(provisionCorpCode);
        builder.append("/");
        builder.append("02");
        builder.append("/");
        builder.append("2");
        String uri = builder.toString();

        return sendRequest(uri, "GET", null, false, handler);
    }

    /**
     * Three path segments in argument order, unencoded.
     */
    public static Map<String, Object> getPayCertiDetail(Context context, String memberSeq, String paySeq, String paySeq2, Handler handler) {
        Map<String, Object> target;
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.const_url_paycerti_detail));
        builder.append("/");
        builder.append(memberSeq);
        builder.append("/");
        builder.append(paySeq);
        builder.append("/");
        builder.append(paySeq2);
        String uri = builder.toString();

        target = RestClient.request(context, uri, "GET", null, false, handler);
        return target;
    }

    /**
     * The path order is memberNum, payCorpCode, memberCorpCode, payMethodCode, so payMethodCode
     * comes last even though it is listed before memberCorpCode among the parameters. The
     * separator before couponIssueSeq is ? when dcType is absent and & when it is present.
     * pointAccumYn P with cpnSeq 9 gives ?dcType=P&couponIssueSeq=9; cpnSeq 9 alone gives
     * ?couponIssueSeq=9.
     */
    public static Map<String, Object> getPayCertiOnlineCertiNo(Context context, String memberNum, String payCorpCode, String payMethodCode, String memberCorpCode, String pointAccumYn, String cpnSeq, Handler handler) {
        Map<String, Object> target;

        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.const_url_paycerti_online_certino));
        builder.append("/");
        builder.append(memberNum);
        builder.append("/");
        builder.append(payCorpCode);
        builder.append("/");
        builder.append(memberCorpCode);
        builder.append("/");
        builder.append(payMethodCode);

        if(!Utils.isEmpty(pointAccumYn)){
            builder.append("?dcType=").append(pointAccumYn);
        }

        if (!Utils.isEmpty(cpnSeq)) {
            builder.append(Utils.isEmpty(pointAccumYn) ? "?" : "&").append("couponIssueSeq=").append(cpnSeq);
        }

        String uri = builder.toString();
        target = RestClient.request(context, uri, "GET", null, false, handler);
        return target;
    }

    /**
     * payMethodCode is optional; the other two arguments, sent as memberNo and paymentCorpCode,
     * must be non-null.
     */
    public static Map<String, Object> getAccountState(Context context, String mScorpCode, String mScode, String code, Handler handler) {
        final String url = context.getString(R.string.const_url_account_state);
        Hashtable<String, String> params = new Hashtable<>();
        params.put("memberNo", mScorpCode);
        params.put("paymentCorpCode", mScode);
        if(code != null) {
            params.put("payMethodCode", code);
        }
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }

    /**
     * Context-free like requestCashReceiptCard. It calls RestClient directly, so only memberNo
     * from Prefs is sent.
     */
    public static Map<String, Object> requestCashReceiptCardCertNo(Handler handler) {

        String url = null;

        String memberNum = Prefs.getString(MainActivity.mContext, "MEMBER_NUM", "");
        url = getStringRes(R.string.const_url_cashReceiptcard_certno);
        Hashtable<String, String> params = new Hashtable<>();
        putTrimmed(params, "memberNo", memberNum);

        Map<String, Object> result = RestClient.request(MainActivity.mContext, url, "POST", params, false, handler);
        return result;
    }

    /**
     * openSourceSeq is added only when Utils.isEmpty reports it non-empty; otherwise an empty body
     * is posted.
     */
    public static Map<String, Object> getOpenSourceList(Context context, String opensourceSeq, Handler handler) {
        String url = context.getString(R.string.const_url_OpenSourceList);

        Hashtable<String, String> params = new Hashtable<>();
        if(false == Utils.isEmpty(opensourceSeq)){
            params.put("openSourceSeq", opensourceSeq);
        }

        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }

    /**
     * Registers a phone-based method. accountName always, and accountDesc when present, are
     * URL-encoded. memberSsn is encrypted, stripped and percent-encoded, and ctn is sent as
     * received. Unlike getPayregiAccount, an empty accountDesc is omitted rather than sent as an
     * empty string. It passes true after the body.
     */
    public static Map<String, Object> requestPayregiMobile(Context context, String memberNo, String paymentCorpCode,
            String accountName, String ctn, String accountDesc, String provisionList, String ignored,
            String memberSsn, String provisionYn, String extData, Handler handler) {

        final String url = context.getString(R.string.const_url_payregi_mobile);

        Hashtable<String, String> bodyParam = new Hashtable<String, String>();
        bodyParam.put("memberNo", memberNo);
        bodyParam.put("paymentCorpCode", paymentCorpCode);

        String encAccountName= CommonUtil.getUrlEncode(accountName);
        bodyParam.put("accountName", encAccountName);
        bodyParam.put("ctn", ctn);

        if (!Utils.isEmpty(accountDesc)) {
            String encAccountDesc = CommonUtil.getUrlEncode(accountDesc);
            bodyParam.put("accountDesc", encAccountDesc);
        }

        bodyParam.put("provisionList", provisionList);

        if(!Utils.isEmpty(memberSsn)) {
            String encMemberSsn= (AesUtil.AESEncode(context, memberSsn, 2));
            encMemberSsn=Uri.encode(encMemberSsn.replace("\n","").replace("\r", ""));
            bodyParam.put("memberSsn", encMemberSsn);

        }

        if(!Utils.isEmpty(provisionYn)) {
            bodyParam.put("provisionYn", provisionYn);
        }

        Map<String, Object> result = RestClient.request(context, url, "POST", bodyParam, true, handler);

        return result;
    }


    /**
     * Posts an empty but non-null Hashtable as the body.
     */
    public static Map<String, Object> requestAuthSms(Context context, Handler handler) {
        final String url = context.getString(R.string.const_url_auth_smsreq);

        Hashtable<String, String> bodyParam = new Hashtable<String, String>();

        Map<String, Object> result = RestClient.request(context, url, "POST", bodyParam, false, handler);

        return result;
    }

    /**
     * Like requestAuthSms, posts an empty body table to its endpoint.
     */
    public static Map<String, Object> requestNonmemberProvision(Context context, Handler handler) {
        final String url = context.getString(R.string.const_url_nonmember_provision_req);

        Hashtable<String, String> bodyParam = new Hashtable<String, String>();

        Map<String, Object> result = RestClient.request(context, url, "POST", bodyParam, false, handler);

        return result;
    }

    /**
     * All three fields are put directly and must be non-null.
     */
    public static Map<String, Object> getBillingCertiNo(Context context, String memberNo, String payMethodSeq, String upayTrdNo, Handler handler) {
        final String url = context.getString(R.string.const_url_billing_certi_no);
        Hashtable<String, String> params = new Hashtable<>();
        params.put("memberNo", memberNo);
        params.put("payMethodSeq", payMethodSeq);
        params.put("upayTrdNo", upayTrdNo);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }

    /**
     * encKeySeq, memberName, mobileVender and memberCtn are null-tested, and memberName and
     * memberCtn are AES-encoded with the constant 2. birth, gender, nation and mvnoYn are put
     * unguarded and must be non-null.
     */
    public static Map<String, Object> getMembCertiNo(Context context, String encKeySeq, String memberName, String ignored, String mobileVender, String memberCtn, String birth, String gender, String nation, String mvnoYn, Handler handler) {

		final String url = context.getString(R.string.const_url_memb_certino);

		Hashtable<String, String> params =new Hashtable<String, String>();


		if(encKeySeq != null) {
			params.put("encKeySeq", encKeySeq);
		}

		if(memberName != null) {
			String encMemberName = AesUtil.AESEncode(context, memberName, 2);
			params.put("memberName", encMemberName);
		}

		params.put("birth", birth);

		params.put("gender", gender);
		params.put("nation", nation);

		if(mobileVender != null) {
			params.put("mobileVender", mobileVender);
		}

		if(memberCtn != null) {
			String encMemberCtn = AesUtil.AESEncode(context, memberCtn, 2);
			params.put("memberCtn", encMemberCtn);
		}

		params.put("mvnoYn", mvnoYn);

		final Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);

		return result;
    }


	/**
	 * promType is sent as statType and promDivision as statSeq. cpId, sent as evtclickType, and
	 * memberNo are added only when non-null.
	 */
	public static Map<String, Object> getEventCount(Context context, String promType, String promDivision, String memberNo, String cpId, Handler handler){
        Hashtable<String, String> map=new Hashtable<>();
        map.put("statType", promType);
        map.put("statSeq", promDivision);
        if(cpId != null) {
            map.put("evtclickType", cpId);
        }
        if(memberNo != null) {
            map.put("memberNo", memberNo);
        }

        String urlPath=context.getString(R.string.const_url_event_count);

        Map<String, Object> resMap = RestClient.request(context, urlPath, "POST", map, false, handler);
        return resMap;
    }

	/**
	 * The body carries only a fixed billingYn Y; no member number is added here.
	 */
	public static Map<String, Object> getPrePayReqCnt(final Context mContext, Handler handler) {
		String url = "";

		url = mContext.getString(R.string.const_url_prePayReqCnt);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("billingYn", "Y");

		final Map<String, Object> resMap = RestClient.request(mContext, url, "POST", params, false, handler);

		return resMap;
	}

    /**
     * Logs its SSOFlow step, then posts memberNo, which must be non-null.
     */
    public static Map<String, Object> getSsoInfo(Context context, String memberNo, Handler handler) {
        Logger.e("SSOFlow", "사이드 메뉴 : 105. 간편 로그인 정보 조회 요청 API");
        Hashtable<String, String> params = new Hashtable<String, String>();

        params.put("memberNo", memberNo);
        String url = context.getString(R.string.const_url_sso_get_sso_info);
        final Map<String, Object> resMap = RestClient.request(context, url, "POST", params, false, handler);
        return resMap;
    }

    /**
     * guidanceSeq goes into the path and memberNo into the query, e.g.
     * <const_url_guidance_detail>/4?memberNo=123.
     */
    public static Map<String, Object> getGuidanceDetail(Context context, String guidanceSeq, String memberNo, Handler handler) {

        String url = context.getString(R.string.const_url_guidance_detail) + "/" + guidanceSeq + "?memberNo=" + memberNo;
        Map<String, Object> result = RestClient.request(context, url, "GET", null, false, handler);
        return result;
    }

    /**
     * listType goes into the path and memberNo into the query, in the same shape as
     * getGuidanceDetail.
     */
    public static Map<String, Object> getGuidanceList(Context context, String listType, String memberNo, Handler handler) {

        String url = context.getString(R.string.const_url_guidance_list) + "/" + listType + "?memberNo=" + memberNo;
        Map<String, Object> result = RestClient.request(context, url, "GET", null, false, handler);
        return result;
    }

    /**
     * Posts memberNo and subMerCode; both are required.
     */
    public static Map<String, Object> getAiProvision(Context context, String memberNo, String subMerCode, Handler handler) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("memberNo", memberNo);
        params.put("subMerCode", subMerCode);

        String url = context.getString(R.string.const_url_aiBilling_aiProvision);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }

    /**
     * Adds provisionList to the getAiProvision fields for the agree endpoint.
     */
    public static Map<String, Object> agreeAiProvision(Context context, String memberNo, String subMerCode, String provisionList, Handler handler) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("memberNo", memberNo);
        params.put("subMerCode", subMerCode);
        params.put("provisionList", provisionList);

        String url = context.getString(R.string.const_url_aiBilling_aiProvisionAgree);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }

    /**
     * Single-field body keyed by memberNo.
     */
    public static Map<String, Object> checkPhoneChange(Context context, String memberNo, Handler handler) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("memberNo", memberNo);

        String url = context.getString(R.string.const_url_phone_change_check);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }

    /**
     * binNo is AES-encoded with the constant 2, stripped and percent-encoded. upayTrdNo is
     * optional, while registGbCode and memberNo are required. getCreditCorp also encrypts a BIN
     * but skips the stripping and percent-encoding.
     */
    public static Map<String, Object> checkCardBin(Context context, String registGbCode, String upayTrdNo, String binNo, String memberNo, Handler handler) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("registGbCode", registGbCode);
        if (!Utils.isEmpty(upayTrdNo)) {
            params.put("upayTrdNo", upayTrdNo);
        }
        params.put("binNo", Uri.encode(AesUtil.AESEncode(context, binNo, 2).replace("\n", "").replace("\r", "")));
        params.put("memberNo", memberNo);

        String url = context.getString(R.string.const_url_card_bin_check);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }

    /**
     * recommendPhone and recommendName are encrypted with the caller's key and sent as rcmdCtn and
     * rcmdName beside encKeySeq. recommendValue goes in plain as rcmdSeq.
     */
    public static Map<String, Object> requestRecommendRegist(Context context, String memberNo, String encKeySeq, String recommendPhone, String recommendName, String recommendValue, String key, Handler handler) {

		final String url = context.getString(R.string.const_url_recommend_regist);

		Hashtable<String, String> params =new Hashtable<>();

		params.put("memberNo", memberNo);
		params.put("encKeySeq", encKeySeq);

		String encRecommendPhone = AesUtil.AESEncode(context, recommendPhone, key);
		params.put("rcmdCtn", encRecommendPhone);

		String encRecommendName = AesUtil.AESEncode(context, recommendName, key);
		params.put("rcmdName", encRecommendName);
		params.put("rcmdSeq", recommendValue);

        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }

    /**
     * The notiSeq argument is sent under rcmdType.
     */
    public static Map<String, Object> getRecommendList(Context context, String memberNo, String notiSeq, Handler handler) {

		final String url = context.getString(R.string.const_url_get_recommend_list);

		Hashtable<String, String> params =new Hashtable<>();

		params.put("memberNo", memberNo);
		params.put("rcmdType", notiSeq);

        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }


    /**
     * notiSeq is sent as rouletteSeq and recVal as reqType; all three are required.
     */
    public static Map<String, Object> getRouletteDetail(Context context, String notiSeq, String memberNo, String recVal, Handler handler) {
        final String url = context.getString(R.string.const_url_roulette_detail);

        Hashtable<String, String> params=new Hashtable<String, String>();
        params.put("memberNo", memberNo);
        params.put("rouletteSeq", notiSeq);
        params.put("reqType", recVal);

        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        
        return result;
    }

    /**
     * Single-field body keyed by memberNo.
     */
    public static Map<String, Object> getRoulette(Context context, String memberNo, Handler handler) {
        Hashtable<String, String> params=new Hashtable<String, String>();
        params.put("memberNo", memberNo);
        final String url = context.getString(R.string.const_url_roulette);

        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        
        return result;
    }

    /**
     * Single-field body keyed by memberNo.
     */
    public static Map<String, Object> getRouletteJoinList(Context context, String memberNo, Handler handler) {
        final String url = context.getString(R.string.const_url_roulette_joinlist);

        Hashtable<String, String> params=new Hashtable<String, String>();
        params.put("memberNo", memberNo);


        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        
        return result;

    }
    
    /**
     * notiSeq is sent as rouletteSeq.
     */
    public static Map<String, Object> rouletteJoinEvent(Context context, String memberNo, String notiSeq, Handler handler) {
        final String url = context.getString(R.string.const_url_roulette_joinevent);

        Hashtable<String, String> params=new Hashtable<String, String>();
        params.put("memberNo", memberNo);
        params.put("rouletteSeq", notiSeq);

        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }


	/**
	 * billNumber is sent as upayTrdNo and branchNumber as payMethodSeq; all three are required.
	 */
	public static Map<String, Object> getStampDcList(Context context, String billNumber, String memberNo, String branchNumber, Handler handler) {

		String url = context.getString(R.string.const_url_stamp_dc_list);

		Hashtable<String, String> params=new Hashtable<>();
		params.put("upayTrdNo", billNumber);
		params.put("memberNo", memberNo);
		params.put("payMethodSeq", branchNumber);


		Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
		return result;
	}

    /**
     * memberNo is optional, so an empty body is possible.
     */
    public static Map<String, Object> getAgreeNoticeList(Context context, String memberNo, Handler handler) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        if (!Utils.isEmpty(memberNo)) {
            params.put("memberNo", memberNo);
        }


        String url = context.getString(R.string.const_url_getAgreeNoticeList);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }

    /**
     * memberNo is optional, while catalogSeq and couponSeq are required.
     */
    public static Map<String, Object> getCooldealCouponIssue(Context context, String memberNo, String catalogSeq, String couponSeq, Handler handler) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        if (!Utils.isEmpty(memberNo)) {
            params.put("memberNo", memberNo);
        }
        params.put("catalogSeq", catalogSeq);
        params.put("couponSeq", couponSeq);

        String url = context.getString(R.string.const_url_stamp_cooldealCouponIssue);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }

    /**
     * memberNo is optional and catalogSeq is required.
     */
    public static Map<String, Object> getCooldealCouponList(Context context, String memberNo, String catalogSeq, Handler handler) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        if (!Utils.isEmpty(memberNo)) {
            params.put("memberNo", memberNo);
        }
        params.put("catalogSeq", catalogSeq);

        String url = context.getString(R.string.const_url_stamp_cooldealCouponList);
        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);
        return result;
    }

	/**
	 * Posts memberNo and stampSeq to the stamp detail endpoint.
	 */
	public static Map<String, Object> getStampDetail(Context context, String memberNo, String stampSeq, Handler handler) {

		Hashtable<String, String> params = new Hashtable<String, String>();
        
        params.put("memberNo", memberNo);
        params.put("stampSeq", stampSeq);

        String url = context.getString(R.string.const_url_stamp_detail);

        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);

		return result;

	}
    
    /**
     * Posts the two caller values under memberNo and reqData; both must be non-null.
     */
    public static Map<String, Object> requestMobilePayCommon(Context context, String eventSeq, String promTitle, Handler handler) {

        Hashtable<String, String> params = new Hashtable<String, String>();

        params.put("memberNo", eventSeq);
        params.put("reqData", promTitle);

        String url = context.getString(R.string.const_url_mobile_pay_req_common);

        Map<String, Object> result = RestClient.request(context, url, "POST", params, false, handler);

        return result;
    	}

	/**
	 * achievementRate becomes decimal text by concatenation, so 75 is sent as 75. The
	 * seven-argument overload is used with false as its extra flag.
	 */
	public static Map<String, Object> getHouseholdGrade(Context context, String memberNo, long achievementRate, Handler handler) {
		Hashtable<String, String> map = new Hashtable<String, String>();
		map.put("memberNo", memberNo);
		map.put("achievementRate", ""+achievementRate);

		String url = context.getString(R.string.const_url_household_grade);

		Map<String, Object> result = RestClient.request(context, url, "POST",
			map, false, false, handler);
		return result;
	}

	/**
	 * binrange is AES-encoded with the constant 2 and sent as binno without stripping or
	 * percent-encoding; userNum is sent as memberNo.
	 */
	public static Map<String, Object> getCreditCorp(Context context, String binrange, String userNum, Handler handler) {
		final String getcreditcorpUrl = context.getString(R.string.const_url_getcreditcorp);

		Hashtable<String, String> params = new Hashtable<String, String>();

		String encCode = AesUtil.AESEncode(context, binrange, 2);
		params.put("binno", encCode);
		params.put("memberNo", userNum);

		final Map<String, Object> result = RestClient.request(context, getcreditcorpUrl, "POST", params, false, handler);

		return result;

	}

	/**
	 * Single-field body keyed by memberNo.
	 */
	public static Map<String, Object> requestMemberOut(Context context, String memberNo, Handler handler){

		final String url = context.getString(R.string.const_url_member_out);

		Hashtable<String, String> map=new Hashtable<String, String>();
		map.put("memberNo", memberNo);
		final Map<String, Object> result = RestClient.request(context, url, "POST", map,  false, handler);
		return result;
	}
	/**
	 * keyword is sent as srchwrd, and the paging values go as given; it uses the seven-argument
	 * overload with false.
	 */
	public static Map<String, Object> getAddressList(Context context, String keyword, String countPerPage, String currentPage, Handler handler) {

		Hashtable<String, String> map = new Hashtable<String, String>();
		map.put("srchwrd", keyword);
		map.put("countPerPage", countPerPage);
		map.put("currentPage", currentPage);

		String url = context.getString(R.string.const_url_address_list);

		final Map<String, Object> result = RestClient.request(context, url, "POST", map, false, false, handler);
		return result;
	}

}
