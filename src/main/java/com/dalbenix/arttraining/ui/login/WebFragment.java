package com.dalbenix.arttraining.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrivik.baselibrary.fragment.TitleFragment;
import com.dalbenix.arttraining.R;

/**
 * Shows the page of the "url" argument under the "title" argument.
 */
public class WebFragment extends TitleFragment {

    @Override
    public String getTitleName() {
        return getArguments().getString("title");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_web, container, false);
        WebView webView = rootView.findViewById(R.id.web_view);
        // Links open inside this page instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        return rootView;
    }
}
