package com.aspsine.swipetoloadlayout;

/**
 * Stand-in for SwipeToLoadLayout's OnRefreshListener under its obfuscated name b, with onRefresh
 * named b(): not the real library. Implementers are passed to setOnRefreshListener.
 */
public interface b extends OnRefreshListener {
    void b();

    @Override
    default void onRefresh() {
        b();
    }
}
