/*
 * Runs a fingerprint check backed by the Android keystore. authenticate() first generates an AES
 * key that requires user authentication, then initCipher() loads that key into an encrypting
 * cipher. The cipher is wrapped in a CryptoObject, which a new FingerprintHandler passes to the
 * fingerprint service together with the caller's callback. The keystore, cipher and handler are
 * kept in fields: cancel() reaches the handler of the latest scan, and initCipher() relies on the
 * keystore that createKey() assigned.
 */
package kr.co.jaldelor.note.b;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import kr.co.jaldelor.note.R;

public class FingerprintAuthenticator {

    private static final String TAG = FingerprintAuthenticator.class.getSimpleName();

    private KeyguardManager keyguardManager;
    private FingerprintManager fingerprintManager;

    private KeyStore keyStore;
    private KeyGenerator keyGenerator;

    private Cipher cipher;
    private FingerprintManager.CryptoObject cryptoObject;
    private FingerprintHandler helper;

    private Context context;

    public FingerprintAuthenticator(Context c) {
        this.context = c;
        this.keyguardManager = (KeyguardManager) c.getSystemService(Context.KEYGUARD_SERVICE);
        this.fingerprintManager = (FingerprintManager) c.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /**
     * Each call builds a new instance on the application context, so separate calls share no
     * handler, keystore or cipher.
     */
    public static FingerprintAuthenticator getInstance(Context context) {
        return InstanceHolder.create(context);
    }

    /**
     * The key's CBC mode and PKCS7 padding match the "AES/CBC/PKCS7Padding" transformation that
     * initCipher() requests. Any failure is wrapped in FingerprintException.
     */
    private void createKey() throws FingerprintException {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");

            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

            // The AndroidKeyStore has to be loaded, with a null parameter, before keys can be
            // generated or read.
            keyStore.load(null);

            keyGenerator.init(new KeyGenParameterSpec.Builder("fingerprint_authentication", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());

            keyGenerator.generateKey();

        } catch (KeyStoreException | NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException | CertificateException | IOException exc) {
            exc.printStackTrace();
            throw new FingerprintException(exc);
        }
    }

    /**
     * A key is generated on every call. If that fails, the callback gets onError and no scan
     * starts. When initCipher() returns false, no scan starts and the callback is never told.
     */
    public void authenticate(FingerprintHandler.FingerprintCallback callback) {
        try {
            createKey();
        } catch (FingerprintException e) {
            e.printStackTrace();
            callback.onError(FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE, context.getText(R.string.authentication_failed));
            return;
        }

        if (initCipher()) {
            cryptoObject = new FingerprintManager.CryptoObject(cipher);
            helper = new FingerprintHandler(context);
            helper.authenticate(fingerprintManager, cryptoObject, callback);
        }
    }

    /**
     * Ends the scan that the last authenticate() started, if any.
     */
    public void cancel() {
        if (helper != null) {
            helper.cancel();
        }
    }

    /**
     * Detected hardware does not mean a fingerprint is enrolled, so hasEnrolledFingerprints()
     * needs checking as well. A device with no fingerprint service has no manager at all.
     */
    public boolean isHardwareAvailable() {
        if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
            Log.d(TAG, "isHardwareDetected isHardwareDetected: " + fingerprintManager.isHardwareDetected());
            return true;
        }

        return false;
    }

    public boolean hasEnrolledFingerprints() {
        if (fingerprintManager.hasEnrolledFingerprints()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when the keyguard is protected by a PIN, pattern or password.
     */
    public boolean isDeviceSecure() {
        if (keyguardManager.isKeyguardSecure()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true once the cipher is ready to encrypt with the stored key, and false when that
     * key has been permanently invalidated. Any other keystore or key error is rethrown unchecked.
     * createKey() must have run first, because this method uses the keystore field that
     * createKey() set.
     */
    public boolean initCipher() {
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try {
            keyStore.load(null);
            // Reads the key under the same alias that createKey() used, with no password.
            SecretKey key = (SecretKey) keyStore.getKey("fingerprint_authentication", null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    private class FingerprintException extends Exception {
        public FingerprintException(Exception exc) {
            super(exc);
        }
    }

    private static class InstanceHolder {
        private static FingerprintAuthenticator instance = null;

        public static FingerprintAuthenticator create(Context context) {
            // The field keeps only the latest instance and is replaced on every call.
            instance = new FingerprintAuthenticator(context.getApplicationContext());
            return instance;
        }
    }
}
