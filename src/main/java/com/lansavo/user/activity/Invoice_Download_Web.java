/*
 * Shows an invoice page in a WebView. onCreate reads the URL from the launching intent, sets up
 * the toolbar and title, then configures the WebView and loads the URL. InvoiceWebViewClient shows
 * and hides the progress dialog while pages load. Changes in connection and GPS state show or hide
 * the base class's dialogs.
 */
package com.lansavo.user.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lansavo.user.BaseActivity;
import com.lansavo.user.R;

public class Invoice_Download_Web extends BaseActivity {

    private WebView webView;

    String invoiceUrl;
    Bundle extras;

    /**
     * Needs the launching intent to carry extras: when there are none, getExtras returns null and
     * the getString call throws. A missing "invoice_url" key leaves invoiceUrl null.
     */
    private void readInvoiceUrl() {
        extras = getIntent().getExtras();
        invoiceUrl = extras.getString("invoice_url");
        System.out.println("Invoice URL on Web " + invoiceUrl);
    }

    private void setupWebView() {
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The client is set before loadUrl so that the start and finish of the first page also
        // drive the progress dialog.
        webView.setWebViewClient(new InvoiceWebViewClient(this));
        webView.loadUrl(invoiceUrl);

    }

    @Override
    public void loadData() {
        // A call to loadData closes this screen through the back action.
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        readInvoiceUrl();
        setupToolbar();
        setTitle(getResources().getString(R.string.text_invoice));

        // The terms layout and its web view id are reused here; setupWebView has to run after this
        // lookup because it uses webView at once.
        webView = (WebView) findViewById(R.id.webViewTerms);
        setupWebView();
    }

    @Override
    public void onInternetConnectionChanged(boolean isConnected) {
        if (isConnected) {
            dismissInternetDialog();
        } else {
            showInternetDialog();
        }
    }

    @Override
    public void onClientApproved() {
        onDataLoadEnd();
    }

    @Override
    public void onClientDeclined() {
        onDataLoadStart();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onGpsConnectionChanged(boolean isEnabled) {
        if (isEnabled) {
            dismissGpsDialog();
        } else {
            showGpsDialog();
        }
    }
}
