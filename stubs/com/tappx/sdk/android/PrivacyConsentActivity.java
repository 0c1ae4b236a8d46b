// Stand-in for the Tappx SDK's privacy consent screen (an ad service, not served here): shows the
// consent page it is given.
package com.tappx.sdk.android;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.tappx.core.ConsentIntents;

public class PrivacyConsentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView view = new WebView(this);
        view.loadDataWithBaseURL(null, getIntent().getStringExtra(ConsentIntents.HTML), "text/html", "utf-8", null);
        setContentView(view);
    }
}
