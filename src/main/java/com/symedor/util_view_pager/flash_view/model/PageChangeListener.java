package com.symedor.util_view_pager.flash_view.model;

/**
 * SimpleFlashView的页面点击监听
 */
public interface PageChangeListener {
    /**
     * @param position 被点击的页，即 {@link BannerManager#getBannerItems()} 中的下标
     */
    void onPageChanged(int position);
}
