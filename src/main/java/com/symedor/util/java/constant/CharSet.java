/*
 * Pairs each constant with its standard charset name, which value() returns for lookups by name.
 */
package com.symedor.util.java.constant;

/**
 * 文字コード
 */
public enum CharSet {

    UTF_8("UTF-8"),
    GBK("GBK"),
    ISO_8859_1("ISO-8859-1");

    private final String value;

    CharSet(String value) {
        this.value = value;
    }

    /**
     * @return 文字コード名
     */
    public String value() {
        return value;
    }
}
