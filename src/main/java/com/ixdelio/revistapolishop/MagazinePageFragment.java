/*
 * Shows one magazine page as a zoomable image loaded from a URL. newInstance stores the URL in the
 * fragment arguments, and onCreateView reads it back, binds the image view and shows a modal
 * loading dialog. onActivityCreated then starts the Picasso load. Its callback hides both loading
 * indicators, and on failure it posts a connection-error message whose click listener shows the
 * inline indicator again and calls loadImage once more.
 */
package com.ixdelio.revistapolishop;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ixdelio.revistapolishop.classes.API;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class MagazinePageFragment extends Fragment {

    ProgressDialog progressBar;
    private ProgressBar spinner;
    private static final String PAGE_URL = "PAGE_URL";

    private View mProgressBar;
    private String mPageUrl;
    private ImageViewTouch mImageViewTouch;

    /**
     * The URL goes into the arguments bundle, so it is still there when the platform recreates the
     * fragment through the empty constructor.
     */
    public static MagazinePageFragment newInstance(String pageUrl) {
        MagazinePageFragment fragment = new MagazinePageFragment();
        Bundle args = new Bundle();
        args.putString(PAGE_URL, pageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    public MagazinePageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_magazine_page, container, false);

        mImageViewTouch = (ImageViewTouch) rootView.findViewById(R.id.iv_page);
        mImageViewTouch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

        Bundle arguments = getArguments();
        if (arguments != null) {
            mPageUrl = getArguments().getString(PAGE_URL);
        }
        Log.i("mostrando", "Mostrando foto");

        mProgressBar = rootView.findViewById(R.id.progressBar);
        // The dialog is dismissed only from the load callback, and setCancelable lets the user
        // close it by hand.
        progressBar = new ProgressDialog(rootView.getContext());
        progressBar.setCancelable(true);
        progressBar.setMessage("Carregando...");
        progressBar.setProgressStyle(android.R.style.Animation_Dialog);

        progressBar.show();
        spinner = (ProgressBar) rootView.findViewById(R.id.progressBar);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The load starts here, once the host activity exists, because Picasso.with takes
        // getActivity() as its context.
        loadImage();
    }

    private void loadImage() {
        Callback callback = new Callback() {
            @Override
            public void onSuccess() {
                mProgressBar.setVisibility(View.GONE);
                progressBar.dismiss();
            }

            @Override
            public void onError() {
                mProgressBar.setVisibility(View.GONE);
                progressBar.dismiss();
                // The message is attached to this page's view. Its click listener retries the
                // load. A page already swiped away (detached) shows none.
                View v = getView();
                if (isAdded()) {
                    API.showMessage(v, getString(R.string.connection_error), mLoadImageErrorMessageClickListener);
                }
            }
        };

        // Without a bound view or a non-empty URL, nothing is requested and the callback never
        // runs, so neither indicator is hidden.
        if (mImageViewTouch != null && mPageUrl != null && !mPageUrl.isEmpty()) {
            Picasso picasso = Picasso.with(getActivity());
            picasso.setLoggingEnabled(true);
            // fit() waits for the view to be measured and scales the image to its bounds, and
            // centerInside keeps the whole page visible without cropping.
            picasso.load(mPageUrl).fit().centerInside().into(mImageViewTouch, callback);
        }
    }

    private View.OnClickListener mLoadImageErrorMessageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The retry runs only once onCreateView has bound the inline indicator, which is made
            // visible again before the new load.
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
                loadImage();
            }
        }
    };
}
