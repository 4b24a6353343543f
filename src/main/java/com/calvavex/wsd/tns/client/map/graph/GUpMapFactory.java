/*
 * Builds map up-buttons, with one constant flag choosing GBTFollowLink or plain GUpMap for both
 * the new and copy forms.
 */
package com.calvavex.wsd.tns.client.map.graph;

public class GUpMapFactory {

    /**
     * While true, both methods return GBTFollowLink objects.
     */
    private static final boolean m_bBottleTop = true;

    public static GUpMap createUpMap() {
        return (m_bBottleTop) ?
                new GBTFollowLink() :
                new GUpMap();
    }

    public static GUpMap createUpMap(GUpMap gupmap) {
        return (m_bBottleTop) ?
                new GBTFollowLink(gupmap) :
                new GUpMap(gupmap);
    }
}
