/*
 * Tests NetworkMonitor's listener bookkeeping: any number of listeners share a single registered
 * broadcast receiver, each connectivity broadcast is handed to every listener, a listener may
 * remove itself during dispatch, and the receiver is unregistered only when the last listener
 * leaves. It also checks that isConnected reports false when there is no active network.
 */
package com.seldara.android.internal.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {

    /**
     * Shared by every listener made by listener(): '+' for each onConnected and '-' for each
     * onDisconnected, so one broadcast to two listeners adds two characters.
     */
    private final StringBuilder events = new StringBuilder();

    private NetworkMonitor.Listener listener() {
        return new NetworkMonitor.Listener() {
            public void onConnected() { events.append('+'); }
            public void onDisconnected() { events.append('-'); }
        };
    }

    @Test
    public void registersOnceDispatchesAndUnregistersWithTheLast() {
        Application app = RuntimeEnvironment.getApplication();
        NetworkMonitor monitor = new NetworkMonitor(app);
        NetworkMonitor.Listener first = listener();
        NetworkMonitor.Listener second = listener();
        monitor.addListener(first);
        monitor.addListener(second);
        // Two listeners, still only one receiver.
        assertEquals(1, shadowOf(app).getRegisteredReceivers().size());

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(monitor.connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", wifi);
        // The same intent, with its CONNECTED extra, is sent again below after the manager's Wi-Fi
        // info turns DISCONNECTED, and yields '-', so the outcome follows the connectivity
        // manager's state, not the extra.
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
        shadowOf(monitor.connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
        // One broadcast while connected gives "++", one after the disconnect gives "--".
        assertEquals("++--", events.toString());
        monitor.addListener(new NetworkMonitor.Listener() {
            public void onConnected() { }
            // This listener removes itself while a disconnect is being dispatched.
            public void onDisconnected() { monitor.removeListener(this); }
        });
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
        // Both earlier listeners still get the disconnect, adding "--", even though the third
        // removed itself during the same dispatch.
        assertEquals("++----", events.toString());

        monitor.removeListener(first);
        // The third listener is already gone, so after removing first, second alone keeps the
        // receiver registered until it is removed too.
        assertEquals(1, shadowOf(app).getRegisteredReceivers().size());
        monitor.removeListener(second);
        assertEquals(0, shadowOf(app).getRegisteredReceivers().size());
        // With no active network, isConnected returns false.
        shadowOf(monitor.connectivityManager).setActiveNetworkInfo(null);
        assertFalse(monitor.isConnected());
    }
}
