package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

/**
 * This stores the QoS features supported on the device.
 */

public class EOSQoSFeatures {
    /**
     * A bit set: each constant is a distinct power of two, so features combine with OR, e.g.
     * INFILTER | TOSMAP = 17.
     */
    private int m_features;
    public static final int INFILTER = 1;
    public static final int OUTFILTER = 2;
    public static final int INVLANMAP = 4;
    public static final int OUTVLANMAP = 8;
    public static final int TOSMAP = 16;

    /**
     * Constructs an EOSQoSFeatures class with no features defined.
     * (Use isXXX methods and setFeatures instead.)
     */
    public EOSQoSFeatures() {
        // 0 means no feature is supported.
        m_features = 0;
    }

    /**
     * Constructs an EOSQoSFeatures class, defining what all features are supported.
     * (Use isXXX methods to find our about individual features.)
     *
     * @param features What features are supported
     */
    public EOSQoSFeatures(int features) {
        // Any int is stored as given; bits outside the five constants are kept, but no is-method
        // reports them.
        m_features = features;
    }

    public int getFeatures() {
        return m_features;
    }

    public void setFeatures(int features) {
        m_features = features;
    }

    public boolean isInFilter() {
        // Each is-method tests only its own bit, so the features are independent.
        if ((m_features & INFILTER) != 0) {
            return (true);
        } else {
            return (false);
        }
    }

    public boolean isOutFilter() {
        if ((m_features & OUTFILTER) != 0) {
            return (true);
        } else {
            return (false);
        }
    }

    public boolean isInVlanMap() {
        if ((m_features & INVLANMAP) != 0) {
            return (true);
        } else {
            return (false);
        }
    }

    public boolean isOutVlanMap() {
        if ((m_features & OUTVLANMAP) != 0) {
            return (true);
        } else {
            return (false);
        }
    }

    public boolean isTosMap() {
        if ((m_features & TOSMAP) != 0) {
            return (true);
        } else {
            return (false);
        }
    }
}
