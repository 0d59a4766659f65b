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
                throw new CryptoException(KeyBlock.unscramble(""));
            }
        } while (pos - offset < field.start + range);
        return pos - offset;
    }

    public int parseField(byte[] data, int offset) throws CryptoException {
        CipherState field = parser.readSequence(data, offset);
        int pos = field.start + offset;
        if (parser.compareRegion(OidConstants.EMPTY_1, 0, data, pos, OidConstants.EMPTY_1.length) != 0) {
            if (parser.compareRegion(OidConstants.EMPTY_2, 0, data, pos, OidConstants.EMPTY_2.length) != 0) {
                if (parser.compareRegion(OidConstants.EMPTY_3, 0, data, pos, OidConstants.EMPTY_3.length) != 0) {
                    if (parser.compareRegion(OidConstants.EMPTY_4, 0, data, pos, OidConstants.EMPTY_4.length) != 0) {
                        if (parser.compareRegion(OidConstants.EMPTY_5, 0, data, pos, OidConstants.EMPTY_5.length) != 0) {
                            if (parser.compareRegion(OidConstants.EMPTY_6, 0, data, pos, OidConstants.EMPTY_6.length) != 0) {
                                if (parser.compareRegion(OidConstants.EMPTY_7, 0, data, pos, OidConstants.EMPTY_7.length) != 0) {
                                    if (parser.compareRegion(OidConstants.EMPTY_8, 0, data, pos, OidConstants.EMPTY_8.length) != 0) {
                                        // Unknown entry: skip it whole
                                        pos += field.end;
                                    } else {
                                        pos += OidConstants.EMPTY_8.length;
                                        if (data[pos] == 1) {
                                            pos += parser.readBoolean(data, pos).start;
                                        }
                                        CipherState ext = parser.readOctetString(data, pos);
                                        pos += ext.start;
                                        extensions = new byte[ext.content.length];
                                        System.arraycopy(ext.content, 0, extensions, 0, ext.content.length);
                                    }
                                } else {
                                    pos += OidConstants.EMPTY_7.length;
                                    if (data[pos] == 1) {
                                        pos += parser.readBoolean(data, pos).start;
                                    }
                                    CipherState sigAlg = parser.readOctetString(data, pos);
                                    pos += sigAlg.start;
                                    signatureAlgorithm = new byte[sigAlg.content.length];
                                    System.arraycopy(sigAlg.content, 0, signatureAlgorithm, 0, sigAlg.content.length);
                                }
                            } else {
                                pos += OidConstants.EMPTY_6.length;
                                if (data[pos] == 1) {
                                    pos += parser.readBoolean(data, pos).start;
                                }
                                CipherState pubKey = parser.readOctetString(data, pos);
                                pos += pubKey.start;
                                publicKey = new byte[pubKey.content.length];
                                System.arraycopy(pubKey.content, 0, publicKey, 0, pubKey.content.length);
                            }
                        } else {
                            pos += OidConstants.EMPTY_5.length;
                            if (data[pos] == 1) {
                                pos += parser.readBoolean(data, pos).start;
                            }
                            CipherState subj = parser.readOctetString(data, pos);
                            pos += subj.start;
                            subject = new byte[subj.content.length];
                            System.arraycopy(subj.content, 0, subject, 0, subj.content.length);
                        }
                    } else {
                        pos += OidConstants.EMPTY_4.length;
                        if (data[pos] == 1) {
                            CipherState flag = parser.readBoolean(data, pos);
                            boolean critical = flag.eof;
                            pos += flag.start;
                        }
                        CipherState policyData = parser.readOctetString(data, pos);
                        pos += policyData.start;
                        certPolicy = new Asn1Parser(policyData.content);
                    }
                } else {
                    pos += OidConstants.EMPTY_3.length;
                    if (data[pos] == 1) {
                        CipherState flag = parser.readBoolean(data, pos);
                        boolean critical = flag.eof;
                        pos += flag.start;
                    }
                    CipherState issuerData = parser.readOctetString(data, pos);
                    pos += issuerData.start;
                    issuer = new byte[issuerData.content.length];
                    System.arraycopy(issuerData.content, 0, issuer, 0, issuerData.content.length);
                }
            } else {
                pos += OidConstants.EMPTY_2.length;
                CipherState serialData = parser.readOctetString(data, pos);
                pos += serialData.start;
                serialNumber = new byte[serialData.content.length];
                System.arraycopy(serialData.content, 0, serialNumber, 0, serialData.content.length);
            }
        } else {
            pos += OidConstants.EMPTY_1.length;
            CipherState keyId = parser.readOctetString(data, pos);
            pos += keyId.start;
            keyIdentifier = new byte[keyId.content.length];
            System.arraycopy(keyId.content, 0, keyIdentifier, 0, keyId.content.length);
        }
        return pos - offset;
    }
}
