package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

/**
  * Carries the IP address that was valid but no longer is.
  */
public class EOSDeviceInvalidIPException
    extends Exception
{
    /**
     * Set only by the constructor; getAddress returns this same reference.
     */
    protected ScarecrowIPAddress m_address;

    EOSDeviceInvalidIPException(ScarecrowIPAddress address)
    {
        super();
        m_address = address;
    }

    public ScarecrowIPAddress getAddress()
    {
        return m_address;
    }
}
