/*
 * Runs a request/response protocol over an ErrorStrings connection to fetch, list and store
 * signing certificates and to send signature and message payloads. Every exchange goes through
 * sendPacket, which puts a type byte and a two-byte big-endian length in front of the body, and
 * buildIdentity, which reads a reply framed the same way; many replies are then passed through the
 * inherited encoder's decrypt. connect opens the connection when needed and runs the handshake,
 * and loadPolicy, loadPolicies and putMsgToBill call it first, while putEM, getSource,
 * getCertificate and putSignature use the connection as it already is. Parsed results are kept in
 * inherited fields such as encryptMode, serverKey, extraKeys, messageType, chunks, payload and
 * signature, which later getters read back, so each getter must come after the exchange that fills
 * its field.
 */
package com.dalleria.mvaccine.crypto;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.text.StringHelpers;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public final class KSHsmNet extends VaccineCrypto implements Parcelable {
    public static final String EMPTY_STRING = "";
    /**
     * Holds the most recently constructed object; both constructors overwrite it, so it always
     * points at the last one built.
     */
    public static KSHsmNet instance;
    public static final Creator CREATOR = new KSHsmNetCreator();
    public boolean doRelay;
    public String signatureCertPath;
    public ExpiringRecord relayCert;
    /**
     * Host and port are stored by the constructors and used only when a connection object is
     * created on demand in connect or isPurpose.
     */
    public String host;
    public ErrorStrings connection;
    public int port;
    /**
     * True once a handshake has returned 0; reset by closeHsmSocket so the next connect runs the
     * handshake again.
     */
    public boolean connected;

    /**
     * Creates the connection object only if none exists, so repeated calls reuse one connection.
     * The handshake runs only while connected is false. If already connected, result stays 0 and
     * connected stays true. Otherwise connected is set from the last handshake result, where 0
     * means success.
     */
    private void connect() throws HsmConnectionException, HsmProtocolException, IOException {
        if (this.connection == null) {
            this.connection = new ErrorStrings(this.host, this.port);
        } else {
            DebugLog.debugMessage(CipherBox.decodeString(""));
        }
        String message;
        int result = 0;
        if (!this.connected) {
            DebugLog.debugMessage(CipherBox.decodeString(""));
            result = initHandshake();
            DebugLog.debugMessage(new StringBuilder(CipherBox.decodeString("")).append(result).toString());
            DebugLog.debugMessage(CipherBox.decodeString(""));
            result = initHandshake();
            message = new StringBuilder(CipherBox.decodeString("")).append(result).toString();
        } else {
            message = CipherBox.decodeString("");
        }
        DebugLog.debugMessage(message);
        this.connected = result == 0;
    }

    /**
     * Reads one framed reply: a three-byte header of type, length high byte and length low byte,
     * then exactly that many body bytes. Any failure, including the length check below, is
     * rethrown through sneakyThrow as an undeclared exception, so callers see it in their generic
     * Exception handlers.
     */
    private byte[] buildIdentity() {
        try {
            byte[] header = new byte[3];
            this.connection.readFully(header);
            // When HsmConfig.mode is 76, a header whose first byte is 15 is discarded and the next
            // three bytes are read as a new header, until one with a different first byte arrives.
            if (HsmConfig.mode == 76)
                while (header[0] == 15) {
                    this.connection.readFully(header);
                }
            DebugLog.logBytes(CipherBox.decodeString(""), header);
            // The length is big-endian and unsigned: header bytes 0x01 and 0x02 give 1 * 256 + 2 =
            // 258, and the largest accepted value is 8192.
            int length = (header[1] & 0xFF) << 8;
            length += (header[2] & 0xFF);
            if (length < 0 || length > 8192)
                throw new Exception(new StringBuilder(CipherBox.decodeString("")).append(length).toString());
            byte[] body = new byte[length];
            this.connection.readFully(body);
            DebugLog.logBytes(CipherBox.decodeString(""), body);
            DebugLog.debugPair("", new StringBuilder(CipherBox.decodeString("")).append(body).toString());
            return body;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Asks for the policy list with request type 101 and parses the decrypted reply. It returns -1
     * when no identity blob is available, -200 when the reply body is empty, and 0 once parsing
     * finishes. The parse fills encryptMode, serverKey, nonce, flags and extraKeys, which
     * getAcceptablelist and getNumberOfPolicy later return.
     */
    private int loadPolicies() throws HsmConnectionException, HsmProtocolException, IOException {
        connect();
        byte[] request = getIdentityBlob();
        DebugLog.logBytes(CipherBox.decodeString(""), request);
        if (request == null)
            return -1;
        sendPacket(request, 101);
        byte[] response = buildIdentity();
        DebugLog.logBytes(CipherBox.decodeString(""), response);
        if (response.length == 0)
            return -200;
        response = encoder.decrypt(response);
        DebugLog.logBytes(DerCodec.decodeString(""), response);
        // Reply layout: byte 0 is the encrypt mode, bytes 1 and 2 are the big-endian key length
        // (kept in status), then come the key bytes, then a two-byte big-endian policy block
        // length, then the policy block.
        this.encryptMode = response[0];
        DebugLog.debugMessage(new StringBuilder(CipherBox.decodeString("")).append(response).toString());
        StringHelpers.appendIntAndValidate(new StringBuilder(DerCodec.decodeString("")), this.encryptMode);
        int high = (response[1] & 0xFF) << 8;
        this.status = (high + (response[2] & 0xFF));
        StringHelpers.appendIntAndValidate(new StringBuilder(CipherBox.decodeString("")), this.status);
        this.serverKey = new byte[this.status];
        System.arraycopy(response, 3, this.serverKey, 0, this.status);
        // The policy block length sits right after the key. With a key length of 16, its bytes are
        // response[19] and response[20], and the block starts at response[21].
        int policyLength = response[(this.status + 3)] & 0xFF;
        policyLength = (response[(this.status + 3 + 1)] & 0xFF | policyLength << 8);
        StringHelpers.appendIntAndValidate(new StringBuilder(DerCodec.decodeString("")), policyLength);
        if (policyLength != 0) {
            this.nonce = new byte[policyLength];
            System.arraycopy(response, this.status + 3 + 2, this.nonce, 0, policyLength);
        } else {
            DebugLog.debugMessage(CipherBox.decodeString(""));
        }
        if (policyLength != 0) {
            // In the policy block, bytes 0 and 1 give the entry count, byte 2 is skipped, and
            // entries start at byte 3.
            this.flags = ((this.nonce[0] & 0xFF) << 8 | this.nonce[1] & 0xFF);
            this.extraKeys = new byte[this.flags][];
            byte[] entries = new byte[policyLength - 3];
            System.arraycopy(this.nonce, 3, entries, 0, entries.length);
            int start = 0;
            // Each entry runs from start up to its second ';' (byte 59) and is stored without that
            // last ';'. For entries "a;b;c;d;" and a count of 2, the first scan stops with end at
            // 4, giving "a;b" of length 3, and the second gives "c;d". The block must hold two ';'
            // for each counted entry, or the inner scan runs past the end of entries.
            for (int index = 0; index < this.flags; index++) {
                // each entry ends after its second ';'
                int separators = 0;
                int end = start;
                for (; separators < 2; end++) {
                    if (entries[end] == 59)
                        separators++;
                }
                this.extraKeys[index] = new byte[end - start - 1];
                System.arraycopy(entries, start, this.extraKeys[index], 0, this.extraKeys[index].length);
                start = end;
            }
            return 0;
        }
        this.flags = 0;
        return 0;
    }

    /**
     * Returns the entries filled by the last loadPolicy or loadPolicies. When the last reply had
     * no policy block, this may still hold entries from an earlier reply, since only flags is
     * reset.
     */
    public byte[][] getAcceptablelist() {
        return this.extraKeys;
    }

    /**
     * Works like loadPolicies, but sends the given policy string with request type 111. The last
     * byte of the decrypted reply is a protocol version, and versions 2 to 7 are turned into the
     * error codes below before any other parsing is done.
     */
    private int loadPolicy(String policy) throws HsmConnectionException, HsmProtocolException, IOException {
        connect();
        byte[] request = buildStringPacket(policy);
        DebugLog.logBytes(CipherBox.decodeString(""), request);
        if (request == null)
            return -1;
        sendPacket(request, 111);
        byte[] response = buildIdentity();
        DebugLog.logBytes(CipherBox.decodeString(""), response);
        if (response.length == 0)
            return -200;
        response = encoder.decrypt(response);
        DebugLog.logBytes(DerCodec.decodeString(""), response);
        DebugLog.debugMessage(new StringBuilder(CipherBox.decodeString("")).append(response.length - 1).toString());
        StringHelpers.appendIntAndValidate(new StringBuilder(DerCodec.decodeString("")), response.length);
        byte version = response[response.length - 1];
        this.protocolVersion = version;
        StringHelpers.appendIntAndValidate(new StringBuilder(CipherBox.decodeString("")), this.protocolVersion);
        // Mapping of version to result: 2 gives -501, 3 gives -502, 4 gives -504, 5 gives -505, 6
        // gives -506 and 7 gives -507. Any other version goes on to the same layout parse as
        // loadPolicies.
        switch (this.protocolVersion) {
            case 2:
                DebugLog.debugMessage(DerCodec.decodeString(""));
                return -501;
            case 3:
                DebugLog.debugMessage(CipherBox.decodeString(""));
                return -502;
            case 4:
                DebugLog.debugMessage(DerCodec.decodeString(""));
                return -504;
            case 5:
                DebugLog.debugMessage(CipherBox.decodeString(""));
                return -505;
            case 6:
                DebugLog.debugMessage(DerCodec.decodeString(""));
                return -506;
            case 7:
                DebugLog.debugMessage(CipherBox.decodeString(""));
                return -507;
        }
        this.encryptMode = response[0];
        StringHelpers.appendIntAndValidate(new StringBuilder(DerCodec.decodeString("")), this.encryptMode);
        this.status = ((response[1] & 0xFF) << 8 | response[2] & 0xFF);
        StringHelpers.appendIntAndValidate(new StringBuilder(CipherBox.decodeString("")), this.status);
        this.serverKey = new byte[this.status];
        System.arraycopy(response, 3, this.serverKey, 0, this.status);
        int policyLength = response[(this.status + 3)] & 0xFF;
        policyLength = (response[(this.status + 3 + 1)] & 0xFF | policyLength << 8);
        StringHelpers.appendIntAndValidate(new StringBuilder(DerCodec.decodeString("")), policyLength);
        if (policyLength != 0) {
            this.nonce = new byte[policyLength];
            System.arraycopy(response, this.status + 3 + 2, this.nonce, 0, policyLength);
        } else {
            DebugLog.debugMessage(CipherBox.decodeString(""));
        }
        if (policyLength != 0) {
            this.flags = ((this.nonce[0] & 0xFF) << 8 | this.nonce[1] & 0xFF);
            this.extraKeys = new byte[this.flags][];
            byte[] entries = new byte[policyLength - 3];
            System.arraycopy(this.nonce, 3, entries, 0, entries.length);
            int start = 0;
            for (int index = 0; index < this.flags; index++) {
                // each entry ends after its second ';'
                int separators = 0;
                int end = start;
                for (; separators < 2; end++) {
                    if (entries[end] == 59)
                        separators++;
                }
                this.extraKeys[index] = new byte[end - start - 1];
                System.arraycopy(entries, start, this.extraKeys[index], 0, this.extraKeys[index].length);
                start = end;
            }
        } else {
            this.flags = 0;
        }
        return 0;
    }

    /**
     * Sends the request built by buildRequest with type 102 and returns what validateEmpty makes
     * of the reply. It does not call connect, so a connection must already be open. Errors give
     * -101 for IOException and -1 for anything else, including a missing connection.
     */
    public int putEM() {
        try {
            sendPacket(buildRequest(), 102);
            return validateEmpty(buildIdentity());
        } catch (HsmProtocolException e) {
            DebugLog.debugMessage(e.toString());
            return -1;
        } catch (IOException e) {
            DebugLog.debugMessage(e.toString());
            return -101;
        } catch (Exception e) {
            DebugLog.debugMessage(e.toString());
            return -1;
        }
    }

    /**
     * Returns a nonzero loadPolicy result as is. Otherwise it returns how many certificates from
     * CertificateLoader.loadMatchingCertificates(this) are not expired, so 0 means none are usable
     * and negative values are errors.
     */
    public int getAcceptableList(String policy) {
        try {
            int result = loadPolicy(policy);
            DebugLog.debugMessage(new StringBuilder(CipherBox.decodeString("")).append(result).append(CipherBox.decodeString("")).toString());
            if (result != 0) {
                DebugLog.debugMessage(new StringBuilder(CipherBox.decodeString("")).append(result).append(CipherBox.decodeString("")).toString());
                return result;
            }
            Vector certificates = CertificateLoader.loadMatchingCertificates(this);
            int usable = 0;
            for (int i = 0; i < certificates.size(); i++)
                if (!((ExpiringRecord) certificates.elementAt(i)).isExpired())
                    usable++;
            if (result != 0)
                return result;
            return usable;
        } catch (HsmProtocolException e) {
            DebugLog.debugMessage(e.toString());
            return -1;
        } catch (IOException e) {
            DebugLog.debugMessage(e.toString());
            return -101;
        } catch (Exception e) {
            DebugLog.debugMessage(e.toString());
            return -1;
        }
    }

    /**
     * Same as the policy-string version, but the list comes from loadPolicies, and the exceptions
     * map to the same -1 and -101 codes.
     */
    public int getAcceptableList() {
        try {
            int result = loadPolicies();
            if (result != 0)
                return result;
            Vector certificates = CertificateLoader.loadMatchingCertificates(this);
            int usable = 0;
            for (int i = 0; i < certificates.size(); i++)
                if (!((ExpiringRecord) certificates.elementAt(i)).isExpired())
                    usable++;
            if (result != 0)
                return result;
            return usable;
        } catch (HsmProtocolException e) {
            DebugLog.debugMessage(e.toString());
            return -1;
        } catch (IOException e) {
            DebugLog.debugMessage(e.toString());
            return -101;
        } catch (Exception e) {
            DebugLog.debugMessage(e.toString());
            return -1;
        }
    }

    /**
     * Fetches the text to be signed. The exchange depends on the encryptMode set by the last
     * policy load, and the method returns null for any mode other than 1 or 2.
     */
    public String getSource() throws IOException {
        if (this.encryptMode == 1) {
            StringBuffer buffer = new StringBuffer();
            byte[] request = getSecureBlob();
            DebugLog.debugPair("", new StringBuilder(CipherBox.decodeString("")).append(request).toString());
            sendPacket(request, 103);
            byte[] response = buildIdentity();
            DebugLog.debugPair("", new StringBuilder(CipherBox.decodeString("")).append(response).toString());
            // parseServerMessage fills messageType, chunks, payload and count, which the switch
            // below and the later getPlainText and getAlternationSignsource read.
            parseServerMessage(response);
            DebugLog.debugPair("", new StringBuilder(CipherBox.decodeString("")).append(this.messageType).toString());
            // Message types -1, 1 and 2 use the first chunk in the platform default charset; 3, 4,
            // 19 and 20 decode the payload; 17 and 18 join count chunks, each followed by a
            // newline. Any other type returns an empty string.
            switch (this.messageType) {
                case -1:
                case 1:
                case 2:
                    buffer.append(new String(this.chunks[0]));
                    DebugLog.debugPair("", new StringBuilder(CipherBox.decodeString("")).append(this.chunks).toString());
                    DebugLog.debugPair("", new StringBuilder(CipherBox.decodeString("")).append(buffer).toString());
                    break;
                case 3:
                case 4:
                case 19:
                case 20:
                    buffer.append(new String(this.payload, CipherBox.decodeString("")));
                    DebugLog.debugPair("", new StringBuilder(CipherBox.decodeString("")).append(this.payload).toString());
                    DebugLog.debugPair("", new StringBuilder(CipherBox.decodeString("")).append(buffer).toString());
                    break;
                case 17:
                case 18:
                    for (int i = 0; i < this.count; i++)
                        buffer.append(new String(this.chunks[i], CipherBox.decodeString("")) + '\n');
                    DebugLog.debugPair("", new StringBuilder(CipherBox.decodeString("")).append(this.chunks).toString());
                    DebugLog.debugPair("", new StringBuilder(CipherBox.decodeString("")).append(buffer).toString());
                    break;
            }
            return buffer.toString();
        }
        if (this.encryptMode == 2) {
            // In mode 2, the decrypted reply holds a two-byte big-endian length and then the
            // signature bytes; for a length of 5, bytes 2 to 6 are copied.
            sendPacket(getIdentityPacket(), 10);
            byte[] response = buildIdentity();
            response = encoder.decrypt(response);
            int high = (response[0] & 0xFF) << 8;
            int length = high + (response[1] & 0xFF);
            this.signature = new byte[length];
            System.arraycopy(response, 2, this.signature, 0, length);
            return new String(this.signature);
        }
        return null;
    }

    /**
     * Rebuilds text from the state left by getSource without any network traffic. Unlike
     * getSource, it returns null for types 1 and 17 and decodes type 2 and type -1 chunks with the
     * named charset. A decoding failure is printed and that piece is left out.
     */
    public String getPlainText() {
        StringBuffer buffer = new StringBuffer();
        DebugLog.debugPair("", new StringBuilder(CipherBox.decodeString("")).append(this.messageType).toString());
        if (this.encryptMode == 1) {
            switch (this.messageType) {
                case 1:
                case 17:
                    return null;
                case -1:
                case 2:
                    try {
                        buffer.append(new String(this.chunks[0], CipherBox.decodeString("")));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    DebugLog.debugPair("", new StringBuilder(CipherBox.decodeString("")).append(buffer).toString());
                    break;
                case 3:
                case 4:
                case 19:
                case 20:
                    try {
                        buffer.append(new String(this.payload, CipherBox.decodeString("")));
                        DebugLog.debugPair("", new StringBuilder(CipherBox.decodeString("")).append(buffer).toString());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                case 18:
                    for (int i = 0; i < this.count; i++)
                        try {
                            buffer.append(new String(this.chunks[i], CipherBox.decodeString("")) + '\n');
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    break;
            }
            DebugLog.debugPair("", new StringBuilder(CipherBox.decodeString("")).append(buffer.toString()).toString());
            return buffer.toString();
        }
        // Mode 2 needs signature to have been filled by getSource.
        if (this.encryptMode == 2)
            return new String(this.signature);
        return null;
    }

    /**
     * Returns payload as filled by parseServerMessage during getSource, decoded in the platform
     * default charset.
     */
    public String getAlternationSignsource() {
        return new String(this.payload);
    }

    /**
     * Opens and handshakes the connection if needed, sends the encrypted message as type 230, and
     * returns the decrypted reply.
     */
    public byte[] putMsgToBill(byte[] message) throws HsmConnectionException, HsmProtocolException, IOException {
        connect();
        DebugLog.debugMessage(CipherBox.decodeString(""));
        sendPacket(encoder.encrypt(message), 230);
        DebugLog.debugMessage(CipherBox.decodeString(""));
        byte[] response = buildIdentity();
        response = encoder.decrypt(response);
        DebugLog.debugMessage(CipherBox.decodeString(""));
        return response;
    }

    /**
     * Sends the secondary request as type 102 and checks the reply with verifyMac.
     * getPaddedDeviceId then always runs to store the certificate files, even when the check
     * failed. A storage failure gives -100; otherwise the verifyMac result is returned.
     */
    public int getCertificate() throws HsmProtocolException, IOException {
        sendPacket(buildSecondaryRequest(), 102);
        byte[] response = buildIdentity();
        DebugLog.logBytes(CipherBox.decodeString(""), response);
        int result = verifyMac(response);
        return !getPaddedDeviceId() ? -100 : result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean shouldDoRelay() {
        return this.doRelay;
    }

    public ExpiringRecord getRelayCertificate() {
        return this.relayCert;
    }

    /**
     * Creates the connection object if needed but runs no handshake. It sends the padded identity
     * as type 2 and returns byte 2 of the unencrypted reply, so the reply must be at least three
     * bytes long.
     */
    public byte isPurpose() throws HsmConnectionException, IOException {
        if (this.connection == null) {
            this.connection = new ErrorStrings(this.host, this.port);
        } else {
            DebugLog.debugMessage(CipherBox.decodeString(""));
        }
        byte[] request = getPaddedIdentity();
        DebugLog.logBytes(CipherBox.decodeString(""), request);
        sendPacket(request, 2);
        byte[] response = buildIdentity();
        DebugLog.logBytes(CipherBox.decodeString(""), response);
        return response[2];
    }

    public int getNumberOfPolicy() {
        return this.flags;
    }

    /**
     * Validates the certificate file with the password, then sends an encrypted signature payload
     * as type 105. A decrypted first reply byte of 1 gives -101. Validation errors are returned
     * unchanged, and exceptions map to -1 or -101. Only the mode 1 path records certPath for
     * getSignatureCertPath.
     */
    public int putSignature(String certPath, byte[] password) {
        CryptoValidator validator = new CryptoValidator();
        int result = 0;
        try {
            if (this.encryptMode == 1) {
                result = validator.validateFile(certPath, password);
                DebugLog.debugPair(CipherBox.decodeString(""), new StringBuilder(CipherBox.decodeString("")).append(result).toString());
                if (result != 0) {
                    return result;
                }
                this.signatureCertPath = certPath;
                byte[] signed = buildEncryptedPayload(certPath, password);
                // The caller's password array is overwritten with zeros in place once the payload
                // has been built, so it cannot be reused after this point.
                for (int i = 0; i < password.length; i++)
                    password[i] = 0;
                if (signed == null) {
                    DebugLog.debugPair(CipherBox.decodeString(""), new StringBuilder(CipherBox.decodeString("")).append(this.errorCode).toString());
                    // A null payload means buildEncryptedPayload failed; the code it left in
                    // errorCode is returned.
                    return this.errorCode;
                }
                sendPacket(signed, 105);
                byte[] response = buildIdentity();
                if (encoder.decrypt(response)[0] == 1)
                    result = -101;
                else
                    result = 0;
                DebugLog.debugPair(CipherBox.decodeString(""), new StringBuilder(CipherBox.decodeString("")).append(result).toString());
            } else {
                result = validator.validateFile(certPath, password);
                DebugLog.debugPair(CipherBox.decodeString(""), new StringBuilder(CipherBox.decodeString("")).append(result).toString());
                if (result != 0) {
                    return result;
                }
                // Outside mode 1, the certificate path is sent first as type 12 and its reply is
                // parsed before the payload is built.
                sendPacket(buildStringRequest(certPath), 12);
                parseSimpleMessage(buildIdentity());
                byte[] signed = buildEncryptedPayload(certPath, password);
                for (int i = 0; i < password.length; i++)
                    password[i] = 0;
                sendPacket(signed, 105);
                byte[] response = buildIdentity();
                // a status byte of 1 means the server rejected the signature, as in mode 1
                byte status = encoder.decrypt(response)[0];
                if (status == 1)
                    result = -101;
            }
        } catch (HsmProtocolException e) {
            DebugLog.debugMessage(e.toString());
            return -1;
        } catch (IOException e) {
            DebugLog.debugMessage(e.toString());
            return -101;
        } catch (Exception e) {
            DebugLog.debugMessage(e.toString());
            return -1;
        }
        if (result != 0) {
            DebugLog.debugPair(CipherBox.decodeString(""), new StringBuilder(CipherBox.decodeString("")).append(result).toString());
            return result;
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    /**
     * Returns the messageType from the last parseServerMessage, so getSource must have run first.
     */
    public int getShouldShowSource() {
        StringHelpers.appendIntAndValidate(new StringBuilder(CipherBox.decodeString("")), this.messageType);
        return this.messageType;
    }

    public String getSignatureCertPath() {
        return this.signatureCertPath;
    }

    /**
     * Closes the connection and clears both fields, so the next connect creates a new connection
     * and handshakes again. If close throws, which includes having no connection, both fields are
     * left unchanged.
     */
    public void closeHsmSocket() {
        try {
            this.connection.close();
            this.connection = null;
            this.connected = false;
            return;
        } catch (Exception e) {
            DebugLog.debugMessage(CipherBox.decodeString(""));
            return;
        }
    }

    /**
     * Writes the certificate held in the inherited header and serverData fields into a directory
     * named from the certificate's header string and formatLabeled label. Both arrays are then
     * zeroed and released. Returns true on success; any exception is printed and gives false.
     */
    private boolean getPaddedDeviceId() {
        try {
            Certificate2 certificate = new Certificate2(this.header);
            String issuer = certificate.getHeaderString();
            String baseDir;
            if (issuer.equals(""))
                baseDir = "";
            else if (issuer.equals(""))
                baseDir = "";
            else if (issuer.equals(""))
                baseDir = "";
            else if (issuer.equals(""))
                baseDir = "";
            else if (issuer.equals(""))
                baseDir = "";
            else if (issuer.equals(""))
                baseDir = "";
            else {
                // For an issuer not matched above, the issuer directory and then the base
                // directory under it are created if they do not yet exist, before the certificate
                // directory is made inside.
                baseDir = new StringBuilder(CipherBox.decodeString("")).append(issuer).append("").append("").toString();
                File issuerDir = new File(new StringBuilder(CipherBox.decodeString("")).append(issuer).toString());
                if (!issuerDir.exists())
                    issuerDir.mkdir();
                File baseFile = new File(baseDir);
                if (!baseFile.exists())
                    baseFile.mkdir();
            }
            CertificateLoader.createNpkiDirectories();
            String certDir = new StringBuilder(String.valueOf(baseDir)).append("").append(certificate.formatLabeled()).toString();
            new File(certDir).mkdir();
            DebugLog.logBytes(CipherBox.decodeString(""), this.header);
            DebugLog.logBytes(CipherBox.decodeString(""), this.serverData);
            FileByteUtils.writeFile(new StringBuilder(String.valueOf(certDir)).append(CipherBox.decodeString("")).toString(), this.header, false);
            FileByteUtils.writeFile(new StringBuilder(String.valueOf(certDir)).append(CipherBox.decodeString("")).toString(), this.serverData, false);
            // The bytes are zeroed before the fields are set to null, so the written data does not
            // stay in these arrays.
            for (int i = 0; i < this.header.length; i++)
                this.header[i] = 0;
            DebugLog.logBytes(CipherBox.decodeString(""), this.header);
            this.header = null;
            for (int i = 0; i < this.serverData.length; i++)
                this.serverData[i] = 0;
            DebugLog.logBytes(CipherBox.decodeString(""), this.serverData);
            this.serverData = null;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Frames a packet as type, big-endian length and body. The length keeps only 16 bits, so a
     * 258-byte body gets the length bytes 0x01 0x02.
     */
    private void sendPacket(byte[] body, int type) throws IOException {
        byte[] packet = new byte[body.length + 3];
        packet[0] = (byte) type;
        int length = body.length;
        packet[1] = (byte) (length >>> 8 & 0xFF);
        packet[2] = (byte) (length & 0xFF);
        System.arraycopy(body, 0, packet, 3, body.length);
        this.connection.write(packet);
    }

    /**
     * Only stores the connection settings; no network traffic happens until connect or isPurpose.
     */
    public KSHsmNet(String host, int port, Context context) {
        super(context);
        this.host = null;
        this.connection = null;
        this.host = host;
        this.port = port;
        this.connected = false;
        instance = this;
    }

    public KSHsmNet(String host, int port, String path, Context context) {
        super(path, context);
        this.host = null;
        this.connection = null;
        this.host = host;
        this.port = port;
        this.connected = false;
        instance = this;
    }

    /**
     * Returns -101 when the encoder cannot create a handshake message. Otherwise it sends the
     * message as type 1 and returns encoder.verifyHandshake's verdict on the reply, which connect
     * treats as success only when it is 0.
     */
    private int initHandshake() throws HsmProtocolException, IOException {
        byte[] hello = encoder.createHandshake();
        if (hello == null)
            return -101;
        sendPacket(hello, 1);
        byte[] response = buildIdentity();
        return encoder.verifyHandshake(response);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
