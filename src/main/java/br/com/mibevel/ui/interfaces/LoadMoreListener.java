/*
 * Callbacks that LoadMoreDispatcher invokes with the id of the caller that asked for more items or
 * a refresh.
 */
package br.com.mibevel.ui.interfaces;

public interface LoadMoreListener {

    void onLoadMore(int callerId);

    void onRefresh(int callerId);
}
