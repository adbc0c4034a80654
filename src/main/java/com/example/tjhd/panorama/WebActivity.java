/*
 * Shows the page at the intent's "url" in a full-screen WebView built in code.
 */
package com.example.tjhd.panorama;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.base.BaseActivity;

/**
 * 网页：打开 Intent 中的 "url"
 */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(act);
        setContentView(webView);
        // JavaScript is off by default in a WebView, and pages that need scripts would not run
        // without this setting.
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, tapped links load inside this WebView instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
