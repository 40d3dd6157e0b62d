package com.lansavo.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * These activity display terms conditions of the app
 */
public class TermsActivity_User extends BaseActivity {
    /**
     * Web view variable used to load terms and condition from server in the form of html page
     */
    private WebView webView;

    /**
     * Method to load terms and condition
     * Terms are loaded from the server in webView
     */
    private void loadTermsPage() {
        // Images load automatically and JavaScript runs for the terms page shown here.
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Scrollbars draw over the content, so they take no layout space.
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new
                TermsWebViewClient(this));
        // The page is fetched from the server each time the screen is created. Nothing is cached
        // here.
        webView.loadUrl(System.getProperty("lansavo.terms_url", "https://203.0.113.10:5000/terms"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        setupToolbar();
        setTitle(getResources().getString(R.string.title_terms_condition));
        webView = (WebView) findViewById(R.id.webViewTerms);
        loadTermsPage();
    }

    @Override
    public void onInternetConnectionChanged(boolean connected) {
        if (connected)
            dismissInternetDialog();
        else
            showInternetDialog();
    }

    @Override
    public void onGpsConnectionChanged(boolean isEnabled) {
        if (isEnabled)
            showGpsDialog();
        else
            dismissGpsDialog();
    }

    /**
     * This screen handles no view clicks.
     */
    @Override
    public void onClick(View v) {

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
    public void loadData() {
        // A reload request just closes this screen.
        onBackPressed();
    }
}
