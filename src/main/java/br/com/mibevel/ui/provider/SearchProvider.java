/*
 * Lazily created shared object that holds the current search criteria, forwards search requests to
 * a SearchPresenter and broadcasts the results to registered SearchListener objects. A caller sets
 * criteria with setSearchParameters, then calls search or searchFacet with an id. The presenter
 * answers through searchReturn or searchError(int), which hand that id to each listener, so a
 * listener can tell whose request finished. The listener set is static and shared by every user of
 * the provider.
 */
package br.com.mibevel.ui.provider;

import android.content.Context;

import br.com.mibevel.framework.model.FacetMenu;
import br.com.mibevel.framework.model.Product;
import br.com.mibevel.framework.model.ReviewInfo;
import br.com.mibevel.framework.model.SearchCriteria;
import br.com.mibevel.framework.model.SearchResult;
import br.com.mibevel.framework.presenter.SearchPresenter;
import br.com.mibevel.ui.interfaces.SearchListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchProvider implements SearchPresenter.SearchInterface {

    private static final String LOG_TAG = "SearchProvider";

    private List<Product> products;

    private SearchCriteria searchParameters;

    /**
     * A HashSet, so a listener added twice is registered only once, and notification order need
     * not match the order of adding.
     */
    private static Set<SearchListener> searchListeners = new HashSet<>();

    /**
     * Five minutes in milliseconds: 5*60*1000 = 300000.
     */
    private static final long CACHE_EXPIRE_TIME = 5*60*1000;

    private SearchPresenter searchPresenter;

    public static SearchProvider searchProvider = null;

    private Context ctx;

    private int totalLastSearch = 0;

    int atual = -1;


    private SearchProvider(Context ctx) {
        this.ctx = ctx;
        searchPresenter = new SearchPresenter(this);
    }

    /**
     * The Context from the first call is kept for the life of the shared instance; a Context
     * passed on any later call is ignored.
     */
    public static SearchProvider getProvider(Context ctx) {
        if(searchProvider == null) {
            searchProvider = new SearchProvider(ctx);
            return searchProvider;
        } else {
            return searchProvider;
        }
    }

    public int getTotalLastSearch() {
        return totalLastSearch;
    }

    public void addListener(SearchListener searchListener) {
        searchListeners.add(searchListener);
    }

    public void removeListener(SearchListener searchListener) {
        searchListeners.remove(searchListener);
    }

    public SearchCriteria getSearchParameters() {
        return searchParameters;
    }

    public void setSearchParameters(SearchCriteria searchParameters) {
        this.searchParameters = searchParameters;
    }

    public List<Product> getSkus() {
        // Creates and keeps an empty list when none is set, so this getter does not return null.
        if(products == null) {
            products = new ArrayList<>();
            return products;
        } else {
            return products;
        }
    }

    private void setSkus(List<Product> products) {
        this.products = products;
    }

    private void notfiyUpdate(List<Product> products, int callerId) {
        for(SearchListener searchListener : searchListeners) {
            searchListener.onSearchUpdated(products, callerId);
        }
    }

    public void search(int callerId) {
        searchPresenter.search(getSearchParameters(), callerId);
    }

    public void searchFacet(int callerId) {
        searchPresenter.searchFacet(getSearchParameters(), callerId);
    }

    /**
     * Resets only the criteria; stored products, totalLastSearch and the listeners stay as they
     * are.
     */
    public void clear() {
        setSearchParameters(null);
    }

    @Override
    public void searchReturn(SearchResult searchResult, int callerId) {
        // Listeners are notified before totalLastSearch is updated, so a listener that calls
        // getTotalLastSearch inside onSearchUpdated still sees the previous search's total.
        notfiyUpdate(searchResult.getProducts(), callerId);
        totalLastSearch = searchResult.getTotal();

    }

    @Override
    public void searchError() {

    }

    @Override
    public void searchError(int callerId) {
        for(SearchListener searchListener : searchListeners) {
            searchListener.onSearchError(callerId);
        }
    }

    @Override
    public void getProductReturn(Product product) {

    }

    @Override
    public void fullTextSearchReturn(SearchResult searchResult) {

    }


    @Override
    public void getFacetReturn(FacetMenu facetMenu) {

    }

    @Override
    public void getReviewReturn(ReviewInfo reviewInfo) {

    }
}
