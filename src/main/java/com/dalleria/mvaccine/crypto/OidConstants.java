/*
 * Holds DER byte arrays for algorithm identifiers alongside many zero-length EMPTY_n arrays. In
 * each RSA entry the outer length 0x0D is 13, made of 2 bytes of OID header, 9 arc bytes and 2
 * bytes of NULL, so each such array is 15 bytes and differs from the others only in its last arc
 * byte. rsaEncryptionOid and rsaSignatureOid hold identical bytes in separate arrays.
 * sha1AlgorithmIdentifier follows the same pattern with 0x09 = 2 + 5 + 2, giving 11 bytes.
 */
package com.dalleria.mvaccine.crypto;

/**
 * DER-encoded ASN.1 byte arrays used in signature algorithm identification.
 * The RSA entries use the SEQUENCE wrapper form:
 * <pre>
 *   30 0D          SEQUENCE (13 bytes)
 *   06 09          OID tag, length 9
 *   2A 86 48 86 F7 0D 01 01 XX   OID arc bytes (XX = last component)
 *   05 00          NULL (parameters)
 * </pre>
 */
public final class OidConstants {

    /**
     * Each EMPTY_n has length 0, so reading any index of it throws ArrayIndexOutOfBoundsException
     * and copying it yields nothing.
     */
    public static final byte[] EMPTY_1 = new byte[0];
    public static final byte[] EMPTY_2 = new byte[0];
    public static final byte[] EMPTY_3 = new byte[0];
    public static final byte[] EMPTY_4 = new byte[0];
    /** SEQUENCE { OID 1.2.840.113549.1.1.1 (rsaEncryption), NULL } */
    public static final byte[] rsaEncryptionOid = {
        0x30, 0x0D,                                      // SEQUENCE
        0x06, 0x09, 0x2A, (byte)0x86,                  //   OID tag + length 9
        0x48, (byte)0x86, (byte)0xF7,                  //     1.2.840.113549
        0x0D, 0x01, 0x01, 0x01,                          //     .1.1.1
        0x05, 0x00                                       //   NULL
    };
    /**
     * final fixes only each array reference; the bytes of the non-empty arrays stay writable and
     * every reader shares the one copy, so code must not write into them.
     */
    public static final byte[] EMPTY_5 = new byte[0];
    public static final byte[] EMPTY_6 = new byte[0];
    public static final byte[] EMPTY_7 = new byte[0];
    public static final byte[] EMPTY_8 = new byte[0];
    public static final byte[] EMPTY_9 = new byte[0];
    public static final byte[] EMPTY_10 = new byte[0];
    public static final byte[] EMPTY_11 = new byte[0];
    public static final byte[] EMPTY_12 = new byte[0];
    /** SEQUENCE { OID 1.2.840.113549.1.1.4 (md5WithRSAEncryption), NULL } */
    public static final byte[] md5WithRsaOid = {
        0x30, 0x0D,
        0x06, 0x09, 0x2A, (byte)0x86, 0x48, (byte)0x86, (byte)0xF7,
        0x0D, 0x01, 0x01, 0x04,
        0x05, 0x00
    };

    /** SEQUENCE { OID 1.2.840.113549.1.1.5 (sha1WithRSAEncryption), NULL } */
    public static final byte[] sha1WithRsaOid = {
        0x30, 0x0D,
        0x06, 0x09, 0x2A, (byte)0x86, 0x48, (byte)0x86, (byte)0xF7,
        0x0D, 0x01, 0x01, 0x05,
        0x05, 0x00
    };
    /** SEQUENCE { OID 1.2.840.113549.1.1.11 (sha256WithRSAEncryption), NULL } */
    public static final byte[] sha256WithRsaOid = {
        0x30, 0x0D,
        0x06, 0x09, 0x2A, (byte)0x86, 0x48, (byte)0x86, (byte)0xF7,
        0x0D, 0x01, 0x01, 0x0B,
        0x05, 0x00
    };

    /** SEQUENCE { OID 1.2.840.113549.1.1.1 (rsaEncryption), NULL } */
    public static final byte[] rsaSignatureOid = {
        0x30, 0x0D,
        0x06, 0x09, 0x2A, (byte)0x86, 0x48, (byte)0x86, (byte)0xF7,
        0x0D, 0x01, 0x01, 0x01,
        0x05, 0x00
    };
    /**
     * EMPTY_13 to EMPTY_33 are zero-length like the earlier runs.
     */
    public static final byte[] EMPTY_13 = new byte[0];
    public static final byte[] EMPTY_14 = new byte[0];
    public static final byte[] EMPTY_15 = new byte[0];
    public static final byte[] EMPTY_16 = new byte[0];
    public static final byte[] EMPTY_17 = new byte[0];
    public static final byte[] EMPTY_18 = new byte[0];
    public static final byte[] EMPTY_19 = new byte[0];
    public static final byte[] EMPTY_20 = new byte[0];
    public static final byte[] EMPTY_21 = new byte[0];
    public static final byte[] EMPTY_22 = new byte[0];
    public static final byte[] EMPTY_23 = new byte[0];
    public static final byte[] EMPTY_24 = new byte[0];
    public static final byte[] EMPTY_25 = new byte[0];
    public static final byte[] EMPTY_26 = new byte[0];
    public static final byte[] EMPTY_27 = new byte[0];
    public static final byte[] EMPTY_28 = new byte[0];
    public static final byte[] EMPTY_29 = new byte[0];
    public static final byte[] EMPTY_30 = new byte[0];
    public static final byte[] EMPTY_31 = new byte[0];
    public static final byte[] EMPTY_32 = new byte[0];
    public static final byte[] EMPTY_33 = new byte[0];
    /**
     * At 21 bytes this array does not follow the 15-byte layout of the RSA entries, so it cannot
     * be swapped in where one of them is expected.
     */
    public static final byte[] sha256DigestInfoOid = {
        (byte)0xA0, 0x27,
        0x30, 0x25,
        0x06, 0x0A, 0x2A, (byte)0x83, 0x1A, (byte)0x8C, (byte)0x9A,
        0x44, 0x0A, 0x01, 0x01, 0x03,
        0x31, 0x17, 0x03, 0x15, 0x00
    };
    /**
     * EMPTY_34 to EMPTY_36 close the zero-length runs; sha1AlgorithmIdentifier below is the only
     * identifier here whose OID has 5 arc bytes.
     */
    public static final byte[] EMPTY_34 = new byte[0];
    public static final byte[] EMPTY_35 = new byte[0];
    public static final byte[] EMPTY_36 = new byte[0];
    /** SEQUENCE { OID 1.3.14.3.2.26 (sha1 digest), NULL } */
    public static final byte[] sha1AlgorithmIdentifier = {
        0x30, 0x09,                                              // SEQUENCE, 9 bytes
        0x06, 0x05,                                              // OID, 5 bytes
        (byte)0x2B, 0x0E, 3, 2, 0x1A,                          // 1.3.14.3.2.26
        0x05, 0x00                                               // NULL
    };
}
