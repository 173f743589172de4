/*
 * Builds a one-button AlertDialog from two values set before it is shown: the bonus count and
 * amount, and an optional recommendation line. onCreateDialog reads them when the dialog is
 * created.
 */
package com.ralmelor.symedor.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.ralmelor.symedor.R;
import com.symedor.universal.util.MoneyFormat;

/**
 * 投标前提示用户可用的红包
 */
public class ProjectVoteSelectDialog extends DialogFragment {

    private BonusBean userBonus = null;
    private boolean recommendTipVisible = false;

    public static ProjectVoteSelectDialog newInstance() {
        return new ProjectVoteSelectDialog();
    }

    /**
     * 是否显示推荐使用红包的提示
     */
    public void setRecommendTipVisible(boolean visible) {
        recommendTipVisible = visible;
    }

    public void setUserBonus(BonusBean bonus) {
        userBonus = bonus;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Example: 2 bonuses fill str_project_bonus_count with 2 and the formatted amount; with
        // the tip on, the tip text follows on a new line.
        String message = "";
        if (userBonus != null) {
            message = getString(R.string.str_project_bonus_count, userBonus.getCount(),
                    MoneyFormat.formatPriceFloat(userBonus.getAmount()));
        }
        if (recommendTipVisible) {
            message += "\n" + getString(R.string.str_project_bonus_tip);
        }
        // The OK button has no listener, so pressing it just dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.str_project_bonus_title)
                .setMessage(message)
                .setPositiveButton(R.string.str_ok, null)
                .create();
    }
}
