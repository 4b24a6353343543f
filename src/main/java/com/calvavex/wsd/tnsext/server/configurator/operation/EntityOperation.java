package com.calvavex.wsd.tnsext.server.configurator.operation;

import com.calvavex.wsd.tnsext.server.configurator.entity.Device;

/**
 * Entity Operation
 *
 * This class represents operations that perform some operation
 * on devices or entities that belong on devices (e.g. agent, agent feature, device)
 */
public abstract class EntityOperation extends AbstractOperation
{
    protected Device m_device;
    protected String m_ip;
    protected String m_community;
    /**
     *  Ctor.
     * @param dev Device
     * @param opType Type of operation
     */
    public EntityOperation(Device dev, int opType)
    {
        super(opType);
        m_device = dev;
        // IP and community are copied at construction; setDevice later does not change them.
        m_ip = m_device.getIP();

        // GET uses the read community; every other type uses the write community.
        if ( opType == GET )
            m_community = dev.getReadCommunity();
        else
            m_community = dev.getWriteCommunity();
    }

    /**
     * Get the device to be used by this operation.
     *
     * @return The device that holds the feature for this operation
     */
    public Device getDevice()
    {
        return m_device;
    }

    public void setDevice(Device dev) {
		m_device = dev;
	}

	/**
     * Get the IP address that is being queried/set
     *
     * @return The IP address of the device being queried/set.
     */
    public String getIP()
    {
        return m_ip;
    }

    /**
     * Set the IP address to use for this device.
     *
     * @param ip New IP address
     */
    public void setIP(String ip)
    {
        m_ip = ip;
    }

    /**
     * Get the SNMP community name that is being queried/set
     *
     * @return Community name
     */
    public String getCommunity()
    {
        return m_community;
    }

    /**
     * Set the community name to use for this device.
     *
     * @param community New SNMP Community name to use in calls
     */
    public void setCommunity(String community)
    {
        m_community = community;
    }
}
