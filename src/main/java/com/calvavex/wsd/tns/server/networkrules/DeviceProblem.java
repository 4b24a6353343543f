/*
 * Problem bound to a single device map item; toString reads the device's name, so it needs a
 * non-null device.
 */
package com.calvavex.wsd.tns.server.networkrules;

import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;

public class DeviceProblem extends Problem {

    private DRMapItemInfo m_device;

    /**
    * The constructor.
    */
    DeviceProblem(int type, DRMapItemInfo device) {
        super(type);
        m_device = device;
    }

    public DRMapItemInfo getDevice() {
        return m_device;
    }

    public String toString() {
        return "DeviceProblem " + getTypeString() + " device " + m_device.getName();
    }
}
