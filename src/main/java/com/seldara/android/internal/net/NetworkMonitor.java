/*
 * Reports network connectivity to registered listeners and answers direct isConnected queries.
 * Instances come from a static InstanceHolder built on the constructor. A broadcast receiver is
 * registered when the first listener arrives and unregistered when the last one leaves; on each
 * connectivity broadcast it tells every listener whether the network is connected.
 */
package com.seldara.android.internal.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.seldara.android.internal.InstanceHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NetworkMonitor {

    public NetworkMonitor(Context context) {
        this.context = context.getApplicationContext();
        // Keeps the application context so the monitor does not hold an Activity alive.
        this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static ConnectivityManager getConnectivityManager(NetworkMonitor monitor) {
        return monitor.connectivityManager;
    }

    public static NetworkMonitor getInstance(Context context) {
        return instances.get(context);
    }

    public static List<Listener> getListeners(NetworkMonitor monitor) {
        return monitor.listeners;
    }

    public void addListener(Listener listener) {
        // Duplicates are kept, so a listener added twice and removed once stays subscribed and
        // keeps the receiver registered.
        if (listeners.isEmpty()) {
            context.registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        // Unregisters only after a real removal empties the list; unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            context.unregisterReceiver(receiver);
        }
    }

    public boolean isConnected() {
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, which counts as
        // disconnected.
        return netInfo != null && netInfo.isConnected();
    }

    public final Context context;
    public final ConnectivityManager connectivityManager;
    public final List<Listener> listeners = new ArrayList<>();
    public final ConnectivityReceiver receiver = new ConnectivityReceiver(null);
    public static final InstanceHolder<NetworkMonitor, Context> instances = new InstanceHolder<>(NetworkMonitor::new);

    public interface Listener {

        void onConnected();

        void onDisconnected();
    }

    /**
     * Inner class, so it reads the outer monitor's listeners and connectivity manager directly.
     */
    public final class ConnectivityReceiver extends BroadcastReceiver {

        public ConnectivityReceiver() {
        }

        public ConnectivityReceiver(Marker marker) {
            this();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo netInfo = intent.getParcelableExtra("networkInfo");
            // The broadcast carries a snapshot; re-querying by network type reads the current
            // state. A missing extra counts as disconnected.
            if (netInfo != null) netInfo = connectivityManager.getNetworkInfo(netInfo.getType());
            boolean connected = netInfo != null && netInfo.isConnected();
            // Every listener gets the same event on the thread the broadcast is delivered on. A copy
            // is walked, so a listener may remove itself while it hears.
            Iterator<Listener> iterator = new ArrayList<>(listeners).iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                Listener listener = iterator.next();
                if (connected) listener.onConnected();
                else listener.onDisconnected();
            }
        }
    }
}
