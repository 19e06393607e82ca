/*
 * Shows the user manual PDF inside a WebView, through an external viewer page that takes the PDF
 * address as a query parameter. A progress dialog opens right after the load starts and closes
 * when a page finishes. ManualWebViewClient keeps followed links inside the WebView and reloads
 * when a finished page has no content.
 */
package com.peltano.e_rental;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class ViewManualActivity extends Activity {
    private WebView webView;
    private ProgressDialog loadingDialog;
    /**
     * Copied from AppConfig at creation and appended to the viewer address as it is, without URL
     * encoding.
     */
    private String manualUrl = AppConfig.manualUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_manual);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Log.d("ViewManual", "onCreate:webview ");
        loadingDialog = new ProgressDialog(this);
        ProgressBar progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webview);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // The manual PDF is shown through the Google Docs viewer
        String url = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + manualUrl;
        webView.loadUrl(url);
        // The dialog can be cancelled, so a back press closes it without stopping the page load.
        loadingDialog.show();
        loadingDialog.setCancelable(true);
        loadingDialog.setMessage("Please wait...");
        // Page callbacks arrive on the main thread, so setting the client after loadUrl in
        // onCreate still catches the first load.
        webView.setWebViewClient(new ManualWebViewClient());
    }

    private class ManualWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The page is loaded here, so the WebView is told not to load it a second time
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Reload when the viewer returned an empty page
            if (view.getContentHeight() == 0) {
                view.reload();
            }
            loadingDialog.dismiss();
        }
    }

}
