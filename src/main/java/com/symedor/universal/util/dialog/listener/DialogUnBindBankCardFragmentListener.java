/*
 * Serializable callback that receives the entered payment password string.
 */
package com.symedor.universal.util.dialog.listener;

import java.io.Serializable;

/**
 * 作用:解绑银行卡弹出付款的输入密码框
 */

public interface DialogUnBindBankCardFragmentListener extends Serializable {

    void onClick(String payPwd);
}
