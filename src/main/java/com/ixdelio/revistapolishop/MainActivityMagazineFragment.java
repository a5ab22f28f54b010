/*
 * Shows magazine covers in a grid and keeps the full list from API so the host activity can filter
 * or reorder it. onActivityCreated sets up the grid and starts the request, and on success the
 * list is stored in mMagazineArrayList and displayed. Each public filter or sort method builds its
 * result from that stored list and shows it through a new adapter. None of them modifies the
 * stored list, so each operation starts from the full set, not from the previous result.
 */
package com.ixdelio.revistapolishop;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdelio.revistapolishop.classes.API;
import com.ixdelio.revistapolishop.classes.MagazineAdapter;
import com.ixdelio.revistapolishop.model.Magazine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MainActivityMagazineFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private ArrayList<Magazine> mMagazineArrayList;

    private final MagazineAdapter.ItemClickListener mOnItemClickListener = new MagazineAdapter.ItemClickListener() {
        @Override
        public void onClick(Magazine m) {
            // A tapped cover opens MagazineActivity with that magazine's id, issue and date range.
            MagazineActivity.start(getContext(), m.id, m.issue, m.date_range);
        }
    };

    private final API.RequestMagazinesListener mRequestMagazinesListener = new API.RequestMagazinesListener() {
        @Override
        public void onSuccess(ArrayList<Magazine> magazineArrayList) {
            mMagazineArrayList = magazineArrayList;
            loadAdapter(magazineArrayList);
        }

        @Override
        public void onFail(String reason) {
            API.showMessage(getView(), reason);
        }
    };

    private void loadAdapter(ArrayList<Magazine> magazineArrayList) {
        // Null means no list is available, and the adapter already shown is kept.
        if (magazineArrayList == null) {
            return;
        }
        MagazineAdapter mMagazineAdapter = new MagazineAdapter(magazineArrayList, R.layout.item_cover, mOnItemClickListener);
        mRecyclerView.setAdapter(mMagazineAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_main, container, false);

        mRecyclerView = (RecyclerView)v.findViewById(R.id.recycler_view);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle bunble) {
        super.onActivityCreated(bunble);

        mRecyclerView.setHasFixedSize(true);
        // use a grid layout manager: 2 columns in portrait, 3 otherwise
        int numCols;
        int orientation = getResources().getConfiguration().orientation;
        // For example, portrait gets 2 columns, and landscape or an undefined orientation gets 3.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            numCols = 2;
        } else {
            numCols = 3;
        }
        GridLayoutManager llm = new GridLayoutManager(getActivity(), numCols);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);

        // The request starts after the layout manager is set, so the adapter installed on success
        // has a grid to fill.
        API.request(mRequestMagazinesListener, true);
    }

    public void filterByText(final String s) {
        if (s != null) {
            ArrayList<Magazine> filtredMagazine = new ArrayList<>();
            if (!s.isEmpty() && mMagazineArrayList != null) {
                for (Magazine m : mMagazineArrayList) {
                    // The issue is matched case-sensitively against the raw query, while tags are
                    // trimmed and lower-cased on both sides. For example, " Summer " matches tags
                    // "summer, home" but matches an issue only if it contains " Summer " exactly.
                    if (m.issue.contains(s) || ((m.tags != null) && (m.tags.trim().toLowerCase().contains(s.trim().toLowerCase())))) {
                        filtredMagazine.add(m);
                    }
                }
            }else{
                // An empty query shows the full stored list; if none has arrived yet, the null is
                // skipped below.
                filtredMagazine = mMagazineArrayList;
            }

            if (filtredMagazine != null) {
                loadAdapter(filtredMagazine);
            }
        }
    }

    public void sortByDate() {
        // Shows the stored list in the order it arrived from API.
        loadAdapter(mMagazineArrayList);
    }

    public void sortByVisits() {
        if (mMagazineArrayList == null) {
            return;
        }
        // Sorting a copy leaves the stored order in place for sortByDate.
        ArrayList<Magazine> sorted = new ArrayList<Magazine>(mMagazineArrayList);

            Collections.sort(sorted, new Comparator<Magazine>() {
                @Override
                public int compare(final Magazine m1, final Magazine m2) {
                    // The sort is descending by total_views: the result is positive when m2 has
                    // more views, so 10 views sort before 3.
                    return m2.total_views - m1.total_views;
                }
            });
        loadAdapter(sorted);
    }

    public void filterByCategory(final String category) {
        Log.e("erroCategoria no Filter", category);
        ArrayList<Magazine> filtrated = new ArrayList<Magazine>();
        // The "all" entry, compared ignoring case, shows the full list. Any other category must
        // match exactly, case included, and a magazine whose category lookup throws is logged and
        // skipped. With no stored list, a category gives an empty grid.
        if (category.equalsIgnoreCase(getString(R.string.all))) {
            filtrated = mMagazineArrayList;
        }else if (mMagazineArrayList != null){
            for(Magazine m : mMagazineArrayList){
                try {
                    if (m.getCategory().toString().equals(category))
                        filtrated.add(m);
                } catch (Exception e) {
                  Log.e("ErroCategory", e.getMessage());
                }

            }
        }
        loadAdapter(filtrated);
    }

}
