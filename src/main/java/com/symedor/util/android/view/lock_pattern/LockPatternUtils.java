package com.symedor.util.android.view.lock_pattern;

import android.content.Context;
import android.util.Base64;

import com.symedor.util.android.util.SharedPrefs;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 类描述：保存和校验手势密码。
 * <p>
 * The pattern is kept in SharedPrefs under "sp_lock_pattern" as Base64(AES(value)): the value is
 * {@link #patternToString(List)}, the AES key the bytes of the preference key (zero-padded to
 * 16 bytes). An empty value means no pattern is set.
 */
public class LockPatternUtils {

    private static final String SP_LOCK_PATTERN = "sp_lock_pattern";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public LockPatternUtils(Context context) {
        // The pattern lives in the SharedPrefs singleton; the context is not needed to reach it.
    }

    /**
     * @return whether a pattern is saved
     */
    public boolean savedPatternExists() {
        return !SharedPrefs.getInstance().getString(SP_LOCK_PATTERN, "").equals("");
    }

    /**
     * Saves the pattern, replacing the one saved before.
     */
    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        SharedPrefs.getInstance().putString(SP_LOCK_PATTERN, encrypt(patternToString(pattern)));
    }

    /**
     * @return whether the pattern is the saved one (false when none is saved)
     */
    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        String saved = SharedPrefs.getInstance().getString(SP_LOCK_PATTERN, "");
        return !saved.equals("") && saved.equals(encrypt(patternToString(pattern)));
    }

    /**
     * @return one digit per cell, row * 3 + column, e.g. "0125" for the top row and the centre
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder builder = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            builder.append(cell.getRow() * 3 + cell.getColumn());
        }
        return builder.toString();
    }

    /**
     * The reverse of {@link #patternToString(List)}.
     */
    public static List<LockPatternView.Cell> stringToPattern(String string) {
        List<LockPatternView.Cell> result = new ArrayList<LockPatternView.Cell>();
        for (int i = 0; i < string.length(); i++) {
            int index = string.charAt(i) - '0';
            result.add(LockPatternView.Cell.of(index / 3, index % 3));
        }
        return result;
    }

    private static String encrypt(String value) {
        try {
            byte[] key = Arrays.copyOf(SP_LOCK_PATTERN.getBytes(StandardCharsets.UTF_8), 16);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES is not available", e);
        }
    }
}
