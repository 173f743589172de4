/*
 * Looks up the tapped row in the fragment's listAdapter and opens ProjectAssiDetailActivity with
 * that item's transfer project id and project id.
 */
package com.ralmelor.symedor.view;

import android.view.View;
import android.widget.AdapterView;

import com.symedor.universal.model.ProjectAssiDetailReturn;

/**
 * 转让列表项点击：打开该转让项目的详情
 */
class ModifyItemClickListener implements AdapterView.OnItemClickListener {

    private final HomeInveModifyFragment fragment;

    ModifyItemClickListener(HomeInveModifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's item list directly, so it must match the rows shown.
        ProjectAssiDetailReturn item = fragment.listAdapter.getItems().get(position);
        ProjectAssiDetailActivity.start(parent.getContext(), item.getTransferProjectId(), item.getProjectId());
    }
}
