/*
 * Builds a dialog whose controls filter and sort a product listing, then starts the matching
 * search and closes. When the device configuration enables facets, the view asks the presenter for
 * a facet menu, and getFacetReturn (or the no-argument searchError) fills facetList with category
 * radio buttons, check boxes for brands, colors, sizes and specifications, and the ordering group,
 * and only then attaches the button listeners. Without facets, only the ordering group is built
 * and the listeners are attached at once. Each control list is filled in step with the facet list
 * it came from, so a control's position picks its facet item when filter is pressed. Filter and
 * clear both reset the listing in the display and dashboard fragments, hand criteria to the search
 * provider and start a search under instanceID.
 */
package br.com.mibevel.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.mibevel.framework.model.Category;
import br.com.mibevel.framework.model.Child;
import br.com.mibevel.framework.model.Cor;
import br.com.mibevel.framework.model.Especificacao;
import br.com.mibevel.framework.model.FacetItem;
import br.com.mibevel.framework.model.FacetMenu;
import br.com.mibevel.framework.model.Marca;
import br.com.mibevel.framework.model.MenuEntry;
import br.com.mibevel.framework.model.Product;
import br.com.mibevel.framework.model.ReviewInfo;
import br.com.mibevel.framework.model.SearchCriteria;
import br.com.mibevel.framework.model.SearchResult;
import br.com.mibevel.framework.model.Tamanho;
import br.com.mibevel.framework.presenter.SearchPresenter;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.provider.SearchProvider;
import br.com.mibevel.ui.utils.Methods;
import br.com.mibevel.ui.widget.MibevelButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that lets the user filter and sort a product listing. All inputs (search criteria,
 * display target, dashboard, reset criteria, instance id) arrive through setters, and the bundle
 * stays empty. The setters must run before the view is created and before any button is pressed;
 * a copy recreated without them closes.
 */
public class FacetFragment extends DialogFragment implements SearchPresenter.SearchInterface {
    private Activity activity;
    private SearchPresenter searchPresenter;
    /**
     * Facet menu the check boxes were built from. The filter listener reads its lists by the
     * boxes' positions, so it must be the same menu that was passed to dynamicFacets.
     */
    private FacetMenu facetMenu;
    private MibevelButton filterButton;
    /**
     * Criteria of the listing being filtered. onCreateView resets their offset to 0, and the
     * non-facet filter path edits this same object in place.
     */
    private SearchCriteria searchCriteria;
    private View view;
    /**
     * Each check box list keeps its boxes in the order of its facet list (specifications, brands,
     * colors, sizes), so box i stands for item i of that list.
     */
    private List<CheckBox> checkBoxesSpecifications = new ArrayList<>();
    private List<CheckBox> checkBoxesBrands = new ArrayList<>();
    private List<CheckBox> checkBoxesCores = new ArrayList<>();
    private List<CheckBox> checkBoxesTamanhos = new ArrayList<>();
    private List<CheckBox> checkBoxesOrder = new ArrayList<>();
    /**
     * Leaf categories in the order their radio buttons were added to radioGroup, so a button's
     * index in the group is its index here.
     */
    private List<Child> radioChildren = new ArrayList<>();
    /**
     * Null unless the facet menu has at least one category; the filter listener skips the category
     * lookup while it is null.
     */
    private RadioGroup radioGroup;
    private RadioGroup orderGroup;
    /**
     * Key of the last checked ordering button. It stays the empty string, and is sent that way, if
     * no ordering button is ever checked.
     */
    private String orderBy = "";
    private LinearLayout facetList;
    private DisplayProducts displayProducts;
    private DashboardFragment dashboardFragment;
    /**
     * Criteria that the clear button restores; they go both to the display fragment and to the
     * search provider.
     */
    private SearchCriteria cleanerCriteria;
    private MibevelButton clearFilter;
    /**
     * When true, dynamicFacets builds no facet controls, so the dialog offers ordering only.
     */
    private boolean fullText;
    private RelativeLayout titleLayout;
    private MenuEntry menuEntry;
    /**
     * Passed unchanged to the provider's search and searchFacet calls.
     */
    private int instanceID;

    public static FacetFragment newInstance() {
        Bundle args = new Bundle();
        FacetFragment fragment = new FacetFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this fragment as its SearchInterface, and the getFacetReturn and
        // searchError methods below carry on building the dialog.
        searchPresenter = new SearchPresenter(this);
        activity = getActivity();
        // A copy that the system recreates (after a rotation) has none of the setters' inputs,
        // which are live fragments: it closes, and the filter button opens a new one.
        if (getSearchCriteria() == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_facet, container, false);
        // Without criteria, the bare layout is returned with no listeners attached; onCreate has
        // already asked this copy to close.
        if (getSearchCriteria() == null) {
            return view;
        }

        SearchCriteria searchCriteriaFacet = getSearchCriteria();
        // getSearchCriteria returns the field itself, so this resets the offset of the shared
        // criteria object, not of a copy.
        searchCriteriaFacet.setOffset(0);

        // facetList is the container that every dynamic control is appended to; the builders below
        // assume it has been found here.
        facetList = (LinearLayout) view.findViewById(R.id.facet_list);
        filterButton = (MibevelButton) view.findViewById(R.id.filter_button);
        clearFilter = (MibevelButton) view.findViewById(R.id.clear_button);

        // With facets on, the controls and click listeners are set up later in getFacetReturn or
        // searchError once the presenter answers. Without facets, only the ordering group is built and the
        // listeners are attached now.
        Boolean hasFacet = MibevelConfig.getInstance().getDeviceConfiguration().getHasFacet();
        // getHasFacet returns a Boolean that is unboxed here, so the configuration must supply a
        // non-null value.
        if (hasFacet) {
            searchPresenter.getFacet(searchCriteriaFacet);
        } else {
            getOrdenation();
            filterButtonClick();
        }

        titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
        // Runs on both branches, so the title is coloured even while the facet request is still
        // pending.
        titleLayout.setBackgroundColor(MibevelConfig.getOurInstance().getColorPrimary());

        return view;
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before the dialog gets its content, so this happens
        // right after super creates the dialog and before the view is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public FacetMenu getFacetMenu() {
        return facetMenu;
    }

    public void setFacetMenu(FacetMenu facetMenu) {
        this.facetMenu = facetMenu;
    }

    public SearchCriteria getSearchCriteria() {
        return searchCriteria;
    }

    public void setSearchCriteria(SearchCriteria searchCriteria) {
        this.searchCriteria = searchCriteria;
    }

    /**
     * Attaches the filter and clear listeners. It needs filterButton and clearFilter from
     * onCreateView, so it may run only after the view exists. Each path calls it once: directly
     * when facets are off, or from getFacetReturn or searchError.
     */
    public void filterButtonClick() {
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The configuration flag is read again at click time, so the branch follows its
                // current value rather than the one seen in onCreateView.
                if (!MibevelConfig.getInstance().getDeviceConfiguration().getHasFacet()) {
                    // Non-facet path: the existing criteria are edited in place with the chosen
                    // order and the first page (offset 0, size 10), and that same object goes to
                    // the dashboard and to the provider.
                    searchCriteria.setOrderBy(orderBy);
                    searchCriteria.setOffset(0);
                    searchCriteria.setSize(10);
                    // Old products are cleared and both fragments are marked as filtered before
                    // the new search is started.
                    getDisplayProducts().clearSkus();
                    getDisplayProducts().setFiltered(true);
                    getDashboardFragment().setFiltered(true);
                    getDashboardFragment().setSearchCriteria(searchCriteria);
                    SearchProvider.getProvider(getActivity()).setSearchParameters(searchCriteria);
                    SearchProvider.getProvider(getActivity()).search(instanceID);

                    dismiss();
                } else {
                    // Selected items are appended in this order: category, colors, sizes,
                    // specifications, brands. This differs from the on-screen order of brands,
                    // colors, sizes, specifications.
                    List<FacetItem> facetItens = new ArrayList<>();

                    if (radioGroup != null) {
                        // The selected category is looked up by position. The checked button's
                        // index inside radioGroup is used as an index into radioChildren, which is
                        // filled in the same order as the buttons are added to the group.
                        RadioButton radioButton = (RadioButton) view.findViewById(radioGroup.getCheckedRadioButtonId());
                        // When nothing is checked, getCheckedRadioButtonId returns -1,
                        // findViewById returns null for it, and no category is added.
                        if (radioButton != null) {
                            // Example: if a category has two children without children of their
                            // own, followed by a child that has three, the group holds five
                            // buttons; checking the third button gives index 2 and adds the first
                            // of those three.
                            int indexCategory = radioGroup.indexOfChild(radioButton);
                            facetItens.add(radioChildren.get(indexCategory));
                        }
                    }

                    // Box i maps to item i of the menu's color list. Both come from the menu that
                    // setFacetMenu stored before dynamicFacets built the boxes.
                    for (int i = 0; i < checkBoxesCores.size(); i++) {
                        if (checkBoxesCores.get(i).isChecked()) {
                            facetItens.add(facetMenu.getFacet().getCores().get(i));
                        }
                    }

                    for (int i = 0; i < checkBoxesTamanhos.size(); i++) {
                        if (checkBoxesTamanhos.get(i).isChecked()) {
                            facetItens.add(facetMenu.getFacet().getTamanho().get(i));
                        }
                    }

                    for (int i = 0; i < checkBoxesSpecifications.size(); i++) {
                        if (checkBoxesSpecifications.get(i).isChecked()) {
                            facetItens.add(facetMenu.getFacet().getEspecificacao().get(i));
                        }
                    }

                    for (int i = 0; i < checkBoxesBrands.size(); i++) {
                        if (checkBoxesBrands.get(i).isChecked()) {
                            facetItens.add(facetMenu.getFacet().getMarcas().get(i));
                        }
                    }

                    // The facet path builds a fresh criteria object, so the original criteria keep
                    // their order and facet items. For the source, a non-empty apiQuery wins, then
                    // the filter's category, then the plain query; if none is set, the link stays
                    // unset.
                    SearchCriteria facetCriteria = new SearchCriteria();
                    if (searchCriteria.getApiQuery() != null && !searchCriteria.getApiQuery().equalsIgnoreCase("")) {
                        facetCriteria.setApiQuery(searchCriteria.getApiQuery());
                    } else {
                        // getFilter() is dereferenced without a null check, so criteria with an
                        // empty apiQuery must carry a filter.
                        if (searchCriteria.getFilter().getCategory() != null) {
                            facetCriteria.setLink(searchCriteria.getFilter().getCategory());
                        } else if (searchCriteria.getQuery() != null) {
                            facetCriteria.setLink(searchCriteria.getQuery());
                        }
                    }

                    facetCriteria.setFacetItens(facetItens);
                    facetCriteria.setOrderBy(orderBy);
                    facetCriteria.setOffset(0);
                    facetCriteria.setSize(10);
                    getDisplayProducts().clearSkus();
                    getDisplayProducts().setFiltered(true);
                    getDashboardFragment().setFiltered(true);
                    // The dashboard receives the facet criteria rather than the original ones, and
                    // the provider runs searchFacet instead of search.
                    getDashboardFragment().setFacetCriteria(facetCriteria);
                    SearchProvider.getProvider(getActivity()).setSearchParameters(facetCriteria);
                    SearchProvider.getProvider(getActivity()).searchFacet(instanceID);

                    dismiss();
                }
            }
        });

        // Clear reads none of the dialog's controls. It marks both fragments unfiltered, gives
        // cleanerCriteria to the display fragment and to the provider, and runs a plain search.
        clearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDisplayProducts().clearSkus();
                getDisplayProducts().setFiltered(false);
                getDashboardFragment().setFiltered(false);
                // Only this path gives the display fragment its criteria; the filter paths set
                // them on the dashboard and the provider only.
                getDisplayProducts().setSearchParameters(cleanerCriteria);

                SearchProvider.getProvider(getActivity()).setSearchParameters(cleanerCriteria);
                SearchProvider.getProvider(getActivity()).search(instanceID);

                dismiss();
            }
        });
    }

    @Override
    public void getFacetReturn(FacetMenu facetMenu) {
        if (facetMenu != null) {
            setFacetMenu(facetMenu);
            dynamicFacets(facetMenu);
        }
        filterButtonClick();
    }

    /**
     * These callbacks are left empty; the dialog acts only on the facet answer and on the
     * no-argument error.
     */
    @Override
    public void fullTextSearchReturn(SearchResult searchResult) {

    }

    @Override
    public void getReviewReturn(ReviewInfo reviewInfo) {

    }

    @Override
    public void getProductReturn(Product product) {

    }

    @Override
    public void searchReturn(SearchResult searchResult, int callerID) {
    }

    @Override
    public void searchError(int callerID) {
    }

    /**
     * Appends sections to facetList in a fixed order: categories, brands, colors, sizes,
     * specifications, and last the ordering group from getOrdenation. The ordering group is added
     * even when fullText is set or the menu carries no facet data.
     */
    private void dynamicFacets(FacetMenu facetMenu) {
        if (!fullText) {
            // A menu without facet data skips every facet section and leaves only the ordering
            // group.
            if (facetMenu.getFacet() != null) {
                List<Category> categories = facetMenu.getFacet().getCategories();

//                Facet Categories
                if (categories != null && categories.size() > 0) {
                    radioGroup = new RadioGroup(getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 30, 0, 0);
                    radioGroup.setLayoutParams(params);
                    for (int i = 0; i < categories.size(); i++) {
                        //Monta o label do grupo
                        if (i == 0) {
                            radioGroup = new RadioGroup(getActivity());
                            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params1.setMargins(0, 30, 0, 0);
                            radioGroup.setLayoutParams(params1);
                            if (categories.get(i).getChildren() != null && !categories.get(i).getChildren().isEmpty()) {
                                facetList.addView(createFacetLabel(categories.get(i).getChildren().get(0).getName()));
                            } else {
                                facetList.addView(createFacetLabel(categories.get(i).getName()));
                            }
                            facetList.addView(createDivider());
                            facetList.addView(radioGroup);
                        }
                        // Each category's children list, and each child's own children list, must
                        // be non-null, because their sizes are read without checks.
                        for (int j = 0; j < categories.get(i).getChildren().size(); j++) {
                            // A child without children becomes a button itself. Otherwise each of
                            // its children becomes a button and the child itself does not.
                            if (categories.get(i).getChildren().get(j).getChildren().size() == 0) {
                                Child child = categories.get(i).getChildren().get(j);
                                RadioButton radioButton = new RadioButton(getActivity());
                                radioButton.setText(child.getName() + " (" + child.getQuantity() + ")");
                                // The tag carries the link but is not read in this class; the
                                // filter listener finds the Child through radioChildren instead.
                                radioButton.setTag(child.getLink());
                                radioButton.setTypeface(null, Typeface.BOLD);
                                radioButton.setTextColor(MibevelConfig.getOurInstance().getColorPrimary());
                                // Tinting: API 23 and up tint the button drawable through
                                // DrawableCompat, API 21 and 22 set a button tint list, and older
                                // versions keep the default colour.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    DrawableCompat.setTint(radioButton.getButtonDrawable(), MibevelConfig.getOurInstance().getColorAccent());
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    radioButton.setButtonTintList(ColorStateList.valueOf(MibevelConfig.getOurInstance().getColorAccent()));
                                }
                                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params1.setMargins(0, 30, 0, 0);
                                radioButton.setLayoutParams(params1);

                                radioGroup.addView(radioButton);
                                // This must stay paired with the addView above, so that the
                                // button's index in the group equals the child's index here.
                                radioChildren.add(child);
                            } else {
                                for (int y = 0; y < categories.get(i).getChildren().get(j).getChildren().size(); y++) {
                                    Child child = categories.get(i).getChildren().get(j).getChildren().get(y);
                                    RadioButton radioButton = new RadioButton(getActivity());
                                    radioButton.setText(child.getName() + " (" + child.getQuantity() + ")");
                                    radioButton.setTag(child.getLink());
                                    radioButton.setTypeface(null, Typeface.BOLD);
                                    radioButton.setTextColor(MibevelConfig.getOurInstance().getColorPrimary());
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        DrawableCompat.setTint(radioButton.getButtonDrawable(), MibevelConfig.getOurInstance().getColorAccent());
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        radioButton.setButtonTintList(ColorStateList.valueOf(MibevelConfig.getOurInstance().getColorAccent()));
                                    }
                                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    params1.setMargins(0, 30, 0, 0);
                                    radioButton.setLayoutParams(params1);

                                    radioGroup.addView(radioButton);
                                    radioChildren.add(child);
                                }
                            }
                        }
                    }
                }
                //Facet Brands
                List<Marca> facetBrands = facetMenu.getFacet().getMarcas();
                if (facetBrands != null && facetBrands.size() > 0) {
                    // Each section gets a label from string resources and a divider, then one box
                    // per item.
                    String label = getString(R.string.label_brands);
                    facetList.addView(createFacetLabel(label));
                    facetList.addView(createDivider());
                    for (int i = 0; i < facetBrands.size(); i++) {
                        CheckBox checkBox = new CheckBox(getActivity());
                        checkBox.setText(facetBrands.get(i).getName() + " (" + facetBrands.get(i).getQuantity() + ")");
                        try {
                            byte[] ptext = facetBrands.get(i).getName().getBytes("UTF-8");
                            String tag = new String(ptext, "ISO-8859-1");

                            // Brand boxes are tagged with the brand name, while color and size
                            // boxes carry the item link.
                            checkBox.setTag(facetBrands.get(i).getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                            checkBox.setTag(facetBrands.get(i).getName());
                        }
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 30, 0, 0);
                        checkBox.setLayoutParams(layoutParams);
                        checkBox.setTypeface(null, Typeface.BOLD);
                        checkBox.setTextColor(MibevelConfig.getOurInstance().getColorPrimary());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            DrawableCompat.setTint(checkBox.getButtonDrawable(), MibevelConfig.getOurInstance().getColorAccent());
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            checkBox.setButtonTintList(ColorStateList.valueOf(MibevelConfig.getOurInstance().getColorAccent()));
                        }
                        facetList.addView(checkBox);
                        // The box is appended in step with facetBrands, keeping box i paired with
                        // brand i for the filter listener.
                        checkBoxesBrands.add(checkBox);
                    }
                }

                //Facet Cores
                List<Cor> facetCores = facetMenu.getFacet().getCores();
                if (facetCores != null && facetCores.size() > 0) {
                    String label = getString(R.string.label_cores);
                    facetList.addView(createFacetLabel(label));
                    facetList.addView(createDivider());
                    for (int i = 0; i < facetCores.size(); i++) {
                        CheckBox checkBox = new CheckBox(getActivity());
                        checkBox.setText(facetCores.get(i).getName() + " (" + facetCores.get(i).getQuantity() + ")");
                        try {
                            byte[] ptext = facetCores.get(i).getName().getBytes("UTF-8");
                            String tag = new String(ptext, "ISO-8859-1");

                            checkBox.setTag(facetCores.get(i).getLink());
                        } catch (Exception e) {
                            e.printStackTrace();
                            checkBox.setTag(facetCores.get(i).getLink());
                        }
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 30, 0, 0);
                        checkBox.setLayoutParams(layoutParams);
                        checkBox.setTypeface(null, Typeface.BOLD);
                        checkBox.setTextColor(MibevelConfig.getOurInstance().getColorPrimary());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            DrawableCompat.setTint(checkBox.getButtonDrawable(), MibevelConfig.getOurInstance().getColorAccent());
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            checkBox.setButtonTintList(ColorStateList.valueOf(MibevelConfig.getOurInstance().getColorAccent()));
                        }
                        facetList.addView(checkBox);
                        checkBoxesCores.add(checkBox);
                    }
                }

                //Facet Tamanhos
                List<Tamanho> facetTamanhos = facetMenu.getFacet().getTamanho();
                if (facetTamanhos != null && facetTamanhos.size() > 0) {
                    String label = getString(R.string.label_tamanhos);
                    facetList.addView(createFacetLabel(label));
                    facetList.addView(createDivider());
                    for (int i = 0; i < facetTamanhos.size(); i++) {
                        CheckBox checkBox = new CheckBox(getActivity());
                        checkBox.setText(facetTamanhos.get(i).getName() + " (" + facetTamanhos.get(i).getQuantity() + ")");
                        try {
                            byte[] ptext = facetTamanhos.get(i).getName().getBytes("UTF-8");
                            String tag = new String(ptext, "ISO-8859-1");

                            checkBox.setTag(facetTamanhos.get(i).getLink());
                        } catch (Exception e) {
                            e.printStackTrace();
                            checkBox.setTag(facetTamanhos.get(i).getLink());
                        }
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 30, 0, 0);
                        checkBox.setLayoutParams(layoutParams);
                        checkBox.setTypeface(null, Typeface.BOLD);
                        checkBox.setTextColor(MibevelConfig.getOurInstance().getColorPrimary());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            DrawableCompat.setTint(checkBox.getButtonDrawable(), MibevelConfig.getOurInstance().getColorAccent());
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            checkBox.setButtonTintList(ColorStateList.valueOf(MibevelConfig.getOurInstance().getColorAccent()));
                        }
                        facetList.addView(checkBox);
                        checkBoxesTamanhos.add(checkBox);
                    }
                }

                //Facet Especificacoes
                List<Especificacao> facetSpecifications = facetMenu.getFacet().getEspecificacao();
                if (facetSpecifications != null && facetSpecifications.size() > 0) {
                    String label = getString(R.string.label_specifications);
                    facetList.addView(createFacetLabel(label));
                    facetList.addView(createDivider());
                    for (int i = 0; i < facetSpecifications.size(); i++) {
                        CheckBox checkBox = new CheckBox(getActivity());
                        checkBox.setText(facetSpecifications.get(i).getName() + " (" + facetSpecifications.get(i).getQuantity() + ")");
                        // Specification boxes take the link as their tag directly, with no
                        // encoding step.
                        checkBox.setTag(facetSpecifications.get(i).getLink());
                        checkBox.setTypeface(null, Typeface.BOLD);
                        checkBox.setTextColor(MibevelConfig.getOurInstance().getColorPrimary());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 30, 0, 0);
                        checkBox.setLayoutParams(layoutParams);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            DrawableCompat.setTint(checkBox.getButtonDrawable(), MibevelConfig.getOurInstance().getColorAccent());
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            checkBox.setButtonTintList(ColorStateList.valueOf(MibevelConfig.getOurInstance().getColorAccent()));
                        }
                        facetList.addView(checkBox);
                        checkBoxesSpecifications.add(checkBox);
                    }
                }
            }
        }
        getOrdenation();
    }

    /**
     * Builds the ordering group from the configured order map: each key becomes a button's tag and
     * its value the shown text, so buttons follow the map's iteration order. It appends to
     * facetList, so a second call would add a second group; each path calls it once. getString
     * needs the fragment to be attached.
     */
    public void getOrdenation() {
//        Ordenar por
        Log.i("Ordenacao", "Entrando na ordenacao");
        String label = getString(R.string.label_order_by);
        facetList.addView(createFacetLabel(label));
        facetList.addView(createDivider());
        orderGroup = new RadioGroup(getActivity());
        facetList.addView(orderGroup);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 30, 0, 0);
        orderGroup.setLayoutParams(params);
        // key is final so that the check listener can capture it.
        for (final String key : MibevelConfig.getOurInstance().getOrderList().keySet()) {
            final String order = MibevelConfig.getOurInstance().getOrderList().get(key);
            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setText(order);
            radioButton.setTag(key);
            radioButton.setTypeface(null, Typeface.BOLD);
            radioButton.setTextColor(MibevelConfig.getOurInstance().getColorPrimary());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 30, 0, 0);
            radioButton.setLayoutParams(layoutParams);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DrawableCompat.setTint(radioButton.getButtonDrawable(), MibevelConfig.getOurInstance().getColorAccent());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                radioButton.setButtonTintList(ColorStateList.valueOf(MibevelConfig.getOurInstance().getColorAccent()));
            }
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only check events are handled. The group unchecks the previous button, so
                    // orderBy ends up holding the key of the button checked last.
                    if (isChecked) {
                        orderBy = key;
                    }
                }
            });
            orderGroup.addView(radioButton);
        }
    }

    /**
     * Label for a facet section, indented 20 px and set 25 px below the control above it;
     * setMargins and setPadding take pixels, not dp.
     */
    private TextView createFacetLabel(String nome) {
        TextView label = new TextView(getActivity());
        label.setText(nome);
        label.setGravity(Gravity.START);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 25, 0, 0);
        label.setLayoutParams(params);
        label.setPadding(5, 5, 5, 5);
        label.setTextColor(MibevelConfig.getOurInstance().getColorPrimary());
        label.setTypeface(null, Typeface.BOLD);

        return label;
    }

    /**
     * Thin horizontal line, drawn with a platform drawable, placed under each section label.
     */
    private ImageView createDivider() {
        ImageView divider = new ImageView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(20, 10, 0, 0);
        divider.setBackgroundResource(android.R.drawable.divider_horizontal_textfield);
        divider.setLayoutParams(params);

        return divider;
    }

    public int getInstanceID() {
        return instanceID;
    }

    public void setInstanceID(int instanceID) {
        this.instanceID = instanceID;
    }

    public DisplayProducts getDisplayProducts() {
        return displayProducts;
    }

    public void setDisplayProducts(DisplayProducts displayProducts) {
        this.displayProducts = displayProducts;
    }

    public DashboardFragment getDashboardFragment() {
        return dashboardFragment;
    }

    public void setDashboardFragment(DashboardFragment dashboardFragment) {
        this.dashboardFragment = dashboardFragment;
    }

    public SearchCriteria getCleanerCriteria() {
        return cleanerCriteria;
    }

    public void setCleanerCriteria(SearchCriteria cleanerCriteria) {
        this.cleanerCriteria = cleanerCriteria;
    }

    public boolean isFullText() {
        return fullText;
    }

    /**
     * Must be set before the facet answer arrives, because dynamicFacets reads it at that point.
     */
    public void setFullText(boolean fullText) {
        this.fullText = fullText;
    }

    /**
     * Runs when the facet request fails. It shows the error dialog and attaches the listeners
     * without building any controls, so filter sends an empty facet list with an empty order, and
     * clear still resets.
     */
    @Override
    public void searchError() {
        Methods.errorDialog(getActivity());
        filterButtonClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is subscribed to this fragment only between onResume and onPause.
        searchPresenter.subscribe(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        searchPresenter.unsubscribe();
    }

    public MenuEntry getMenuEntry() {
        return menuEntry;
    }

    public void setMenuEntry(MenuEntry menuEntry) {
        this.menuEntry = menuEntry;
    }
}
