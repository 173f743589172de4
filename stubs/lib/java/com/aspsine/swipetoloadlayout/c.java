package com.aspsine.swipetoloadlayout;

/**
 * Stand-in for SwipeToLoadLayout's OnLoadMoreListener under its obfuscated name c, with onLoadMore
 * named b_(): not the real library. Implementers are passed to setOnLoadMoreListener.
 */
public interface c extends OnLoadMoreListener {
    void b_();

    @Override
    default void onLoadMore() {
        b_();
    }
}
