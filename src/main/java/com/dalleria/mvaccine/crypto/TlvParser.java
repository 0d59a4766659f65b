package com.dalleria.mvaccine.crypto;

public final class TlvParser {

    public int length;
    public DerCodec parser;
    public Asn1Parser certPolicy;
    public byte[] keyIdentifier;
    public byte[] serialNumber;
    public byte[] issuer;
    public byte[] subject;
    public byte[] publicKey;
    public byte[] signatureAlgorithm;
    public byte[] extensions;

    public TlvParser(byte[] data, int offset) throws CryptoException {
        this.parser = new DerCodec();
        this.certPolicy = null;
        this.keyIdentifier = null;
        this.serialNumber = null;
        this.issuer = null;
        this.subject = null;
        this.publicKey = null;
        this.signatureAlgorithm = null;
        this.extensions = null;
        this.length = parse(data, offset);
    }

    public int parse(byte[] data, int offset) throws CryptoException {
        CipherState field = parser.readSequence(data, offset);
        int range = field.end;
        int pos = offset + field.start;
        do {
            pos += parseField(data, pos);
            if (pos < 0) {
                throw new CryptoException(KeyBlock.decode(""));
            }
        } while (pos - offset < field.start + range);
        return pos - offset;
    }

    public int parseField(byte[] data, int offset) throws CryptoException {
        CipherState field = parser.readSequence(data, offset);
        int pos = field.start + offset;
        if (parser.regionMatches(OidConstants.KEY_ID_TAG, 0, data, pos, OidConstants.KEY_ID_TAG.length) != 0) {
            if (parser.regionMatches(OidConstants.SERIAL_TAG, 0, data, pos, OidConstants.SERIAL_TAG.length) != 0) {
                if (parser.regionMatches(OidConstants.ISSUER_TAG, 0, data, pos, OidConstants.ISSUER_TAG.length) != 0) {
                    if (parser.regionMatches(OidConstants.POLICY_TAG, 0, data, pos, OidConstants.POLICY_TAG.length) != 0) {
                        if (parser.regionMatches(OidConstants.SUBJECT_TAG, 0, data, pos, OidConstants.SUBJECT_TAG.length) != 0) {
                            if (parser.regionMatches(OidConstants.PUBLIC_KEY_TAG, 0, data, pos, OidConstants.PUBLIC_KEY_TAG.length) != 0) {
                                if (parser.regionMatches(OidConstants.SIGNATURE_ALGORITHM_TAG, 0, data, pos, OidConstants.SIGNATURE_ALGORITHM_TAG.length) != 0) {
                                    if (parser.regionMatches(OidConstants.EXTENSIONS_TAG, 0, data, pos, OidConstants.EXTENSIONS_TAG.length) != 0) {
                                        // Unknown entry: skip it whole
                                        pos += field.end;
                                    } else {
                                        if (data[pos] == 1) {
                                            pos += parser.readBoolean(data, pos).start;
                                        }
                                        pos += OidConstants.EXTENSIONS_TAG.length;
                                        CipherState ext = parser.readOctetString(data, pos);
                                        pos += ext.start;
                                        extensions = new byte[ext.content.length];
                                        System.arraycopy(ext.content, 0, extensions, 0, ext.content.length);
                                    }
                                } else {
                                    if (data[pos] == 1) {
                                        pos += parser.readBoolean(data, pos).start;
                                    }
                                    pos += OidConstants.SIGNATURE_ALGORITHM_TAG.length;
                                    CipherState sigAlg = parser.readOctetString(data, pos);
                                    pos += sigAlg.start;
                                    signatureAlgorithm = new byte[sigAlg.content.length];
                                    System.arraycopy(sigAlg.content, 0, signatureAlgorithm, 0, sigAlg.content.length);
                                }
                            } else {
                                if (data[pos] == 1) {
                                    pos += parser.readBoolean(data, pos).start;
                                }
                                pos += OidConstants.PUBLIC_KEY_TAG.length;
                                CipherState pubKey = parser.readOctetString(data, pos);
                                pos += pubKey.start;
                                publicKey = new byte[pubKey.content.length];
                                System.arraycopy(pubKey.content, 0, publicKey, 0, pubKey.content.length);
                            }
                        } else {
                            if (data[pos] == 1) {
                                pos += parser.readBoolean(data, pos).start;
                            }
                            pos += OidConstants.SUBJECT_TAG.length;
                            CipherState subj = parser.readOctetString(data, pos);
                            pos += subj.start;
                            subject = new byte[subj.content.length];
                            System.arraycopy(subj.content, 0, subject, 0, subj.content.length);
                        }
                    } else {
                        pos += OidConstants.POLICY_TAG.length;
                        if (data[pos] == 1) {
                            CipherState flag = parser.readBoolean(data, pos);
                            boolean critical = flag.booleanValue;
                            pos += flag.start;
                        }
                        CipherState policyData = parser.readOctetString(data, pos);
                        pos += policyData.start;
                        certPolicy = new Asn1Parser(policyData.content);
                    }
                } else {
                    pos += OidConstants.ISSUER_TAG.length;
                    if (data[pos] == 1) {
                        CipherState flag = parser.readBoolean(data, pos);
                        boolean critical = flag.booleanValue;
                        pos += flag.start;
                    }
                    CipherState issuerData = parser.readOctetString(data, pos);
                    pos += issuerData.start;
                    issuer = new byte[issuerData.content.length];
                    System.arraycopy(issuerData.content, 0, issuer, 0, issuerData.content.length);
                }
            } else {
                pos += OidConstants.SERIAL_TAG.length;
                CipherState serialData = parser.readOctetString(data, pos);
                pos += serialData.start;
                serialNumber = new byte[serialData.content.length];
                System.arraycopy(serialData.content, 0, serialNumber, 0, serialData.content.length);
            }
        } else {
            pos += OidConstants.KEY_ID_TAG.length;
            CipherState keyId = parser.readOctetString(data, pos);
            pos += keyId.start;
            keyIdentifier = new byte[keyId.content.length];
            System.arraycopy(keyId.content, 0, keyIdentifier, 0, keyId.content.length);
        }
        return pos - offset;
    }
}
