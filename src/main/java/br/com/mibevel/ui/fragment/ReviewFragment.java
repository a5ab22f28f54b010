/*
 * Shows a product's reviews in a title-less dialog list and loads further pages as the user
 * scrolls to the end. The product id comes from the fragment arguments written by setProductID.
 * SearchPresenter fetches a page and calls back getReviewReturn with the reviews and page count,
 * or searchError on failure. The scroll listener and these callbacks share currentPage,
 * previousTotal, loading and totalPages to request each page once, in order, up to the last page.
 * The presenter is subscribed in onResume and unsubscribed in onPause.
 */
package br.com.mibevel.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.mibevel.framework.model.FacetMenu;
import br.com.mibevel.framework.model.Product;
import br.com.mibevel.framework.model.Review;
import br.com.mibevel.framework.model.ReviewInfo;
import br.com.mibevel.framework.model.SearchResult;
import br.com.mibevel.framework.presenter.SearchPresenter;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.adapter.ReviewAdapter;
import br.com.mibevel.ui.utils.Methods;

import java.util.ArrayList;

public class ReviewFragment extends DialogFragment implements SearchPresenter.SearchInterface {

    private static final String ARG_PRODUCT_ID = "productId";

    private View view;
    private String productID;

    private ListView reviewsList;

    private ReviewAdapter reviewAdapter;

    private TextView noItemsLabel;

    private SearchPresenter searchPresenter;

    /**
     * Pages are numbered from 1. The listener advances this once the previous request's items have
     * arrived.
     */
    private int currentPage = 1;
    /**
     * Item count when the last page arrived. A larger count on a later scroll means the pending
     * page has loaded.
     */
    private int previousTotal = 0;
    /**
     * Starts true because onCreateView requests page 1 at once, so scrolling cannot ask again
     * before that first page arrives.
     */
    private boolean loading = true;

    private ArrayList<Review> reviewsArray;

    /**
     * Zero until the first response, so the condition below requests no further pages until a
     * response has set it.
     */
    private int totalPages = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails if no arguments were set, so setProductID must be called before the fragment is
        // created.
        productID = getArguments().getString(ARG_PRODUCT_ID);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Método do DialogFragment para ocultar a barra de título do Modal
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View createdView = null;
        try {
            view = inflater.inflate(R.layout.fragment_review, container, false);
            reviewsList = (ListView) view.findViewById(R.id.comment_lists);
            noItemsLabel = (TextView) view.findViewById(R.id.no_items);

            reviewsArray = new ArrayList<>();
            searchPresenter = new SearchPresenter(this);

            reviewsList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    // Example: page 1 adds 10 items. The next scroll sees 10 > 0, so loading
                    // becomes false, previousTotal becomes 10 and currentPage becomes 2, ready for
                    // the next request.
                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                            currentPage++;
                        }
                    }

                    // Requests the next page when the last item is visible. Example: 10 items with
                    // 6 visible and the first visible at position 4 gives 10 - 6 <= 4. Stops once
                    // currentPage passes totalPages, after the last page.
                    if (!loading && ((totalItemCount - visibleItemCount) <= firstVisibleItem) && (currentPage <= totalPages)) {
                        searchPresenter.getReview(productID, currentPage);
                        loading = true;
                    }
                }
            });

            // The first request comes before any scroll event. The listener only fetches later
            // pages.
            searchPresenter.getReview(productID, currentPage);
            createdView = view;
        } catch (Exception e) {

        }

        // Null when inflation or setup throws, because the catch leaves createdView unset.
        return createdView;
    }

    public String getProductID() {
        return this.productID;
    }

    /**
     * Also kept in the arguments, so a fragment that the system recreates asks for the same product.
     */
    public void setProductID(String productID) {
        this.productID = productID;
        Bundle args = new Bundle();
        args.putString(ARG_PRODUCT_ID, productID);
        setArguments(args);
    }

    @Override
    public void fullTextSearchReturn(SearchResult searchResult) {
    }

    @Override
    public void getProductReturn(Product product) {
    }

    @Override
    public void getFacetReturn(FacetMenu facetMenu) {

    }

    @Override
    public void getReviewReturn(ReviewInfo reviewInfo) {
        // Refreshed on every response, so the scroll condition always uses the latest page count.
        totalPages = reviewInfo.getTotalPages();

        // The first response creates the adapter over that page's list. The empty label appears
        // only when that first page has no reviews.
        if (reviewAdapter == null) {
            reviewAdapter = new ReviewAdapter(getActivity(), reviewInfo.getReviews());
            reviewsList.setAdapter(reviewAdapter);

            reviewAdapter.notifyDataSetChanged();
            if (reviewInfo.getReviews() == null ||  reviewInfo.getReviews().size() == 0) {
                noItemsLabel.setVisibility(View.VISIBLE);
                reviewsList.setVisibility(View.GONE);
            }

        } else {
            // Later pages are appended to the adapter's own list, so the scroll position is kept
            // instead of rebuilding the adapter.
            reviewAdapter.getReviews().addAll(reviewInfo.getReviews());
            reviewAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void searchReturn(SearchResult searchResult, int viewMode) {
    }

    @Override
    public void searchError(int viewMode) {
    }

    @Override
    public void searchError() {
        // The page that failed is asked for again at the next scroll to the end.
        loading = false;
        Methods.errorDialog(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        searchPresenter.subscribe(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        searchPresenter.unsubscribe();
    }
}
