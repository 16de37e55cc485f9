/*
 * A single no-argument callback, for whoever must fetch more items.
 */
package fensarel.com.tv218.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
