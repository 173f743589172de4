package com.symedor.util.android.util;

import android.view.View;
import android.widget.EditText;

import com.symedor.util.java.lang.StringUtil;

/**
 * 文本框控件工具类
 */
public class EditTextUtil {
    /**
     * 获取文本框文本信息
     *
     * @param view    控件对应视图
     * @param blockId 控件ID值
     * @return 文本框内文字
     */
    public static String getTextById(View view, int blockId) {
        // If no view has this id, getText receives null; a non-EditText view fails the cast.
        EditText editText = (EditText) view.findViewById(blockId);
        return getText(editText);
    }

    /**
     * 获取文本框文本信息
     *
     * @param editText 控件
     * @return 文本框内文字
     */
    public static String getText(EditText editText) {
        // Null text becomes ""; otherwise the string goes through StringUtil.trimToEmpty.
        return editText.getText() == null ? "" : StringUtil.trimToEmpty(editText.getText().toString());
    }

}
