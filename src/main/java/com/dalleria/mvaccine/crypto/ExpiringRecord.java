package com.dalleria.mvaccine.crypto;

import java.util.GregorianCalendar;

/**
 * A certificate whose raw date, held as "YYMMDDhhmmss", is compared
 * against the current time to determine expiration.
 */
public final class ExpiringRecord extends Certificate2 {

    public int status;
    public boolean expired;
    public boolean trusted;
    public String token;
    public String value;
    public String label;
    public String detail;
    public String hash;

    /**
     * @param derEncoded DER-encoded record bytes
     * @param label      arbitrary label string
     */
    public ExpiringRecord(byte[] derEncoded, String label) throws CryptoException {
        super(derEncoded);
        this.label = label;
    }

    /** Caches and returns the parent's formatted date. */
    public String getToken() {
        token = super.getFormattedDate2();
        return token;
    }

    /** Caches and returns the parent's algorithm name. */
    @Override
    public String getAlgorithmName() {
        value = super.getAlgorithmName();
        return value;
    }

    /** The label passed at construction. */
    public String getLabel2() {
        return label;
    }

    /**
     * Compute a status code based on how close the record date is to now.
     *
     * @return  1 = more than 31 days ahead, 0 = within 31 days, -1 = already past
     */
    public int computeStatus() {
        String s = new String(notAfter);

        String prefix = DerCodec.decodeString("");
        int year = Integer.parseInt(prefix + s.substring(0, 2));
        int month = Integer.parseInt(s.substring(2, 4)) - 1;
        int day = Integer.parseInt(s.substring(4, 6));
        int hour = Integer.parseInt(s.substring(6, 8));
        int min = Integer.parseInt(s.substring(8, 10));
        int sec = Integer.parseInt(s.substring(10, 12));

        GregorianCalendar target = new GregorianCalendar(year, month, day);
        target.set(11, hour);
        target.set(12, min);
        target.set(13, sec);

        long delta = target.getTimeInMillis() - new GregorianCalendar().getTimeInMillis();

        if (delta >= 0L) {
            int result;
            if (delta > 31L * 24L * 60L * 60L * 1000L) {
                result = 1;
            } else {
                result = 0;
            }
            status = result;
        } else if (delta < 0L) {
            status = -1;
        }
        return status;
    }

    /** Detail text from the parent certificate. */
    public String getDetail() {
        detail = super.getBodyText();
        return detail;
    }

    /** Returns true if the record's date is not after the current time. */
    public boolean isExpired() {
        String s = new String(notAfter);

        String prefix = KeyBlock.unscramble("");
        int year = Integer.parseInt(prefix + s.substring(0, 2));
        int month = Integer.parseInt(s.substring(2, 4)) - 1;
        int day = Integer.parseInt(s.substring(4, 6));
        int hour = Integer.parseInt(s.substring(6, 8));
        int min = Integer.parseInt(s.substring(8, 10));
        int sec = Integer.parseInt(s.substring(10, 12));

        GregorianCalendar target = new GregorianCalendar(year, month, day);
        target.set(11, hour);
        target.set(12, min);
        target.set(13, sec);

        expired = !target.after(new GregorianCalendar());
        return expired;
    }

    /** Caches and returns the parent's common name. */
    public String getHash() {
        hash = super.getCommonName();
        return hash;
    }

    /** Whether this record is considered trusted. */
    public boolean isTrusted() {
        return trusted;
    }
}
