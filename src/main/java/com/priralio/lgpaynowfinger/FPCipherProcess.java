/*
 * Checks whether the device can do fingerprint authentication and prepares an AES/CBC/PKCS7 cipher
 * backed by a keystore key that requires user authentication. The constructor obtains the
 * keystore, key generator and cipher. StartProcess then checks that the activity is present,
 * construction succeeded, a sensor exists and fingerprints are enrolled, creates the key and
 * initialises the cipher for encryption. It returns one status code and also stores it in mState.
 * A caller that gets FP_READY_END wraps the cipher with getCryptoObject and passes it to the
 * fingerprint manager.
 */
package com.priralio.lgpaynowfinger;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.io.Serializable;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class FPCipherProcess implements Serializable {

    public static final String TAG = "fpcipher";
    /**
     * Failure codes are all negative; FP_READY_END is the only success value StartProcess returns.
     */
    public static final int FP_ERROR_ACTIVITY_NULL = -9997;
    public static final int FP_ERROR_INIT_KEY_CIPHER = -9999;
    public static final int FP_ERROR_CREATE_KEY = -9998;
    public static final int FP_ERROR_CIPHER_INNER = -9990;
    public static final int FP_ERROR_UN_USEABLE = -888;
    public static final int FP_ERRROR_UN_REGIST_FINGERPRINT = -777;

    //init
    public static final int FP_INIT_STATE = 0;
    public static final int FP_PRE_INITED = 1;
    public static final int FP_READY_END = 999;

    /*상태 값들...*/
    public int mState = FP_INIT_STATE;
    /**
     * mState holds the last result; a failed constructor leaves FP_ERROR_INIT_KEY_CIPHER there,
     * which StartProcess checks before touching the keystore.
     */
    public FragmentActivity mCtx;
    public KeyGenerator mKeyGenerator;
    public Cipher mCipher;
    public KeyStore mKeyStore;

    /**
     * Alias under which createKey generates a key on every StartProcess call and under which
     * initCipher looks it up.
     */
    public static final String KEY_NAME = "thepay";

    /**
     * Builds "AES/CBC/PKCS7Padding", which must match the block mode and padding allowed on the
     * key in createKey.
     */
    public static final String CipherMode = KeyProperties.KEY_ALGORITHM_AES + "/"
            + KeyProperties.BLOCK_MODE_CBC + "/"
            + KeyProperties.ENCRYPTION_PADDING_PKCS7;

    public FPCipherProcess(FragmentActivity ctx) {

        this.mCtx = ctx;
        //initState

        HashMap<Integer, String> messageMap  = new HashMap<Integer, String>();
        messageMap.put(FP_ERROR_INIT_KEY_CIPHER, "키스토어 & 제너레이터 초기화에 실패하였습니다.");
        messageMap.put(FP_ERROR_CREATE_KEY, "Key 생성에 실패 하였습니다.");
        messageMap.put(FP_ERROR_ACTIVITY_NULL, "Activity Context 객체가 NULL 입니다.");
        messageMap.put(FP_ERROR_CIPHER_INNER, "Cipher 초기화 하는 과정에 에러가 발새하였습니다.");
        messageMap.put(FP_ERROR_UN_USEABLE, "사용 불가능한 Device입니다.");
        messageMap.put(FP_ERRROR_UN_REGIST_FINGERPRINT, "휴대폰에 지문인식이 등록되어 있지 않습니다. 등록 후 사용가능합니다.");

        // A failure here can leave later fields null; the recorded state makes StartProcess return
        // early instead of using them.
        try {
            mKeyStore = KeyStore.getInstance("AndroidKeyStore");
            mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            mCipher = Cipher.getInstance(CipherMode);
        } catch (Exception e) {
            e.printStackTrace();
            setState(FP_ERROR_INIT_KEY_CIPHER);
        }
    }

    private void createKey() {
        try {
            // The AndroidKeyStore must be loaded before entries can be created or read.
            mKeyStore.load(null);
            // Requiring user authentication means the cipher can only encrypt after a fingerprint
            // match made with the crypto object that wraps it.
            mKeyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            mKeyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException |
                CertificateException | IOException exc) {
            // Checked failures are rethrown unchecked; StartProcess catches them and reports
            // FP_ERROR_CREATE_KEY.
            throw new RuntimeException(exc);
        }
    }


    /**
     * False below API 23 or without the service; otherwise the manager's enrolled state.
     */
    public static boolean hasEnrolledFingerprints(FragmentActivity ctx) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        FingerprintManager fingerprintManager = ctx.getSystemService(FingerprintManager.class);
        if(fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints()) {//지문이 등록 되어있는 디바이스 인지..
             return true;
        }
        return false;
    }

    /**
     * preCheckFingerprintUseAbleDevice
     * 지문 사용 가능한 디바이스 체크.(API 23 이전은 안됨..)
     */
    public static boolean preCheckFingerprintUseAbleDevice(FragmentActivity ctx) {
        // Checks only the API level and sensor hardware; enrollment is checked separately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        FingerprintManager fingerprintManager = ctx.getSystemService(FingerprintManager.class);//지문센서가 있는지?
        if(fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {//지문 하드웨어가 없는 경우. 이 경우는 사용 불가능 디바이스임.
                return false;
        }

        return true;
    }

    private void setState(int state) {
        mState = state;
    }

    private void showConfirmation(byte[] encrypted) {

    }

    /**
     * StartProcess()
     * 지문사용 가능한지 체크하는 모듈.
     */
    public int StartProcess() {
        //init상태.

        int status = 0;

        // The checks run in this order and the first failure is returned, so a device with no
        // sensor reports FP_ERROR_UN_USEABLE even when nothing is enrolled.
        if(mCtx == null) {
            status = FP_ERROR_ACTIVITY_NULL;
            setState(status);
            return status;
        }

        if(mState == FP_ERROR_INIT_KEY_CIPHER) {
            setState(FP_ERROR_INIT_KEY_CIPHER);
            return FP_ERROR_INIT_KEY_CIPHER;
        }

        if(!preCheckFingerprintUseAbleDevice(mCtx)) {
            setState(FP_ERROR_UN_USEABLE);
            return FP_ERROR_UN_USEABLE;
        }

        if(!hasEnrolledFingerprints(mCtx)) {
            setState(FP_ERRROR_UN_REGIST_FINGERPRINT);
            return FP_ERRROR_UN_REGIST_FINGERPRINT;
        }


        try {
            createKey();
        } catch (Exception e ) {
            e.printStackTrace();
            status = FP_ERROR_CREATE_KEY;
            setState(status);
            return status;
        }

        // The key now exists, so the result depends only on whether the cipher accepts it.
        if(initCipher() == true) {
            status = FP_READY_END;
        } else {
            status = FP_ERROR_CIPHER_INNER;
        }

        setState(status);
        return status;
    }

    /**
     * Each call makes a new wrapper around the same mCipher, in whatever state initCipher last
     * left it.
     */
    public FingerprintManager.CryptoObject getCryptoObject() {
        return new FingerprintManager.CryptoObject(mCipher);
    }

    /**
     * Reloads the keystore, fetches the key by alias and initialises the cipher to encrypt. Any
     * listed exception yields false, including KeyPermanentlyInvalidatedException, which the
     * keystore throws once fingerprint enrollment has changed.
     */
    public boolean initCipher() {
        try {
            mKeyStore.load(null);
            SecretKey key = (SecretKey) mKeyStore.getKey(KEY_NAME, null);
            mCipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            e.printStackTrace();
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only padding and block-size failures from doFinal are caught and reported as a long toast on
     * mCtx; other exceptions propagate.
     */
    public void tryEncrypt() {
        try {
            String toBeEncrypt = "hahah";
            byte[] encrypt = mCipher.doFinal(toBeEncrypt.getBytes());
            showConfirmation(encrypt);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            Toast.makeText(mCtx,
                    "Failed to encrypt the data with the generated key. "
                            + "Retry the purchase", Toast.LENGTH_LONG).show();
        }
    }
}
