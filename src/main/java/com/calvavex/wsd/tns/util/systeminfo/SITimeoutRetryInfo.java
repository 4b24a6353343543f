package com.calvavex.wsd.tns.util.systeminfo;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Retrieve timeout/retry information for bottletop specific components execution.
 */
public class SITimeoutRetryInfo
{
    private static Logger s_logger = Logger.getLogger(SITimeoutRetryInfo.class.getName());

    /**
     * Created eagerly during class initialisation, so the properties file is read once and every
     * static call shares it.
     */
    static SITimeoutRetryInfo s_timeoutRetryInfo = new SITimeoutRetryInfo();

    private SIProperties m_properties = null;

    private SITimeoutRetryInfo()
    {
        m_properties = new SIProperties("com\\calvavex\\wsd\\tns\\util\\systeminfo\\SITimeoutRetry.properties");
    }

    /**
     * Retrives the timeout_scale from the property file in 
     * com/calvavex/wsd/tns/util/systeminfo/SITimeoutRetry.properties
     * @return          timeout scale
     */
    private int getTimeoutScale()
    {
        return getProperty("timeout_scale");
    }

    /**
     * Retrives the timeout value from the property file in 
     * com/calvavex/wsd/tns/util/systeminfo/SITimeoutRetry.properties
     * @param property  The timeout property, used to get it from property file.
     * @param defaultValue value to return if property is not in the property file.
     * @return          timeout value
     */
    public static int getTimeout(String property, int defaultValue)
    {
        return s_timeoutRetryInfo.getTimeoutFromProperties(property, defaultValue);
    }

    /**
     * Retrives the timeout value from the property file in 
     * com/calvavex/wsd/tns/util/systeminfo/SITimeoutRetry.properties
     * @param property  The timeout property.
     * @param defaultValue value to return if property is not in the property file.
     * @return          timeout value
     */
    private int getTimeoutFromProperties(String property, int defaultValue)
    {

        int timeoutValue = getProperty(property);
        // A stored 0, a missing key and an unparsable value all look the same and give
        // defaultValue. Negative stored values are returned unchanged.
        if (timeoutValue == 0)
        {
            timeoutValue = defaultValue;
        }
        return timeoutValue;
    }

    /**
     * Retrives the retries value from the property file in 
     * com/calvavex/wsd/tns/util/systeminfo/SITimeoutRetry.properties
     * @param property  The timeout property, used to get it from the property file.
     * @param defaultValue value to return if property is not in the property file.
     * @return          retry number
     */
    public static int getRetries(String property, int defaultValue)
    {
        return s_timeoutRetryInfo.getRetriesFromProperties(property, defaultValue);
    }

    /**
     * Retrives the retries value from the property file in 
     * com/calvavex/wsd/tns/util/systeminfo/SITimeoutRetry.properties
     * @param property  The timeout property.
     * @param defaultValue value to return if property is not in the property file.
     * @return          retry number
     */
    private int getRetriesFromProperties(String property, int defaultValue)
    {
        int retryValue = getProperty(property);
        // As with timeouts, a stored 0 cannot be expressed; it is replaced by defaultValue.
        if (retryValue == 0)
        {
            retryValue = defaultValue;
        }
        return retryValue;
    }

    /**
     * Helper function for calculating real timeout by multiply it with global timeout_scale.
     * @param timeout  timeout value.
     * @return timeout value * timeout_scale.
     */
    public static int calculateTimeout(int timeout)
    {
        // A missing or unparsable timeout_scale reads as 0, which makes every result 0. Example:
        // scale 2 and timeout 30 give 60. The int product wraps on overflow.
        return s_timeoutRetryInfo.getTimeoutScale()*timeout;
    }

    /**
     * Helper function for retrieve property values from the properties file.
     * @param property value to be retrieved.
     * @return property value.
     */
    private int getProperty(String property)
    {
        // Returns 0 for a missing or non-integer value; surrounding whitespace is trimmed before
        // parsing.
        int propertyValue = 0;
        String str = m_properties.getProperty(property);

        //check is there value associated with the property name
        if (str != null)
        {
            try
            {
                str = str.trim();
                propertyValue = Integer.parseInt(str);
            }
            catch (NumberFormatException e)
            {
                //ignore
            }
        }
        return propertyValue;
    }

    /**
     * helper for test.
     */
    public static void main(String[] args)
    {
        LoggingConfigurator.getInstance().initialiseLogging();

        // Prints -1 when ping_timeout is missing, zero or not a number.
        int pingTimeout = getTimeout("ping_timeout", -1);
        s_logger.log(Level.DEBUG, "Ping Timeout is: " + pingTimeout);
    }
}
