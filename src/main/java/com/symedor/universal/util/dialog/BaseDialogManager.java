package com.symedor.universal.util.dialog;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 基础对话框管理类
 */

public class BaseDialogManager {
    /**
     * Every show method adds its tag on every call, so one tag can appear many times.
     * clearFragments copes with that because it skips tags it cannot find.
     */
    public static List<String> tags = new ArrayList<>();

    /**
     * 清除所有已记录标记的Dialog Fragment
     *
     * @param context The context where the DialogFragment was created.
     */
    public static int clearFragments(Context context) {
        // The context must be an AppCompatActivity, or this cast throws ClassCastException.
        FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        for (String tag : tags) {
            Fragment fragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null)
                ft.remove(fragment);
        }
        // Returns the id from FragmentTransaction.commit(), which throws IllegalStateException if
        // the activity has already saved its state.
        return ft.commit();
    }

    /**
     * 移除上一个同标记的Dialog Fragment
     *
     * @param context The context where the DialogFragment was created.
     * @param tag     标记
     */
    public static void removeFragment(Context context, String tag) {
        FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        Fragment prev = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag(tag);
        // The transaction is committed only when a fragment with this tag exists.
        if (prev != null) {
            ft.remove(prev);
            ft.commit();
        }
    }
}
