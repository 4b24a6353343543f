/*
 * Point-to-node link that carries a settable network tool tip string. It maps status 6 to the
 * unmonitored-link color and passes every other status to Status.statusToColor.
 */
package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.client.map.common.Status;

import java.awt.Color;

/**
 * Point-to-node link that carries network tool tip text.
 */
public class GBTConnP2N extends GConnP2N {
    private String m_netToolTipText;

    public GBTConnP2N(String name, int mediaType, long mediaSpeed) {
        super(name, mediaType, mediaSpeed);
    }

    /**
     * Used by copy() so a duplicate keeps the runtime type GBTConnP2N.
     */
    protected GBTConnP2N(GBTConnP2N p2n) {
        super(p2n);
    }

    public GNetObject copy() {
        return new GBTConnP2N(this);
    }

    public String getNetToolTipText() {
        return m_netToolTipText;
    }

    public void setNetToolTipText(String netToolTipText) {
        m_netToolTipText = netToolTipText;
    }

    /**
     * A status of 6 never reaches Status.statusToColor.
     */
    public Color statusToColor(int status) {
        Color retColor = null;

        // status 6 is shown as an unmonitored link
        if (status == 6) {
            retColor = Status.COLOR_UNMONITORED_LINK;
        } else {
            retColor = Status.statusToColor(status);
        }

        return retColor;
    }
}
