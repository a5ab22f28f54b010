package br.com.mibevel.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.mibevel.ui.R;

/**
 * Shows one coupon, the page at its URL, over the coupons list. The close button pops it off the
 * back stack, as Back does.
 */
public class CouponItemView extends Fragment {

    private static final String ARG_URL = "url";

    String url;

    /**
     * The fragment works with its host's context once added, so context is not kept.
     */
    public static CouponItemView newInstance(Context context, String url) {
        CouponItemView fragment = new CouponItemView();
        fragment.url = url;
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_coupon_item_view, container, false);
        v.findViewById(R.id.dismiss_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
        WebView coupon = (WebView) v.findViewById(R.id.coupon_web_view);
        coupon.setWebViewClient(new WebViewClient());
        if (url == null && getArguments() != null) {
            url = getArguments().getString(ARG_URL);
        }
        if (!TextUtils.isEmpty(url)) {
            coupon.loadUrl(url);
        }
        return v;
    }
}
