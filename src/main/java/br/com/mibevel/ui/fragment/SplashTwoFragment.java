/*
 * Builds one tutorial page hosted in a ViewPager, styled from the shared MibevelConfig singleton.
 * Creating the fragment reports tutorial step 2 through ExternalApis, and building its view
 * applies the configured colors and font and may load an image with Picasso. Its button logs a
 * click and then moves the enclosing pager forward.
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

public class SplashTwoFragment extends Fragment {
    private View view;
    private ImageView imageView;
    private MibevelTextView tittle;
    private MibevelTextView subTittle;

    public static SplashTwoFragment newInstance () {
        // The bundle is empty, so the fragment reads no arguments and all of its content comes
        // from MibevelConfig.
        Bundle args = new Bundle();
        SplashTwoFragment fragment = new SplashTwoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialization runs before the step report so that ExternalApis is set up for this
        // context first.
        ExternalApis.getInstance().initialize(getContext());
        ExternalApis.getInstance().tutorialStep(getContext(), 2);
    }

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_splash_two, container, false);

        // -1 marks an unset image, and in that case the layout's own ImageView content is kept.
        if (MibevelConfig.getInstance().getTutorialImage() != -1) {
            imageView = (ImageView) view.findViewById(R.id.imageView);
            Picasso.with(getContext()).load(MibevelConfig.getInstance().getTutorialImage1()).fit().into(imageView);
        }

        tittle = (MibevelTextView) view.findViewById(R.id.tittle);
        tittle.setTextColor(MibevelConfig.getInstance().getColorPrimary());
        // A new Typeface is read from the asset path each time the view is built.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), MibevelConfig.getInstance().getSecondaryAppFontPath());
        tittle.setTypeface(tf);

        subTittle = (MibevelTextView) view.findViewById(R.id.sub_tittle);
        subTittle.setTextColor(getContext().getResources().getColor(R.color.splash_sub_tittle));

        MibevelButton button = (MibevelButton) view.findViewById(R.id.go_shop);
        button.setTextColor(getResources().getColor(R.color.whiteColor));
        // Tinting the background with the primary color matches it to the title's text color.
        button.setSupportBackgroundTintList(ColorStateList.valueOf(MibevelConfig.getInstance().getColorPrimary()));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExternalApis.getInstance().itemClicked(getContext(), "Tela de tutorial 2");
                // Walk up to the enclosing ViewPager and move to the next tutorial page
                ViewPager pager = (ViewPager) view.getParent().getParent().getParent().getParent();
                // Index 2 is an absolute page number, and true animates the scroll. The pager must
                // sit exactly four parents above the button, or the cast fails.
                pager.setCurrentItem(2, true);
            }
        });

        return view;
    }
}
