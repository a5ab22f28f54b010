/*
 * Presents a three-page swipeable tutorial, one fragment per page, with a circle indicator linked
 * to the pager. The app install is reported to the external APIs on create, and those APIs are
 * initialised on create and resume and closed on pause.
 */
package br.com.mibevel.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.fragment.SplashOneFragment;
import br.com.mibevel.ui.fragment.SplashTheeFragment;
import br.com.mibevel.ui.fragment.SplashTwoFragment;

import com.viewpagerindicator.CirclePageIndicator;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TutorialActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExternalApis.getInstance().initialize(this);
        setContentView(R.layout.activity_tutorial);

        ExternalApis.getInstance().installApp(this);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // A limit of 3 covers all three pages, so none are destroyed while the user swipes between
        // them.
        pager.setOffscreenPageLimit(3);
        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // This fill colour is replaced by the accent colour once the indicator is linked to the
        // pager, so the accent colour is what shows.
        circlePageIndicator.setFillColor(MibevelConfig.getOurInstance().getColorPrimary());

        PagerAdapter pagerAdapter = new TutorialActivity.SplashAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        circlePageIndicator.setViewPager(pager);
        circlePageIndicator.setFillColor(MibevelConfig.getOurInstance().getColorAccent());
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
        ExternalApis.getInstance().close(this);
    }
    /**
     * Because this adapter can destroy and recreate page fragments, each page is built with a
     * fresh newInstance call.
     */
    private class SplashAdapter extends FragmentStatePagerAdapter {
        public SplashAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int page) {
            // Positions 0, 1 and 2 map to the three fragments. Any other position gives null,
            // which the pager never requests while getCount returns 3.
            return page == 0 ? SplashOneFragment.newInstance() : page == 1 ? SplashTwoFragment.newInstance() : page == 2 ? SplashTheeFragment.newInstance() : null;
        }
        @Override
        public int getCount() {
            // Must stay equal to the number of cases in getItem and match the offscreen limit set
            // in onCreate.
            return 3;
        }
    }
}
