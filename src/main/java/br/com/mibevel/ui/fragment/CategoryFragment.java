/*
 * Shows a list of menu categories and passes the tapped entry to whichever host activity was set
 * through setCategoryActivity. onCreateView opens a loading dialog and asks the presenter for the
 * custom menu. The answer comes back through the EnvironmentInterface callbacks.
 * getCustomMenuReturn fills the list, wires the search filter and closes the dialog, while
 * customMenuError closes the dialog and the host activity. The presenter is subscribed to this
 * fragment in onResume and unsubscribed in onPause.
 */
package br.com.mibevel.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import br.com.mibevel.framework.model.MenuBase;
import br.com.mibevel.framework.model.MenuEntry;
import br.com.mibevel.framework.model.ReturnMessage;
import br.com.mibevel.framework.presenter.EnvironmentPresenter;
import br.com.mibevel.ui.CategoryActivity;
import br.com.mibevel.ui.DashboardActivity;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.adapter.CategoryAdapter;
import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.utils.Methods;

import com.google.gson.Gson;

public class CategoryFragment extends Fragment implements EnvironmentPresenter.EnvironmentInterface {

    private View view;
    EnvironmentPresenter environmentPresenter = new EnvironmentPresenter(this);
    CategoryAdapter categoryAdapter;
    ListView categoryList;
    /**
     * Set through setCategoryActivity. A click acts on the host only when it is a CategoryActivity
     * or a DashboardActivity; with any other host, a click only reports the entry name.
     */
    Activity categoryActivity;
    EditText searchInput;
    TextInputLayout textInputLayout;

    public static CategoryFragment newInstance() {
        Bundle args = new Bundle();
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_category, container, false);

        // The dialog opened here is closed in getCustomMenuReturn or in customMenuError, so the
        // menu request must end in one of the two.
        Methods.showLoadingDialog(getContext());
        categoryList = view.findViewById(R.id.category_list);

        environmentPresenter = new EnvironmentPresenter(this);
        environmentPresenter.getCustomMenu();

        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // categoryAdapter is assigned only when the menu arrives, so this listener relies
                // on getCustomMenuReturn having run before the first tap.
                final MenuEntry menuEntry = (MenuEntry) categoryAdapter.getItem(position);

                Gson gson = new Gson();
                // The entry travels as JSON text under the key "MenuEntry" of the result Intent,
                // for the calling activity to parse back.
                String menu = gson.toJson(menuEntry);

                ExternalApis.getInstance().itemClicked(getContext(), menuEntry.getName());

                // When the picker was started for a result, it returns RESULT_OK with the entry
                // and closes. On the dashboard the category changes in place and this fragment
                // stays.
                if (categoryActivity instanceof CategoryActivity) {
                    Intent intent = new Intent();
                    intent.putExtra("MenuEntry", menu);
                    getCategoryActivity().setResult(Activity.RESULT_OK, intent);
                    getCategoryActivity().finish();
                } else if (categoryActivity instanceof DashboardActivity) {
                    ((DashboardActivity) categoryActivity).changeCategory(menuEntry);
                }
            }
        });
        return view;
    }

    @Override
    public void getCustomMenuReturn(final MenuBase menuBase) {
        // Each menu that arrives gets a new adapter, replacing any earlier one.
        categoryAdapter = new CategoryAdapter(this, menuBase);

        // Without the list view the adapter is built but never shown, and the loading dialog below
        // still closes.
        if (categoryList != null) {
            categoryList.setAdapter(categoryAdapter);
            categoryAdapter.notifyDataSetChanged();
            categoryList.requestFocus();

            textInputLayout = view.findViewById(R.id.input_layout);
            searchInput = view.findViewById(R.id.input_search);
            searchInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit refilters the adapter with the whole current text, not only the
                    // changed part.
                    categoryAdapter.getFilter().filter(s.toString());
                }
            });


            // The search field is only shown for long menus
            if (menuBase.getMenu().size() >= 20) {
                textInputLayout.setVisibility(View.VISIBLE);
            } else {
                textInputLayout.setVisibility(View.GONE);
            }
        }

        Methods.dismissLoadingDialog();
    }

    @Override
    public void sendBugReportReturn(ReturnMessage returnMessage) {

    }

    @Override
    public void notifyClientReturn(ReturnMessage returnMessage) {

    }

    @Override
    public void setDeviceReturn(ReturnMessage returnMessage) {

    }

    @Override
    public void setClickReturn(ReturnMessage returnMessage) {

    }

    @Override
    public void customMenuError() {
        Methods.dismissLoadingDialog();
        Toast.makeText(getActivity(), R.string.error_message_unexpected, Toast.LENGTH_LONG).show();
        // A failed load closes the host activity itself, not only this fragment.
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unsubscribe in onPause, so each resume subscribes again after the
        // previous pause.
        environmentPresenter.subscribe(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        environmentPresenter.unsubscribe();
    }

    public Activity getCategoryActivity() {
        return categoryActivity;
    }

    public void setCategoryActivity(Activity categoryActivity) {
        this.categoryActivity = categoryActivity;
    }
}
