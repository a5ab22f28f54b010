/*
 * Shows one list of product search results in a RecyclerView and fills it through two channels
 * keyed by instanceID. It asks LoadMoreDispatcher for a refresh or for the next page. Results from
 * SearchProvider come back with an ID, and the page ignores any that carry another. isRefreshing
 * and fullText decide whether a result is appended as a new page or replaces the list.
 * onSearchUpdated and onResume switch the placeholder, the load-more spinner, the no-items panel
 * and the pull-to-refresh spinner to match the state of the list.
 */
package br.com.mibevel.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.mibevel.framework.model.Product;
import br.com.mibevel.framework.model.SearchCriteria;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.adapter.CardViewAdapter;
import br.com.mibevel.ui.interfaces.LoadMoreDispatcher;
import br.com.mibevel.ui.interfaces.SearchListener;
import br.com.mibevel.ui.provider.SearchProvider;
import br.com.mibevel.ui.utils.Methods;

import java.util.ArrayList;
import java.util.List;

public class DisplayProducts extends Fragment implements SearchListener {

    /**
     * Column count of the staggered grid, used whenever the configured home layout is not
     * "Linear".
     */
    private static final int PLATFORM = 2;
    private static final String LOG_TAG = DisplayProducts.class.getSimpleName();

    private int position;
    private ImageView loadingPlaceHolder;
    /**
     * Set by callers; the next non-empty page appended outside full-text mode clears it and
     * scrolls to the top, so a new filter's results start at the first item.
     */
    private boolean filtered = false;
    /**
     * True from a pull to refresh until a result clears it; while true the scroll listener asks
     * for no pages and results replace the list instead of adding to it.
     */
    private boolean isRefreshing = false;
    private RecyclerView recyclerView;
    /**
     * Gates the home title, the adapter's banner and the footer-button rule for paging.
     */
    private Boolean isHome = false;
    private LinearLayout noItemsLayout;
    private SwipeRefreshLayout pullToFresh;
    /**
     * Defaults to this object's hashCode; it tags refresh and load-more requests and is the key
     * checked in onSearchUpdated and onSearchError, so after setInstanceID results tagged with the
     * old ID are ignored.
     */
    private int instanceID;
    private DashboardFragment dashboardFragment;
    public ImageView banner;
    private CardViewAdapter cardViewAdapter;
    /**
     * Selects the first branch of onSearchUpdated, where pages keep appending and the list is
     * cleared only on refresh.
     */
    private boolean fullText;
    private RelativeLayout footerButonLayout;
    private ImageView loadingMoreDrawable;
    private SearchCriteria searchParameters;

    /**
     * Cleared by a pull to refresh; while true, reaching the bottom asks for no more pages.
     */
    public boolean stopLoadMore = false;

    public int ProdutosEncontrados = 0;

    private TextView tituloHome;

    private br.com.mibevel.framework.model.Module home;

    public DisplayProducts(){
        instanceID = this.hashCode();
    }

    public static DisplayProducts newInstance(int position){
        DisplayProducts fragment = new DisplayProducts();
        fragment.position = position;
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRetainInstance(false);
        // Listens from here to onDestroy: a page made but never shown (the home page that a
        // recreated dashboard view makes again) hears nothing, and a page that the pager removed
        // and shows again (the same instance, kept in the dashboard's map) listens again.
        SearchProvider.getProvider(getActivity()).addListener(this);
    }

    @Override
    public void onDestroy() {
        SearchProvider.getProvider(getActivity()).removeListener(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewgroup, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_product_display, viewgroup, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv);

        tituloHome = (TextView) view.findViewById(R.id.titulo_home);

        //LayoutManager based on system configuration
        home = MibevelConfig.getInstance().getDeviceConfiguration().getHome();

        // A "Linear" home gives a single-column list and may show the home title; any other type,
        // or no home config, gives the grid and leaves the title view as the layout sets it.
        if (home != null && TextUtils.equals(home.getType(), "Linear")) {
            if(!TextUtils.isEmpty(home.getTitle()) && isHome){
                tituloHome.setText(home.getTitle());
                tituloHome.setVisibility(View.VISIBLE);
            }else{
                tituloHome.setVisibility(View.GONE);
            }

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
        } else {
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(PLATFORM, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
        }

        // The adapter starts empty; onSearchUpdated fills it, and the placeholder stays visible
        // until a result comes back.
        List<Product> products = new ArrayList<>();
        cardViewAdapter = new CardViewAdapter(products, getContext());
        cardViewAdapter.setDashboardFragment(getDashboardFragment());
        cardViewAdapter.setRecyclerView(recyclerView);
        cardViewAdapter.setHasBanner(getIsHome());
        cardViewAdapter.setDisplayProducts(this);

        recyclerView.setAdapter(cardViewAdapter);
        cardViewAdapter.notifyDataSetChanged();

        loadingPlaceHolder = (ImageView) view.findViewById(R.id.loading_placeholder);
        loadingPlaceHolder.setVisibility(View.VISIBLE);

        loadingMoreDrawable = (ImageView) view.findViewById(R.id.loadmore) ;
        loadingMoreDrawable.setVisibility(View.GONE);


        pullToFresh = (SwipeRefreshLayout) view.findViewById(R.id.pull_to_refresh);
        noItemsLayout = (LinearLayout) view.findViewById(R.id.no_items);
        footerButonLayout = (RelativeLayout) view.findViewById(R.id.footer_button_layout);

        noItemsLayout.setVisibility(View.GONE);

        pullToFresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a search that found nothing, pulling down resets the query to an empty
                // string before the refresh is sent.
                if (noItemsLayout.getVisibility() == View.VISIBLE){
                    getSearchParameters().setQuery("");
                }
                // The flags below make the next result for this ID replace the list and allow
                // paging again after stopLoadMore.
                LoadMoreDispatcher.getDispatcher().nofifyRefresh(instanceID);
                isRefreshing = true;
                stopLoadMore = false;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // canScrollVertically(1) false means the bottom is reached; a page is requested
                // only then, with no refresh pending, paging not stopped and at least 10 items
                // shown, so a short result never triggers paging.
                if (!recyclerView.canScrollVertically(1) && !isRefreshing && !stopLoadMore && cardViewAdapter.getProductList().size() >= 10) {
                    if (getIsHome()) {
                        // On the home page a footer button with a type other than "LoadMore" turns
                        // off scroll paging; with no home config, no button or no type, paging
                        // goes ahead as on other pages.
                        if (home != null && home.getFooterButton() != null && home.getFooterButton().getType() != null && !TextUtils.equals(home.getFooterButton().getType(),"LoadMore")) {
                            // Não ira carregar mais uma vez
                        } else {
                            loadingMoreDrawable.setVisibility(View.VISIBLE);
                            LoadMoreDispatcher.getDispatcher().notify(instanceID);
                        }
                    } else {
                        loadingMoreDrawable.setVisibility(View.VISIBLE);
                        LoadMoreDispatcher.getDispatcher().notify(instanceID);
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onSearchUpdated(List<Product> products, int instanceID) {
        if (this.instanceID == instanceID) {
            if(isRefreshing || isFullText()){
                if (isFullText()) {
                    // An empty refresh result clears the list; the checks below then find both
                    // lists empty and show the no-items panel.
                    if (isRefreshing && products.size() == 0) {
                        isRefreshing = false;
                        cardViewAdapter.getProductList().clear();
                        cardViewAdapter.notifyDataSetChanged();
                        pullToFresh.setRefreshing(false);
                    }
                    if (products.size() > 0) {
                        // A refresh drops the old items before the new ones are added, so the list
                        // holds only the fresh results.
                        if (isRefreshing) {
                            isRefreshing = false;
                            cardViewAdapter.getProductList().clear();
                            pullToFresh.setRefreshing(false);
                        }

                        cardViewAdapter.getProductList().addAll(products);

                        cardViewAdapter.notifyDataSetChanged();
                        loadingPlaceHolder.setVisibility(View.GONE);
                        loadingMoreDrawable.setVisibility(View.GONE);
                        noItemsLayout.setVisibility(View.GONE);

                        // Equal sizes mean the list was empty before this batch: 0 plus 20 gives
                        // 20 == 20 and the view jumps to the top, while 20 plus 20 gives 40 and
                        // the scroll position stays.
                        if(cardViewAdapter.getProductList().size() == products.size()){
                            recyclerView.scrollToPosition(0);
                        }

                    } else if (cardViewAdapter.getProductList().size() == 0 && products.size() == 0){
                        loadingPlaceHolder.setVisibility(View.GONE);
                        loadingMoreDrawable.setVisibility(View.GONE);
                        noItemsLayout.setVisibility(View.VISIBLE);
                    } else {
                        // An empty page after existing items only hides the spinners and keeps the
                        // list.
                        loadingPlaceHolder.setVisibility(View.GONE);
                        loadingMoreDrawable.setVisibility(View.GONE);
                    }
                } else if (isRefreshing) {
                    // Outside full-text mode a refresh swaps in the received list and scrolls to
                    // the top.
                    cardViewAdapter.setProductList(products);
                    cardViewAdapter.notifyDataSetChanged();
                    loadingPlaceHolder.setVisibility(View.GONE);
                    loadingMoreDrawable.setVisibility(View.GONE);
                    noItemsLayout.setVisibility(View.GONE);
                    pullToFresh.setRefreshing(false);
                    isRefreshing = false;

                    recyclerView.scrollToPosition(0);
                } else if (products.size() == 0 && cardViewAdapter.getItemCount() == 0) {
                    noItemsLayout.setVisibility(View.VISIBLE);
                    getDashboardFragment().getFilterButton().setVisibility(View.GONE);
                    loadingMoreDrawable.setVisibility(View.GONE);
                    loadingPlaceHolder.setVisibility(View.GONE);
                }
            }else {
                // List.hashCode depends on the elements, so a batch whose contents equal the whole
                // current list is not appended again; any other non-empty batch is added after the
                // existing items.
                if (cardViewAdapter.getProductList().hashCode() != products.hashCode() && products.size() > 0) {
                    cardViewAdapter.getProductList().addAll(products);
                    cardViewAdapter.notifyDataSetChanged();
                    loadingPlaceHolder.setVisibility(View.GONE);
                    loadingMoreDrawable.setVisibility(View.GONE);
                    noItemsLayout.setVisibility(View.GONE);

                    if (isFiltered()) {
                        filtered = false;
                        recyclerView.scrollToPosition(0);
                    }

                } else if (cardViewAdapter.getProductList().size() == 0) {
                    loadingPlaceHolder.setVisibility(View.GONE);
                    loadingMoreDrawable.setVisibility(View.GONE);
                    noItemsLayout.setVisibility(View.VISIBLE);
                } else {
                    loadingPlaceHolder.setVisibility(View.GONE);
                    loadingMoreDrawable.setVisibility(View.GONE);
                    noItemsLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onSearchError(int callerId) {
        // Only a failure tagged with this page's ID opens the error dialog.
        if(callerId == instanceID) {
            Methods.errorDialog(getActivity());
        }
    }

    public int getInstanceID() {
        return instanceID;
    }

    public void setInstanceID(int instanceID) {
        this.instanceID = instanceID;
    }

    public SearchCriteria getSearchParameters() {
        return searchParameters;
    }

    public void setSearchParameters(SearchCriteria searchParameters) {
        this.searchParameters = searchParameters;
    }

    public void clearSkus() {
        // Does nothing before onCreateView has built the adapter; otherwise the adapter gets a new
        // empty list.
        if (cardViewAdapter != null){
            cardViewAdapter.setProductList(new ArrayList<Product>());
            cardViewAdapter.notifyDataSetChanged();
        }
    }

    public boolean isFiltered() {
        return filtered;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    public Boolean getIsHome() {
        return isHome;
    }

    public void setIsHome(Boolean isHome) {
        this.isHome = isHome;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A non-empty list is redrawn. An empty one whose placeholder is already hidden, meaning a
        // search has answered, shows the no-items panel and hides the dashboard's filter button.
        // While the placeholder is still shown nothing changes.
        if (cardViewAdapter.getProductList().size() > 0 && cardViewAdapter != null){
            cardViewAdapter.notifyDataSetChanged();
        } else if (loadingPlaceHolder.getVisibility() == View.GONE){
            noItemsLayout.setVisibility(View.VISIBLE);
            getDashboardFragment().getFilterButton().setVisibility(View.GONE);
            loadingMoreDrawable.setVisibility(View.GONE);
            loadingPlaceHolder.setVisibility(View.GONE);
        }
    }

    public DashboardFragment getDashboardFragment() {
        return dashboardFragment;
    }

    public void setDashboardFragment(DashboardFragment dashboardFragment) {
        this.dashboardFragment = dashboardFragment;
    }

    public void stopLoadMore(){
        // Paging stays off until the list is pulled to refresh.
        stopLoadMore = true;
    }

    public CardViewAdapter getCardViewAdapter() {
        return cardViewAdapter;
    }

    public void setCardViewAdapter(CardViewAdapter cardViewAdapter) {
        this.cardViewAdapter = cardViewAdapter;
    }

    public boolean isFullText() {
        return fullText;
    }

    public void setFullText(boolean fullText) {
        this.fullText = fullText;
    }
}
