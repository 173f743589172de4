package com.symedor.universal.framework.controls.pager;

/**
 * {@link Pager}翻页监听
 */
public interface PageChangeListener {
    /**
     * 开始翻向某页
     *
     * @param page 目标页
     */
    void onPageChanging(int page);

    /**
     * 已停在某页
     *
     * @param currPage 当前页
     */
    void onPageChanged(int currPage);
}
