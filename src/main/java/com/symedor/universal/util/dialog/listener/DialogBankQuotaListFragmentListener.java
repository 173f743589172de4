/*
 * Parameterless click callback, Serializable so it can be stored in a fragment arguments Bundle.
 */
package com.symedor.universal.util.dialog.listener;

import java.io.Serializable;

public interface DialogBankQuotaListFragmentListener extends Serializable {
    void onClick();
}
