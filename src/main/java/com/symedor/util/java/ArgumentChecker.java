/*
 * Turns a null argument into an IllegalArgumentException with a fixed message; any other value
 * passes unchanged.
 */
package com.symedor.util.java;

/**
 * 引数チェック
 */
public final class ArgumentChecker {

    private ArgumentChecker() {
    }

    /**
     * null チェック
     *
     * @param target 対象
     * @throws IllegalArgumentException target が null の場合
     */
    public static void notNull(Object target) {
        if (target == null) {
            throw new IllegalArgumentException("argument must not be null");
        }
    }
}
