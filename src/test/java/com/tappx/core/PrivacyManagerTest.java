/*
 * Drives PrivacyManager against a real PrivacyStorage on the Robolectric application.
 * RemoteConsent and SyncClient are built on lambdas that only keep the listeners and answer they
 * are handed, so each test answers a request itself by calling those saved listeners. The tests
 * cover recording grants and denials, retrying a failed sync, expiring consent older than a year,
 * marking a privacy renewal, holding queued work until the consent flow ends, and opening the
 * consent screen.
 */
package com.tappx.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.tappx.sdk.android.PrivacyConsentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PrivacyManagerTest {
    final Application app = RuntimeEnvironment.getApplication();
    final PrivacyStorage storage = new PrivacyStorage(app);
    /**
     * These fields hold what the latest consent or sync request was handed. Each stays null until
     * such a request is made, and a later request overwrites it.
     */
    ConsentResponseListener consentAnswer;
    ConsentErrorListener consentError;
    SyncResponseListener syncAnswer;
    SyncErrorListener syncError;
    ConsentAnswer sent;
    final PrivacyManager manager = new PrivacyManager(storage, new RemoteConsent((answer, error) -> {
        consentAnswer = answer;
        consentError = error;
    }), new DeferredRunner(), new SyncClient((elapsedSec, answer, response, error) -> {
        sent = answer;
        syncAnswer = response;
        syncError = error;
    }));

    /**
     * Reads the flag the manager keeps in storage while a sync is still owed. It is false when the
     * flag was never written.
     */
    boolean syncRequired() {
        return storage.prefs.getBoolean("tappx_sync_required", false);
    }

    @Test
    public void recordsAnswersAndRetriesAFailedSync() {
        storage.saveConsent(Boolean.TRUE, "<p>consent</p>");
        manager.grantUser();
        assertEquals(ConsentAnswer.GRANTED_USER, sent);
        assertTrue(manager.isConsentGranted());
        // Failing the sync leaves the flag set. syncIfRequired sends the request again, and only a
        // successful response clears the flag.
        syncError.onErrorResponse(null);
        assertTrue(syncRequired());
        manager.syncIfRequired();
        syncAnswer.onResponse();
        assertFalse(syncRequired());
        // Granting again once the grant is already synced sends nothing, so sent stays null.
        sent = null;
        manager.grantUser();
        assertNull(sent);

        manager.denyUser();
        assertEquals(ConsentAnswer.DENIED_USER, sent);
        assertFalse(manager.isConsentGranted());
    }

    @Test
    public void expiresAConsentOlderThanAYear() {
        long now = System.currentTimeMillis() / 1000L;
        storage.saveConsent(Boolean.TRUE, "<p>consent</p>");
        // A consent 364 days old is still within a year and survives runWhenConsentReady. Once it
        // is 366 days old, the next call drops it to null. A null action is accepted here.
        storage.prefs.edit().putLong("tappx_consent_timestamp", now - TimeUnit.DAYS.toSeconds(364)).apply();
        manager.runWhenConsentReady(app, null);
        assertEquals(Boolean.TRUE, storage.getConsent());
        storage.prefs.edit().putLong("tappx_consent_timestamp", now - TimeUnit.DAYS.toSeconds(366)).apply();
        manager.runWhenConsentReady(app, null);
        assertNull(storage.getConsent());
    }

    @Test
    public void aNewPrivacyVersionMarksRenewal() {
        manager.saveResponse(true, 4, "choice-1");
        assertTrue(storage.prefs.getBoolean("tappx_privacy_renew", false));
        assertEquals(1, storage.prefs.getInt("tappx_privacy_applies", -1));
        assertEquals("choice-1", manager.getMarkChoice());
        // Saving version 4 over an empty storage sets the renew flag and stores the true applies
        // value as 1. After the flag is cleared by hand, saving the same version again leaves it
        // unset.
        storage.setRenewed(false);
        manager.saveResponse(true, 4, null);
        assertFalse(storage.prefs.getBoolean("tappx_privacy_renew", false));
    }

    @Test
    public void holdsQueuedWorkUntilTheConsentFlowEnds() {
        List<String> ran = new ArrayList<String>();
        manager.runWhenConsentReady(app, () -> ran.add("first"));
        manager.runWhenReady(() -> ran.add("queued"));
        // While the consent request is outstanding, neither the ready action nor the work queued
        // with runWhenReady has run.
        assertTrue(ran.isEmpty());
        // A failed consent request still ends the flow: both pieces of work run in the order they
        // were given, and no consent is stored.
        consentError.onErrorResponse(null);
        assertEquals(Arrays.asList("first", "queued"), ran);
        assertNull(storage.getConsent());

        manager.runWhenConsentReady(app, () -> ran.add("second"));
        assertEquals(2, ran.size());
        // The second ready action waits for this response, which carries no HTML. The response
        // stores consent as FALSE and runs that action as the third entry.
        consentAnswer.onResponse(null, null);
        assertEquals("second", ran.get(2));
        assertEquals(Boolean.FALSE, storage.getConsent());
    }

    @Test
    public void aFailedConsentLaunchStillRunsTheReadyAction() {
        List<String> ran = new ArrayList<String>();
        // This context's startActivity throws ActivityNotFoundException, so the test expects the
        // failed launch of the consent screen to be absorbed. The ready action must still run
        // exactly once.
        Context failing = new ContextWrapper(app) {
            @Override
            public void startActivity(Intent intent) {
                throw new ActivityNotFoundException();
            }
        };
        manager.runWhenConsentReady(failing, () -> ran.add("ready"));
        consentAnswer.onResponse("<p>consent</p>", null);
        assertEquals(Arrays.asList("ready"), ran);
    }

    @Test
    public void showConsentOpensTheEndpointsPageAndAGrantSyncs() {
        // This manager uses PrivacyEndpoint for both requests instead of the capturing lambdas, so
        // the endpoint's own answers drive the flow. Consent comes back TRUE with HTML, and a
        // grant syncs without leaving the flag set.
        PrivacyManager manager = new PrivacyManager(storage, new RemoteConsent(new PrivacyEndpoint()),
            new DeferredRunner(), new SyncClient(new PrivacyEndpoint()));
        manager.showConsent(app);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyConsentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Boolean.TRUE, storage.getConsent());
        // The started intent carries the same HTML that storage saved under its consent key.
        assertEquals(storage.prefs.getString("tappx_privacy_consent_html", null), intent.getStringExtra(ConsentIntents.HTML));
        manager.grantUser();
        assertFalse(syncRequired());
        assertTrue(manager.isConsentGranted());
    }
}
