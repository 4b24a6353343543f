/*
 * Loads ten integer settings from the "options.retryTimeout" section of the "bt" application info:
 * a retry count and a timeout for each of IP ping, DNS, SNMP, Windows net API and HTTP. The
 * constructor runs one private setter per field. Each setter reads the string property and parses
 * it with Integer.parseInt; on a null value or any exception it falls back to SITimeoutRetryInfo
 * with its own key and default number. The fields are public, so callers change them directly and
 * then call update(). update() stores all ten as decimal strings and hands this object to the
 * sinks through a new OptionsRetryTimeoutMux.
 */
package com.calvavex.wsd.tns.server.commands.options;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;
import com.calvavex.wsd.tns.util.systeminfo.SITimeoutRetryInfo;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The class that performs both the storage and retrieval of the retry and timeout options.
 */
public class OptionsRetryTimeoutHandler extends OptionsHandler {
    /**
     * Shared by all instances; the setters only build and log their debug messages when DEBUG is
     * enabled on it.
     */
    private static Logger s_logger = Logger.getLogger(OptionsRetryTimeoutHandler.class.getName());

    /**
     * Public and mutable: these ten values are what update() stores and what sinks receive, so
     * callers assign them before calling update().
     */
    public int m_ipPingRetries;
    public int m_ipPingTimeout;
    public int m_snmpRetries;
    public int m_snmpTimeout;
    public int m_httpRetries;
    public int m_httpTimeout;
    public int m_wNetApiRetries;
    public int m_wNetApiTimeout;
    public int m_dnsRetries;
    public int m_dnsTimeout;

    public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.options.OptionsRetryTimeoutHandler";
    /**
     * Each key below names a property inside the "options.retryTimeout" section; the setters read
     * with the same key that update() writes.
     */
    public static final String DNS_RETRIES  = "dns_retries";
    public static final String DNS_TIMEOUT  = "dns_timeout";
    public static final String IP_PING_RETRIES  = "ipPing_retries";
    public static final String IP_PING_TIMEOUT  = "ipPing_timeout";
    public static final String W_NET_API_RETRIES  = "wNetApi_retries";
    public static final String W_NET_API_TIMEOUT  = "wNetApi_timeout";
    public static final String SNMP_RETRIES  = "snmp_retries";
    public static final String SNMP_TIMEOUT  = "snmp_timeout";
    public static final String HTTP_RETRIES  = "http_retries";
    public static final String HTTP_TIMEOUT  = "http_timeout";

    /**
     * OptionsRetryTimeoutHandler constructor.
     * Retrieves the retry and timeout options from the
     * application info, falling back to the default values.
     */
    public OptionsRetryTimeoutHandler() {

        // Every setter receives this one instance; if getAppInfo yields null, each setter's
        // getProperty call throws NullPointerException, and its outer catch turns that into the
        // SITimeoutRetryInfo fallback.
        SIAppInfo appInfo = SIAppInfo.getAppInfo("bt");
        // Each setter assigns only its own field, so the order of these calls does not change the
        // result.
        setIpPingRetries(appInfo);
        setIpPingTimeout(appInfo);
        setDnsRetries(appInfo);
        setDnsTimeout(appInfo);
        setSnmpRetries(appInfo);
        setSnmpTimeout(appInfo);
        setWNetApiRetries(appInfo);
        setWNetApiTimeout(appInfo);
        setHttpRetries(appInfo);
        setHttpTimeout(appInfo);
    }

    /**
     * Three paths assign the field: a parsed property, a NumberFormatException from parsing, or
     * any other exception. The last two use getRetries with key "ping_retries" and default 2, not
     * the "ipPing_retries" key of the stored property.
     */
    private void setIpPingRetries(SIAppInfo appInfo)
    {
        try
        {
            // For example a stored "4" parses to 4 below.
            String ipPingRetry = appInfo.getProperty("options.retryTimeout", IP_PING_RETRIES);
            // A null result skips parsing and takes the fallback in the else branch.
            if (ipPingRetry != null && ipPingRetry != " ")
            {
                try
                {
                    // parseInt neither trims nor checks range: "4" gives 4 and "-1" is kept as -1,
                    // while " 4" or "4.5" throw NumberFormatException.
                    m_ipPingRetries = Integer.parseInt(ipPingRetry);
                }
                catch (NumberFormatException nfe)
                {
                    // The level check keeps the log call, with its exception argument, from
                    // running when DEBUG output is off.
                    if (s_logger.isEnabledFor(Level.DEBUG))
                    {
                        s_logger.log(Level.DEBUG, "Failed to parse the ip ping retries value from SIAppInfo", nfe);
                    }
                    // This call sits inside the outer try, so if getRetries itself throws here,
                    // the outer catch logs and calls it a second time.
                    m_ipPingRetries = SITimeoutRetryInfo.getRetries("ping_retries", 2);
                }
            }
            else
            {
                m_ipPingRetries = SITimeoutRetryInfo.getRetries("ping_retries", 2);
            }
        }
        catch (Exception e)
        {
            // Catches anything else thrown above, such as a runtime exception from getProperty.
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "Failed to parse the ip ping retries value from SIAppInfo", e);
            }
            m_ipPingRetries = SITimeoutRetryInfo.getRetries("ping_retries", 2);
        }
    }

    /**
     * Same three-path pattern as setIpPingRetries. A stored "abc" ends as
     * getTimeout("ping_timeout", 2000), again under a key that differs from "ipPing_timeout".
     */
    private void setIpPingTimeout(SIAppInfo appInfo)
    {
        try
        {
            String ipPingTimeout = appInfo.getProperty("options.retryTimeout", IP_PING_TIMEOUT);
            if (ipPingTimeout != null && ipPingTimeout != " ")
            {
                try
                {
                    m_ipPingTimeout = Integer.parseInt(ipPingTimeout);
                }
                catch (NumberFormatException nfe)
                {
                    if (s_logger.isEnabledFor(Level.DEBUG))
                    {
                        s_logger.log(Level.DEBUG, "Failed to parse the ip ping timeout value from SIAppInfo", nfe);
                    }
                    m_ipPingTimeout = SITimeoutRetryInfo.getTimeout("ping_timeout", 2000);
                }
            }
            else
            {
                m_ipPingTimeout = SITimeoutRetryInfo.getTimeout("ping_timeout", 2000);
            }
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "Failed to parse the ip ping timeout value from SIAppInfo", e);
            }
            m_ipPingTimeout = SITimeoutRetryInfo.getTimeout("ping_timeout", 2000);
        }
    }

    /**
     * Same pattern; here the fallback key matches the stored key "dns_retries", with default 1.
     */
    private void setDnsRetries(SIAppInfo appInfo)
    {
        try
        {
            String dnsRetry = appInfo.getProperty("options.retryTimeout", DNS_RETRIES);
            if (dnsRetry != null && dnsRetry != " ")
            {
                try
                {
                    m_dnsRetries = Integer.parseInt(dnsRetry);
                }
                catch (NumberFormatException nfe)
                {
                    if (s_logger.isEnabledFor(Level.DEBUG))
                    {
                        s_logger.log(Level.DEBUG, "Failed to parse the dns retries value from SIAppInfo", nfe);
                    }
                    m_dnsRetries = SITimeoutRetryInfo.getRetries("dns_retries", 1);
                }
            }
            else
            {
                m_dnsRetries = SITimeoutRetryInfo.getRetries("dns_retries", 1);
            }
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "Failed to parse the dns retries value from SIAppInfo", e);
            }
            m_dnsRetries = SITimeoutRetryInfo.getRetries("dns_retries", 1);
        }
    }

    /**
     * Same pattern; the fallback is getTimeout("dns_timeout", 3000).
     */
    private void setDnsTimeout(SIAppInfo appInfo)
    {
        try
        {
            String dnsTimeout = appInfo.getProperty("options.retryTimeout", DNS_TIMEOUT);
            if (dnsTimeout != null && dnsTimeout != " ")
            {
                try
                {
                    m_dnsTimeout = Integer.parseInt(dnsTimeout);
                }
                catch (NumberFormatException nfe)
                {
                    if (s_logger.isEnabledFor(Level.DEBUG))
                    {
                        s_logger.log(Level.DEBUG, "Failed to parse the dns timeout value from SIAppInfo", nfe);
                    }
                    m_dnsTimeout = SITimeoutRetryInfo.getTimeout("dns_timeout", 3000);
                }
            }
            else
            {
                m_dnsTimeout = SITimeoutRetryInfo.getTimeout("dns_timeout", 3000);
            }
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "Failed to parse the dns timeout value from SIAppInfo", e);
            }
            m_dnsTimeout = SITimeoutRetryInfo.getTimeout("dns_timeout", 3000);
        }
    }

    /**
     * Same pattern; the fallback is getRetries("snmp_retries", 2).
     */
    private void setSnmpRetries(SIAppInfo appInfo)
    {
        try
        {
            String snmpRetry = appInfo.getProperty("options.retryTimeout", SNMP_RETRIES);
            if (snmpRetry != null && snmpRetry != " ")
            {
                try
                {
                    m_snmpRetries = Integer.parseInt(snmpRetry);
                }
                catch (NumberFormatException nfe)
                {
                    if (s_logger.isEnabledFor(Level.DEBUG))
                    {
                        s_logger.log(Level.DEBUG, "Failed to parse the snmp retries value from SIAppInfo", nfe);
                    }
                    m_snmpRetries = SITimeoutRetryInfo.getRetries("snmp_retries", 2);
                }
            }
            else
            {
                m_snmpRetries = SITimeoutRetryInfo.getRetries("snmp_retries", 2);
            }
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "Failed to parse the snmp retries value from SIAppInfo", e);
            }
            m_snmpRetries = SITimeoutRetryInfo.getRetries("snmp_retries", 2);
        }
    }

    /**
     * Same pattern; the fallback is getTimeout("snmp_timeout", 3000).
     */
    private void setSnmpTimeout(SIAppInfo appInfo)
    {
        try
        {
            String snmpTimeout = appInfo.getProperty("options.retryTimeout", SNMP_TIMEOUT);
            if (snmpTimeout != null && snmpTimeout != " ")
            {
                try
                {
                    m_snmpTimeout = Integer.parseInt(snmpTimeout);
                }
                catch (NumberFormatException nfe)
                {
                    if (s_logger.isEnabledFor(Level.DEBUG))
                    {
                        s_logger.log(Level.DEBUG, "Failed to parse the snmp timeout value from SIAppInfo", nfe);
                    }
                    m_snmpTimeout = SITimeoutRetryInfo.getTimeout("snmp_timeout", 3000);
                }
            }
            else
            {
                m_snmpTimeout = SITimeoutRetryInfo.getTimeout("snmp_timeout", 3000);
            }
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "Failed to parse the snmp timeout value from SIAppInfo", e);
            }
            m_snmpTimeout = SITimeoutRetryInfo.getTimeout("snmp_timeout", 3000);
        }
    }

    /**
     * Same pattern, but the fallback reads key "endstation_retries" with default 2 instead of
     * anything built from "wNetApi_retries".
     */
    private void setWNetApiRetries(SIAppInfo appInfo)
    {
        try
        {
            String wNetApiRetry = appInfo.getProperty("options.retryTimeout", W_NET_API_RETRIES);
            if (wNetApiRetry != null && wNetApiRetry != " ")
            {
                try
                {
                    m_wNetApiRetries = Integer.parseInt(wNetApiRetry);
                }
                catch (NumberFormatException nfe)
                {
                    if (s_logger.isEnabledFor(Level.DEBUG))
                    {
                        s_logger.log(Level.DEBUG, "Failed to parse the Windows net api retries value from SIAppInfo", nfe);
                    }
                    m_wNetApiRetries = SITimeoutRetryInfo.getRetries("endstation_retries", 2);
                }
            }
            else
            {
                m_wNetApiRetries = SITimeoutRetryInfo.getRetries("endstation_retries", 2);
            }
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "Failed to parse the Windows net api retries value from SIAppInfo", e);
            }
            m_wNetApiRetries = SITimeoutRetryInfo.getRetries("endstation_retries", 2);
        }
    }

    /**
     * Same pattern; the fallback is getTimeout("endstation_timeout", 6000), under a key unlike the
     * stored "wNetApi_timeout".
     */
    private void setWNetApiTimeout(SIAppInfo appInfo)
    {
        try
        {
            String wNetApiTimeout = appInfo.getProperty("options.retryTimeout", W_NET_API_TIMEOUT);
            if (wNetApiTimeout != null && wNetApiTimeout != " ")
            {
                try
                {
                    m_wNetApiTimeout = Integer.parseInt(wNetApiTimeout);
                }
                catch (NumberFormatException nfe)
                {
                    if (s_logger.isEnabledFor(Level.DEBUG))
                    {
                        s_logger.log(Level.DEBUG, "Failed to parse the windows net api timeout value from SIAppInfo", nfe);
                    }
                    m_wNetApiTimeout = SITimeoutRetryInfo.getTimeout("endstation_timeout", 6000);
                }
            }
            else
            {
                m_wNetApiTimeout = SITimeoutRetryInfo.getTimeout("endstation_timeout", 6000);
            }
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "Failed to parse the windows net api timeout value from SIAppInfo", e);
            }
            m_wNetApiTimeout = SITimeoutRetryInfo.getTimeout("endstation_timeout", 6000);
        }
    }

    /**
     * Same pattern; the fallback is getRetries("http_retries", 1).
     */
    private void setHttpRetries(SIAppInfo appInfo)
    {
        try
        {
            String httpRetry = appInfo.getProperty("options.retryTimeout", HTTP_RETRIES);
            if (httpRetry != null && httpRetry != " ")
            {
                try
                {
                    m_httpRetries = Integer.parseInt(httpRetry);
                }
                catch (NumberFormatException nfe)
                {
                    if (s_logger.isEnabledFor(Level.DEBUG))
                    {
                        s_logger.log(Level.DEBUG, "Failed to parse the http retries value from SIAppInfo", nfe);
                    }
                    m_httpRetries = SITimeoutRetryInfo.getRetries("http_retries", 1);
                }
            }
            else
            {
                m_httpRetries = SITimeoutRetryInfo.getRetries("http_retries", 1);
            }
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "Failed to parse the http retries value from SIAppInfo", e);
            }
            m_httpRetries = SITimeoutRetryInfo.getRetries("http_retries", 1);
        }
    }

    /**
     * Same pattern; the fallback is getTimeout("http_timeout", 30000), the largest default of the
     * five timeouts.
     */
    private void setHttpTimeout(SIAppInfo appInfo)
    {
        try
        {
            String httpTimeout = appInfo.getProperty("options.retryTimeout", HTTP_TIMEOUT);
            if (httpTimeout != null && httpTimeout != " ")
            {
                try
                {
                    m_httpTimeout = Integer.parseInt(httpTimeout);
                }
                catch (NumberFormatException nfe)
                {
                    if (s_logger.isEnabledFor(Level.DEBUG))
                    {
                        s_logger.log(Level.DEBUG, "Failed to parse the http timeout value from SIAppInfo", nfe);
                    }
                    m_httpTimeout = SITimeoutRetryInfo.getTimeout("http_timeout", 30000);
                }
            }
            else
            {
                m_httpTimeout = SITimeoutRetryInfo.getTimeout("http_timeout", 30000);
            }
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "Failed to parse the http timeout value from SIAppInfo", e);
            }
            m_httpTimeout = SITimeoutRetryInfo.getTimeout("http_timeout", 30000);
        }
    }

    /**
     * Stores the current retry and timeout option values in the
     * application info and notifies the registered sinks.
     */
    public void update() {
        // Looks the app info up again rather than keeping the instance the constructor used.
        SIAppInfo appInfo = SIAppInfo.getAppInfo("bt");
        // Integer.toString writes plain decimal, e.g. 2000 becomes "2000", the form the setters'
        // parseInt accepts.
        String ipPingRetry = Integer.toString(m_ipPingRetries);
        appInfo.setProperty("options.retryTimeout", IP_PING_RETRIES, ipPingRetry);

        String ipPingTimeout = Integer.toString(m_ipPingTimeout);
        appInfo.setProperty("options.retryTimeout", IP_PING_TIMEOUT, ipPingTimeout);

        String dnsRetry = Integer.toString(m_dnsRetries);
        appInfo.setProperty("options.retryTimeout", DNS_RETRIES, dnsRetry);

        String dnsTimeout = Integer.toString(m_dnsTimeout);
        appInfo.setProperty("options.retryTimeout", DNS_TIMEOUT, dnsTimeout);

        String snmpRetry = Integer.toString(m_snmpRetries);
        appInfo.setProperty("options.retryTimeout", SNMP_RETRIES, snmpRetry);

        String snmpTimeout = Integer.toString(m_snmpTimeout);
        appInfo.setProperty("options.retryTimeout", SNMP_TIMEOUT, snmpTimeout);

        String httpRetry = Integer.toString(m_httpRetries);
        appInfo.setProperty("options.retryTimeout", HTTP_RETRIES, httpRetry);

        String httpTimeout = Integer.toString(m_httpTimeout);
        appInfo.setProperty("options.retryTimeout", HTTP_TIMEOUT, httpTimeout);

        // The write order differs from the constructor's read order; each key is separate, so only
        // the ten writes themselves matter.
        String wNetApiRetry = Integer.toString(m_wNetApiRetries);
        appInfo.setProperty("options.retryTimeout", W_NET_API_RETRIES, wNetApiRetry);

        String wNetApiTimeout = Integer.toString(m_wNetApiTimeout);
        appInfo.setProperty("options.retryTimeout", W_NET_API_TIMEOUT, wNetApiTimeout);

        // Called before the multiplexer is built; the returned instance is not kept.
        RetryTimeoutValueFactory.getInstance();
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        // A fresh multiplexer on each update, with null queue and client; the sink name is
        // supplied by OptionsRetryTimeoutMux's constructor.
        OptionsRetryTimeoutMux mux = new OptionsRetryTimeoutMux(cf, null, null);
        // Runs after all ten properties are written, so the stored values already match the fields
        // each sink reads from this handler.
        mux.optionsChanged(this);
    }
}
