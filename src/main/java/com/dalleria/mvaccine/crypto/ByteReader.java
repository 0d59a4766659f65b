package com.dalleria.mvaccine.crypto;

/**
 * Reads from an X.509 certificate's DER what SecureSession's PKCS#7 structures take from it: the issuer's
 * name and the serial number (IssuerAndSerialNumber) and the subject's RSA key.
 */
public final class ByteReader {

    private final CertificateParser certificate;

    public ByteReader(byte[] certificate) throws CryptoException {
        this.certificate = new CertificateParser(certificate);
    }

    /** The issuer's name, DER-encoded (CertificateParser keeps it as algorithmBytes). */
    public byte[] readPrefix() {
        return certificate.algorithmBytes;
    }

    /** The serial number, as a DER INTEGER. */
    public byte[] readRemaining() {
        return certificate.serialTlv;
    }

    /** The subject's RSA public key (n, e), from the key's bit string (CertificateParser's issuerName). */
    public KeyBlock readKeyBlock() throws CryptoException {
        return new KeyBlock(certificate.issuerName);
    }
}
