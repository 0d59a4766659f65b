package com.dalleria.mvaccine.crypto;

/**
 * The RSA key size of a certificate, by which VaccineCrypto picks 128- or 256-byte blocks.
 */
public final class CertParser {

    /** The length of the key's modulus, in 32-bit words. */
    public int modulusLength;

    public CertParser(byte[] certificate) throws VaccineException {
        try {
            modulusLength = new ByteReader(certificate).readKeyBlock().totalLength;
        } catch (CryptoException e) {
            throw new VaccineException(e.getMessage());
        }
    }
}
