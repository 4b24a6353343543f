/*
 * A link problem whose type is always VLAN_INCONSISTENT_CONFIG_AT_ENDS_OF_LINK and which also
 * carries the VLAN settings seen at each end. It uses the port-array constructor of LinkProblem,
 * so isTrunk reports true for every instance.
 */
package com.calvavex.wsd.tns.server.networkrules;

import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

public class LinkVLANsProblem extends LinkProblem
{
    /**
     * Both arrays are stored as passed, with no copy and no check, so either may be null.
     */
    private VLANConfiguredOnPort[] m_vlansOnPort1;
    private VLANConfiguredOnPort[] m_vlansOnPort2;

    public LinkVLANsProblem (DRLinkInfo link,
                             DRMapItemInfo device1, DRPortInfo[] ports1, VLANConfiguredOnPort[] vlansOnPort1,
                             DRMapItemInfo device2, DRPortInfo[] ports2, VLANConfiguredOnPort[] vlansOnPort2)
    {
        super(NetworkProblemTypes.VLAN_INCONSISTENT_CONFIG_AT_ENDS_OF_LINK,
                link, device1, ports1, device2, ports2);
        m_vlansOnPort1 = vlansOnPort1;
        m_vlansOnPort2 = vlansOnPort2;
    }

    public VLANConfiguredOnPort[] getVlansOnEnd1()
    {
        return m_vlansOnPort1;
    }

    public VLANConfiguredOnPort[] getVlansOnEnd2()
    {
        return m_vlansOnPort2;
    }


}
