/*
 * Screen base holding one WebView, found in onCreate by the id the subclass gives, whose page
 * events go to the overridable mPageStarted and mPageFinished. A flag set true when a page starts
 * and false on a load error tells mPageFinished whether that load went through. loadUrl, canGoBack
 * and goBack pass straight to the WebView and need onCreate to have run.
 */
package com.talvedex.ring.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页界面
 */
public abstract class BaseWebUI extends ActionBarUI {

    private WebView webView;
    private boolean loadingSuccess;

    public abstract int getWebViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = (WebView) findViewById(getWebViewId());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Reset at each start, so an error on an earlier page does not mark this one as
                // failed.
                loadingSuccess = true;
                mPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                loadingSuccess = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mPageFinished(view, url, loadingSuccess);
            }
        });
    }

    public void mPageStarted(WebView view, String url, Bitmap favicon) {

    }

    /**
     * @param loadingSuccess 加载出错时为false
     */
    public void mPageFinished(WebView view, String url, boolean loadingSuccess) {

    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }
}
