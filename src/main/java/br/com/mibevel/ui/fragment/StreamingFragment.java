package br.com.mibevel.ui.fragment;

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
 * Shows the store's TV: the page of the streaming URL, in a WebView. setURL must be called
 * before the view is created; without a URL the page stays blank.
 */
public class StreamingFragment extends Fragment {

    private String url;

    public static StreamingFragment newInstance() {
        return new StreamingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_streaming, container, false);
        WebView webView = (WebView) view.findViewById(R.id.streaming_web_view);
        // The player runs inside the page, so links and scripts stay in this view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return view;
    }

    public void setURL(String url) {
        this.url = url;
    }
}
