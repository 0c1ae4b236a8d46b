/*
 * Reads and writes the consent state in the private tappx_privacy preferences file. Every write
 * opens its own editor and applies it asynchronously. saveConsent puts the accepted flag and the
 * consent page HTML into one edit and removes each key whose value is null.
 */
package com.tappx.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The consent state, kept in shared preferences under the tappx_* keys.
 */
public class PrivacyStorage {
    public final SharedPreferences prefs;

    public long getTimestamp() {
        return prefs.getLong("tappx_consent_timestamp", 0L);
    }
    public ConsentAnswer getAnswer() {
        // With no answer stored, the default is MISSING_ANSWER's name, so the result is
        // MISSING_ANSWER. A stored name that matches no constant makes valueOf throw.
        return ConsentAnswer.valueOf(prefs.getString("tappx_consent_answer", ConsentAnswer.MISSING_ANSWER.name()));
    }
    public void setAnswer(ConsentAnswer answer) {
        prefs.edit().putString("tappx_consent_answer", answer.name()).apply();
    }
    /**
     * Null while no consent is stored.
     */
    public Boolean getConsent() {
        // getBoolean alone can't tell a missing key from a stored false, so the key is checked
        // first and its absence is reported as null.
        if (!prefs.contains("tappx_privacy_accepted")) {
            return null;
        }
        return prefs.getBoolean("tappx_privacy_accepted", false);
    }
    public void saveConsent(Boolean consent, String html) {
        SharedPreferences.Editor editor = prefs.edit();
        if (consent == null) {
            editor.remove("tappx_privacy_accepted");
        } else {
            editor.putBoolean("tappx_privacy_accepted", consent);
        }
        if (html == null) {
            editor.remove("tappx_privacy_consent_html");
        } else {
            editor.putString("tappx_privacy_consent_html", html);
        }
        editor.apply();
    }
    public void setRenewed(boolean renew) {
        prefs.edit().putBoolean("tappx_privacy_renew", renew).apply();
    }
    /**
     * Drops the stored answer, so a developer's answer is always stored and synced anew.
     */
    public void clearDecision() {
        prefs.edit().remove("tappx_consent_answer").apply();
    }
    public int encodeConsent(boolean consent) {
        // true encodes as 1 and false as 0.
        return consent ? 1 : 0;
    }

    public PrivacyStorage(Context context) {
        this.prefs = context.getSharedPreferences("tappx_privacy", Context.MODE_PRIVATE);
    }
}
