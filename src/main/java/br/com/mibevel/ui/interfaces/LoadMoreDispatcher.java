/*
 * Fans out load-more and refresh events to registered LoadMoreListener objects through one lazily
 * created shared instance. The listener list is static, so every caller of getDispatcher works on
 * the same list. notify and nofifyRefresh pass the caller id unchanged to each listener, in the
 * order the listeners were added.
 */
package br.com.mibevel.ui.interfaces;

import java.util.ArrayList;
import java.util.List;

public class LoadMoreDispatcher {

    private static List<LoadMoreListener> loadMoreListeners = new ArrayList<>();

    public static LoadMoreDispatcher loadMoreDispatcher = null;

    private LoadMoreDispatcher() {
    }

    public static LoadMoreDispatcher getDispatcher() {
        if(loadMoreDispatcher == null) {
            loadMoreDispatcher = new LoadMoreDispatcher();
            return loadMoreDispatcher;
        } else {
            return loadMoreDispatcher;
        }
    }

    public void addListener(LoadMoreListener loadMoreListener) {
        loadMoreListeners.add(loadMoreListener);
    }

    public void removeListener(LoadMoreListener loadMoreListener) {
        loadMoreListeners.remove(loadMoreListener);
    }

    public void clear() {
        // Swaps in a new empty list instead of emptying the old one, so listeners added before
        // this call stop receiving events.
        loadMoreListeners = new ArrayList<>();
    }

    public void notify(int callerId) {
        for(LoadMoreListener loadMoreListener : loadMoreListeners) {
            loadMoreListener.onLoadMore(callerId);
        }
    }

    public void nofifyRefresh(int callerId) {
        for(LoadMoreListener loadMoreListener : loadMoreListeners) {
            loadMoreListener.onRefresh(callerId);
        }
    }
}
