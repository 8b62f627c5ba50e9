/*
 * Generic web screen that loads the URL passed in the intent and titles itself with the passed
 * title. It shows a loading dialog while each page loads and closes the dialog when the page
 * finishes. Its right button walks back through the web history before closing the screen.
 */
package com.talvedex.ring.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.talvedex.ring.R;

import org.xutils.view.annotation.ContentView;

/**
 * WebView界面
 */
@ContentView(R.layout.ui_web)
public class WebUI extends BaseWebUI {
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_TITLE = "KEY_TITLE";

    @Override
    public int getWebViewId() {
        return R.id.webview;
    }

    @Override
    public void rightClick(final View mRightButton) {
        // Steps back one page when history exists; otherwise it leaves the screen.
        if (canGoBack()) goBack();
        else finish();
    }

    @Override
    public void mPageStarted(WebView view, String url, Bitmap favicon) {
        super.mPageStarted(view, url, favicon);
        // Every page start opens the dialog, and mPageFinished closes it, so redirects show it
        // again each time.
        showLoadingDialog(false, true, null);
    }

    @Override
    public void mPageFinished(WebView view, String url, boolean loadingSuccess) {
        super.mPageFinished(view, url, loadingSuccess);
        closeLoadingDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack(true, 0);
        String url = getIntent().getStringExtra(KEY_URL);
        String title = getIntent().getStringExtra(KEY_TITLE);
        // A missing title becomes an empty string rather than null.
        if (title == null) title = "";
        showTitle(true, title);
        loadUrl(url);
    }

}
