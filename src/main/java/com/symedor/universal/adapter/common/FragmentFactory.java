package com.symedor.universal.adapter.common;

import android.support.v4.app.Fragment;

/**
 * 按位置创建Fragment（TabFragmentAdapter的页面来源）
 */
public interface FragmentFactory {

    /**
     * @param position 页面位置，从0开始
     */
    Fragment getFragment(int position);
}
