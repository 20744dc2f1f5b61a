package kr.co.jaldelor.note.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a note's text with a secure code: AES-GCM under a key derived from the code with
 * PBKDF2 and a random salt. The result is Base64 of salt, IV and ciphertext. GCM checks the text
 * on decryption, so a wrong code or a changed text throws instead of giving garbage.
 */
public class CryptoUtil {
    private static final int SALT_LENGTH = 16;
    private static final int IV_LENGTH = 12;

    private static SecretKeySpec deriveKey(String code, byte[] salt) throws GeneralSecurityException {
        PBEKeySpec spec = new PBEKeySpec(code.toCharArray(), salt, 10000, 256);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        return new SecretKeySpec(key, "AES");
    }

    public static String encrypt(String code, String text) throws GeneralSecurityException {
        byte[] salt = new byte[SALT_LENGTH];
        byte[] iv = new byte[IV_LENGTH];
        SecureRandom random = new SecureRandom();
        random.nextBytes(salt);
        random.nextBytes(iv);

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, deriveKey(code, salt), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));

        byte[] out = new byte[SALT_LENGTH + IV_LENGTH + sealed.length];
        System.arraycopy(salt, 0, out, 0, SALT_LENGTH);
        System.arraycopy(iv, 0, out, SALT_LENGTH, IV_LENGTH);
        System.arraycopy(sealed, 0, out, SALT_LENGTH + IV_LENGTH, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Takes the text as it is stored, with the line break that follows it.
     */
    public static String decrypt(String code, String text) throws GeneralSecurityException {
        byte[] in;
        try {
            in = Base64.decode(text.trim(), Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("not an encrypted text", e);
        }
        if (in.length <= SALT_LENGTH + IV_LENGTH) {
            throw new GeneralSecurityException("not an encrypted text");
        }

        byte[] salt = Arrays.copyOfRange(in, 0, SALT_LENGTH);
        byte[] iv = Arrays.copyOfRange(in, SALT_LENGTH, SALT_LENGTH + IV_LENGTH);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, deriveKey(code, salt), new GCMParameterSpec(128, iv));
        byte[] plain = cipher.doFinal(in, SALT_LENGTH + IV_LENGTH, in.length - SALT_LENGTH - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }
}
