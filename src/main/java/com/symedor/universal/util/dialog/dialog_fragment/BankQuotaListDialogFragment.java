/*
 * Displays a grid of bank limits in a dialog with close and acknowledge buttons. newInstance
 * stores the list in a static field and puts the cancelable flag and a Serializable listener into
 * the arguments. onCreateView inflates the layout, switches off the swipe layout's refresh and
 * load-more, and fills a GridView through a CommonAdapter that reads each map's bankName, quota
 * and bankLogo. Because items is static, the rows shown come from the latest newInstance call.
 */
package com.symedor.universal.util.dialog.dialog_fragment;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.symedor.universal.R;
import com.symedor.universal.adapter.common.CommonAdapter;
import com.symedor.universal.util.constants.Constants;
import com.symedor.universal.util.DensityUtil;
import com.symedor.universal.util.MoneyFormat;
import com.symedor.universal.util.dialog.listener.DialogBankQuotaListFragmentListener;
import com.symedor.util.java.tool.DecimalMath;
import com.symedor.util.java.collection.MapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;
import java.util.Map;

/**
 * @Description: 银行限额列表对话框
 */


public class BankQuotaListDialogFragment extends DialogFragment implements
        DialogInterface.OnClickListener {
    /**
     * This is shared by all instances and not saved in the arguments, so a later newInstance call
     * changes what an existing fragment would show when it rebuilds.
     */
    static List<Map<String, Object>> items;
    private static BankQuotaListDialogFragment instance;
    private static final String CANCELABLE_KEY = "cancelable";
    private static final String LISTENER_KEY = "listener";

    // 实例化
    public static BankQuotaListDialogFragment newInstance(
            List<Map<String, Object>> listUtils, DialogBankQuotaListFragmentListener listener, boolean cancelable) {
        instance = new BankQuotaListDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(CANCELABLE_KEY, cancelable);
        items = listUtils;
        // putSerializable accepts only a Serializable, so this compiles only because the listener
        // type is Serializable.
        bundle.putSerializable(LISTENER_KEY, listener);
        instance.setArguments(bundle);
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The flag defaults to true when it is missing from the arguments.
        boolean cancelable = getArguments().getBoolean(CANCELABLE_KEY, true);

        final View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_bank_quota_list, container, false);

        GridView mGridView = (GridView) view.findViewById(R.id.swipe_target);

        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 窗体背景透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        view.findViewById(R.id.btn_i_know).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The listener is read from the arguments on each click. If it is null,
                        // l.onClick() throws NullPointerException, and this button does not
                        // dismiss the dialog.
                        DialogBankQuotaListFragmentListener l = (DialogBankQuotaListFragmentListener)
                                getArguments().getSerializable(LISTENER_KEY);
                        l.onClick();
                    }
                }
        );
        // 实例化下拉刷新布局
        SwipeToLoadLayout swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);

        // 不做上拉加载，也不做下拉刷新
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeToLoadLayout.setRefreshEnabled(false);

        // 适配器
        CommonAdapter adapter = new CommonAdapter<Map<String, Object>>(getActivity(), R.layout.item_bank_quota_gird) {
            @Override
            public void convert(ViewHolder holder, Map<String, Object> object, int position) {

                holder.setText(R.id.txt_bank_name, MapUtil.getString(object, "bankName"));

                // The quota is divided by 10000 before it is formatted, so a quota of 50000
                // becomes 5.0, which is then formatted and inserted into the single-limit string.
                String quota = MoneyFormat.formatPriceInt(String.valueOf(DecimalMath.divide(MapUtil.getDouble(object, "quota"), 10000.0)));
                String limit = String.format(getString(R.string.txt_bank_limit_single), quota);

                holder.setText(R.id.txt_quota, limit);
                String imageUrl = MapUtil.getString(object, "bankLogo");
                ImageLoader.getInstance().displayImage(imageUrl, (ImageView) holder.getView(R.id.img_bank_logo), Constants.DISPLAY_IMAGE_OPTIONS);

            }
        };

        mGridView.setAdapter(adapter);
        // 刷新
        if (items != null && items.size() != 0) {
            adapter.setData(items);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setView(view, (int) DensityUtil.dpToPx(10), 0, (int) DensityUtil.dpToPx(10), 0)
                .setCancelable(cancelable);
        // This call applies the flag to the fragment's own dialog; false blocks dismissal by the
        // back key.
        setCancelable(cancelable);

        return view;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
