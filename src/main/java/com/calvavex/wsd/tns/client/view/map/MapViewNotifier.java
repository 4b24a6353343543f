package com.calvavex.wsd.tns.client.view.map;

import com.calvavex.wsd.tns.client.view.NetworkViewNotifier;

/**
 * The MapView Notifier interface extends the NetworkViewNotifier interface.
 */
public interface MapViewNotifier extends NetworkViewNotifier {
}
