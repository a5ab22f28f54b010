/*
 * Wraps the product search and catalog endpoints in a Retrofit interface returning RxJava
 * Observables. It uses the shared base URL and device headers, and ServiceErrorHandler wraps
 * failures. Criteria searches post a SearchCriteria body. Full-text, product and paged review
 * lookups put their keys in the URL path.
 */
package br.com.mibevel.framework.service;

import br.com.mibevel.framework.model.FacetMenu;
import br.com.mibevel.framework.model.Product;
import br.com.mibevel.framework.model.ReviewInfo;
import br.com.mibevel.framework.model.SearchCriteria;
import br.com.mibevel.framework.model.SearchResult;

import java.util.List;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

import rx.Observable;

public class Search {

    private SearchApi searchApi;

    public Search() {
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestInterceptor.RequestFacade request) {
                request.addHeader("Content-Type", "application/json");
                request.addHeader("mibevel-device-type", "2");
                request.addHeader("mibevel-device-id", MibevelServiceConfig.getDeviceId());
            }
        };

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(MibevelServiceConfig.getInstance().serviceBaseURL)
                .setErrorHandler(new ServiceErrorHandler())
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setClient(new CustomHttpClient())
                .build();

        searchApi = restAdapter.create(SearchApi.class);
    }

    public SearchApi getApi() {
        return searchApi;
    }

    public interface SearchApi {
        @POST("/api/search")
        Observable<SearchResult> search(@Body SearchCriteria sc);

        /**
         * Overloads search by argument type. A List<String> goes to the /api_v2 skus route, and a
         * SearchCriteria goes to /api/search. A bare null argument matches both overloads and will
         * not compile without a cast.
         */
        @POST("/api_v2/search/skus")
        Observable<SearchResult> search(@Body List<String> searchCriteria);

        @GET("/api/search/{term}")
        Observable<SearchResult> doFullTextSearch(@Path("term") String term);

        /**
         * searchFacet and getFacet take the same SearchCriteria. searchFacet returns matching
         * results from the /api_v2 route, and getFacet returns the FacetMenu from the /api route.
         */
        @POST("/api_v2/search/facetFilter")
        Observable<SearchResult> searchFacet(@Body SearchCriteria sc);

        @POST("/api/search/facet")
        Observable<FacetMenu> getFacet(@Body SearchCriteria sc);

        @GET("/api/product/{id}")
        Observable<Product> getProduct(@Path("id") String productId);

        /**
         * Both the product id and the int page number are path segments, so each page of reviews
         * is a separate request.
         */
        @GET("/api/product/{id}/reviews/{page}")
        Observable<ReviewInfo> getReview(@Path("id") String id, @Path("page") int page);
    }
}
