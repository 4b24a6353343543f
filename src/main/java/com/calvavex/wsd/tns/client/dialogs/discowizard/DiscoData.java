/*
 * Holds the settings for a discovery run as plain public fields with no methods. Any class holding
 * a reference reads and writes them directly, and nothing here checks a value or keeps fields
 * consistent with one another. No constructor is declared, so until a caller assigns them, numbers
 * start at zero, booleans at false, and every reference (including the vectors and string arrays)
 * at null.
 */
package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.client.dialogs.stickysettings.ApplicationGuiStickySettings;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedDiscoveryValues;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForSubnets;

import java.util.Vector;

public class DiscoData
{
  /**
   * This is the only field without public access, so only classes in this package can reach it.
   */
  DiscoWizSummary              m_summary;

    public int                 m_nonPhoneLimit;
    public int                 m_phoneLimit;

    //  controls if the discovery should be bulk or local
    public DRIpAddress         m_subnetLimit;
    public long                m_maxNodes;
    public boolean             m_isNHops;
    public boolean             m_isLocal;
    public int                 m_hops;
    /**
     * Raw vectors accept any element type, so readers must cast each element to whatever type the
     * writer stored.
     */
    public Vector              m_subnets;
    public Vector              m_ipPhoneNCPs;

    public boolean             m_discoverLinks;
    public boolean             m_monitorHealth;

    public InheritedMonitoringValueForSubnets    m_monitoringValues;

    public boolean             m_snmpDefault;
    //  strings used for the communities
    public String[]            m_read;
    public String[]            m_write;

    public boolean             m_subnetsWithConflictingDiscoveryParameters;
    public boolean             m_multipleSubnetsAdditionalCommsStrings;
    public String[]            m_multipleSubnetsReadCommunityStrings;
    public String[]            m_multipleSubnetsWriteCommunityStrings;
    public boolean             m_multipleSubnetsHaveNbxPhones;
    public boolean             m_multipleSubnetsUseIpPhoneLoginDefaults;
    public String              m_multipleSubnetsIpPhoneUsername;
    public String              m_multipleSubnetsIpPhonePassword;

    public boolean              m_hadPreselectedSubnets;

    //username password for ip phone
    public boolean             m_isIpPhone;
    public boolean             m_isIpPhoneDefault;
    public String              m_ipPhoneUsername;
    public String              m_ipPhonePassword;

    public InheritedDiscoveryValues m_multipleSubnetsDiscoveryTypeOptions;

    public BVCFrame            m_frame;
    // Sticky settings
    public ApplicationGuiStickySettings m_appGuiSet;
}
