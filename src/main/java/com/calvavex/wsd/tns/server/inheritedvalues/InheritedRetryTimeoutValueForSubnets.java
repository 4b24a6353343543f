/*
 * Extends the device settings with retry and timeout pairs for IP ping and for the WNet API, and
 * keeps the device-level defaults flag. The no-argument constructor takes all eight numbers from
 * the factory's top-level value and sets the flag to true. The nine-argument constructor takes
 * them from the caller and swaps negative values for built-in defaults. Equality adds the four new
 * fields to the parent's checks.
 */
package com.calvavex.wsd.tns.server.inheritedvalues;

public class InheritedRetryTimeoutValueForSubnets extends
    InheritedRetryTimeoutValueForDevices
{
    private int m_ipPingRetries;

    private int m_ipPingTimeout;

    private int m_wNetApiRetries;

    private int m_wNetApiTimeout;

    public InheritedRetryTimeoutValueForSubnets()
    {
        // The parent constructor runs first, so the four inherited settings go through its
        // negative-value fallback before the fields below are read.
        super(RetryTimeoutValueFactory.getInstance()
            .getTopLevelRetryTimeoutValue().getSnmpRetries(),
            RetryTimeoutValueFactory.getInstance()
                .getTopLevelRetryTimeoutValue().getSnmpTimeout(),
            RetryTimeoutValueFactory.getInstance()
                .getTopLevelRetryTimeoutValue().getHttpTelnetRetries(),
            RetryTimeoutValueFactory.getInstance()
                .getTopLevelRetryTimeoutValue().getHttpTelnetTimeout(), true);

        //when using a new one of these, we want to populate with the global top-level
        //values and use them.
        InheritedRetryTimeoutValueForTopLevel irtvftl = (InheritedRetryTimeoutValueForTopLevel)RetryTimeoutValueFactory
            .getInstance().getTopLevelRetryTimeoutValue();

        // The cast above throws ClassCastException unless the factory's top-level value is an
        // InheritedRetryTimeoutValueForTopLevel; the four values are copied without any negative
        // check.
        m_ipPingRetries = irtvftl.getIpPingRetries();
        m_ipPingTimeout = irtvftl.getIpPingTimeout();

        m_wNetApiRetries = irtvftl.getwNetApiRetries();
        m_wNetApiTimeout = irtvftl.getwNetApiTimeout();
    }

    public InheritedRetryTimeoutValueForSubnets(int snmpRetries,
        int snmpTimeout, int httpRetries, int httpTimeout, boolean useDeafults,
        int ipPingRetries, int ipPingTimeout, int wNetApiRetries,
        int wNetApiTimeout)
    {
        // Negative ping and WNet API values are replaced one by one; for example an ipPingTimeout
        // of -1 becomes 2000 and a wNetApiTimeout of 0 stays 0.
        super(snmpRetries, snmpTimeout, httpRetries, httpTimeout,
            useDeafults);

        if (ipPingRetries < 0)
        {
            m_ipPingRetries = 2;
        }
        else
        {
            m_ipPingRetries = ipPingRetries;
        }

        if (ipPingTimeout < 0)
        {
            m_ipPingTimeout = 2000;
        }
        else
        {
            m_ipPingTimeout = ipPingTimeout;
        }

        if (wNetApiRetries < 0)
        {
            m_wNetApiRetries = 2;
        }
        else
        {
            m_wNetApiRetries = wNetApiRetries;
        }

        if (wNetApiTimeout < 0)
        {
            m_wNetApiTimeout = 6000;
        }
        else
        {
            m_wNetApiTimeout = wNetApiTimeout;
        }
    }

    public int getIpPingRetries()
    {
        return m_ipPingRetries;
    }

    /**
     * Like the inherited setters, these store values without the negative fallback.
     */
    public void setIpPingRetries(int ipPingRetries)
    {
        m_ipPingRetries = ipPingRetries;
    }

    public int getIpPingTimeout()
    {
        return m_ipPingTimeout;
    }

    public void setIpPingTimeout(int ipPingTimeout)
    {
        m_ipPingTimeout = ipPingTimeout;
    }

    public int getwNetApiRetries()
    {
        return m_wNetApiRetries;
    }

    public void setwNetApiRetries(int wNetApiRetries)
    {
        m_wNetApiRetries = wNetApiRetries;
    }

    public int getwNetApiTimeout()
    {
        return m_wNetApiTimeout;
    }

    public void setwNetApiTimeout(int wNetApiTimeout)
    {
        m_wNetApiTimeout = wNetApiTimeout;
    }

    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (!(o instanceof InheritedRetryTimeoutValueForSubnets))
        {
            return false;
        }
        
        // The parent call checks the four base settings and the defaults flag, so only the ping
        // and WNet API fields remain to compare.
        if (!super.equals(o))
        {
            return false;//if parent fails then this fails too
        }

        InheritedRetryTimeoutValueForSubnets irtvfsn = (InheritedRetryTimeoutValueForSubnets)o;
        
        if (m_ipPingRetries != irtvfsn.m_ipPingRetries ||
            m_ipPingTimeout != irtvfsn.m_ipPingTimeout ||
            m_wNetApiRetries != irtvfsn.m_wNetApiRetries ||
            m_wNetApiTimeout != irtvfsn.m_wNetApiTimeout )
        {
            return false;
        }
                
        return true;
 }

}
