/*
 * Serializable callback that reports which dialog button was clicked, as a DialogInterface button
 * constant.
 */
package com.symedor.universal.util.dialog.listener;

import android.content.DialogInterface;

import java.io.Serializable;

/**
 * dialogFragment Item点击事件
 */
public interface DialogFragmentListener extends Serializable
{
	void onDialogClick(DialogInterface dialog, int which);
}
