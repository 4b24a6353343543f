/*
 * History entry for VLAN configuration with two constructors for two record shapes. One stores the
 * created VLAN with its tagged and untagged ports. The other stores a port list with the tagged
 * and untagged ports added and removed. Fields the chosen constructor does not set stay null, so
 * each getter is meaningful for only one shape. These shapes match the two groups of parameters
 * that addVLANConfigurationRecord accepts.
 */
package com.calvavex.wsd.tns.baseapipublic.transactionlog;

public class VLANConfigHistoryActivity extends DeviceHistoryActivity
{

    private String m_vlanCreated;

    private String m_taggedPorts;

    private String m_untaggedPorts;

    private String m_ports;

    private String m_addedTagged;

    private String m_addedUntagged;

    private String m_removedTagged;

    private String m_removedUntagged;

    /**
     * Creation shape: for objects built this way, getPorts and the four added and removed getters
     * return null.
     */
    public VLANConfigHistoryActivity(int service, int statusCode, String statusMsg, String vlanCreated, String taggedPorts,
        String untaggedPorts, String endtimeStamp)
    {
        // The base order is type, date, status, message, so the trailing endtimeStamp becomes the
        // date and statusCode becomes the status.
        super(service, endtimeStamp, statusCode, statusMsg);
        m_vlanCreated = vlanCreated;
        m_taggedPorts = taggedPorts;
        m_untaggedPorts = untaggedPorts;
    }    
    
    /**
     * Change shape: for objects built this way, getVlanCreated, getTaggedPorts and
     * getUntaggedPorts return null.
     */
    public VLANConfigHistoryActivity(int service, int statusCode, String statusMsg, String ports, String addedTagged, String addedUntagged, String removedtagged, String removedUntagged, String endtimeStamp)
    {
        // The argument mapping is the same as in the first constructor: endtimeStamp, the last
        // parameter, is passed as the base date.
        super(service, endtimeStamp, statusCode, statusMsg);
        m_ports = ports;
        m_addedTagged = addedTagged;
        m_addedUntagged = addedUntagged;
        m_removedTagged = removedtagged;
        m_removedUntagged = removedUntagged;
    }

    public String getVlanCreated()
    {
        return m_vlanCreated;
    }

    public String getTaggedPorts()
    {
        return m_taggedPorts;
    }

    public String getUntaggedPorts()
    {
        return m_untaggedPorts;
    }

    public String getPorts()
    {
        return m_ports;
    }

    public String getAddedTagged()
    {
        return m_addedTagged;
    }

    public String getAddedUntagged()
    {
        return m_addedUntagged;
    }

    public String getRemovedTagged()
    {
        return m_removedTagged;
    }

    public String getRemovedUntagged()
    {
        return m_removedUntagged;
    }
}
