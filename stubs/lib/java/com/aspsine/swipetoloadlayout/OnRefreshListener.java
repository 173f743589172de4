package com.aspsine.swipetoloadlayout;

/**
 * Stand-in for SwipeToLoadLayout's OnRefreshListener (com.aspsine:swipetoloadlayout): not the real
 * library.
 */
public interface OnRefreshListener {
    void onRefresh();
}
