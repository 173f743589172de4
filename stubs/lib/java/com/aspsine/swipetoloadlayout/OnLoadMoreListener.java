package com.aspsine.swipetoloadlayout;

/**
 * Stand-in for SwipeToLoadLayout's OnLoadMoreListener (com.aspsine:swipetoloadlayout): not the
 * real library.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
