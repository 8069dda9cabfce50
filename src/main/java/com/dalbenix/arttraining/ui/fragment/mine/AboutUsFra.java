/*
 * Shows the about-us page by loading a fixed URL into the layout's WebView when the view is
 * created.
 */
package com.dalbenix.arttraining.ui.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrivik.baselibrary.fragment.TitleFragment;
import com.dorrivik.baselibrary.http.Url;
import com.dalbenix.arttraining.R;

/*
关于我们
 */
public class AboutUsFra extends TitleFragment {

    @Override
    public String getTitleName() {
        return "关于我们";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_web, container, false);
        WebView webView = rootView.findViewById(R.id.web_view);
        // With a WebViewClient set, links followed inside the page load in this WebView instead of
        // being handed to an outside browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Url.URL_ABOUTUS);
        return rootView;
    }
}
