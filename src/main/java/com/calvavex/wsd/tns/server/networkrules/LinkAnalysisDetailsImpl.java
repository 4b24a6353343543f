/*
 * Wraps one link and its two ends, each a map item with an optional port, and answers questions
 * about the link: speed, duplex, trunking and what kind of device sits at each end. The
 * constructor looks up a device-type record for each end that is a DRNodeInfo. Most per-end
 * queries consult that record first and, when it is absent, fall back on the map item's class or
 * on whether a port is present. Every end-1 method has an end-2 twin, and
 * getDetailsWithEndsSwapped builds a mirror image so that one-sided checks can be reused for the
 * other end.
 */
package com.calvavex.wsd.tns.server.networkrules;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRDuplexMode;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;

/**
 * An implementation of LinkAnalysisDetails.
 *
 */
class LinkAnalysisDetailsImpl implements LinkAnalysisDetails
{
    /**
     * Apart from its getter and the swap, only hasMisconfigurations reads the link, passing it to
     * NetworkProblemFinder.
     */
    private DRLinkInfo m_link;
    private DRMapItemInfo m_device1;
    /**
     * Either port may be null, and every port-reading method tests for that and returns -1, 2, an
     * empty array or a fallback value instead.
     */
    private DRPortInfo m_port1;
    private DRMapItemInfo m_device2;
    private DRPortInfo m_port2;

    /**
     * These are null when the matching device is not a DRNodeInfo or when the lookup finds
     * nothing. They are set once in the constructor and never changed.
     */
    private DTDeviceTypeInfo m_dt1;
    private DTDeviceTypeInfo m_dt2;

    LinkAnalysisDetailsImpl (DRLinkInfo link,
                             DRMapItemInfo device1,
                             DRPortInfo port1,
                             DRMapItemInfo device2,
                             DRPortInfo port2)
    {
        m_link = link;
        m_device1 = device1;
        m_port1 = port1;
        m_device2 = device2;
        m_port2 = port2;

        // The device-type component is fetched from the shared factory on every construction,
        // including each call to getDetailsWithEndsSwapped.
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        DTDeviceTypesInterface dt = (DTDeviceTypesInterface)cf.getComponent(
            "com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);

        // Only node items carry a sysObjectID to look up. Clouds and other map items leave m_dt1
        // null, which sends the type methods to their fallback branches.
        if (m_device1 instanceof DRNodeInfo)
        {
            m_dt1 = dt.getDeviceType(((DRNodeInfo)m_device1).getSysObjectID());
        }

        if (m_device2 instanceof DRNodeInfo)
        {
            m_dt2 = dt.getDeviceType(((DRNodeInfo)m_device2).getSysObjectID());
        }
    }

    public DRLinkInfo getLink()
    {
        return m_link;
    }

    public DRMapItemInfo getDevice1()
    {
        return m_device1;
    }

    public DRPortInfo getPort1()
    {
        return m_port1;
    }

    public DRMapItemInfo getDevice2()
    {
        return m_device2;
    }

    public DRPortInfo getPort2()
    {
        return m_port2;
    }

    /**
     * Returns a one-element array, or an empty array rather than null when there is no port, so
     * callers can loop without a null check.
     */
    public DRPortInfo[] getPorts1()
    {
        if (m_port1 != null)
            return new DRPortInfo[] {m_port1};
        else
            return new DRPortInfo[0];
    }

    public DRPortInfo[] getPorts2()
    {
        if (m_port2 != null)
            return new DRPortInfo[] {m_port2};
        else
            return new DRPortInfo[0];
    }

    /**
     * Port 1's egress speed wins unless port 1 is missing or reports -1; otherwise port 2's speed
     * is returned even if it is also -1. For example, port 1 at -1 and port 2 at 100 gives 100,
     * and with no ports at all the result is -1.
     */
    public long getSpeed()
    {
        // this is a bit a guesswork for sure.
        if (m_port1 != null && m_port1.getEgressSpeed() != -1)
        {
            return m_port1.getEgressSpeed();
        }
        else if (m_port2 != null)
        {
            return m_port2.getEgressSpeed();
        }
        else
        {
            return -1;
        }
    }

    /**
     * Port 1's mode wins unless it is null or DUPLEX_MODE_UNKNOWN, and port 2's mode is then
     * returned as it is, even when unknown. The literal 2 is returned only when port 2 is null and
     * port 1 gave no usable mode, which matches the null case of getPort1Duplex.
     */
    public int getDuplex()
    {
        // consider ignoring any port side which doesn't support duplex
        if (m_port1 != null && m_port1.getDuplexMode() != DRDuplexMode.DUPLEX_MODE_UNKNOWN)
        {
            return m_port1.getDuplexMode();
        }
        else if (m_port2 != null)
        {
            return m_port2.getDuplexMode();
        }
        return 2;
    }

    public int isTrunk()
    {
        // Example: port 1 is null, so p1 is -1; port 2 is untrunked on a device whose trunking
        // support code is 1, so p2 is 0; the link therefore reports 0.
        int p1 = isPort1Trunk();
        int p2 = isPort2Trunk();
        return Math.max(p1,p2);  // 1 if either end is trunked, otherwise 0 if either end is known, else -1.
    }


    public long getPort1Speed()
    {
        if (m_port1 != null)
            return m_port1.getEgressSpeed();
        else
            return -1;
    }

    public int getPort1Duplex()
    {
        if (m_port1 != null)
            return m_port1.getDuplexMode();
        else
            return 2;
    }

    /**
     * A present trunk ID decides the answer first. Otherwise a present port gives 0 when the
     * device type has a recognised trunking code, and -1 when there is no port or no such code.
     */
    public int isPort1Trunk()
    {
        if (m_port1 != null && m_port1.getTrunkID() != -1) return 1;
        else if (m_port1 != null && canPort1DoTrunking() != -1) return 0;
        return -1;
    }

    public long getPort2Speed()
    {
        if (m_port2 != null)
            return m_port2.getEgressSpeed();
        else
            return -1;
    }

    public int getPort2Duplex()
    {
        if (m_port2 != null)
            return m_port2.getDuplexMode();
        else
            return 2;
    }

    public int isPort2Trunk()
    {
        if (m_port2 != null && m_port2.getTrunkID() != -1) return 1;
        else if (m_port2 != null && canPort2DoTrunking() != -1) return 0;
        return -1;
    }

    /**
     * Each call runs the full problem search for this link, and the result is true as soon as the
     * search returns any problem.
     */
    public boolean hasMisconfigurations()
    {
        return !NetworkProblemFinder.findAllProblemsWithLink(m_link, false).isEmpty();
    }

    /**
     * The trunk ID is checked first, so an already trunked port reports 1 whatever its device type
     * says. Otherwise trunking-support code 0 maps to 1 and code 1 maps to 0, while any other
     * code, or no device type, gives -1.
     */
    public int canPort1DoTrunking()
    {
        if (m_port1 != null && m_port1.getTrunkID() != -1)
            return 1;

        if (m_dt1 != null)
        {
            switch (m_dt1.getTrunkingSupport())
            {
                case 0:
                    return 1;
                case 1:
                    return 0;
            }
        }
        return -1;
    }

    public int canPort2DoTrunking()
    {
        if (m_port2 != null && m_port2.getTrunkID() != -1)
            return 1;

        if (m_dt2 != null)
        {
            switch (m_dt2.getTrunkingSupport())
            {
                case 0:
                    return 1;
                case 1:
                    return 0;
            }
        }
        return -1;
    }

    /**
     * With a device type, the answer depends only on its family. Without one, an end counts when
     * it is a node that has no port on this link.
     */
    public boolean isNode1EndStation()
    {
        if (m_dt1 != null)
        {
            int family = m_dt1.getFamily();
            return (family == 5 ||
                    family == 6 ||
                    family == 7);
        }
        else
        {
            return (m_port1 == null && m_device1 instanceof DRNodeInfo);
        }
    }

    public boolean isNode2EndStation()
    {
        if (m_dt2 != null)
        {
            int family = m_dt2.getFamily();
            return (family == 5 ||
                    family == 6 ||
                    family == 7);
        }
        else
        {
            return (m_port2 == null && m_device2 instanceof DRNodeInfo);
        }
    }

    /**
     * Unlike the end-station and shared checks, this has no fallback, so an end without a device
     * type is never reported here.
     */
    public boolean isNode1SwitchOrRouter()
    {
        if (m_dt1 != null)
        {
            int family = m_dt1.getFamily();
            return (family == 1 ||
                    family == 2 ||
                    family == 3 ||
                    family == 12 ||
                    family == 13);
        }
        else
        {
            return false;
        }
    }

    public boolean isNode2SwitchOrRouter()
    {
        if (m_dt2 != null)
        {
            int family = m_dt2.getFamily();
            return (family == 1 ||
                    family == 2 ||
                    family == 3 ||
                    family == 12 ||
                    family == 13);
        }
        else
        {
            return false;
        }
    }

    /**
     * Without a device type, a cloud item counts as shared; with one, only family 4 does.
     */
    public boolean isNode1Shared()
    {
        if (m_dt1 != null)
        {
            return m_dt1.getFamily() == 4;
        }
        else
        {
            return (m_device1 instanceof DRCloudInfo);
        }
    }

    public boolean isNode2Shared()
    {
        if (m_dt2 != null)
        {
            return m_dt2.getFamily() == 4;
        }
        else
        {
            return (m_device2 instanceof DRCloudInfo);
        }
    }

    /**
     * The cloud test runs before the device-type switch, so a cloud is always named as a shared
     * segment. Families 6 and 7, which isNode1EndStation accepts, reach the final "device" return
     * here, as does any family not listed.
     */
    public String getNode1TypeName()
    {
        if (m_device1 instanceof DRCloudInfo)
        {
            return "hub/shared segment";
        }
        else if (m_dt1 == null)
        {
            return "device";
        }
        else
        {
            switch (m_dt1.getFamily())
            {
                case 2 :
                case 3 :
                case 12 :
                case 13 :
                    return "switch";
                case 5 :
                    return "end station";
                case 4 :
                    return "hub";
                case 1 :
                    return "router";
            }
        }
        return "device";
    }

    public String getNode2TypeName()
    {
        if (m_device2 instanceof DRCloudInfo)
        {
            return "hub/shared segment";
        }
        else if (m_dt2 == null)
        {
            return "device";
        }
        else
        {
            switch (m_dt2.getFamily())
            {
                case 2 :
                case 3 :
                case 12 :
                case 13 :
                    return "switch";
                case 5 :
                    return "end station";
                case 4 :
                    return "hub";
                case 1 :
                    return "router";
            }
        }
        return "device";
    }

    /**
     * This builds a new object instead of swapping fields, so the device types are looked up
     * again. Swapping twice gives back an equivalent view.
     */
    public LinkAnalysisDetails getDetailsWithEndsSwapped()
    {
        return new LinkAnalysisDetailsImpl(m_link, m_device2, m_port2, m_device1, m_port1);
    }
}
