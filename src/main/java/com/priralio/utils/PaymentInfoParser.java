/*
 * Turns the query parameters of an Intent's data URI into readable payment details, alongside
 * static helpers that work out a card discount and the installment months for a chosen card.
 * getData walks every parameter name found by getQueryParameterNames and keeps the raw value in
 * originalMap. It also routes the value through parsingParam, which picks a formatter by key and
 * stores the display text in parsingMap. The formatters turn code lists into card or bank names
 * through PaymentCodeMapper and add Korean unit words. The static getCardDC, getPrice and
 * getRanges methods read the same code-amount string layouts but return numbers or maps rather
 * than text.
 */
package com.priralio.utils;

import android.content.Intent;
import android.net.Uri;

import com.priralio.network.PaymentCodeMapper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PaymentInfoParser {

    /**
     * Discount type codes: 1 is a fixed amount and 2 is a percentage, matching the "1" and "2"
     * type fields inside discount strings.
     */
    public static final int DC_TYPE_PRICE = 1;
    public static final int DC_TYPE_PERCENT = 2;

    /**
     * Both maps are keyed by the parameter name exactly as it appears in the URI, not upper-cased,
     * and are filled by getData.
     */
    public Map<String, String> parsingMap = null;
    public Map<String, String> originalMap = null;
    public Uri uri = null;

    /**
     * Selects bank-name or card-name lookup in setUsableCardOrBank.
     */
    public final int USABLE_TYPE_CARD = 1;
    public final int USABLE_TYPE_BANK = 2;

    /**
     * Selects the "[즉시 할인]" or "[청구 할인]" heading in setCardDC.
     */
    public final int CARD_DC_TYPE_INSTANT = 1;
    public final int CARD_DC_TYPE_AFTER = 2;


    /**
     * DecimalFormat "#,###" groups by thousands, so "1500000" becomes "1,500,000"; the input goes
     * through StringUtil.nullToZero first.
     */
    private String addComma(String value) {
        int number = StringUtil.nullToZero(value);
        DecimalFormat decimalFormat = new DecimalFormat("#,###");
        return decimalFormat.format(number);
    }

    /**
     * The maps are created before the null checks, so they are non-null after any call. A repeated
     * call adds to them, and a name seen again overwrites its earlier entry.
     */
    private void getData(Intent intent) {

        if (parsingMap == null)
            parsingMap = new HashMap<String, String>();
        if (originalMap == null)
            originalMap = new HashMap<String, String>();

        if (intent == null) return;
        uri = intent.getData();
        if (uri == null) return;

        // An empty URI string yields no parameters, so both maps stay as they are.
        if (uri.toString().length() == 0) return;
        Set<String> names = getQueryParameterNames(uri);
        Iterator<String> it = names.iterator();
        String key = null;
        String value = null;
        String parsingValue = null;
        while (it.hasNext()) {
            key = it.next();
            // Uri.getQueryParameter returns the first decoded value, so for a repeated name only
            // its first value is kept.
            value = uri.getQueryParameter(key);

            originalMap.put(key, value);

            parsingValue = parsingParam(key, value);

            parsingMap.put(key, parsingValue);
        }
    }


    /**
     * Keys are upper-cased only for matching, so "upay_amount" is formatted like "UPAY_AMOUNT".
     * Unknown keys return the value with only the trim applied, and a null key yields null.
     */
    private String parsingParam(String key, String value) {

        if (key == null) return null;

        key = key.toUpperCase();
        value = trimValue(value);

        if ("UPAY_AMOUNT".equals(key)) {
            value = setAmount(value);
        } else if ("UPAY_USABLEKIND".equals(key)) {
            value = setUsableKind(value);
        } else if ("UPAY_CARD_USABLECARD".equals(key)) {
            value = setUsableCardOrBank(value, USABLE_TYPE_CARD);
        } else if ("UPAY_BANK_USABLEBANK".equals(key)) {
            value = setUsableCardOrBank(value, USABLE_TYPE_BANK);
        } else if ("UPAY_CARD_INSTALLRANGE".equals(key)) {
            value = setInstallRange(value);
        } else if ("UPAY_CARD_NOINTINF".equals(key)) {
            value = setNointinf(value);
        } else if ("UPAY_CARD_DC".equals(key)) {
            value = setCardDC(value, CARD_DC_TYPE_INSTANT);
        } else if ("UPAY_CARD_AFTER_DC".equals(key)) {
            value = setCardDC(value, CARD_DC_TYPE_AFTER);
        } else if ("UPAY_REDIRECT_TYPE".equals(key)) {
            value = setRedirectType(value);
        }

        return value;
    }

    /**
     * A null amount gives "0" without the won suffix; otherwise "25000" becomes "25,000원".
     */
    private String setAmount(String value) {
        if (value != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(addComma(value));
            sb.append("원");
            return sb.toString();
        }

        return "0";
    }

    /**
     * Only a six-character flag string is decoded, and only its first four positions are read.
     * "YYNNNN" gives " 카드  계좌 " with a double space between the labels, and all "N" gives an empty
     * string. Any other length is returned unchanged.
     */
    private String setUsableKind(String value) {
        if (value != null && value.length() == 6) {

            String each = "";

            if ("Y".equals(value.substring(0, 1))) {
                each += " 카드 ";
            }

            if ("Y".equals(value.substring(1, 2))) {
                each += " 계좌 ";
            }

            if ("Y".equals(value.substring(2, 3))) {
                each += " 휴대폰 ";
            }

            if ("Y".equals(value.substring(3, 4))) {
                each += " U+ Cash ";
            }

            return each;
        }

        return value;
    }

    private String setUsableCardOrBank(String value, int type) {
        if (value != null && value.length() > 0) {

            // String.split drops trailing empty pieces, so "11,21," produces two names joined by
            // ", ".
            String[] split = value.split(",");

            int len = split.length;

            String sub = null;

            String each = "";

            for (int i = 0; i < len; i++) {
                sub = split[i];

                if (USABLE_TYPE_BANK == type) {

                    each += PaymentCodeMapper.getBankName(sub);

                } else {

                    each += PaymentCodeMapper.getCardName(sub);
                }

                if (i < len - 1) {
                    each += ", ";
                }
            }

            return each;
        }

        return value;
    }

    /**
     * "2:3:6" becomes "2개월, 3개월, 6개월".
     */
    private String setInstallRange(String value) {
        if (value != null && value.length() > 0) {

            String[] range = value.split(":");

            int len = range.length;

            String sub = null;

            String each = "";

            for (int i = 0; i < len; i++) {
                sub = range[i];

                each += sub;
                each += "개월";

                if (i < len - 1) {
                    each += ", ";
                }
            }

            return each;
        }

        return value;
    }

    /**
     * Each comma entry has the form code-months, with months separated by colons. "11-2:3,21-6"
     * gives the card name for 11, then "2개월 3개월, ", then the name for 21 and "6개월". An entry
     * without '-' adds nothing but still gets a separator.
     */
    private String setNointinf(String value) {
        if (value != null && value.length() > 0) {

            String each = "";

            String[] subs = value.split(",");
            int subLen = subs.length;
            String[] sub = null;
            for (int i = 0; i < subLen; i++) {

                sub = subs[i].split("-");

                if (sub.length > 1) {
                    each += PaymentCodeMapper.getCardName(sub[0]);

                    String[] noInfGroup = sub[1].split(":");

                    int groupLen = noInfGroup.length;

                    for (int j = 0; j < groupLen; j++) {
                        each += noInfGroup[j];
                        each += "개월";

                        if (j < groupLen - 1) {
                            each += " ";
                        }
                    }

                }

                if (i < subLen - 1)
                    each += ", ";

            }

            return each;
        }

        return value;
    }

    /**
     * Each entry has the form code-minimum:type:amount. For example, "11-50000:2:5" gives the card
     * name, then "50000원 이상 결제 시 5% ". A minimum of "0" becomes "무조건 ", and a type other than "1"
     * or "2" adds no amount text.
     */
    private String setCardDC(String value, int type) {
        if (value != null && value.length() > 0) {

            String[] subs = value.split(",");

            int subLen = subs.length;

            String[] sub = null;

            String each = CARD_DC_TYPE_INSTANT == type ? "[즉시 할인] " : "[청구 할인] ";

            for (int i = 0; i < subLen; i++) {
                sub = subs[i].split("-");

                if (sub.length > 1) {


                    String cardName = sub[0];
                    String dcInfo = sub[1];


                    each += PaymentCodeMapper.getCardName(cardName);


                    String[] dcGroup = dcInfo.split(":");
                    String dcPrice = dcGroup[0];
                    String dcType = dcGroup[1];
                    String dcInstrumentAmount = dcGroup[2];

                    if ("0".equals(dcPrice)) {
                        each += "무조건 ";
                    } else {
                        each += dcPrice;
                        each += "원 이상 결제 시 ";
                    }

                    if ("1".equals(dcType)) {
                        each += dcInstrumentAmount;
                        each += "원 ";
                    } else if ("2".equals(dcType)) {
                        each += dcInstrumentAmount;
                        each += "% ";
                    }
                }


                if (i < subLen - 1)
                    each += ", ";


            }

            return each;
        }

        return value;
    }

    /**
     * Only "1" and "2" are translated; any other value comes back unchanged.
     */
    private String setRedirectType(String value) {
        if (value != null && value.length() > 0) {
            if ("1".equals(value)) {
                return "URL";
            } else if ("2".equals(value)) {
                return "URL Scheme";
            }
        }

        return value;
    }

    private String trimValue(String value) {
        if (value != null) {
            value = value.trim();
        }
        return value;
    }

    /**
     * Returns null unless the type is DC_TYPE_PRICE and the card code, amount and discount data
     * are all present and nonzero. The data uses the setCardDC layout, and the first entry whose
     * code matches numerically decides the result. For example, "11-50000:2:5" with card "11" and
     * amount 60000 meets the minimum and yields a 3,000 discount, while 40000 yields null.
     */
    public static Map<String, String> getCardDC(int nointfType, String cardCode, int amount, Object cardDc) {

        if (nointfType != DC_TYPE_PRICE) {
            return null;
        }

        if (StringUtil.nullToZero(cardCode) == 0) {
            return null;
        }

        if (amount == 0) {
            return null;
        }

        if (cardDc == null) {
            return null;
        }

        String cardDcData = cardDc.toString();

        String[] subs = cardDcData.split(",");

        String[] sub = null;

        String[] dcInfo = null;

        for (String tempData : subs) {

            sub = tempData.split("-");


            if (StringUtil.nullToZero(cardCode) == StringUtil.nullToZero(sub[0])) {

                dcInfo = sub[1].split(":");

                // A minimum above zero must be reached by the amount; zero or an unparsable value
                // applies the discount to any amount.
                if (StringUtil.nullToZero(dcInfo[0]) > 0) {
                    if (amount >= StringUtil.nullToZero(dcInfo[0])) {
                        return getPrice(dcInfo[1], dcInfo[2], amount);
                    } else return null;
                } else {
                    return getPrice(dcInfo[1], dcInfo[2], amount);
                }
            }
        }


        return null;

    }

    /**
     * @param dcRangeDefault colon-separated default ranges
     * @param dcRangeEach    comma-separated card entries in the form code-ranges
     * @return the default ranges, with those listed for the card negated
     */
    public static int[] getRanges(int nointfType, String cardCode,
                                  String dcRangeDefault, String dcRangeEach) {
        // For example, the default "2:3:6" with each "11-3:6" and card "11" returns [2, -3, -6].
        // For an unlisted card it returns [2, 3, 6].
        if (nointfType != DC_TYPE_PRICE) {
            return null;
        } else {

            if (dcRangeDefault != null) {
                String[] rangeList = dcRangeDefault.split(":");

                if (null != dcRangeEach) {
                    String[] subs = dcRangeEach.split(",");

                    String[] sub = null;

                    for (String tempData : subs) {

                        sub = tempData.split("-");

                        // Entries without a '-' part are skipped rather than matched.
                        if (sub == null || sub.length <= 1) {
                            continue;
                        } else {
                            // 선택된 카드
                            if (StringUtil.nullToZero(cardCode) == StringUtil.nullToZero(sub[0])) {
                                String[] dcInfo = sub[1].split(":");

                                return setRanges(rangeList, dcInfo);
                            }
                        }
                    }
                }

                return setRanges(rangeList);
            }
        }

        // Reached only when dcRangeDefault is null, and it returns null.
        return setRanges((String[]) null);
    }

    /**
     * Returns null when either number is zero, or when the type is neither 1 nor 2, because dcMap
     * stays null. The map holds prefix, discount, suffix and the type as text.
     */
    public static Map<String, String> getPrice(String dcType,
                                               String dcInstrumentAmount, int price) {

        Map<String, String> dcMap = null;
        int type = StringUtil.nullToZero(dcType);
        int amount = StringUtil.nullToZero(dcInstrumentAmount);

        if (type == 0 || amount == 0) {
            return null;
        }

        switch (type) {

            case DC_TYPE_PRICE:// 금액
            {
                dcMap = new HashMap<String, String>();
                dcMap.put("prefix", "-");
                dcMap.put("discount", StringUtil.addComma(amount));
                dcMap.put("suffix", "원");
                dcMap.put("dcType", "1");
                break;
            }

            case DC_TYPE_PERCENT:// 퍼센트
            {
                // This uses int arithmetic, so the fraction is dropped before BigDecimal sees it.
                // For example, 12345 at 3% gives 37035 / 100 = 370.
                double temp = price * amount / 100;

                BigDecimal bd = new BigDecimal(temp);
                bd = bd.setScale(0, BigDecimal.ROUND_DOWN);

                dcMap = new HashMap<String, String>();
                dcMap.put("prefix", "-");
                dcMap.put("discount", StringUtil.addComma(bd.toPlainString()));
                dcMap.put("suffix", "원");
                dcMap.put("dcType", "2");
                break;
            }
        }

        return dcMap;
    }

    /**
     * Returns the very same array, so the caller gets no copy here.
     */
    public static int[] setRanges(int[] intArr) {
        if (intArr == null) return null;
        return intArr;
    }

    public static int[] setRanges(String[] strArr) {
        if (strArr == null) return null;

        int len = strArr.length;

        int[] intArr = new int[len];
        String strNum = null;
        for (int i = 0; i < len; i++) {
            strNum = strArr[i];
            intArr[i] = StringUtil.nullToZero(strNum);
        }
        return intArr;
    }

    /**
     * A default value equal to any card value becomes negative. Once negated, it no longer equals
     * the positive card values, so a duplicate card value does not flip it back. Values not listed
     * stay positive.
     */
    public static int[] setRanges(String[] strArr, String[] dcArr) {
        // 두 개 배열 모두 정수형으로 변환한다.
        int[] intArr = StringUtil.convertStringArrayToIntArray(strArr);
        int[] dcIntArr = StringUtil.convertStringArrayToIntArray(dcArr);

        // 반복문 활용을 위해 각 배열 축의 길이 값을 얻어낸다.
        int len = intArr.length;
        int dcIntLen = dcIntArr.length;

        // 종합된 값을 분리해두기 위한 주소값 확보
        int[] newArr = new int[len];

        for (int i = 0; i < len; i++) {

            // 잠시 음수로 뒤집기
            int inum = intArr[i];

            for (int j = 0; j < dcIntLen; j++) {
                if (inum == dcIntArr[j]) inum *= -1;
            }

            newArr[i] = inum;
        }

        // The copy means the returned array is separate from newArr, though nothing else holds
        // newArr.
        int[] posNumArr = new int[len];

        for (int i = 0; i < len; i++) {
            posNumArr[i] = newArr[i];
        }

        return setRanges(posNumArr);
    }

    /**
     * Splits the still-encoded query on '&'. A name is the text before the first '=' in each
     * segment, or the whole segment when there is none, and it is decoded afterwards. For example,
     * "a=1&b&a=2" gives {a, b}, because the set drops repeats. An opaque URI such as a mailto
     * throws, and a URI with no query gives an empty set.
     */
    private Set<String> getQueryParameterNames(Uri uri) {

        if (uri.isOpaque()) {
            throw new UnsupportedOperationException("URI 구조가 아닙니다.");
        }

        String query = uri.getEncodedQuery();
        if (query == null) {
            return Collections.emptySet();
        }

        Set<String> names = new HashSet<String>();
        int start = 0;
        do {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;

            int separator = query.indexOf('=', start);
            // An '=' found beyond this segment's end belongs to a later parameter, so the name
            // runs to the end of the segment.
            if (separator > end || separator == -1) {
                separator = end;
            }

            String name = query.substring(start, separator);
            names.add(Uri.decode(name));

            // Move start past the current parameter.
            start = end + 1;
        } while (start < query.length());

        // A trailing '&' ends the loop, because start then equals the length, so no empty name is
        // added for it.
        return Collections.unmodifiableSet(names);
    }
}
