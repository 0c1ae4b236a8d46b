/*
 * Holds one consent state in final fields: the accepted flag, boxed so that it can be null, the
 * answer, the GDPR and US privacy strings, and a consent timestamp.
 */
package com.tappx.core;

public class ConsentInfo {
    public final Boolean consent;
    public final ConsentAnswer answer;
    public final String gdprConsent;
    public final String usPrivacyString;
    public final long consentTimestamp;

    public ConsentInfo(Boolean consent, ConsentAnswer answer, String gdprConsent, String usPrivacyString, long consentTimestamp) {
        this.consent = consent;
        this.answer = answer;
        this.gdprConsent = gdprConsent;
        this.usPrivacyString = usPrivacyString;
        this.consentTimestamp = consentTimestamp;
    }
}
