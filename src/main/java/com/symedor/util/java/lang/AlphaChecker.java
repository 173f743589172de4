package com.symedor.util.java.lang;

/**
 * 字母检查
 * 
 */
public class AlphaChecker {

    /**
     * 判断是否符合英文模式([a-zA-Z]*)
     * <p>
     * isAlpha(null)   = true
     * isAlpha("")     = true
     * isAlpha("  ")   = true
     * isAlpha("abc")  = true
     * isAlpha("ab2c") = false
     * isAlpha("ab-c") = false
     * </p>
     * 
     * @param target 校验目标
     * @return boolean 正则表达式返回值(true:符合)
     */
    public static boolean isAlpha(final String target) {
        // trimToEmpty turns null, blanks and the literal "null" into "". The star pattern accepts
        // "", so all three return true.
        return StringUtil.trimToEmpty(target).matches("[a-zA-Z]*");
    }
}
