/*
 * Shows one magazine as a pager of its pages, buttons for the products on the current page, a
 * strip of page thumbnails and a strip of related magazines. onCreate wires the views and then
 * sends up to three requests by id: the title when an extra is missing, the pages and the related
 * list. Each reply fills only its own views, so the replies can arrive in any order. The pages
 * reply stores the list in mPages, which the pager adapter, the thumbnail taps and showPageItems
 * all read. A product button leaves for the product screen and finishes this one, while a related
 * magazine opens another reader on top.
 */
package com.ixdelio.revistapolishop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixdelio.revistapolishop.classes.API;
import com.ixdelio.revistapolishop.classes.MagazineAdapter;
import com.ixdelio.revistapolishop.model.Magazine;
import com.ixdelio.revistapolishop.model.MagazinePage;
import com.ixdelio.revistapolishop.model.PageItem;

import java.util.ArrayList;

/**
 * Reads one magazine: its pages in a pager, the current page's products, a strip of page
 * thumbnails and the related magazines. Opened by start() or with only the int extra "ID" (back
 * from a product), in which case the title and date range are fetched.
 */
public class MagazineActivity extends AppCompatActivity {

    /**
     * Extra keys shared by start() and onCreate; an Intent built elsewhere must use these same
     * names.
     */
    private static final String ID = "ID";
    private static final String ISSUE = "ISSUE";
    private static final String DATE_RANGE = "DATE_RANGE";
    /** Lives in the main app, which this module doesn't import: it is opened by class name. */
    private static final String PRODUCT_ACTIVITY = "br.com.mibevel.ui.ProductActivity";

    /**
     * Taken from the "ID" extra; it is 0 when the extra is absent, and that 0 is then sent with
     * every request.
     */
    private int mId;
    private ViewPager mPager;
    private LinearLayout mPageItems;
    private RecyclerView mThumbnails;
    private RecyclerView mRelated;
    /**
     * Empty until the pages reply replaces it; the pager adapter, the thumbnail taps and
     * showPageItems read whatever list is held here.
     */
    private ArrayList<MagazinePage> mPages = new ArrayList<>();

    public static void start(Context context, int id, String issue, String dateRange) {
        Intent it = new Intent(context, MagazineActivity.class);
        it.putExtra(ID, id);
        it.putExtra(ISSUE, issue);
        it.putExtra(DATE_RANGE, dateRange);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar is non-null only because setSupportActionBar ran on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mPager = (ViewPager) findViewById(R.id.magazine_pager);
        mPageItems = (LinearLayout) findViewById(R.id.page_items);
        mThumbnails = (RecyclerView) findViewById(R.id.page_thumbnails);
        mThumbnails.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRelated = (RecyclerView) findViewById(R.id.related_magazines);
        mRelated.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The pager does not report its first page as selected, so the pages reply calls
        // showPageItems for that page itself.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageItems(position);
            }
        });

        mId = getIntent().getIntExtra(ID, 0);
        String issue = getIntent().getStringExtra(ISSUE);
        String dateRange = getIntent().getStringExtra(DATE_RANGE);
        // Related magazines come without a date range, and ProductActivity gives only the id.
        if (issue == null || dateRange == null) {
            // Asynchronous: the title is first shown from whatever extras arrived, possibly null,
            // and is replaced when this reply comes back.
            API.requestSingleMagazine(mId, mSingleMagazineListener);
        }
        showTitle(issue, dateRange);
        // Pages and related magazines are requested separately for the same id, and each listener
        // fills only its own views.
        API.request(mId, mPagesListener, false);
        API.request(mId, mRelatedListener, false);
    }

    private void showTitle(String issue, String dateRange) {
        setTitle(issue);
        getSupportActionBar().setSubtitle(dateRange);
    }

    /** One button per product of the page; each opens the product. */
    private void showPageItems(int position) {
        // Cleared first, so moving from page 2 to page 3 shows only page 3's products and not both
        // sets.
        mPageItems.removeAllViews();
        // Needs mPages to be loaded; a page whose page_items is null leaves the area empty.
        PageItem[] items = mPages.get(position).page_items;
        if (items == null) {
            return;
        }
        // item is final so that each click listener captures the product of its own button.
        for (final PageItem item : items) {
            Button button = new Button(this);
            button.setText(item.pi_title);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProduct(item.product_id);
                }
            });
            mPageItems.addView(button);
        }
    }

    /** ProductActivity starts a new MagazineActivity on back, so this one finishes. */
    private void openProduct(String productId) {
        Intent it = new Intent();
        // Looks the product screen up by class name inside this app's own package, so it is found
        // only when that class is part of the running app.
        it.setClassName(getPackageName(), PRODUCT_ACTIVITY);
        it.putExtra("ProductId", productId);
        // The magazine id goes as a String extra, so 12 is sent as "12".
        it.putExtra("magazineId", String.valueOf(mId));
        startActivity(it);
        finish();
    }

    private final API.RequestSingleMagazineListener mSingleMagazineListener = new API.RequestSingleMagazineListener() {
        @Override
        public void onSuccess(Magazine magazine) {
            // Replaces the title shown from the extras with the magazine's own issue and date
            // range.
            showTitle(magazine.issue, magazine.date_range);
        }

        @Override
        public void onFail(String message) {
            API.showMessage(findViewById(android.R.id.content), message);
        }
    };

    private final API.RequestMagazinePagesListener mPagesListener = new API.RequestMagazinePagesListener() {
        @Override
        public void onSuccess(ArrayList<MagazinePage> list) {
            // Stored before the adapter is set, because getItem and getCount read mPages and not
            // the list parameter.
            mPages = list;
            mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    // Each page fragment receives only the full-size image URL held in the page's
                    // nested page_url object.
                    return MagazinePageFragment.newInstance(mPages.get(position).page_url.page_url.url);
                }

                @Override
                public int getCount() {
                    return mPages.size();
                }
            });
            // Thumbnail entries: page_url set, so MagazineAdapter shows it instead of a cover.
            final ArrayList<Magazine> thumbnails = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                Magazine entry = new Magazine();
                entry.id = mId;
                // Thumbnails are labelled by 1-based page number, so the entry at list index 2
                // reads "3"; every entry carries this magazine's id.
                entry.issue = String.valueOf(i + 1);
                entry.page_url = list.get(i).page_url.page_url.thumb.url;
                thumbnails.add(entry);
            }
            mThumbnails.setAdapter(new MagazineAdapter(thumbnails, R.layout.item_thumbnail, new MagazineAdapter.ItemClickListener() {
                @Override
                public void onClick(Magazine magazine) {
                    // indexOf compares with equals, which Magazine does not override, so it finds
                    // the entry by identity when the adapter passes back the object it was given;
                    // entries were added in page order, so that index is the page to show.
                    mPager.setCurrentItem(thumbnails.indexOf(magazine));
                }
            }));
            // Guards against an empty reply, since showPageItems would then call mPages.get(0) on
            // an empty list and throw.
            if (!list.isEmpty()) {
                showPageItems(mPager.getCurrentItem());
            }
        }

        @Override
        public void onFail(String message) {
            // The message offers a retry action that repeats the pages request with this same
            // listener, so a later success still fills the pager.
            API.showMessage(findViewById(android.R.id.content), message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    API.request(mId, mPagesListener, false);
                }
            });
        }
    };

    private final API.RequestMagazineRelatedListener mRelatedListener = new API.RequestMagazineRelatedListener() {
        @Override
        public void onSuccess(ArrayList<Magazine> list) {
            mRelated.setAdapter(new MagazineAdapter(list, R.layout.item_thumbnail, new MagazineAdapter.ItemClickListener() {
                @Override
                public void onClick(Magazine magazine) {
                    // Starts another reader on top without finishing this one, so back returns to
                    // this magazine.
                    start(MagazineActivity.this, magazine.id, magazine.issue, magazine.date_range);
                }
            }));
        }

        @Override
        public void onEmpty() {
            // With no related magazines, or when their request fails below, the strip is hidden
            // and no message is shown.
            mRelated.setVisibility(View.GONE);
        }

        @Override
        public void onFail(String message) {
            mRelated.setVisibility(View.GONE);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen the same way back does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
