/*
 * Callback that receives a dialog's entered text or a tap on its image; it is Serializable so it
 * can be stored in a Bundle.
 */
package com.symedor.universal.util.dialog.listener;

import android.content.DialogInterface;

import java.io.Serializable;

public interface DialogFragmentGetTextListener extends Serializable {

    void onDialogClick(DialogInterface dialog, String text);

    void onImageClick();
}
