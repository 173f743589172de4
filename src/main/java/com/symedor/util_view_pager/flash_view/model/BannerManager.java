/*
 * Process-wide holder of the current banner list. getBannerItems returns the live list, not a
 * copy, so setBanners clears and fills it in place and every reader sees that change; a second
 * carousel's setBanners replaces the first one's items.
 */
package com.symedor.util_view_pager.flash_view.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 单例，保存SimpleFlashView当前显示的banner，下标即页码
 */
public class BannerManager {
    private static BannerManager instance = null;
    private final List<BannerItem> bannerItems = new ArrayList<>();

    private BannerManager() {
    }

    public synchronized static BannerManager getInstance() {
        if (instance == null) {
            instance = new BannerManager();
        }
        return instance;
    }

    /**
     * @return 当前的banner列表(由SimpleFlashView.setBanners填入)
     */
    public List<BannerItem> getBannerItems() {
        return bannerItems;
    }
}
