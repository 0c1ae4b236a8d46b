package com.adgatemedia.sdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.raltalio.cashme.R;

import java.util.concurrent.atomic.AtomicReference;

import app.offerwall.OfferWallManager;

/**
 * Shows the web view that OfferWallManager.showOfferWall loaded, full screen with a close button.
 */
public class AdgateWebViewActivity extends Activity {
    /**
     * The instance on screen: set while it shows, cleared when it finishes.
     */
    public static AdgateWebViewActivity current;

    /**
     * Set by openOfferWallActivity; called, then cleared, when the user closes the wall.
     */
    public static final AtomicReference<OfferWallManager.OfferWallClosedListener> closedListener = new AtomicReference<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        setContentView(R.layout.adgate_activity_web_view);
        WebView webView = OfferWallManager.webView;
        // A web view shown before is still held by the earlier activity's layout.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        ((ViewGroup) findViewById(R.id.web_view_fragment_container)).addView(webView);
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        current = null;
        OfferWallManager.OfferWallClosedListener listener = closedListener.getAndSet(null);
        if (listener != null) {
            listener.onOfferWallClosed();
        }
    }
}
