/*
 * Checks that files under the app's files directory match signed hashes. Each static entry point
 * first compares a digest of one file with an expected value, then builds a CheckIntegrity over a
 * set of paths, calls computeFileHashes to fill fileHashes, and for each index reads a matching
 * signature file, Base64-decodes it and passes it with that hash to verifySignature, which must
 * return 0. verifySignature tries an RSA check against the second half of a 512-byte signature and
 * falls back to a certificate-based check through KSNative. A digest mismatch, a missing signature
 * file or a nonzero verification result makes the entry point return false.
 */
package com.solrelia.smartmedic;

import app.text.StringHelpers;

import android.content.Context;
import android.os.Build;

import com.dalleria.mvaccine.crypto.Base642;
import com.dalleria.mvaccine.crypto.Certificate2;
import com.dalleria.mvaccine.crypto.CryptoException;
import com.dalleria.mvaccine.crypto.KSNative;
import com.belnorex.resolver.ValueResolver;
import com.solrelia.smartmedic.core.Constants;
import com.solrelia.smartmedic.core.Util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

public final class CheckIntegrity {

    /**
     * Base64 digests written by computeFileHashes, index-aligned with filePaths; null until that
     * method runs, so callers must call it before reading this array.
     */
    public String[] fileHashes;

    /**
     * Paths to hash, set by the constructor; computeFileHashes requires this to be non-null.
     */
    public String[] filePaths;

    /**
     * Fills fileHashes with one Base64 digest per path and always returns true; a path whose file
     * is missing, cannot be opened or fails while reading gets an empty string in its slot rather
     * than stopping the loop.
     */
    public boolean computeFileHashes() {
        this.fileHashes = new String[this.filePaths.length];
        int fileIdx = 0;
        while (fileIdx < this.filePaths.length) {
            String offsetStr = this.filePaths[fileIdx];
            String digestStr = "";
            new Base642();
            File fileAt = new File(offsetStr);
            if (fileAt.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(fileAt);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (fis != null) {
                    // The buffer holds one 40960-byte block, which is the unit for both the
                    // sampled and the full-file paths below.
                    byte[] buffer = new byte[4096 * 10];
                    try {
                        MessageDigest messageDigest = MessageDigest.getInstance(ValueResolver.anyValidIdentifierName(""));
                        int readBytes;
                        // The threshold is 4096 * 30 = 122880 bytes; files up to that size are
                        // hashed completely, larger ones are sampled in three 40960-byte blocks.
                        if (fileAt.length() > 4096 * 3 * 10) {
                            // large files: only the first, a middle and the last block are hashed
                            int totalBytes = 0;
                            int readLen = 4096 * 10;
                            // Reads are accumulated at offset totalBytes until exactly 40960 bytes
                            // are buffered, because one read call may return fewer bytes; only a
                            // full block is passed to the digest, so reaching end of file before a
                            // block is complete adds nothing for that block.
                            while ((readBytes = fis.read(buffer, totalBytes, readLen)) != -1) {
                                totalBytes += readBytes;
                                if (totalBytes == 4096 * 10) {
                                    messageDigest.update(buffer, 0, totalBytes);
                                }
                                if (totalBytes == 4096 * 10) {
                                    break;
                                }
                                readLen = 4096 * 10 - totalBytes;
                            }
                            // The middle offset is half the file length minus half a block; for a
                            // 200000-byte file that is 100000 - 20480 = 79520, and this count is
                            // skipped from where the first block ended.
                            int middleOffset = (int) fileAt.length() / 2 - 4096 * 5;
                            fis.skip(middleOffset);
                            totalBytes = 0;
                            readLen = 4096 * 10;
                            // Same accumulate-until-full loop as the first block, giving the
                            // digest its second 40960-byte block.
                            while ((readBytes = fis.read(buffer, totalBytes, readLen)) != -1) {
                                totalBytes += readBytes;
                                if (totalBytes == 4096 * 10) {
                                    messageDigest.update(buffer, 0, totalBytes);
                                }
                                if (totalBytes == 4096 * 10) {
                                    break;
                                }
                                readLen = 4096 * 10 - totalBytes;
                            }
                            // Skips the computed count from the end of the middle block before
                            // reading the third block with the same loop.
                            fis.skip((int) (fileAt.length() - (middleOffset + 4096 * 10) - 4096 * 10 * 2));
                            totalBytes = 0;
                            readLen = 4096 * 10;
                            while ((readBytes = fis.read(buffer, totalBytes, readLen)) != -1) {
                                totalBytes += readBytes;
                                if (totalBytes == 4096 * 10) {
                                    messageDigest.update(buffer, 0, totalBytes);
                                }
                                if (totalBytes == 4096 * 10) {
                                    break;
                                }
                                readLen = 4096 * 10 - totalBytes;
                            }
                        } else {
                            // Small files are digested chunk by chunk with each read's actual
                            // length, so the hash covers every byte.
                            while ((readBytes = fis.read(buffer)) != -1) {
                                messageDigest.update(buffer, 0, readBytes);
                            }
                        }
                        // Only reached when no exception occurred, so digestStr stays empty on any
                        // read or algorithm failure.
                        digestStr = new String(Base642.encode(messageDigest.digest()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed in every outcome, including when the digest
                        // algorithm cannot be obtained.
                        Util.closeQuietly(fis);
                    }
                }
            }
            this.fileHashes[fileIdx] = new String(digestStr);
            fileIdx++;
        }
        return true;
    }

    /**
     * Keeps the given array as is; fileHashes will have the same length and order.
     */
    public CheckIntegrity(String[] filePaths) {
        this.filePaths = filePaths;
    }

    /**
     * Returns true only if the reference file's digest matches and every hashed file's signature
     * verifies; inVerify selects both which files are hashed and which signature files are read,
     * so the two lists must stay index-aligned.
     */
    public static boolean verifyIntegrity(Context context, boolean inVerify) {
        String fileDirectoryPath = new StringBuilder(StringHelpers.getFilesDirPath(context)).append("").toString();
        if (Build.CPU_ABI.contains(ValueResolver.anyValidIdentifierName(""))) {
            ValueResolver.anyValidIdentifierName("");
        }
        String[] configFiles = new String[]{fileDirectoryPath + ValueResolver.anyValidIdentifierName("")};
        String[] developFiles = new String[]{fileDirectoryPath + ValueResolver.anyValidIdentifierName("")};
        String[] filePathsInDev = new String[]{fileDirectoryPath + ValueResolver.anyValidIdentifierName("")};
        String[] filesNotInCore = new String[]{fileDirectoryPath + ValueResolver.anyValidIdentifierName("")};
        CheckIntegrity checkIntegrity = inVerify ? new CheckIntegrity(configFiles) : new CheckIntegrity(filePathsInDev);
        // This digest gate runs before any per-file hashing; an unreadable file yields an empty
        // digest, which fails the comparison unless the expected value is also empty.
        String digestConfig = checkIntegrity.computeFileDigest(fileDirectoryPath + ValueResolver.anyValidIdentifierName(""));
        boolean equalToDev = digestConfig.equalsIgnoreCase(ValueResolver.anyValidIdentifierName(""));
        if (!equalToDev) {
            if (Constants.debug) {
                ValueResolver.anyValidIdentifierName("");
                ValueResolver.anyValidIdentifierName("");
                checkIntegrity.computeFileDigest(fileDirectoryPath + ValueResolver.anyValidIdentifierName(""));
            }
            return false;
        }
        if (Constants.debug) {
            ValueResolver.anyValidIdentifierName("");
            ValueResolver.anyValidIdentifierName("");
        }
        // Must precede the loop below, which reads fileHashes by index.
        checkIntegrity.computeFileHashes();
        if (Constants.debug) {
            ValueResolver.anyValidIdentifierName("");
            ValueResolver.anyValidIdentifierName("");
        }
        int fileIdx = 0;
        while (fileIdx < checkIntegrity.fileHashes.length) {
            if (Constants.debug) {
                ValueResolver.anyValidIdentifierName("");
                ValueResolver.anyValidIdentifierName("");
            }
            // The signature file is chosen with the same index as the hash, so entry i of the
            // signature list belongs to entry i of the hashed list.
            byte[] readSignatureBytes = checkIntegrity.readFileBytes(inVerify ? developFiles[fileIdx] : filesNotInCore[fileIdx]);
            if (Constants.debug) {
                ValueResolver.anyValidIdentifierName("");
                new StringBuilder(ValueResolver.anyValidIdentifierName("")).append(readSignatureBytes).toString();
            }
            // A missing signature file fails the whole check immediately.
            if (readSignatureBytes == null) {
                return false;
            }
            // Signature files are stored as Base64 text and decoded here; any nonzero result from
            // verifySignature counts as failure.
            if (checkIntegrity.verifySignature(checkIntegrity.fileHashes[fileIdx], Base642.decode(readSignatureBytes), context) != 0) {
                if (Constants.debug) {
                    ValueResolver.anyValidIdentifierName("");
                    new StringBuilder(ValueResolver.anyValidIdentifierName("")).append(readSignatureBytes).toString();
                    ValueResolver.anyValidIdentifierName("");
                    ValueResolver.anyValidIdentifierName("");
                    ValueResolver.anyValidIdentifierName("");
                }
                return false;
            }
            if (Constants.debug) {
                ValueResolver.anyValidIdentifierName("");
                new StringBuilder(ValueResolver.anyValidIdentifierName("")).append(readSignatureBytes).toString();
                ValueResolver.anyValidIdentifierName("");
                ValueResolver.anyValidIdentifierName("");
                ValueResolver.anyValidIdentifierName("");
            }
            fileIdx++;
        }
        return true;
    }

    /**
     * Same flow as verifyIntegrity but over two-entry lists whose second paths include dirName or,
     * for releaseFiles, libraryName; inDebug picks which hashed list and which signature list are
     * paired.
     */
    public static boolean verifyIntegrityAt(Context context, String dirName, boolean inDebug) {
        String fileDirectoryPath = new StringBuilder(StringHelpers.getFilesDirPath(context)).append("").toString();
        // Stays empty unless the device's CPU_ABI contains the resolved value, so releaseFiles'
        // second path then omits a library segment.
        String libraryName = "";
        if (Build.CPU_ABI.contains(ValueResolver.anyValidIdentifierName(""))) {
            libraryName = ValueResolver.anyValidIdentifierName("");
        }
        String[] developFiles = new String[]{
                fileDirectoryPath + ValueResolver.anyValidIdentifierName(""),
                fileDirectoryPath + ValueResolver.anyValidIdentifierName("") + dirName + ValueResolver.anyValidIdentifierName("")};
        String[] releaseFiles = new String[]{
                fileDirectoryPath + ValueResolver.anyValidIdentifierName(""),
                fileDirectoryPath + ValueResolver.anyValidIdentifierName("") + libraryName + ValueResolver.anyValidIdentifierName("")};
        String[] devSharedFiles = new String[]{
                fileDirectoryPath + ValueResolver.anyValidIdentifierName(""),
                fileDirectoryPath + ValueResolver.anyValidIdentifierName("") + dirName + ValueResolver.anyValidIdentifierName("")};
        String[] releaseFilesInCore = new String[]{
                fileDirectoryPath + ValueResolver.anyValidIdentifierName(""),
                fileDirectoryPath + ValueResolver.anyValidIdentifierName("") + dirName + ValueResolver.anyValidIdentifierName("")};
        // Hashed lists and signature lists pair by index: developFiles with releaseFiles,
        // devSharedFiles with releaseFilesInCore.
        CheckIntegrity checkIntegrity = inDebug ? new CheckIntegrity(developFiles) : new CheckIntegrity(devSharedFiles);
        String digestConfig = checkIntegrity.computeFileDigest(fileDirectoryPath + ValueResolver.anyValidIdentifierName(""));
        boolean equalToDev = digestConfig.equalsIgnoreCase(ValueResolver.anyValidIdentifierName(""));
        if (!equalToDev) {
            if (Constants.debug) {
                ValueResolver.anyValidIdentifierName("");
                ValueResolver.anyValidIdentifierName("");
                checkIntegrity.computeFileDigest(fileDirectoryPath + ValueResolver.anyValidIdentifierName(""));
            }
            return false;
        }
        if (Constants.debug) {
            ValueResolver.anyValidIdentifierName("");
            ValueResolver.anyValidIdentifierName("");
        }
        checkIntegrity.computeFileHashes();
        if (Constants.debug) {
            ValueResolver.anyValidIdentifierName("");
            ValueResolver.anyValidIdentifierName("");
        }
        for (int i = 0; i < checkIntegrity.fileHashes.length; i++) {
            if (Constants.debug) {
                ValueResolver.anyValidIdentifierName("");
                ValueResolver.anyValidIdentifierName("");
            }
            // For index i the signature comes from the list matching the inDebug choice made when
            // the instance was built.
            byte[] readSignatureBytes = checkIntegrity.readFileBytes(inDebug ? releaseFiles[i] : releaseFilesInCore[i]);
            if (Constants.debug) {
                ValueResolver.anyValidIdentifierName("");
                new StringBuilder(ValueResolver.anyValidIdentifierName("")).append(readSignatureBytes).toString();
            }
            if (readSignatureBytes == null) {
                return false;
            }
            if (checkIntegrity.verifySignature(checkIntegrity.fileHashes[i], Base642.decode(readSignatureBytes), context) != 0) {
                if (Constants.debug) {
                    ValueResolver.anyValidIdentifierName("");
                    new StringBuilder(ValueResolver.anyValidIdentifierName("")).append(readSignatureBytes).toString();
                    ValueResolver.anyValidIdentifierName("");
                    ValueResolver.anyValidIdentifierName("");
                    ValueResolver.anyValidIdentifierName("");
                }
                return false;
            }
            if (Constants.debug) {
                ValueResolver.anyValidIdentifierName("");
                new StringBuilder(ValueResolver.anyValidIdentifierName("")).append(readSignatureBytes).toString();
                ValueResolver.anyValidIdentifierName("");
                ValueResolver.anyValidIdentifierName("");
                ValueResolver.anyValidIdentifierName("");
            }
        }
        return true;
    }

    // Returns 0 when the hash is validly signed; falls back to the certificate-based check if the RSA check fails.
    public int verifySignature(String hashBase64, byte[] signatureBytes, Context context) {
        // Path of the certificate file used only by the fallback check below.
        String dirPath = new StringBuilder(StringHelpers.getFilesDirPath(context)).append("").toString();
        String fileName = dirPath + ValueResolver.anyValidIdentifierName("");
        // Both halves are fixed at 256 bytes; sigBytes always takes the first up to 256 input
        // bytes, and for shorter input its tail stays zero.
        byte[] sigBytes = new byte[256];
        byte[] hashBytes = new byte[256];
        int result = 0;
        System.arraycopy(signatureBytes, 0, sigBytes, 0, Math.min(signatureBytes.length, sigBytes.length));
        // Only an exact 512-byte input has a second half; for any other length hashBytes stays all
        // zero and the RSA path is skipped.
        if (signatureBytes.length == 256 + 256) {
            System.arraycopy(signatureBytes, sigBytes.length, hashBytes, 0, hashBytes.length);
        }
        try {
            if (signatureBytes.length == 256 + 256) {
                // The key-based check runs only on API level 24 (Android N) or later; older
                // devices go straight to the certificate fallback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Modulus and exponent are parsed from hexadecimal text to build the public
                    // key.
                    BigInteger modulus = new BigInteger(ValueResolver.anyValidIdentifierName(""), 16);
                    BigInteger exponent = new BigInteger(ValueResolver.anyValidIdentifierName(""), 16);
                    RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus, exponent);
                    KeyFactory keyFactory = KeyFactory.getInstance(ValueResolver.anyValidIdentifierName(""));
                    RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(spec);
                    Signature signature = Signature.getInstance(ValueResolver.anyValidIdentifierName(""));
                    signature.initVerify(publicKey);
                    // The signed data is the Base64 hash text encoded with the platform default
                    // charset, and the second 256-byte half is the signature checked against it.
                    signature.update(hashBase64.getBytes());
                    if (!signature.verify(hashBytes)) {
                        result = -1;
                    }
                } else {
                    result = -1;
                }
            } else {
                result = -1;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            result = -1;
        }
        // Fallback: the certificate file is loaded and KSNative.verify checks the first 256-byte
        // half against the same hash text; its return value becomes the result.
        if (result != 0) {
            File file = new File(fileName);
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Without the certificate file the method returns -1, because result is nonzero
                // whenever this branch runs.
                return result;
            }
            DataInputStream dis = new DataInputStream(fis);
            // The array is sized from file.length() and filled with readFully; a read error is
            // only logged, leaving any unread bytes zero.
            byte[] content = new byte[(int) file.length()];
            try {
                dis.readFully(content);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                dis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Certificate2 certificate;
            try {
                certificate = new Certificate2(content);
            } catch (CryptoException e) {
                e.printStackTrace();
                // An unparseable certificate also returns -1.
                return result;
            }
            try {
                // If verify throws, result keeps -1 from the failed first check.
                result = KSNative.verify(hashBase64.getBytes(), sigBytes, certificate.getEncodedCert());
            } catch (Exception r) {
                r.printStackTrace();
            }
        }
        new Base642();
        return result;
    }

    /**
     * Returns the Base64 digest of the whole file, or an empty string when the file is missing,
     * unreadable or the digest algorithm is unavailable.
     */
    public String computeFileDigest(String path) {
        byte[] data = readFileBytes(path);
        if (data == null) {
            return "";
        }
        byte[] digest = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(ValueResolver.anyValidIdentifierName(""));
            messageDigest.update(data);
            digest = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (digest == null) {
            return "";
        }
        return new String(Base642.encode(digest));
    }

    /**
     * Reads the file into an array sized from file.length(); returns null when the file is absent
     * or cannot be opened.
     */
    public byte[] readFileBytes(String path) {
        File file = new File(path);
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fis == null) {
                return null;
            }
            int fsize = (int) file.length();
            byte[] data = new byte[fsize];
            try {
                // A single read call is made into the array; bytes it does not deliver stay zero.
                fis.read(data, 0, fsize);
            } catch (IOException e) {
                e.printStackTrace();
                // Even after a read error the array is returned rather than null, so callers see
                // data of the file's length.
                return data;
            } finally {
                CompressionUtil.closeQuietly(fis);
            }
            return data;
        } else {
            return null;
        }
    }
}
