/*
 * Keeps the privacy consent state in the storage preferences, fetches consent text through
 * RemoteConsent, opens the consent activity, and sends the stored answer to a server through
 * SyncClient. runWhenConsentReady queues a consent check on the DeferredRunner; that check turns
 * deferral on, so actions queued behind it wait until the consent flow resumes the queue. Changing
 * the answer marks a sync as required, and syncIfRequired sends it, with syncInProgress stopping
 * overlapping sends.
 */
package com.tappx.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tappx.sdk.android.PrivacyConsentActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class PrivacyManager {
    /**
     * 365 days, which is 31,536,000 seconds.
     */
    public static final long ONE_YEAR_SECONDS = TimeUnit.DAYS.toSeconds(365);
    
    public final PrivacyStorage storage;
    public final RemoteConsent remoteConsent;
    public final DeferredRunner queue;
    public final SyncClient syncClient;

    /**
     * Set while a send is in flight and cleared by the send's callback whatever the outcome.
     */
    public boolean syncInProgress;

    private long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * A timestamp of zero or less counts as none recorded. Math.abs makes a timestamp more than a
     * year in the future expire too. Only the accepted and sync-required flags are removed; the
     * answer and the timestamp stay.
     */
    private void clearExpiredConsent() {
        long consentTs = storage.getTimestamp();
        if (consentTs <= 0) {
            return;
        }
        long now = nowSeconds();
        if (Math.abs(now - consentTs) > ONE_YEAR_SECONDS) {
            storage.prefs.edit().remove("tappx_privacy_accepted").remove("tappx_sync_required").apply();
        }
    }
    
    /**
     * Reached when consent is TRUE and no renewal is pending. An answer already stored ends the
     * flow through onDeclined; otherwise the cached consent text is offered, or fetched remotely
     * when none is cached.
     */
    private void showConsentPrompt(final ConsentCallback callback) {
        ConsentAnswer answer = storage.getAnswer();
        final String consentHtml = storage.prefs.getString("tappx_privacy_consent_html", null);
        boolean answerStored = answer != ConsentAnswer.MISSING_ANSWER;
        if (answerStored) {
            callback.onDeclined();
            return;
        }
        if (consentHtml != null) {
            callback.onAccepted(consentHtml, null);
        } else {
            requestConsent(callback);
        }
    }
    private boolean openConsentActivity(Context context, String html, String markChoice) {
        Intent intent = ConsentIntents.create(context, html, markChoice);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A launch failure is logged with the activity's full and simple names and is not
        // rethrown; false tells the caller.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            String activityName = PrivacyConsentActivity.class.getName();
            String activitySimpleName = PrivacyConsentActivity.class.getSimpleName();
            Logger.error(StringCodec.decode("dfKcWOaG8KPoMfm5zts08Qlu05+R8BIzO3YcOMbimy7M7b66oYD1J20myZSpOoOWRYcUsjDmTjtwSPWh2TgTXA"), activityName, activitySimpleName);
            return false;
        }
    }
    /**
     * Accepting stores TRUE along with the received text, declining stores FALSE without text, and
     * dismissing stores nothing before the outcome goes to the caller's callback.
     */
    private void requestConsent(final ConsentCallback callback) {
        RemoteConsent.Callback consentCallback = new RemoteConsent.Callback() {
            @Override
            public void onDismissed() {
                callback.onDismissed();
            }

            @Override
            public void onAccepted(String html, String markChoice) {
                storage.saveConsent(Boolean.TRUE, html);
                callback.onAccepted(html, markChoice);
            }

            @Override
            public void onDeclined() {
                storage.saveConsent(Boolean.FALSE, null);
                callback.onDeclined();
            }
        };
        remoteConsent.api.requestConsent(new ConsentResponseListener(remoteConsent, consentCallback), new ConsentErrorListener(consentCallback));
    }
    /**
     * An unchanged answer returns early, so nothing is rewritten and no sync starts. Otherwise the
     * answer is stored, the renewed flag is cleared, a sync is marked required, the change time is
     * stamped in seconds, and a send is tried at once.
     */
    private void updateConsent(ConsentAnswer answer) {
        if (storage.getAnswer() == answer) {
            return;
        }
        storage.setAnswer(answer);
        storage.setRenewed(false);
        storage.prefs.edit().putBoolean("tappx_sync_required", true).apply();
        long timestamp = nowSeconds();
        storage.prefs.edit().putLong("tappx_consent_timestamp", timestamp).apply();
        syncIfRequired();
    }
    /**
     * Stored FALSE with no renewal declines, and stored TRUE with no renewal goes to
     * showConsentPrompt. Any other case, meaning no stored value or a pending renewal, fetches
     * consent remotely.
     */
    private void checkConsentState(ConsentCallback callback) {
        boolean renew = storage.prefs.getBoolean("tappx_privacy_renew", false);
        Boolean consent = storage.getConsent();
        boolean consented = Boolean.TRUE.equals(consent);
        boolean denied = Boolean.FALSE.equals(consent);
        
        if (denied && !renew) {
            callback.onDeclined();
        } else if (consented && !renew) {
            showConsentPrompt(callback);
        } else {
            requestConsent(callback);
        }
    }
    private void showConsentDialog(WeakReference<Context> contextRef) {
        // Deferral starts before the check, so work queued meanwhile waits. Every outcome resumes
        // the queue except a successful launch with a live context; a failed launch resumes it.
        queue.startDeferring();
        
        checkConsentState(new ConsentCallback() {
            @Override
            public void onDismissed() {
                queue.stopDeferring();
            }

            @Override
            public void onAccepted(String consentHtml, String markChoice) {
                // The context is held weakly; once it is gone nothing can be launched, so the
                // queue resumes.
                Context context = contextRef.get();
                if (context == null) {
                    queue.stopDeferring();
                    return;
                }
                // On a successful launch the queue stays deferred here.
                if (!openConsentActivity(context, consentHtml, markChoice)) {
                    queue.stopDeferring();
                }
            }

            @Override
            public void onDeclined() {
                queue.stopDeferring();
            }
        });
    }

    // PUBLIC
    public void syncIfRequired() {
        // The checks run in order: a send in flight, no sync required, or no stored answer each
        // return without sending.
        if (syncInProgress) {
            return;
        }
        boolean syncRequired = storage.prefs.getBoolean("tappx_sync_required", false);
        if (!syncRequired) {
            return;
        }
        ConsentAnswer answer = storage.getAnswer();
        if (answer == ConsentAnswer.MISSING_ANSWER) {
            return;
        }
        syncInProgress = true;
        long consentTimestamp = storage.getTimestamp();
        long now = nowSeconds();
        long elapsedSec = now - consentTimestamp;
        // Elapsed time is clamped at zero, so a timestamp 1000 seconds ahead of the clock sends 0
        // instead of -1000.
        long safeElapsedSec = Math.max(elapsedSec, 0L);
        SyncClient.Callback syncCallback = new SyncClient.Callback() {
            @Override
            public void onComplete(boolean isSuccessful) {
                if (isSuccessful) {
                    // The required flag is cleared only on success, so a failed send is retried by
                    // the next call.
                    storage.prefs.edit().putBoolean("tappx_sync_required", false).apply();
                }
                syncInProgress = false;
            }
        };
        syncClient.api.sendConsent(safeElapsedSec, answer, new SyncResponseListener(syncCallback), new SyncErrorListener(syncCallback));
    }
    public void markRenewed() {
        storage.setRenewed(true);
    }
    public void denyUser() {
        updateConsent(ConsentAnswer.DENIED_USER);
    }
    public void grantUser() {
        updateConsent(ConsentAnswer.GRANTED_USER);
    }
    public void denyDeveloper() {
        // Developer answers call storage.clearDecision before updating, and user answers do not.
        storage.clearDecision();
        updateConsent(ConsentAnswer.DENIED_DEVELOPER);
    }
    public void grantDeveloper() {
        storage.clearDecision();
        updateConsent(ConsentAnswer.GRANTED_DEVELOPER);
    }
    /**
     * Both a stored consent of TRUE and a granted answer are needed for true.
     */
    public boolean isConsentGranted() {
        Boolean consent = storage.getConsent();
        boolean consented = Boolean.TRUE.equals(consent);
        if (!consented) {
            return false;
        }
        ConsentAnswer answer = storage.getAnswer();
        return answer.isGranted();
    }
    public ConsentInfo getConsentInfo() {
        Boolean consent = storage.getConsent();
        ConsentAnswer answer = storage.getAnswer();
        String gdprConsent = storage.prefs.getString("tappx_privacy_gdpr_consent", null);
        String usPrivacyString = storage.prefs.getString("tappx_usprivacy_string", null);
        long consentTimestamp = storage.getTimestamp();
        return new ConsentInfo(consent, answer, gdprConsent, usPrivacyString, consentTimestamp);
    }
    public boolean isAutoDisclaimer() {
        return storage.prefs.getBoolean("tappx_privacy_autoDisclaimer", false);
    }
    public String getMarkChoice() {
        String markChoice = storage.prefs.getString("tappx_mark_choice", null);
        String safeMarkChoice;
        // Values of five characters or fewer count as absent, so "abcde" gives null and "abcdef"
        // is returned.
        if (markChoice == null || markChoice.length() <= 5) {
            safeMarkChoice = null;
        } else {
            safeMarkChoice = markChoice;
        }
        return safeMarkChoice;
    }
    public void setUsPrivacyString(String usPrivacyString) {
        storage.prefs.edit().putString("tappx_usprivacy_string", usPrivacyString).apply();
    }
    public void setGdprConsent(String gdprConsent) {
        storage.prefs.edit().putString("tappx_privacy_gdpr_consent", gdprConsent).apply();
    }
    public void setAutoDisclaimer(boolean autoDisclaimer) {
        storage.prefs.edit().putBoolean("tappx_privacy_autoDisclaimer", autoDisclaimer).apply();
    }
    /**
     * Unlike runWhenConsentReady, this never touches the queue. Cached text with stored consent
     * opens the activity directly without a mark choice, a stored decline does nothing, and
     * otherwise the text is fetched and shown only if accepted.
     */
    public void showConsent(Context context) {
        Boolean consent = storage.getConsent();
        boolean consented = Boolean.TRUE.equals(consent);
        String consentHtml = storage.prefs.getString("tappx_privacy_consent_html", null);
        boolean shouldShowConsent = consented && consentHtml != null;
        if (shouldShowConsent) {
            openConsentActivity(context, consentHtml, null);
            return;
        }
        boolean declined = Boolean.FALSE.equals(consent);
        if (declined) {
            return;
        }
        requestConsent(new ConsentCallback() {
            @Override
            public void onDismissed() {
            }

            @Override
            public void onAccepted(String html, String markChoice) {
                openConsentActivity(context, html, markChoice);
            }

            @Override
            public void onDeclined() {
            }
        });
    }
    /**
     * A null markChoice keeps the one already stored. The version defaults to 0, so incoming 3
     * over stored 2 stores 3 and marks the consent renewed, while incoming 0 with nothing stored
     * changes nothing.
     */
    public void saveResponse(boolean consent, int privacyVersion, String markChoice) {
        storage.prefs.edit().putInt("tappx_privacy_applies", storage.encodeConsent(consent)).apply();
        if (markChoice != null) {
            storage.prefs.edit().putString("tappx_mark_choice", markChoice).apply();
        }
        int existingVersion = storage.prefs.getInt("tappx_privacy_version", 0);
        boolean versionChanged = existingVersion != privacyVersion;
        if (versionChanged) {
            storage.prefs.edit().putInt("tappx_privacy_version", privacyVersion).apply();
            markRenewed();
        }
    }
    public void runWhenReady(Runnable action) {
        queue.runOrDefer(action);
    }
    /**
     * The expiry check runs at once, and the dialog runs through the queue. showConsentDialog
     * turns deferral on first, so readyAction queued after it waits for the consent flow; if that
     * flow ends synchronously, for example by declining, deferral is already off and readyAction
     * runs immediately.
     */
    public void runWhenConsentReady(Context context, final Runnable readyAction) {
        final WeakReference<Context> contextRef = new WeakReference<Context>(context);
        clearExpiredConsent();
        queue.runOrDefer(new Runnable() {
            @Override
            public void run() {
                showConsentDialog(contextRef);
                if (readyAction != null) {
                    queue.runOrDefer(readyAction);
                }
            }
        });
    }

    public PrivacyManager(PrivacyStorage storage, RemoteConsent remoteConsent, DeferredRunner queue, SyncClient syncClient) {
        this.storage = storage;
        this.remoteConsent = remoteConsent;
        this.queue = queue;
        this.syncClient = syncClient;
    }

    /**
     * Receives the three outcomes of a consent flow: dismissed, accepted with the consent text and
     * mark choice, or declined.
     */
    public interface ConsentCallback {
        void onDismissed();
        void onAccepted(String html, String markChoice);
        void onDeclined();
    }
}
