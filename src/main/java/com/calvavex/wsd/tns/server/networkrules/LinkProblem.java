/*
 * Records one problem found on a link: its type code, which goes to Problem, plus the two end
 * devices and the ports on each side. One constructor takes port arrays and marks the problem as a
 * trunk problem. The other takes single ports, wraps each non-null one in a one-element array and
 * marks the problem as non-trunk. getPort1 and getPort2 read the first array element for the
 * single-port case.
 */
package com.calvavex.wsd.tns.server.networkrules;

import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

public class LinkProblem extends Problem
{
    private DRLinkInfo m_link;
    private DRMapItemInfo m_device1;
    private DRMapItemInfo m_device2;
    /**
     * Either array may be null. The single-port constructor stores null, not an empty array, for a
     * null port, and the array constructor keeps whatever it is given.
     */
    private DRPortInfo[] m_ports1;
    private DRPortInfo[] m_ports2;
    private boolean m_isTrunk;

    /**
     * Both constructors are package-private, so problems are built inside this package;
     * LinkVLANsProblem reaches this one through super.
     */
    LinkProblem (int problemType,
                 DRLinkInfo link,
                 DRMapItemInfo device1,
                 DRPortInfo[] ports1,
                 DRMapItemInfo device2,
                 DRPortInfo[] ports2)
    {
        super(problemType);
        m_link = link;
        m_device1 = device1;
        m_ports1 = ports1;
        m_device2 = device2;
        m_ports2 = ports2;
        m_isTrunk = true;  // default assumption, since this is for trunk constructor
    }

    LinkProblem (int problemType,
                 DRLinkInfo link,
                 DRMapItemInfo device1,
                 DRPortInfo port1,
                 DRMapItemInfo device2,
                 DRPortInfo port2)
    {
        super(problemType);
        m_link = link;
        m_device1 = device1;
        // A null port becomes a null array, unlike LinkAnalysisDetailsImpl.getPorts1, which
        // returns an empty array.
        m_ports1 = port1 == null ? null : new DRPortInfo[]{ port1 };
        m_device2 = device2;
        m_ports2 = port2 == null ? null : new DRPortInfo[]{ port2 };
        m_isTrunk = false;  // default assumption, since this is for non-trunk constructor
    }


    public DRLinkInfo getLink()
    {
        return m_link;
    }

    public DRMapItemInfo getDevice1()
    {
        return m_device1;
    }

    public DRMapItemInfo getDevice2()
    {
        return m_device2;
    }

    public DRPortInfo[] getPorts1()
    {
        return m_ports1;
    }

    public DRPortInfo[] getPorts2()
    {
        return m_ports2;
    }

    public boolean isTrunk()
    {
        return m_isTrunk;
    }

    /**
     * Get single port for non-trunk problems.
     */
    public DRPortInfo getPort1()
    {
        // A null or empty array counts as no port. For a trunk problem with several ports, only
        // the first is returned.
        return (m_ports1 == null || m_ports1.length < 1) ? null : m_ports1[0];
    }

    /**
     * Get single port for non-trunk problems.
     */
    public DRPortInfo getPort2()
    {
        return (m_ports2 == null || m_ports2.length < 1) ? null : m_ports2[0];
    }

    /**
     * Both devices must be non-null here, because their names are read directly.
     */
    public String toString()
    {
        return new StringBuffer().append("LinkProblem ")
                .append(getTypeString())
                .append(" link ")
                .append(m_device1.getName())
                .append(" <-> ")
                .append(m_device2.getName())
                .toString();
    }
}
