/*
 * Hosts the category list: a toolbar with the store logo and an up arrow, and a CategoryFragment
 * placed in its container. Before the fragment is committed, it is given a reference to this
 * activity. ExternalApis is initialized in onCreate and onResume and closed in onPause. The
 * toolbar colors from MibevelConfig are applied in onCreate and again each time the window gains
 * focus.
 */
package br.com.mibevel.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;

import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.fragment.CategoryFragment;
import br.com.mibevel.ui.utils.ToolbarColorizeHelper;

import com.bugfender.sdk.Bugfender;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CategoryActivity extends AppCompatActivity {

    Toolbar toolbar;
    private CategoryFragment categoryFragment;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExternalApis.getInstance().initialize(this);
        setContentView(R.layout.activity_category);
        setTitle(null);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView storeLogo = (ImageView) toolbar.findViewById(R.id.toolbar_logo);
        storeLogo.setImageResource(MibevelConfig.getInstance().getStoreLogoId());
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Sends this activity's toString text to Bugfender as a debug entry under the ==MAIN== tag
        // each time onCreate runs.
        Bugfender.d("==MAIN==", "" + toString());

        // savedInstanceState is not checked, so a recreated activity swaps in a fresh
        // CategoryFragment each time.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        categoryFragment = CategoryFragment.newInstance();
        // Set before the commit, so the fragment already holds the activity reference when it is
        // attached.
        categoryFragment.setCategoryActivity(this);
        ft.replace(R.id.category_list_container, categoryFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();

        ToolbarColorizeHelper.colorizeToolbar(toolbar, MibevelConfig.getInstance().getNavigationHeaderTextColor(), CategoryActivity.this);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow finishes this activity, returning to the previous screen on the back
            // stack.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExternalApis.getInstance().initialize(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases ExternalApis each time the screen leaves the foreground; onResume initializes
        // it again on return.
        ExternalApis.getInstance().close(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Colors are reapplied only on focus gain, for example after a dialog closes or when
        // coming back from another screen.
        if(hasFocus)
            ToolbarColorizeHelper.colorizeToolbar(toolbar, MibevelConfig.getInstance().getNavigationHeaderTextColor(), CategoryActivity.this);
        super.onWindowFocusChanged(hasFocus);
    }

}
