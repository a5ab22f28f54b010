/*
 * The first tutorial page: it records tutorial step 1, shows an optional image and themes the
 * title and button with the configured primary color and secondary font. Its button moves the
 * enclosing ViewPager on to the second page.
 */
package br.com.mibevel.ui.fragment;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.widget.MibevelButton;
import br.com.mibevel.ui.widget.MibevelTextView;

import com.squareup.picasso.Picasso;

public class SplashOneFragment extends Fragment {

    private View view;
    private MibevelTextView tittle;
    private MibevelTextView subTittle;
    private ImageView imageView;

    public SplashOneFragment() {
    }

    public static SplashOneFragment newInstance() {
        Bundle args = new Bundle();
        SplashOneFragment fragment = new SplashOneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initialize runs before tutorialStep so that step 1 is recorded on an initialized
        // ExternalApis instance.
        ExternalApis.getInstance().initialize(getContext());
        ExternalApis.getInstance().tutorialStep(getContext(), 1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_splash_one, container, false);

        // When getTutorialImage returns -1, the Picasso load is skipped and the imageView keeps
        // whatever the layout gives it.
        if (MibevelConfig.getInstance().getTutorialImage() != -1) {
            imageView = (ImageView) view.findViewById(R.id.imageView);
            Picasso.with(getContext())
                    .load(MibevelConfig.getInstance().getTutorialImage())
                    .fit()
                    .into(imageView);
        }

        tittle = (MibevelTextView) view.findViewById(R.id.tittle);
        tittle.setTextColor(MibevelConfig.getInstance().getColorPrimary());
        // The typeface is loaded from the asset path in MibevelConfig; this throws if no font
        // exists at that path.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), MibevelConfig.getInstance().getSecondaryAppFontPath());
        tittle.setTypeface(tf);

        subTittle = (MibevelTextView) view.findViewById(R.id.sub_tittle);
        subTittle.setTextColor(getContext().getResources().getColor(R.color.splash_sub_tittle));

        MibevelButton button = (MibevelButton) view.findViewById(R.id.go_shop);
        button.setTextColor(getResources().getColor(R.color.whiteColor));
        button.setSupportBackgroundTintList(ColorStateList.valueOf(MibevelConfig.getInstance().getColorPrimary()));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExternalApis.getInstance().itemClicked(getContext(), "Tela de tutorial 1");
                // Assumes the button sits exactly four parents below the ViewPager in this page's
                // hierarchy; changing the nesting in the layout or the pager breaks this cast.
                final ViewPager viewPager = (ViewPager) view.getParent().getParent().getParent().getParent();
                // Index 1 is the second page, reached with a smooth scroll.
                viewPager.setCurrentItem(1, true);
            }
        });
        return view;
    }
}
