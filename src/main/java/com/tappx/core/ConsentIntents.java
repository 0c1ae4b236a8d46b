/*
 * Builds the Intent that starts PrivacyConsentActivity, with the consent page HTML and the mark
 * choice as string extras. They sit under the two keys below, so the activity has to read them
 * back with the same names.
 */
package com.tappx.core;

import android.content.Context;
import android.content.Intent;

import com.tappx.sdk.android.PrivacyConsentActivity;

public final class ConsentIntents {
    public static final String HTML = "tappx_consent_html";
    public static final String MARK_CHOICE = "tappx_mark_choice";

    public static Intent create(Context context, String html, String markChoice) {
        Intent intent = new Intent(context, PrivacyConsentActivity.class);
        intent.putExtra(HTML, html);
        intent.putExtra(MARK_CHOICE, markChoice);
        return intent;
    }

    private ConsentIntents() {
    }
}
