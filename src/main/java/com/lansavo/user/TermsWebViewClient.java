/*
 * Web view client for the terms screen. It shows a progress dialog with an empty message when a
 * page starts loading and hides it when that page finishes.
 */
package com.lansavo.user;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lansavo.user.utils.DialogUtils;

class TermsWebViewClient extends WebViewClient {

    private final TermsActivity_User activity;
    TermsWebViewClient(TermsActivity_User activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        DialogUtils.hideProgress();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        DialogUtils.showProgress(activity, "", false, null);
    }
}
