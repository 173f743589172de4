/*
 * Shows business dialog fragments on the AppCompatActivity behind the given Context, with one
 * static method for each kind of dialog. Each method begins a fragment transaction and builds the
 * fragment through its factory. It then removes any fragment already registered under the same tag
 * by calling the inherited removeFragment, shows the new fragment under that tag, and appends the
 * tag to the shared static tags list so that clearFragments can remove it later. The Context must
 * be an AppCompatActivity, or the cast throws ClassCastException.
 */
package com.symedor.universal.util.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.symedor.universal.util.dialog.dialog_fragment.BankQuotaListDialogFragment;
import com.symedor.universal.util.dialog.dialog_fragment.EmergencyDialogFragment;
import com.symedor.universal.util.dialog.dialog_fragment.PromotionDialogFragment;
import com.symedor.universal.util.dialog.dialog_fragment.UnBindBankCardDialogFragment;
import com.symedor.universal.util.dialog.dialog_fragment.UpdateDialogFragment;
import com.symedor.universal.util.dialog.dialog_fragment.VerifyCodeDialogFragment;
import com.symedor.universal.util.dialog.listener.DialogBankQuotaListFragmentListener;
import com.symedor.universal.util.dialog.listener.DialogFragmentGetTextListener;
import com.symedor.universal.util.dialog.listener.DialogFragmentListener;
import com.symedor.universal.util.dialog.listener.DialogUnBindBankCardFragmentListener;

import java.util.List;
import java.util.Map;

/**
 * @Description: 业务对话框管理类，供业务层弹框
 */

public class BusinessDialogManager extends BaseDialogManager {

    /**
     * 紧急情况通告对话框
     *
     * @param context Context
     * @param title   标题
     * @param content 内容
     */
    public static void showEmergency(Context context, String title, String content) {
        // removeFragment commits its own transaction before show commits this one, so the old
        // dialog with this tag is removed before the new one is added.
        FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        DialogFragment fragment = EmergencyDialogFragment.newInstance(context, title, content);
        // The tag is the class's simple name, so a second call replaces the emergency dialog
        // already showing instead of stacking another one.
        String tag = EmergencyDialogFragment.class.getSimpleName();
        removeFragment(context, tag);
        fragment.show(ft, tag);
        // Each call appends the tag again and nothing here prunes the list, so repeated calls
        // leave several copies of the same tag.
        tags.add(tag);
    }

    /**
     * 活动弹窗
     *
     * @param context  Context
     * @param imageUrl 图片地址
     * @param listener DialogFragmentListener
     */
    public static void showPromotion(Context context, String imageUrl, DialogFragmentListener listener) {
        FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        DialogFragment fragment = PromotionDialogFragment.newInstance(imageUrl, listener);
        // One tag for each class means only one promotion dialog is visible at a time.
        String tag = PromotionDialogFragment.class.getSimpleName();
        removeFragment(context, tag);
        fragment.show(ft, tag);
        tags.add(tag);
    }

    /**
     * 更新弹窗
     *
     * @param context      Context
     * @param updateMethod 更新方式
     * @param updateDesc   更新内容
     * @param listener     DialogFragmentListener
     */
    public static void showUpdate(Context context, int updateMethod, String updateDesc, DialogFragmentListener listener) {
        FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        DialogFragment fragment = UpdateDialogFragment.newInstance(updateMethod, updateDesc, listener);
        // A second update call removes the pending update dialog before showing the new one.
        String tag = UpdateDialogFragment.class.getSimpleName();
        removeFragment(context, tag);
        fragment.show(ft, tag);
        tags.add(tag);
    }

    /**
     * 展示验证码对话框
     *
     * @param context  Context
     * @param title    标题
     * @param content  内容
     * @param hint     EditText hint文字
     * @param codeView 验证码图片
     * @param listener DialogFragmentGetTextListener
     */
    public static void showVerifyCode(Context context, String title, String content, String hint, Bitmap codeView, DialogFragmentGetTextListener listener) {
        FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        DialogFragment fragment = VerifyCodeDialogFragment.newInstance(title, content, hint, true, codeView, listener);
        String tag = VerifyCodeDialogFragment.class.getSimpleName();
        removeFragment(context, tag);
        fragment.show(ft, tag);
        tags.add(tag);
    }

    /**
     * 展示银行限额列表弹框
     *
     * @param context  Context
     * @param lists    银行信息列表,Map
     * @param listener DialogBankQuotaListFragmentListener
     */
    public static void showBankQuotaList(Context context, List<Map<String, Object>> lists, DialogBankQuotaListFragmentListener listener) {
        FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        // The true argument becomes the cancelable flag, which onCreateView reads back under
        // CANCELABLE_KEY.
        DialogFragment f = BankQuotaListDialogFragment.newInstance(lists, listener, true);
        String tag = BankQuotaListDialogFragment.class.getSimpleName();
        removeFragment(context, tag);
        f.show(ft, tag);
        tags.add(tag);
    }

    /**
     * 展示解绑银行卡提示
     */
    public static void showUnBindBankCard(Context context, DialogUnBindBankCardFragmentListener listener) {

        FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        DialogFragment f = UnBindBankCardDialogFragment.newInstance(listener, true);
        String tag = UnBindBankCardDialogFragment.class.getSimpleName();
        // The previous unbind dialog, if present, is removed in its own committed transaction
        // first.
        removeFragment(context, tag);
        f.show(ft, tag);
        tags.add(tag);
    }
}
