/*
 * Ties a progress dialog to page loading: the dialog is shown over the invoice activity when a
 * page starts loading and dismissed when it finishes.
 */
package com.lansavo.user.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lansavo.user.utils.DialogUtils;

class InvoiceWebViewClient extends WebViewClient {
    final Invoice_Download_Web invoiceActivity;

    InvoiceWebViewClient(Invoice_Download_Web activity) {
        invoiceActivity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        DialogUtils.dismissProgressDialog();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The activity passed to the constructor is the dialog's context, so it must still be
        // showing when a page starts.
        DialogUtils.showProgressDialog(invoiceActivity, "", false, null);
    }
}
