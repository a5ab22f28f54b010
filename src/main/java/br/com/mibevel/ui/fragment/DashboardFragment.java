/*
 * Hosts a product dashboard: a ViewPager of product-list pages, optional tab strips and a floating
 * filter button, driven by a selected MenuEntry category or a full-text query. onCreateView builds
 * the home pages and fires the first search, changeCategory later replaces the adapter and pages
 * for a new category or query, and onPageSelected starts a search for a page the first time it
 * shows with no items. Each search is set up by handing a SearchCriteria to the shared
 * SearchProvider and then calling search or searchFacet with the target page's instance ID.
 * Load-more and refresh requests arrive through the LoadMoreDispatcher between onCreate and
 * onDestroy; they find the matching page in fragmentMap and re-run its search at a new offset. The
 * filter button opens a FacetFragment dialog seeded with the current page's criteria and a reset
 * criteria.
 */
package br.com.mibevel.ui.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mibevel.framework.model.Filter;
import br.com.mibevel.framework.model.MenuEntry;
import br.com.mibevel.framework.model.Module;
import br.com.mibevel.framework.model.SearchCriteria;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.adapter.FSPAdapter;
import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.interfaces.LoadMoreDispatcher;
import br.com.mibevel.ui.interfaces.LoadMoreListener;
import br.com.mibevel.ui.provider.SearchProvider;

import com.bugfender.sdk.Bugfender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as a LoadMoreListener, so it receives onLoadMore and onRefresh calls for instance IDs
 * and must filter them against its own pages.
 */
public class DashboardFragment extends Fragment implements LoadMoreListener {

    private final static String LOG_TAG = "DashBoardFragment";

    private List<MenuEntry> menus;

    /**
     * Hidden on the home layout and on category-list pages, shown on product pages of a category
     * or search; its click opens the facet dialog.
     */
    private FloatingActionButton filterButton;
    private FloatingActionButton clearFilterButton;

    /**
     * One-shot override: when set, the next page selection or changeCategory uses it instead of
     * the criteria they build, then resets it to null so later searches do not reuse it.
     */
    private SearchCriteria searchCriteria;
    /**
     * Criteria for facet paging; read by onLoadMore and onRefresh only while filtered is true and
     * the device configuration has facets enabled.
     */
    private SearchCriteria facetCriteria;

    private View view;

    /**
     * Must be set through setCategory before onCreateView runs, because onCreateView reads
     * category.getItems() without a null check; changeCategory accepts null and treats it as the
     * home screen.
     */
    private MenuEntry category;

    /**
     * Replaced by a new FSPAdapter on every changeCategory call; every lookup of a page by
     * position goes through the current instance.
     */
    FSPAdapter fspAdapter;
    ViewPager viewPager;

    /**
     * Two alternative tab strips; configTabLayout makes at most one visible and attaches both to
     * the same ViewPager.
     */
    TabLayout ptsFixed;
    TabLayout ptsScrollable;
    /**
     * Sort order applied to page searches; onPageSelected and changeCategory copy it into the
     * criteria they send.
     */
    private String orderBy = "TopSale";

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    // Necessário para decidir a query de busca
    private boolean fullText = false;

    /**
     * When true, load-more and refresh go through searchFacet with facetCriteria instead of each
     * page's own criteria; selecting a product page clears it through changeFilterStatus.
     */
    private boolean filtered = false;

    /**
     * Maps pager positions to the fragments used for the adapter and for matching instance IDs in
     * onLoadMore/onRefresh; in the home layout key 0 is the product list and key 1 the category
     * list.
     */
    private Map<Integer, Fragment> fragmentMap = new HashMap<>();

    /**
     * Holds this fragment so the anonymous click listener, where this is the listener, can pass
     * the fragment to FacetFragment.
     */
    private DashboardFragment dashboardFragment;

    public MenuEntry getCategory() {
        return category;
    }

    public void setCategory(MenuEntry category) {
        this.category = category;
    }

    /**
     * Index of the page shown in the pager; updated on page selection and reset to 0 whenever
     * changeCategory rebuilds the pages.
     */
    private int currentSubCategory = 0;

    /**
     * Arguments are empty; callers configure the instance with setCategory and the other setters
     * before it is attached.
     */
    public static DashboardFragment newInstance() {
        Bundle args = new Bundle();
        DashboardFragment fragment = new DashboardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so category, orderBy, filtered and
        // currentSubCategory keep their values when the view is recreated.
        setRetainInstance(true);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        dashboardFragment = this;
        // From here on this fragment receives onLoadMore/onRefresh for every instanceID
        // dispatched, until onDestroy removes it.
        LoadMoreDispatcher.getDispatcher().addListener(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener added in onCreate so the dispatcher stops calling a destroyed
        // fragment.
        LoadMoreDispatcher.getDispatcher().removeListener(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        // Tab strips are only styled when the device uses the alternate tab layout and the
        // category has no sub-items; otherwise both are hidden and the pt fields stay unset. The
        // same condition guards the later call to configTabLayout, which dereferences both fields.
        if (MibevelConfig.getInstance().getDeviceConfiguration().hasAlternateTabLayout() && this.category.getItems() == null) {
            ptsFixed = (TabLayout) this.view.findViewById(R.id.pager_tab_strip_fixed);
            ptsFixed.setBackgroundColor(Color.parseColor("#ececec"));
            ptsFixed.setTabTextColors(MibevelConfig.getInstance().getColorPrimary(), MibevelConfig.getInstance().getColorAccent());
            ptsFixed.setSelectedTabIndicatorColor(MibevelConfig.getOurInstance().getColorAccent());

            ptsScrollable = (TabLayout) this.view.findViewById(R.id.pager_tab_strip_scrollable);
            ptsScrollable.setBackgroundColor(Color.parseColor("#ececec"));
            ptsScrollable.setTabTextColors(MibevelConfig.getInstance().getColorPrimary(), MibevelConfig.getInstance().getColorAccent());
            ptsScrollable.setSelectedTabIndicatorColor(MibevelConfig.getOurInstance().getColorAccent());
        }
        else {
            view.findViewById(R.id.pager_tab_strip_fixed).setVisibility(View.GONE);
            view.findViewById(R.id.pager_tab_strip_scrollable).setVisibility(View.GONE);
        }

        // Inicializa o botão de filtros
        filterButton = (FloatingActionButton) this.view.findViewById(R.id.facet_button);
        filterButton.setBackgroundTintList(ColorStateList.valueOf(MibevelConfig.getOurInstance().getColorAccent()));
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the facet dialog from the page currently shown; the cast to
                // DisplayProducts relies on the button being hidden on CategoryFragment pages.
                FragmentManager fm = getFragmentManager();
                FacetFragment facetFragment = FacetFragment.newInstance();

                /*====================================================================================*/
                /* Usamos este SearchCriteria como base para realizar a chamada de facetas
                /*====================================================================================*/
                SearchCriteria searchCriteria;
                searchCriteria = ((DisplayProducts) fspAdapter.getItem(currentSubCategory)).getSearchParameters();
                // Outside full-text mode the query is rebuilt from the filter; for a brand it is
                // category and first brand joined by '/', so category "a" and brands ["b"] give
                // "a/b", which needs at least one brand in the list.
                if ( ! fullText && searchCriteria.getFilter() != null){
                    if(TextUtils.equals(category.getType(),"Brand")){
                        // No caso da BRAND a Query junta categoria e brand separadas por '/'
                        searchCriteria.setQuery(searchCriteria.getFilter().getCategory() + "/" + searchCriteria.getFilter().getBrands().get(0));
                    }
                    else {
                        searchCriteria.setQuery(searchCriteria.getFilter().getCategory());
                    }
                }
                facetFragment.setSearchCriteria(searchCriteria);
                facetFragment.setFullText(fullText);
                facetFragment.setInstanceID(((DisplayProducts) fspAdapter.getItem(currentSubCategory)).getInstanceID());
                DisplayProducts dp = ((DisplayProducts) fspAdapter.getItem(currentSubCategory));
                facetFragment.setDisplayProducts(dp);
                facetFragment.setDashboardFragment(dashboardFragment);

                /*====================================================================================*/
                /* Usamos este SearchCriteria para usar como um cleaner ao limpar os filtros
                /*====================================================================================*/
                SearchCriteria cleanerCriteria = new SearchCriteria();
                // The cleaner starts as an empty filter at offset 0 and is what FacetFragment
                // receives for clearing filters; category and brands are then filled from the
                // current subcategory.
                Filter filter1 = new Filter();
                cleanerCriteria.setFilter(filter1);
                cleanerCriteria.setOffset(0);
                cleanerCriteria.getFilter().setBrands(new ArrayList<String>());
                cleanerCriteria.getFilter().setBrands(new ArrayList<String>());
                cleanerCriteria.getFilter().setSpecifications(new ArrayList<String>());
                if (category.getItems() != null) {
                    if(TextUtils.equals(category.getType(),"Brand")){
                        cleanerCriteria.getFilter().setBrands(searchCriteria.getFilter().getBrands());
                        // A brand subcategory link is a path whose first segment is the category,
                        // so a link "x/y" sets the category "x".
                        String[] queryArray = category.getItems().get(currentSubCategory).getLink().split("\\/");
                        if ( queryArray.length > 0 ) {
                            cleanerCriteria.getFilter().setCategory(queryArray[0]);
                        }
                    }
                    else {
                        // A non-null but empty item list falls through to the category's own link.
                        if ( category.getItems() != null && category.getItems().size() > 0 ) {
                            cleanerCriteria.getFilter().setCategory(category.getItems().get(currentSubCategory).getLink());
                        }
                        else {
                            Bugfender.d("==TESTE==",category.getLink());
                            cleanerCriteria.getFilter().setCategory(category.getLink());
                        }
                    }
                }
                // A subcategory that carries its own criteria with an API query replaces the
                // cleaner built above entirely.
                if ( category.getItems() != null && category.getItems().size() > 0 && category.getItems().get(currentSubCategory).getSearchCriteria() != null && category.getItems().get(currentSubCategory).getSearchCriteria().getApiQuery() != null ) {
                    cleanerCriteria = category.getItems().get(currentSubCategory).getSearchCriteria();
                }
                facetFragment.setCleanerCriteria(cleanerCriteria);
                facetFragment.setMenuEntry(category);
                facetFragment.show(fm, "facets");

            }
        });

        // Initial home pages: a product list at position 0 and the category list at position 1,
        // both shared with the adapter through fragmentMap.
        DisplayProducts homeFrag = DisplayProducts.newInstance(0);
        homeFrag.setIsHome(true);
        homeFrag.setDashboardFragment(this);
        homeFrag.setFullText(fullText);

        CategoryFragment catFrag = CategoryFragment.newInstance();
        catFrag.setCategoryActivity(getActivity());

        fragmentMap.put(0, homeFrag);
        fragmentMap.put(1, catFrag);

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        fspAdapter = new FSPAdapter(getFragmentManager(), this.category, this.fragmentMap, getContext());
        fspAdapter.setDashboardFragment(this);
        // Keeps up to three pages on each side of the current one alive, so their loaded lists
        // survive while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(fspAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentSubCategory = position;
                // When the first page title is the home title the pager is in home layout, and the
                // filter button stays hidden on every page.
                if (fspAdapter.getPageTitle(0).equals(getContext().getString(R.string.title_home))) {
                    filterButton.setVisibility(View.GONE);
                } else {
                    if (fspAdapter.getItem(currentSubCategory) instanceof CategoryFragment) {
                        filterButton.setVisibility(View.GONE);
                    } else {
                        // changeFilterStatus clears the filtered flag, empties the current page's
                        // items and shows the button, so facet results are not carried to another
                        // tab.
                        if ( isFiltered() ) {
                            changeFilterStatus();
                        }
                        else {
                            filterButton.setVisibility(View.VISIBLE);
                        }

                        // A search runs only for a page with no adapter or no items yet; pages
                        // that already loaded keep their results.
                        if (((DisplayProducts) fspAdapter.getItem(position)).getCardViewAdapter() == null ||
                                ((DisplayProducts) fspAdapter.getItem(position)).getCardViewAdapter().getItemCount() < 1) {

                            SearchCriteria searchParameters = ((DisplayProducts) fspAdapter.getItem(position)).getSearchParameters();
                            // Existing criteria with a different sort order are reused, with
                            // analytics reported and the page's items cleared; otherwise fresh
                            // criteria are built from the category and this subcategory.
                            if (searchParameters != null && !TextUtils.equals(searchParameters.getOrderBy(), getOrderBy())) {
                                Bugfender.d(LOG_TAG, "Nome da aba: " + fspAdapter.getPageTitle(position));
                                ExternalApis.getInstance().subCategory(getContext(), "" + fspAdapter.getPageTitle(position));
                                ((DisplayProducts) fspAdapter.getItem(currentSubCategory)).clearSkus();
                            } else {
                                searchParameters = new SearchCriteria();
                                Filter filter = new Filter();
                                List<String> brands = new ArrayList<String>();
                                // For a brand, the category comes from the first path segment of
                                // this subcategory's link and the brand list holds the category's
                                // own link.
                                if(category!=null&&TextUtils.equals(category.getType(), "Brand")){
                                    String[] link = category.getItems().get(position).getLink().split("\\/");
                                    if(link.length>0) {
                                        filter.setCategory(link[0]);
                                    }
                                    brands.add(category.getLink());
                                    filter.setBrands(brands);
                                }
                                else if(category!=null&&category.getItems()!=null){
                                    filter.setCategory(category.getItems().get(position).getLink());
                                }
                                else{
                                    filter.setCategory("");
                                }
                                searchParameters.setFilter(filter);
                                searchParameters.setOrderBy(getOrderBy());
                                // Page size 10 matches the offset step of 10 used in onLoadMore.
                                searchParameters.setSize(10);
                                searchParameters.setOffset(0);
                            }

                            // A pending override wins and is consumed here, so only the first page
                            // selected after setSearchCriteria uses it.
                            if (searchCriteria != null) {
                                searchParameters = searchCriteria;
                            }

                            searchCriteria = null;

                            // A null sort order is left null; only a differing non-null one is
                            // replaced with orderBy.
                            if (searchParameters.getOrderBy() != null && !searchParameters.getOrderBy().equals(getOrderBy())) {
                                searchParameters.setOrderBy(getOrderBy());
                            }

                            // A subcategory's own criteria replace everything built above and are
                            // applied after the sort-order alignment, so their order is kept; a
                            // non-zero offset is preserved, otherwise it is set to 0.
                            if ( category != null && category.getItems().get(position).getSearchCriteria() != null ) {
                                searchParameters = category.getItems().get(position).getSearchCriteria();
                                if ( category.getItems().get(position).getSearchCriteria().getOffset() != null && category.getItems().get(position).getSearchCriteria().getOffset() != 0 ) {
                                    searchParameters.setOffset(category.getItems().get(position).getSearchCriteria().getOffset());
                                }
                                else {
                                    searchParameters.setOffset(0);
                                }
                            }

                            // The provider holds one set of parameters, so they are set right
                            // before search, which receives only the page's instance ID.
                            SearchProvider.getProvider(getActivity()).setSearchParameters(searchParameters);
                            SearchProvider.getProvider(getActivity()).search(((DisplayProducts) fspAdapter.getItem(position)).getInstanceID());

                            ((DisplayProducts) fspAdapter.getItem(position)).setSearchParameters(searchParameters);
                        }

                    }
                }
            }
        });

        // Restyles the tab text views of the visible strip with the secondary font; the later
        // setTextSize(15), in sp by default, overrides the 13 sp set just before it.
        if (MibevelConfig.getInstance().getDeviceConfiguration().hasAlternateTabLayout() && this.category.getItems() == null) {
            TabLayout currentTabLayout = configTabLayout(true);
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), MibevelConfig.getInstance().getSecondaryAppFontPath());
            int tabsCount = currentTabLayout.getChildCount();
            for (int j = 0; j < tabsCount; j++) {
                View nextChild = currentTabLayout.getChildAt(j);
                if (nextChild instanceof TextView) {
                    TextView textViewToConvert = (TextView) nextChild;
                    textViewToConvert.requestLayout();
                    textViewToConvert.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    textViewToConvert.setGravity(Gravity.CENTER);
                    textViewToConvert.setSingleLine(false);
                    textViewToConvert.setTextSize(15);
                    textViewToConvert.setLines(2);
                    textViewToConvert.setMaxLines(2);
                    textViewToConvert.setTypeface(typeface);
                }
            }
        }

        // Hidden at start because the first page is the home product list.
        filterButton.setVisibility(View.GONE);

        // First home search: the home module supplies order and category when present; with no
        // home module the fragment's orderBy is used, and a home module with an empty order leaves
        // the order unset.
        SearchCriteria searchCriteria = new SearchCriteria();
        Log.i("categorias", "entrando");
        Module home = MibevelConfig.getInstance().getDeviceConfiguration().getHome();
        if (home != null) {
            if (!TextUtils.isEmpty(home.getOrderBy()))
                searchCriteria.setOrderBy(home.getOrderBy());
            if (!TextUtils.isEmpty(home.getCategory()))
                searchCriteria.setFilter(new Filter(home.getCategory()));
        } else
            searchCriteria.setOrderBy(this.getOrderBy());
        searchCriteria.setSize(10);
        searchCriteria.setOffset(0);

        SearchProvider.getProvider(getActivity()).setSearchParameters(searchCriteria);
        // The search is keyed to page 0's instance ID, which later lets onLoadMore and onRefresh
        // match this page in fragmentMap.
        SearchProvider.getProvider(getActivity()).search(((DisplayProducts) fspAdapter.getItem(0)).getInstanceID());

        ((DisplayProducts) fspAdapter.getItem(0)).setSearchParameters(searchCriteria);

        // Because the instance is retained, currentSubCategory may keep a non-zero value from
        // before a recreation, in which case these home flags are not set.
        if (currentSubCategory == 0) {
            ((DisplayProducts) fspAdapter.getItem(0)).setIsHome(true);
            Log.i("home", "e home");
            searchCriteria.setIsHome(true);
        }

        return view;
    }

    /**
     * A non-empty word hides both strips, which changeCategory passes for full-text searches; both
     * strips are still attached to the pager, and the scrollable strip is returned whenever the
     * fixed one is not visible, even if it is hidden.
     */
    private TabLayout configTabLayout(boolean hasAlternateTabLayout, String word) {
        if(hasAlternateTabLayout){
            ptsFixed.setVisibility(View.VISIBLE);
            ptsScrollable.setVisibility(View.GONE);
        } else {
            ptsFixed.setVisibility(View.GONE);
            ptsScrollable.setVisibility(View.VISIBLE);
        }

        if(!TextUtils.equals(word, "")){
            ptsFixed.setVisibility(View.GONE);
            ptsScrollable.setVisibility(View.GONE);
        }

        ptsFixed.setupWithViewPager(viewPager);
        ptsScrollable.setupWithViewPager(viewPager);

        // Retorna qual esta visivel
        return (ptsFixed.getVisibility() == View.VISIBLE) ? ptsFixed : ptsScrollable;
    }

    /**
     * Same visibility choice as the overload above without the search-word check.
     */
    private TabLayout configTabLayout(boolean hasAlternateTabLayout) {
        if(hasAlternateTabLayout){
            ptsFixed.setVisibility(View.VISIBLE);
            ptsScrollable.setVisibility(View.GONE);
        } else {
            ptsFixed.setVisibility(View.GONE);
            ptsScrollable.setVisibility(View.VISIBLE);
        }

        ptsFixed.setupWithViewPager(viewPager);
        ptsScrollable.setupWithViewPager(viewPager);

        // Retorna qual esta visivel
        return (ptsFixed.getVisibility() == View.VISIBLE) ? ptsFixed : ptsScrollable;
    }

    /**
     * onPageSelected only calls this while filtered is true, so the first branch is the one that
     * runs from there.
     */
    private void changeFilterStatus() {
        if ( this.isFiltered() ) {
            this.setFiltered(false);
            ((DisplayProducts) fspAdapter.getItem(currentSubCategory)).clearSkus();
            filterButton.setVisibility(View.VISIBLE);
        }
        else {
            this.setFiltered(false);
            Toast.makeText(getActivity(), R.string.message_loading_filters, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds the pager for the current category or, when query is non-empty, a full-text search;
     * query must not be null because equals is called on it. Criteria are chosen in order: built
     * from category or home, replaced by a pending override, then by the category or first
     * subcategory's own criteria.
     */
    public void changeCategory(String query) {
        // A fresh map drops the old pages, so earlier instance IDs no longer match in onLoadMore
        // or onRefresh.
        fragmentMap = new HashMap<>();

        SearchCriteria searchParameters = new SearchCriteria();
        Filter filter = new Filter();
        // Verifica se estamos falando da HOME ou apenas de uma categoria selecionada.
        boolean isHome = true;
        if ( this.category != null ) {
            ExternalApis.getInstance().openShelf(getContext(), this.category.getName());
            try {
                // Only the "Brand" and "Category" types get a category from the menu entry; any
                // other type falls back to the home module's category.
                boolean hasSubCategories = ( this.category.getItems() != null && this.category.getItems().size() > 0 );
                boolean isBrand = ( this.category.getType() != null && this.category.getType().equals("Brand") );
                boolean isCategory = ( this.category.getType() != null && this.category.getType().equals("Category") );
                Module home = MibevelConfig.getInstance().getDeviceConfiguration().getHome();
                // A brand filters on its own link as the brand and on the first path segment of
                // its first subcategory link as the category, or on the home category when it has
                // no subcategories.
                if ( isBrand ) {
                    List<String> brands = new ArrayList<>();
                    brands.add(this.category.getLink());
                    filter.setBrands(brands);
                    if ( hasSubCategories ) {
                        String[] link = this.category.getItems().get(0).getLink().split("\\/");
                        if (link.length > 0)
                            filter.setCategory(link[0]);
                    }
                    else {
                        if ( home != null && !TextUtils.isEmpty(home.getCategory()) ) {
                            filter.setCategory(home.getCategory());
                        }
                    }
                } else {
                    if ( isCategory ) {
                        if ( hasSubCategories ) {
                            filter.setCategory(this.category.getItems().get(0).getLink());
                        }
                        else {
                            filter.setCategory(this.category.getLink());
                        }
                    } else {
                        if ( home != null && !TextUtils.isEmpty(home.getCategory()) ) {
                            filter.setCategory(home.getCategory());
                        }
                    }
                }
                searchParameters.setFilter(filter);
                filterButton.setVisibility(View.VISIBLE);
                // A category counts as home only when it has no sub-items and no query is given;
                // for example a brand with subcategories gives isHome false.
                isHome = (this.category.getItems() == null && TextUtils.equals(query, ""));
            }
            catch ( Exception e ) {
                Bugfender.e(LOG_TAG,"Erro ao pegar o link da subcategoria" + e.getMessage() );
                filter.setCategory("");
                searchParameters.setFilter(filter);
            }
        }
        else {
            // Sem categoria selecionada: HOME
            Module home = MibevelConfig.getInstance().getDeviceConfiguration().getHome();
            if (home != null) {
                if (!TextUtils.isEmpty(home.getOrderBy()))
                    searchParameters.setOrderBy(home.getOrderBy());
                if (!TextUtils.isEmpty(home.getCategory()))
                    searchParameters.setFilter(new Filter(home.getCategory()));
            }
            // With no category the home layout is used: page 0 is selected and the filter button
            // hidden.
            currentSubCategory = 0;
            filterButton.setVisibility(View.GONE);
            ExternalApis.getInstance().openShelf(getContext(), "Home");
        }

        // Only the home layout puts fragments into the new map; for a category the map reaches the
        // adapter empty.
        if ( isHome ) {
            DisplayProducts homeFrag = DisplayProducts.newInstance(0);
            homeFrag.setIsHome(true);
            homeFrag.setDashboardFragment(this);
            homeFrag.setFullText(fullText);

            CategoryFragment catFrag = CategoryFragment.newInstance();
            catFrag.setCategoryActivity(getActivity());

            fragmentMap.put(0, homeFrag);
            fragmentMap.put(1, catFrag);
            filterButton.setVisibility(View.GONE);
        }
        else {
            filterButton.setVisibility(View.VISIBLE);
        }

        // A non-empty query selects the adapter constructor with the extra true argument.
        if(!query.equals("")) {
            this.fspAdapter = new FSPAdapter(getFragmentManager(), this.category, this.fragmentMap, true, getContext());
        } else {
            this.fspAdapter = new FSPAdapter(getFragmentManager(), this.category, this.fragmentMap, getContext());
        }

        fspAdapter.setDashboardFragment(this);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(this.fspAdapter);

        // Passing the query makes configTabLayout hide both strips during a text search.
        if ( MibevelConfig.getInstance().getDeviceConfiguration().hasAlternateTabLayout() ) {
            configTabLayout(isHome, query);
        }

        // A text search replaces the filter with an empty one, dropping category and brand, and
        // sets fullText, which the facet button later reads to skip rebuilding the query.
        if ( !query.equals("") ) {
            this.fullText = true;
            filterButton.setVisibility(View.VISIBLE);
            searchParameters.setQuery(query);
            searchParameters.setFilter(new Filter());
            ExternalApis.getInstance().clickedSearch(getContext(), query);
        }
        else {
            this.fullText = false;
        }
        if ( this.searchCriteria != null ) {
            searchParameters = this.searchCriteria;
        }
        this.searchCriteria = null;
        if ( category != null && category.getItems() != null && category.getItems().size() > 0 ) {
            if ( category.getItems().get(0).getSearchCriteria() != null ) {
                searchParameters = category.getItems().get(0).getSearchCriteria();
            }
        }
        else {
            if ( category != null && category.getSearchCriteria() != null ) {
                searchParameters = category.getSearchCriteria();
            }
        }

        // Unlike page selection, the sort order is always overwritten here, including on criteria
        // taken from the category.
        searchParameters.setOrderBy(this.getOrderBy());

        // A non-zero stored offset on the chosen criteria is kept and anything else resets to 0,
        // for example a stored offset of 20 stays 20 and a null becomes 0.
        if ( category != null && category.getItems() != null && category.getItems().size() > 0 ) {
            if ( category.getItems().get(0).getSearchCriteria() != null &&
                    category.getItems().get(0).getSearchCriteria().getOffset() != null &&
                    category.getItems().get(0).getSearchCriteria().getOffset() != 0 ) {
                // A non-zero offset on the first subcategory's criteria is kept.
                searchParameters.setOffset(category.getItems().get(0).getSearchCriteria().getOffset());
            }
            else {
                searchParameters.setOffset(0);
            }
        }
        else {
            if ( category != null && category.getSearchCriteria() != null &&
                    category.getSearchCriteria().getOffset() != null &&
                    category.getSearchCriteria().getOffset() != 0 ) {
                searchParameters.setOffset(category.getSearchCriteria().getOffset());
            }
            else {
                searchParameters.setOffset(0);
            }
        }

        // Only the false case is written; for home, whatever isHome value the criteria already
        // carry is kept.
        if ( ! isHome )
            searchParameters.setIsHome(false);

        searchParameters.setSize(10);
        // When page 0 has no view yet it is added directly into display_container through a
        // back-stack transaction.
        if ( ((DisplayProducts) fspAdapter.getItem(0)).getView() == null ) {
            getFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .add(R.id.display_container, ((DisplayProducts) fspAdapter.getItem(0)))
                    .addToBackStack(null).commit();
        }

        SearchProvider.getProvider(getActivity()).setSearchParameters(searchParameters);
        SearchProvider.getProvider(getActivity()).search(((DisplayProducts) fspAdapter.getItem(0)).getInstanceID());

        ((DisplayProducts) fspAdapter.getItem(0)).setSearchParameters(searchParameters);
        // The new adapter starts on its first page, so the index is realigned to it.
        currentSubCategory = 0;
    }


    /**
     * Advances the page whose instance ID matches by 10 items; CategoryFragment entries are
     * skipped before the cast. With a total of 25 the offsets go 10, 20, 30, and at 30
     * stopLoadMore is called while the search for that offset is still sent.
     */
    @Override
    public void onLoadMore(int instanceID) {
        if (fragmentMap != null) {
            for (int keyEntry : fragmentMap.keySet()) {
                if (!(fragmentMap.get(keyEntry) instanceof CategoryFragment)) {
                    DisplayProducts display = (DisplayProducts) fragmentMap.get(keyEntry);
                    if (display.getInstanceID() == instanceID) {
                        // Busca de facets
                        if ( this.isFiltered() && MibevelConfig.getInstance().getDeviceConfiguration().getHasFacet() ) {
                            SearchCriteria parameters = this.getFacetCriteria();
                            int total = SearchProvider.getProvider(this.getActivity()).getTotalLastSearch();
                            // The total comes from the provider's last search, which may belong to
                            // another page if several pages searched in turn.
                            parameters.setOffset(parameters.getOffset() + 10);
                            if (parameters.getOffset() >= total)
                                display.stopLoadMore();
                            SearchProvider.getProvider(getActivity()).setSearchParameters(parameters);
                            SearchProvider.getProvider(getActivity()).searchFacet(instanceID);
                        }
                        // Busca por categoria e/ou brand
                        else {
                            // The page's own criteria object is advanced, so its offset stays
                            // increased for the next load-more.
                            SearchCriteria parameters = display.getSearchParameters();
                            int total = SearchProvider.getProvider(this.getActivity()).getTotalLastSearch();
                            parameters.setOffset(parameters.getOffset() + 10);
                            if (parameters.getOffset() >= total)
                                display.stopLoadMore();
                            SearchProvider.getProvider(getActivity()).setSearchParameters(parameters);
                            SearchProvider.getProvider(getActivity()).search(instanceID);
                        }
                    }
                }
            }
        }
    }

    public FloatingActionButton getClearFilterButton() {
        return clearFilterButton;
    }

    public void setClearFilterButton(FloatingActionButton clearFilterButton) {
        this.clearFilterButton = clearFilterButton;
    }

    /**
     * Restarts the matching page from offset 0, using facet criteria while filtered with facets
     * enabled and the page's own criteria otherwise.
     */
    @Override
    public void onRefresh(int instanceId) {
        if (fragmentMap != null) {
            for (int keyEntry : fragmentMap.keySet()) {
                if (!(fragmentMap.get(keyEntry) instanceof CategoryFragment)) {
                    DisplayProducts display = (DisplayProducts) fragmentMap.get(keyEntry);
                    if (display.getInstanceID() == instanceId) {

                        // Busca de facets
                        if ( this.isFiltered() && MibevelConfig.getInstance().getDeviceConfiguration().getHasFacet() ) {
                            SearchCriteria parameters = this.getFacetCriteria();
                            parameters.setOffset(0);
                            // The facet criteria are stored on the page, so a later load-more
                            // after the filter is cleared continues from them.
                            display.setSearchParameters(parameters);
                            SearchProvider.getProvider(getActivity()).setSearchParameters(parameters);
                            SearchProvider.getProvider(getActivity()).searchFacet(instanceId);
                        }
                        // Busca por categoria e/ou brand
                        else {
                            SearchCriteria parameters = display.getSearchParameters();
                            parameters.setOffset(0);
                            display.setSearchParameters(parameters);
                            SearchProvider.getProvider(getActivity()).setSearchParameters(parameters);
                            SearchProvider.getProvider(getActivity()).search(instanceId);
                        }
                    }
                }
            }
        }
    }

    public List<MenuEntry> getMenus() {
        return menus;
    }

    public void setMenus(List<MenuEntry> menus) {
        this.menus = menus;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public FloatingActionButton getFilterButton() {
        return filterButton;
    }

    public void setFilterButton(FloatingActionButton filterButton) {
        this.filterButton = filterButton;
    }

    public SearchCriteria getSearchCriteria() {
        return searchCriteria;
    }

    /**
     * Sets the one-shot override consumed by the next page selection or changeCategory call.
     */
    public void setSearchCriteria(SearchCriteria searchCriteria) {
        this.searchCriteria = searchCriteria;
    }

    public SearchCriteria getFacetCriteria() {
        return facetCriteria;
    }

    /**
     * Must be set before filtered is turned on with facets enabled, because onLoadMore and
     * onRefresh then read it without a null check.
     */
    public void setFacetCriteria(SearchCriteria facetCriteria) {
        this.facetCriteria = facetCriteria;
    }

    public boolean isFiltered() {
        return filtered;
    }

    /**
     * Switches load-more and refresh between facet search and the page's own search;
     * onPageSelected resets it when a product page is selected.
     */
    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }


}
