/*
 * Turns hex-encoded keypad ciphertext, one 16-byte block per key press, back into characters using
 * a 16-byte session key kept in a SecureKeyHolder. When Global.useModule is 0 blocks go through
 * the local CipherEngine, and when it is 1 they go through the CMVP_Wrapper singleton. The first
 * two bytes of each decrypted block, minus one, choose one of KeypadView.TYPE4_CHARS to
 * TYPE9_CHARS and an index into it, and DEC_WORD unscrambles that entry. The Ex variants first
 * check a 40-hex-character keyed digest placed in front of the data. The PBKDF2 variants gather
 * the decoded bytes in the static decodedBuffer, pad them to a multiple of 16 and encrypt them
 * again with the session key. A key must be installed through generateSecureKey, setSecureKey or
 * the Serializable constructor before any decrypt call, because those are what create and
 * initialise cipherEngine.
 */
package com.quarira.transkey;

import android.annotation.SuppressLint;

import app.text.StringHelpers;
import com.quarira.transkey.cmvp.CMVP_Wrapper;
import com.quarira.transkey.crypto.CipherKeyBase;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

@SuppressLint({"NewApi"})
public class TransKeyCipher {
    public static final String EMPTY_STRING = "";
    // Zero-length array passed as the first argument of every CipherEngine block call in this
    // class.
    public static byte[] EMPTY_KEY = new byte[0];
    // Static scratch space shared by every instance and used by the PBKDF2 methods, which clear it
    // before and after use. Its 256 bytes cap input at 256 blocks. Beyond that, the write at
    // decodedBuffer[i] throws, and the catch block turns the exception into null.
    public static byte[] decodedBuffer = new byte[256];
    // Static, so it is shared across instances; the no-argument constructor resets it to null.
    public static byte[] cachedKey = null;
    public SecureKeyHolder keyHolder;
    public CipherEngine cipherEngine;

    // Reverses the nibble order, then swaps the bytes and applies the bit permutation twice to each.
    public static int DEC_WORD(int value) {
        // Swaps nibbles end for end, for example 0x1234 becomes 0x4321: 0x4 moves to the top, 0x3
        // and 0x2 trade middle places, and 0x1 drops to the bottom.
        int result = ((value & 0x000F) << 12) | ((value & 0x00F0) << 4) | ((value & 0x0F00) >> 4) | ((value & 0xF000) >> 12);
        // The low byte of the reversed value becomes the high byte and the high byte becomes the
        // low byte, each run through permuteBits twice. For 0x4321, 0x21 gives 0x88 and then 0x42,
        // and 0x43 gives 0x91 and then 0x86, so DEC_WORD(0x1234) is 0x4286. Callers that cast the
        // result to byte keep only the 0x86.
        return ((permuteBits(permuteBits(result & 0x00FF)) << 8) | (permuteBits(permuteBits((result >> 8) & 0x00FF)))) & 0xFFFF;
    }

    // Creates a holder with no key and no CipherEngine, so cipherEngine stays null until
    // generateSecureKey or setSecureKey runs.
    public TransKeyCipher() {
        this.keyHolder = new SecureKeyHolder();
        if (cachedKey != null) {
            cachedKey = null;
        }
    }

    // Restores a cipher from a previously serialised SecureKeyHolder and initialises the engine
    // from its key right away. Any other Serializable throws an Exception whose message comes from
    // CipherKeyBase.decodeString.
    public TransKeyCipher(Serializable serializable) throws Exception {
        if (serializable instanceof SecureKeyHolder) {
            this.keyHolder = (SecureKeyHolder) serializable;
            this.cipherEngine = new CipherEngine();
            this.cipherEngine.init(this.keyHolder.secureKey);
            return;
        }
        throw new Exception(CipherKeyBase.decodeString(EMPTY_STRING));
    }

    // Builds only the key holder; decryptSecureData uses it and then installs the key through
    // setSecureKey.
    public TransKeyCipher(String str) {
        this.keyHolder = new SecureKeyHolder();
    }

    public static String byteToHex(byte b) {
        // Lowercase digit table, so output is always two lowercase characters with the high nibble
        // first.
        char[] cArr = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        // The byte is promoted to int with sign extension, and masking with 15 keeps only the
        // wanted nibble, so (byte)0xA5 gives "a5".
        char[] cArr2 = new char[]{cArr[(b >>> 4) & 15], cArr[b & 15]};
        return new String(cArr2);
    }

    public static String bytesToHex(byte[] bArr) {
        // An empty array returns EMPTY_STRING unchanged; otherwise the loop adds the byteToHex
        // pair of each byte through StringHelpers.
        String str = EMPTY_STRING;
        for (byte byteToHex : bArr) {
            str = StringHelpers.newBuilderInsert(0, str).append(byteToHex(byteToHex)).toString();
        }
        return str;
    }

    public static int permuteBits(int value) {
        // Moves bit 0 to bit 7, bits 6–7 to bits 0–1, bits 4–5 to bits 2–3, bits 1–2 to bits 4–5,
        // and bit 3 to bit 6. For example, 0x43 becomes 0x80 | 0x01 | 0x10 = 0x91.
        return (((((value & 1) << 7) | ((value & 192) >> 6)) | ((value & 48) >> 2)) | ((value & 6) << 3)) | ((value & 8) << 3);
    }

    public static String asHexString(byte data[]) {
        StringBuffer hexBuffer = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            // Long.toString with radix 16 gives only one lowercase digit for values below 16, so a
            // string from CipherKeyBase.decodeString is put in front of those. The Ex methods
            // compare this output against the digest prefix.
            if ((data[i] & 0xFF) < 16) {
                hexBuffer.append(CipherKeyBase.decodeString(""));
            }
            hexBuffer.append(Long.toString((long) (data[i] & 0xFF), 16));
        }
        return hexBuffer.toString();
    }

    // Expects a self-contained string: 8 hex characters that decode to a 4-byte marker, then 32
    // hex characters holding the 16-byte key, then ciphertext in getDecryptCipherDataOld format.
    public static String decryptSecureData(String str) {
        if (str != null && str.length() >= 32) {
            // new String(byte[]) decodes with the platform default charset before the
            // case-insensitive marker comparison.
            String str2 = new String(toByteArray(str.substring(0, 8)));
            if (str2.equalsIgnoreCase(CipherKeyBase.decodeString(EMPTY_STRING))) {
                byte[] bArr = toByteArray(str.substring(8, 40));
                String substring = str.substring(40);
                String str3 = EMPTY_STRING;
                // A fresh cipher per call, so the embedded key never replaces the key of any other
                // instance.
                TransKeyCipher cipher = new TransKeyCipher(str3);
                cipher.setSecureKey(bArr);
                return cipher.getDecryptCipherDataOld(substring);
            }
            // A wrong marker prints a decoded message to standard output and yields EMPTY_STRING,
            // the same result as input that is too short.
            System.out.println(CipherKeyBase.decodeString(EMPTY_STRING));
            return EMPTY_STRING;
        }
        return EMPTY_STRING;
    }

    public static byte[] toByteArray(String str) {
        // Reads two hex characters per byte, high nibble first, so "a5" gives (10 << 4) + 5 = 165,
        // stored as (byte)-91. An odd length makes charAt(i + 1) throw
        // StringIndexOutOfBoundsException. A non-hex character makes Character.digit return -1,
        // which produces a wrong byte instead of an error.
        int length = str.length();
        byte[] bArr = new byte[(length / 2)];
        for (int i = 0; i < length; i += 2) {
            int i2 = i / 2;
            int digit = (Character.digit(str.charAt(i), 16) << 4) + Character.digit(str.charAt(i + 1), 16);
            bArr[i2] = (byte) digit;
        }
        return bArr;
    }

    public byte[] decryptData(byte[] data, int len) {
        // With useModule 0 the engine fills this 16-byte buffer. With 1 the wrapper's returned
        // array replaces it. Any other value returns 16 zero bytes.
        byte[] result = new byte[16];
        if (Global.useModule == 0) {
            this.cipherEngine.decryptBlock(EMPTY_KEY, data, len, result);
        } else if (Global.useModule == 1) {
            result = CMVP_Wrapper.getInstance().decryptData(data, len, this.keyHolder.secureKey);
        }
        return result;
    }

    public byte[] encryptData(byte[] data, int len) {
        // Same dispatch as decryptData: local engine for 0, CMVP_Wrapper for 1, and 16 zero bytes
        // otherwise.
        byte[] result = new byte[16];
        if (Global.useModule == 0) {
            this.cipherEngine.encryptBlock(EMPTY_KEY, data, len, result);
        } else if (Global.useModule == 1) {
            result = CMVP_Wrapper.getInstance().encryptData(data, len, this.keyHolder.secureKey);
        }
        return result;
    }

    public void generateSecureKey() {
        // Always replaces the key with a new 16-byte array, even when useModule selects neither
        // branch, in which case the key stays all zeros.
        this.keyHolder.secureKey = new byte[16];
        if (Global.useModule == 0) {
            try {
                // The algorithm name comes from CipherKeyBase.decodeString. The first nextBytes
                // call fills a throwaway buffer, and the key itself is taken from
                // generateSeed(16).
                SecureRandom random = SecureRandom.getInstance(CipherKeyBase.decodeString(EMPTY_STRING));
                byte[] dummy = new byte[16];
                random.nextBytes(dummy);
                System.arraycopy(random.generateSeed(16), 0, this.keyHolder.secureKey, 0, 16);
            } catch (NoSuchAlgorithmException e) {
                // Fallback when the named algorithm is missing. nextInt(128) limits every key byte
                // to 0–127.
                SecureRandom fallback = new SecureRandom();
                for (int i = 0; i < 16; i++) {
                    this.keyHolder.secureKey[i] = (byte) fallback.nextInt(128);
                }
            }
        } else if (Global.useModule == 1) {
            try {
                // If the wrapper's call throws NullPointerException, each of the 16 bytes is
                // instead filled from getRandomIntData(256).
                System.arraycopy(CMVP_Wrapper.getInstance().GenerateSecureKey(), 0, this.keyHolder.secureKey, 0, 16);
            } catch (NullPointerException e2) {
                for (int i2 = 0; i2 < 16; i2++) {
                    this.keyHolder.secureKey[i2] = (byte) CMVP_Wrapper.getInstance().getRandomIntData(256);
                }
            }
        }
        // Must run after the key is written so the engine uses the new key; otherwise it would
        // keep using the old key, or stay null.
        this.cipherEngine = new CipherEngine();
        this.cipherEngine.init(this.keyHolder.secureKey);
    }

    // Each 16-byte block decrypts to a (table, index) pair; a (0, 0) pair marks the end.
    public boolean getDecryptCipherData(String encrypted, byte[] output) {
        // 32 hex characters make one 16-byte block, so the length must be a positive multiple of
        // 32; otherwise the method returns false and output is left untouched.
        if (encrypted == null || encrypted.length() < 32 || encrypted.length() % 32 != 0) {
            return false;
        }
        byte[] encryptedBytes = toByteArray(encrypted);
        byte[] block = new byte[16];
        // For example, 96 hex characters give 3 blocks, and output[0..2] receives one byte each.
        int count = encrypted.length() / 32;
        for (int i = 0; i < count; i++) {
            try {
                System.arraycopy(encryptedBytes, i * 16, block, 0, 16);
                byte[] decrypted = new byte[16];
                if (Global.useModule == 0) {
                    this.cipherEngine.decryptBlock(EMPTY_KEY, block, 16, decrypted);
                } else if (Global.useModule == 1) {
                    decrypted = CMVP_Wrapper.getInstance().decryptData(block, 16, this.keyHolder.secureKey);
                }
                // The first two plaintext bytes are 1-based, so table bytes 5–10 select cases 4–9.
                // Any other row leaves val at 0, and output gets DEC_WORD(0), which is 0.
                int row = decrypted[0] - 1;
                int col = decrypted[1] - 1;
                // A block whose first two bytes are zero ends decoding with true, and output
                // entries from this index onward are not written.
                if (row == -1 && col == -1) {
                    return true;
                }
                int val = 0;
                switch (row) {
                    case 4:
                        val = KeypadView.TYPE4_CHARS[col];
                        break;
                    case 5:
                        val = KeypadView.TYPE5_CHARS[col];
                        break;
                    case 6:
                        val = KeypadView.TYPE6_CHARS[col];
                        break;
                    case 7:
                        val = KeypadView.TYPE7_CHARS[col];
                        break;
                    case 8:
                        val = KeypadView.TYPE8_CHARS[col];
                        break;
                    case 9:
                        val = KeypadView.TYPE9_CHARS[col];
                        break;
                }
                // Output is indexed by block, so an output array shorter than the block count
                // throws, and the catch block turns that into false.
                output[i] = (byte) DEC_WORD(val);
                decrypted[0] = 0;
                decrypted[1] = 0;
                // Wipes the plaintext and ciphertext copies of this block before the next
                // iteration.
                Arrays.fill(decrypted, (byte) 0);
                Arrays.fill(block, (byte) 0);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    public boolean getDecryptCipherDataEx(String encrypted, byte[] output) {
        // 40 hex characters of digest plus at least one 32-character block; since 40 % 32 is 8,
        // any valid total has remainder 8, with 72 as the shortest.
        if (encrypted == null || encrypted.length() < 72 || encrypted.length() % 32 != 8) {
            return false;
        }
        String hash = encrypted.substring(0, 40);
        String data = encrypted.substring(40);
        // The digest covers the lowercased block data only, keyed with the session key. The
        // comparison is case-insensitive, so uppercase input is still accepted.
        byte[] computed = KeyedDigest.digest(data.toLowerCase(), this.keyHolder.secureKey, 16);
        if (!TransKeyCipher.asHexString(computed).equalsIgnoreCase(hash)) {
            return false;
        }
        return getDecryptCipherData(data, output);
    }

    public boolean getDecryptCipherDataExWithPadding(String encrypted, byte[] output) {
        // Performs the same length check, digest check and delegation to getDecryptCipherData as
        // getDecryptCipherDataEx.
        if (encrypted == null || encrypted.length() < 72 || encrypted.length() % 32 != 8) {
            return false;
        }
        String hash = encrypted.substring(0, 40);
        String data = encrypted.substring(40);
        byte[] computed = KeyedDigest.digest(data.toLowerCase(), this.keyHolder.secureKey, 16);
        if (!TransKeyCipher.asHexString(computed).equalsIgnoreCase(hash)) {
            return false;
        }
        return getDecryptCipherData(data, output);
    }

    public String getDecryptCipherDataOld(String encrypted) {
        // Returns EMPTY_STRING both for a malformed length and for any failure while decoding a
        // block.
        if (encrypted == null || encrypted.length() < 32 || encrypted.length() % 32 != 0) {
            return EMPTY_STRING;
        }
        byte[] encryptedBytes = toByteArray(encrypted);
        byte[] block = new byte[16];
        int count = encrypted.length() / 32;
        String result = EMPTY_STRING;
        for (int i = 0; i < count; i++) {
            try {
                System.arraycopy(encryptedBytes, i * 16, block, 0, 16);
                byte[] decrypted = new byte[16];
                if (Global.useModule == 0) {
                    this.cipherEngine.decryptBlock(EMPTY_KEY, block, 16, decrypted);
                } else if (Global.useModule == 1) {
                    decrypted = CMVP_Wrapper.getInstance().decryptData(block, 16, this.keyHolder.secureKey);
                }
                // There is no end marker here: a block of two zero bytes matches no case and
                // appends the character DEC_WORD(0), which is 0.
                int row = decrypted[0] - 1;
                int col = decrypted[1] - 1;
                int val = 0;
                switch (row) {
                    case 4:
                        val = KeypadView.TYPE4_CHARS[col];
                        break;
                    case 5:
                        val = KeypadView.TYPE5_CHARS[col];
                        break;
                    case 6:
                        val = KeypadView.TYPE6_CHARS[col];
                        break;
                    case 7:
                        val = KeypadView.TYPE7_CHARS[col];
                        break;
                    case 8:
                        val = KeypadView.TYPE8_CHARS[col];
                        break;
                    case 9:
                        val = KeypadView.TYPE9_CHARS[col];
                        break;
                }
                // Keeps all 16 bits of DEC_WORD as a char, while the byte-array variants truncate
                // to the low byte.
                result = new StringBuilder().insert(0, result).append((char) DEC_WORD(val)).toString();
            } catch (Exception e) {
                return EMPTY_STRING;
            }
        }
        return result;
    }

    public String getPBKDF2DataEncryptCipherData(String encrypted) {
        // Same length rule as getDecryptCipherData, but failures and a zero end marker return null
        // instead of a boolean.
        if (encrypted == null || encrypted.length() < 32 || encrypted.length() % 32 != 0) {
            return null;
        }
        // Cleared first so any padding bytes added after the decoded data are zero.
        Arrays.fill(decodedBuffer, (byte) 0);
        byte[] encryptedBytes = toByteArray(encrypted);
        byte[] block = new byte[16];
        int count = encrypted.length() / 32;
        for (int i = 0; i < count; i++) {
            try {
                System.arraycopy(encryptedBytes, i * 16, block, 0, 16);
                byte[] decrypted = new byte[16];
                if (Global.useModule == 0) {
                    this.cipherEngine.decryptBlock(EMPTY_KEY, block, 16, decrypted);
                } else if (Global.useModule == 1) {
                    decrypted = CMVP_Wrapper.getInstance().decryptData(block, 16, this.keyHolder.secureKey);
                }
                int row = decrypted[0] - 1;
                int col = decrypted[1] - 1;
                // An end-marker block makes this method return null, unlike getDecryptCipherData,
                // which treats it as success.
                if (row == -1 && col == -1) {
                    return null;
                }
                int val = 0;
                switch (row) {
                    case 4:
                        val = KeypadView.TYPE4_CHARS[col];
                        break;
                    case 5:
                        val = KeypadView.TYPE5_CHARS[col];
                        break;
                    case 6:
                        val = KeypadView.TYPE6_CHARS[col];
                        break;
                    case 7:
                        val = KeypadView.TYPE7_CHARS[col];
                        break;
                    case 8:
                        val = KeypadView.TYPE8_CHARS[col];
                        break;
                    case 9:
                        val = KeypadView.TYPE9_CHARS[col];
                        break;
                }
                decodedBuffer[i] = (byte) DEC_WORD(val);
                decrypted[0] = 0;
                decrypted[1] = 0;
            } catch (Exception e) {
                return null;
            }
        }
        // Rounds the byte count up to a whole number of 16-byte blocks: 5 becomes 16, 17 becomes
        // 32, and 32 stays 32.
        int padding = count % 16;
        if (padding != 0) {
            count = ((count / 16) * 16) + 16;
        }
        byte[] output = new byte[count];
        // Re-initialises the engine with the same session key before the bulk encryption.
        this.cipherEngine.init(getSecureKey());
        byte[] padded = new byte[count];
        System.arraycopy(decodedBuffer, 0, padded, 0, count);
        // Encrypts decodedBuffer in place of the input, so the result holds count bytes, a
        // multiple of 16, and bytesToHex returns twice that many characters.
        this.cipherEngine.encryptBlocks(EMPTY_KEY, decodedBuffer, count, output);
        Arrays.fill(padded, (byte) 0);
        Arrays.fill(decodedBuffer, (byte) 0);
        return bytesToHex(output);
    }

    public String getPBKDF2DataEncryptCipherDataEx(String encrypted) {
        if (encrypted == null || encrypted.length() < 72 || encrypted.length() % 32 != 8) {
            return null;
        }
        String hash = encrypted.substring(0, 40);
        String data = encrypted.substring(40);
        // The digest must match before any block is decrypted; a mismatch returns null.
        byte[] computed = KeyedDigest.digest(data.toLowerCase(), this.keyHolder.secureKey, 16);
        if (!TransKeyCipher.asHexString(computed).equalsIgnoreCase(hash)) {
            return null;
        }
        Arrays.fill(decodedBuffer, (byte) 0);
        byte[] encryptedBytes = toByteArray(data);
        byte[] block = new byte[16];
        // Equals data.length() / 32, because the 40 digest characters are removed first.
        int count = (encrypted.length() - 40) / 32;
        for (int i = 0; i < count; i++) {
            try {
                System.arraycopy(encryptedBytes, i * 16, block, 0, 16);
                byte[] decrypted = new byte[16];
                if (Global.useModule == 0) {
                    this.cipherEngine.decryptBlock(EMPTY_KEY, block, 16, decrypted);
                } else if (Global.useModule == 1) {
                    decrypted = CMVP_Wrapper.getInstance().decryptData(block, 16, this.keyHolder.secureKey);
                }
                int row = decrypted[0] - 1;
                int col = decrypted[1] - 1;
                if (row == -1 && col == -1) {
                    return null;
                }
                int val = 0;
                switch (row) {
                    case 4:
                        val = KeypadView.TYPE4_CHARS[col];
                        break;
                    case 5:
                        val = KeypadView.TYPE5_CHARS[col];
                        break;
                    case 6:
                        val = KeypadView.TYPE6_CHARS[col];
                        break;
                    case 7:
                        val = KeypadView.TYPE7_CHARS[col];
                        break;
                    case 8:
                        val = KeypadView.TYPE8_CHARS[col];
                        break;
                    case 9:
                        val = KeypadView.TYPE9_CHARS[col];
                        break;
                }
                decodedBuffer[i] = (byte) DEC_WORD(val);
                decrypted[0] = 0;
                decrypted[1] = 0;
            } catch (Exception e) {
                return null;
            }
        }
        int padding = count % 16;
        if (padding != 0) {
            count = ((count / 16) * 16) + 16;
        }
        byte[] output = new byte[count];
        this.cipherEngine.init(getSecureKey());
        byte[] padded = new byte[count];
        System.arraycopy(decodedBuffer, 0, padded, 0, count);
        this.cipherEngine.encryptBlocks(EMPTY_KEY, decodedBuffer, count, output);
        Arrays.fill(padded, (byte) 0);
        Arrays.fill(decodedBuffer, (byte) 0);
        Arrays.fill(decodedBuffer, (byte) 0);
        return bytesToHex(output);
    }

    // Unlike the other PBKDF2 variants, a zero end marker stops decoding and keeps the bytes
    // already decoded, instead of returning null.
    public String getPBKDF2DataEncryptCipherDataExWithPadding(String encrypted) {
        if (encrypted == null || encrypted.length() < 72 || encrypted.length() % 32 != 8) {
            return null;
        }
        String hash = encrypted.substring(0, 40);
        String data = encrypted.substring(40);
        byte[] computed = KeyedDigest.digest(data.toLowerCase(), this.keyHolder.secureKey, 16);
        if (!TransKeyCipher.asHexString(computed).equalsIgnoreCase(hash)) {
            return null;
        }
        Arrays.fill(decodedBuffer, (byte) 0);
        byte[] encryptedBytes = toByteArray(data);
        byte[] block = new byte[16];
        int count = data.length() / 32;
        int i = 0;
        // i counts only the blocks actually decoded, so it stays behind the block count whenever
        // an end marker appears.
        while (i < count) {
            try {
                System.arraycopy(encryptedBytes, i * 16, block, 0, 16);
                byte[] decrypted = new byte[16];
                if (Global.useModule == 0) {
                    this.cipherEngine.decryptBlock(EMPTY_KEY, block, 16, decrypted);
                } else if (Global.useModule == 1) {
                    decrypted = CMVP_Wrapper.getInstance().decryptData(block, 16, this.keyHolder.secureKey);
                }
                int row = decrypted[0] - 1;
                int col = decrypted[1] - 1;
                if (row == -1 && col == -1) {
                    break;
                }
                int val = 0;
                switch (row) {
                    case 4:
                        val = KeypadView.TYPE4_CHARS[col];
                        break;
                    case 5:
                        val = KeypadView.TYPE5_CHARS[col];
                        break;
                    case 6:
                        val = KeypadView.TYPE6_CHARS[col];
                        break;
                    case 7:
                        val = KeypadView.TYPE7_CHARS[col];
                        break;
                    case 8:
                        val = KeypadView.TYPE8_CHARS[col];
                        break;
                    case 9:
                        val = KeypadView.TYPE9_CHARS[col];
                        break;
                }
                decodedBuffer[i] = (byte) DEC_WORD(val);
                i++;
                decrypted[0] = 0;
                decrypted[1] = 0;
            } catch (Exception e) {
                return null;
            }
        }
        // For example, 3 blocks with the marker in the third give i = 2, which rounds to 16 output
        // bytes. A marker in the first block leaves i at 0, and the result is the hex of an empty
        // array.
        int padding = i % 16;
        if (padding != 0) {
            i = ((i / 16) * 16) + 16;
        }
        byte[] output = new byte[i];
        this.cipherEngine.init(getSecureKey());
        byte[] padded = new byte[i];
        System.arraycopy(decodedBuffer, 0, padded, 0, i);
        this.cipherEngine.encryptBlocks(EMPTY_KEY, decodedBuffer, i, output);
        Arrays.fill(padded, (byte) 0);
        Arrays.fill(decodedBuffer, (byte) 0);
        return bytesToHex(output);
    }

    public byte[] getSecureKey() {
        // Returns the holder's array itself, not a copy.
        return this.keyHolder.secureKey;
    }

    public void setSecureKey(byte[] secureKey) {
        // Stores the caller's array by reference and then rebuilds the engine so later block calls
        // use this key.
        this.keyHolder.secureKey = secureKey;
        this.cipherEngine = new CipherEngine();
        this.cipherEngine.init(this.keyHolder.secureKey);
    }
}
