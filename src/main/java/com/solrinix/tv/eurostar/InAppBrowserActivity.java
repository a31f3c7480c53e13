/*
 * Opens the address passed in the launching intent's "url" extra in the WebView from this
 * activity's layout.
 */
package com.solrinix.tv.eurostar;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class InAppBrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_browser);

        //Keep the page's links inside the view
        WebView contentWebView = (WebView) findViewById(R.id.contentWebView);
        contentWebView.setWebViewClient(new WebViewClient());
        // The caller must put the address under the "url" extra; loadUrl only starts loading, and
        // the page arrives after onCreate returns.
        contentWebView.loadUrl(getIntent().getStringExtra("url"));
    }
}
