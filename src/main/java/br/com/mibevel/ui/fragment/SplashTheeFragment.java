/*
 * The last tutorial page: it records tutorial step 3, shows an optional image and themes the title
 * and button like the other tutorial pages. Its button leaves the tutorial. With no service URLs
 * configured it opens DashboardActivity and saves the "AlreadyOpen" flag; otherwise it opens
 * SelectSaleChannel and leaves that flag as it is. In both cases the hosting activity finishes, so
 * Back does not return to the tutorial.
 */
package br.com.mibevel.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import br.com.mibevel.framework.service.MibevelServiceConfig;
import br.com.mibevel.ui.DashboardActivity;
import br.com.mibevel.ui.MibevelConfig;
import br.com.mibevel.ui.R;
import br.com.mibevel.ui.SelectSaleChannel;
import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.widget.MibevelButton;
import br.com.mibevel.ui.widget.MibevelTextView;

import com.squareup.picasso.Picasso;

public class SplashTheeFragment extends Fragment {

    private View view;
    private MibevelTextView tittle;
    private FrameLayout selectedFrame;
    private MibevelTextView subTittle;
    private ImageView imageView;

    public SplashTheeFragment() {
    }

    public static SplashTheeFragment newInstance() {
        Bundle args = new Bundle();
        SplashTheeFragment fragment = new SplashTheeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExternalApis.getInstance().initialize(getContext());
        // As on the first page, initialize comes before tutorialStep, here with step 3.
        ExternalApis.getInstance().tutorialStep(getContext(), 3);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_splash_three, container, false);

        // The load is skipped when getTutorialImage returns -1; the image actually loaded comes
        // from getTutorialImage2.
        if (MibevelConfig.getInstance().getTutorialImage() != -1) {
            imageView = (ImageView) view.findViewById(R.id.imageView);
            Picasso.with(getContext())
                    .load(MibevelConfig.getInstance().getTutorialImage2())
                    .fit()
                    .into(imageView);
        }

        tittle = (MibevelTextView) view.findViewById(R.id.tittle);
        tittle.setTextColor(MibevelConfig.getInstance().getColorPrimary());
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), MibevelConfig.getInstance().getSecondaryAppFontPath());
        tittle.setTypeface(tf);

        subTittle = (MibevelTextView) view.findViewById(R.id.sub_tittle);
        subTittle.setTextColor(getContext().getResources().getColor(R.color.splash_sub_tittle));

        MibevelButton button = (MibevelButton) view.findViewById(R.id.go_shop);
        button.setTextColor(getResources().getColor(R.color.whiteColor));
        button.setSupportBackgroundTintList(ColorStateList.valueOf(MibevelConfig.getInstance().getColorPrimary()));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startBuying runs before the branch, so it is recorded whichever screen opens
                // next.
                ExternalApis.getInstance().startBuying(getContext());
                // An empty list of service URLs means there is no sale channel to choose, so the
                // user goes directly to the dashboard.
                if (MibevelServiceConfig.getInstance().getServiceUrls().size() == 0) {
                    Intent i = new Intent(getActivity(), DashboardActivity.class);
                    getActivity().startActivity(i);
                    // Finishing the host activity removes the tutorial from the back stack.
                    getActivity().finish();
                    SharedPreferences sp = MibevelConfig.getOurInstance().getSharedPreferences(getActivity());
                    SharedPreferences.Editor editor = sp.edit();
                    // The flag is written only on the dashboard path. apply saves it in the
                    // background, so the preference write does not delay the screen change.
                    editor.putBoolean("AlreadyOpen", true);
                    editor.apply();
                } else {
                    // With service URLs configured, the user picks a sale channel first; no
                    // preference is written on this path.
                    Intent i = new Intent(getActivity(), SelectSaleChannel.class);
                    getActivity().startActivity(i);
                    getActivity().finish();
                }


            }
        });
        return view;
    }

}
