package com.seldara.android.internal.net;

// Tag type taken by NetworkMonitor.ConnectivityReceiver's second constructor.
public class Marker {
}
