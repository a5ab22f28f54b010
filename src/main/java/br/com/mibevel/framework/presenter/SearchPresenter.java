/*
 * Runs seven catalog queries of the Search service and hands their results to one SearchInterface
 * listener: full-text search, product by SKU, facets, reviews, criteria search, facet search and
 * SKU-list search. Each request subscribes on a new thread and delivers on the Android main
 * thread. There the callbacks read the listener field at that moment, so subscribe and unsubscribe
 * redirect or silence results still in flight. Errors are logged to Bugfender and, when a listener
 * exists, reported through searchError; the three calls that take a callerId use the overload that
 * carries it. The full-text, criteria and facet searches also record the offset and total of their
 * latest result.
 */
package br.com.mibevel.framework.presenter;

import br.com.mibevel.framework.model.FacetMenu;
import br.com.mibevel.framework.model.Product;
import br.com.mibevel.framework.model.ReviewInfo;
import br.com.mibevel.framework.model.SearchCriteria;
import br.com.mibevel.framework.model.SearchResult;
import br.com.mibevel.framework.service.Search;

import com.bugfender.sdk.Bugfender;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchPresenter {

    private static final String LOG_TAG = "SearchPresenter";

    private SearchInterface searchInterface;
    private Search search;
    /**
     * Offset of the latest result from doFullTextSearch, search or searchFacet; it is written only
     * when a listener was present, and searchSkus leaves it unchanged.
     */
    private int lastOffset;
    /**
     * Total of that same latest result; both fields are set together from one SearchResult. For
     * example, a result with offset 40 and total 135 leaves 40 here and 135 in totalSearch.
     */
    private int totalSearch;


    /**
     * Cria nosso presenter de busca.
     *
     * Esse presenter aceita varios tipos de busca.
     */
    public SearchPresenter(SearchInterface searchInterface) {
        this.searchInterface = searchInterface;
        search = new Search();
    }

    /**
     * cache() makes this source replay its response to any later subscriber of the same observable
     * rather than running it again.
     */
    public void doFullTextSearch(String searchTerm){
        this.search.getApi().doFullTextSearch(searchTerm).cache().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Bugfender.e(LOG_TAG, "Problemas no request." + e.getMessage());
                        if(SearchPresenter.this.searchInterface != null) {
                            searchInterface.searchError();
                        }
                    }

                    @Override
                    public void onNext(SearchResult searchResult) {
                        // The listener is called before the offset and total are stored, so inside
                        // fullTextSearchReturn these fields still hold the previous result's
                        // values.
                        if(SearchPresenter.this.searchInterface != null) {
                            searchInterface.fullTextSearchReturn(searchResult);
                            SearchPresenter.this.lastOffset = searchResult.getOffset();
                            SearchPresenter.this.totalSearch = searchResult.getTotal();
                        }
                    }
                });

    }

    /**
     * Loads one product by SKU; failures use the no-argument searchError, shared with three other
     * calls, so the listener cannot tell which of them failed.
     */
    public void getProduct(String sku){
        this.search.getApi().getProduct(sku)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Product>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Bugfender.e(LOG_TAG, "Problemas no request." + e.getMessage());
                    if(SearchPresenter.this.searchInterface != null) {
                        searchInterface.searchError();
                    }
                }

                @Override
                public void onNext(Product product) {
                    if(SearchPresenter.this.searchInterface != null) {
                        searchInterface.getProductReturn(product);
                    }
                }
            });
    }

    /**
     * Fetches the facet menu for the given criteria; only the FacetMenu is passed on, and the
     * offset and total are not touched.
     */
    public void getFacet(SearchCriteria searchCriteria){
        this.search.getApi().getFacet(searchCriteria).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<FacetMenu>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Bugfender.e(LOG_TAG, "Problemas no request." + e.getMessage());
                    if(SearchPresenter.this.searchInterface != null) {
                        searchInterface.searchError();
                    }
                }

                @Override
                public void onNext(FacetMenu facetMenu) {
                    if(SearchPresenter.this.searchInterface != null) {
                        searchInterface.getFacetReturn(facetMenu);
                    }
                }
            });
    }

    /**
     * The page number goes straight to the service; nothing here tracks which review page was
     * loaded last.
     */
    public void getReview(String sku, int page){
        this.search.getApi().getReview(sku, page).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<ReviewInfo>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Bugfender.e(LOG_TAG, "Problemas no request." + e.getMessage());
                    if(SearchPresenter.this.searchInterface != null) {
                        searchInterface.searchError();
                    }
                }

                @Override
                public void onNext(ReviewInfo reviewInfo) {
                    if(SearchPresenter.this.searchInterface != null) {
                        searchInterface.getReviewReturn(reviewInfo);
                    }
                }
            });
    }

    /**
     * Busca do produto
     * @param searchCriteria     Filtro de busca.
     * @param callerId  ID de granularidade da busca.
     */
    public void search(SearchCriteria searchCriteria, final int callerId){
        // The observer captures callerId and returns it unchanged with the result or error, so a
        // listener driving several searches can route each response. For example, a call with id 2
        // comes back as searchReturn(result, 2) or searchError(2).
        this.search.getApi().search(searchCriteria).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Bugfender.e(LOG_TAG, "Problemas no request." + e.getMessage());
                        if(SearchPresenter.this.searchInterface != null) {
                            searchInterface.searchError(callerId);
                        }
                    }

                    @Override
                    public void onNext(SearchResult searchResult) {
                        // As in the full-text search, the offset and total are stored only after
                        // the listener returns.
                        if(SearchPresenter.this.searchInterface != null) {
                            searchInterface.searchReturn(searchResult, callerId);
                            SearchPresenter.this.lastOffset = searchResult.getOffset();
                            SearchPresenter.this.totalSearch = searchResult.getTotal();
                        }
                    }
                });
    }

    /**
     * Busca do produto
     * @param searchCriteria     Filtro de busca.
     * @param callerId  ID de granularidade da busca.
     */
    public void searchFacet(SearchCriteria searchCriteria, final int callerId){
        // Same flow as search, but calls the service's searchFacet; its result also updates
        // lastOffset and totalSearch.
        this.search.getApi().searchFacet(searchCriteria).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Bugfender.e(LOG_TAG, "Problemas no request." + e.getMessage());
                        if(SearchPresenter.this.searchInterface != null) {
                            searchInterface.searchError(callerId);
                        }
                    }

                    @Override
                    public void onNext(SearchResult searchResult) {
                        if(SearchPresenter.this.searchInterface != null) {
                            searchInterface.searchReturn(searchResult, callerId);
                            SearchPresenter.this.lastOffset = searchResult.getOffset();
                            SearchPresenter.this.totalSearch = searchResult.getTotal();
                        }
                    }
                });
    }


    /**
     * Searches by an explicit SKU list through the search overload that takes a List. It reports
     * through the same searchReturn and searchError(callerId) as criteria searches but leaves
     * lastOffset and totalSearch untouched.
     */
    public void searchSkus(List< String> skus, final int callerId){
        this.search.getApi().search(skus).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Bugfender.e(LOG_TAG, "Problemas no request." + e.getMessage());
                        if(SearchPresenter.this.searchInterface != null) {
                            searchInterface.searchError(callerId);
                        }
                    }

                    @Override
                    public void onNext(SearchResult searchResult) {
                        if(SearchPresenter.this.searchInterface != null) {
                            searchInterface.searchReturn(searchResult, callerId);
                        }
                    }
                });
    }

    /**
     * Inscreve o listener de sucesso e insucesso.
     *
     * @param searchInterface o listener com as interfaces de sucesso e insucesso.
     */
    public void subscribe(SearchInterface searchInterface) {
        // Callbacks read this field on delivery, so a listener set here also receives results of
        // requests started before it was set.
        this.searchInterface = searchInterface;
    }

    /**
     * Daqui pra frente o presenter não tem se quer a Activity ou Fragment sendo referenciado
     * então não há lixo de memória.
     */
    public void unsubscribe() {
        // From here on, responses are dropped without a listener call, errors still go to
        // Bugfender, and the offset and total stop updating.
        this.searchInterface = null;
    }


    //Interface de retorno.
    public interface SearchInterface{

        /**
         * Receives results from search, searchFacet and searchSkus, together with the callerId
         * given to that call.
         */
        void searchReturn(SearchResult searchResult, int callerId);
        void fullTextSearchReturn(SearchResult searchResult);
        void getProductReturn(Product product);
        void getFacetReturn(FacetMenu facetMenu);
        void getReviewReturn(ReviewInfo reviewInfo);

        /**
         * Failure counterpart of searchReturn, for the calls that take a callerId.
         */
        void searchError(int callerId);
        /**
         * Failure callback for doFullTextSearch, getProduct, getFacet and getReview, which carry
         * no callerId.
         */
        void searchError();

    }
}
