package com.calvavex.wsd.tns.server.nodemodel.bulkconfig;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.network.NWAttribInfo;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValue;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMBaseElement;
import com.calvavex.wsd.tns.server.nodemodel.NMContext;
import com.calvavex.wsd.tns.server.nodemodel.NMElementEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Base class for elements that configure a feature from a FeatureTemplate.
 */
public abstract class ConfigureFeatureElement extends NMBaseElement implements ConfigureFeatureInterface
{
    private static Logger s_logger=Logger.getLogger(ConfigureFeatureElement.class.getName());

    protected static final String PROP_SECTION_AGENT_VERSION = "BulkConfigAgentVersion";
    protected static final String PROP_KEY_WILDCARD = "*";

    /**
     * Every ASCII letter and these punctuation marks split fields, so "5.2b3" parses as 5, 2, 3.
     */
    private static final String VERSION_NUM_DELIMETERS =
        ".,:-_abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    protected DRItemID[] m_selectedItems;
    /**
     * Set by cancel() and never cleared in this class; subclasses have to check it themselves.
     */
    protected boolean m_bIsCancelled;

    public void cancel(NMElementEventInterface clientObj)
    {
        m_bIsCancelled = true;
    }

    /**
     * Checks whether the feature is supported for this device.
     */
    public boolean isFeatureSupported()
    {
        // Supported whenever isDefault() is false.
        return !isDefault();
    }

    /**
     * Checks whether the configuration feature is supported according
     * to the agent version.
     * 
     * @see #isAgentVersionSupported(String)
     */
    public boolean isAgentVersionSupported()
    {
        // A null attribute makes the lookup use the plain "*" key.
        return isAgentVersionSupported(null);
    }

    /**
     * Checks whether the configuration feature is supported according
     * to the agent version.
     */
    protected boolean isAgentVersionSupported(String attribute)
    {
        // Stays false unless some unit in the context reports an agent version. Units without one
        // are skipped, and a single unit below the supported version makes the result false.
        boolean retVal = false;

        if (isFeatureSupported())
        {
            List units = m_nodeInfo.getUnits();
            if (units == null)
            {
                // Fall back to the sizing units when the node info has none.
                DRUnitInfo[] sizingUnits = getSizingIf("*").getUnitsInfo();
                if (sizingUnits != null)
                            units = Arrays.asList(sizingUnits);
            }

            if (units != null)
            {
                NMContext context = getContext();
                
                for (Iterator it  = units.iterator(); it.hasNext();)
                {
                    DRUnitInfo unit = (DRUnitInfo)it.next();
                    String index = unit.getIndex();
                    if (!context.contains(index))
                    {
                        // Not interested in the current unit.
                        continue;
                    }
                    String agentVersion = unit.getAgentVersion();
                    // Lowest supported version for this unit, read from the BulkConfigAgentVersion
                    // section of the unit's property file.
                    String suppVersion = getPropertyValue(getPropertyFilePath(index),
                        PROP_SECTION_AGENT_VERSION,
                        getAgentVersionPropertyKey(index, attribute));
                    if (agentVersion != null)
                    {
                        retVal = true;
                        // Compare versions.
                        if (compareVersions(suppVersion, agentVersion) < 0)
                        {
                            retVal = false;
                            break;
                        }
                    }
                }
            }
        }

        return retVal;
    }

    protected NMSizingInterface getSizingIf(String context)
    {
        return (NMSizingInterface)m_parentContainer.getInterface(
            "com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface", context);
    }

    /**
     * Stores a list of DRItemIds for use with the Subset and Merge Scope Parameters.
     */
    public void setSelectedItems(DRItemID[] selectedItems)
    {
        m_selectedItems = selectedItems;
    }

    /**
     * Sets the configuration feature based on the FeatureTemplate.
     */
    public abstract void applyFeatureTemplate(FeatureTemplate template,
        ConfigureFeatureEventInterface target, Object cbData, CMCommandQueue queue);

    /**
     * Handles SNMP request error.
     */
    protected void handleRequestError(NWRequest req,
        ConfigureFeatureEventInterface target, Object cbData, CMCommandQueue queue)
    {
        // A single reason shared by the request's attributes and values; see getFailReason().
        int failReason = getFailReason(req);

        FeatureConfigurationError err;
        switch (failReason)
        {
        case NWValue.NWR_ERR_TIMEOUT:
            // A denied SET means the device cannot be written; otherwise report a timeout.
            if (req.getMode() == NWRequest.SET_REQUEST)
            {
                err = new FeatureConfigurationError(FeatureConfigurationErrorType.CANNOT_WRITE, null);
            }
            else
                err = new FeatureConfigurationError(FeatureConfigurationErrorType.TIMEOUT, null);
            break;
        // Every other reason is logged with a dump of the request and reported as DEVICE_ERROR.
        default:
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.error(new StringBuffer().append("SNMP Request failed: ")
                    .append(req.debugPrint(null, -2)).toString());

            err = new FeatureConfigurationError(FeatureConfigurationErrorType.DEVICE_ERROR, null);
            break;
        }

        ConfigureFeatureErrorEvent ev = new ConfigureFeatureErrorEvent(
            target, cbData, queue, err);
        ev.execute();
    }

    /**
     * Starts at 1 and takes the first result seen. The attribute scan stops at the first attribute
     * result that differs from an already set reason other than 1, and returns that earlier
     * reason. For example, attribute results 12 then 5 give 12, and 1 then 12 give 12. Once the
     * reason is 0 or negative it no longer changes.
     */
    protected int getFailReason(NWRequest req)
    {
        int failReason = 1;

        NWAttribInfo attInfo = new NWAttribInfo();
        NWValueInfo valInfo = new NWValueInfo();

        while (req.nextAttribute(attInfo.getName(), attInfo.getScope(), attInfo))
        {
            int result = attInfo.getResult();
            if (failReason > 0)
            {
                if (failReason != 1 && result != failReason)
                {
                    result = 1;
                    return failReason;
                }
                failReason = result;
            }

            String index = "";
            while (req.nextValue(attInfo.getName(), 0, index, valInfo))
            {
                result = valInfo.getResult();
                index = valInfo.getIndex();
                if (failReason > 0)
                {
                    if (failReason != 1 && result != failReason)
                    {
                        result = 1;
                        // Leaves only the value loop; the attribute loop goes on with the same
                        // reason.
                        break;
                    }
                    failReason = result;
                }
            }
        }

        return failReason;
    }

    protected void completed(ConfigureFeatureEventInterface target,
        Object cbData, CMCommandQueue queue)
    {
        // Create event.
        ConfigureFeatureFinishedEvent ev = new ConfigureFeatureFinishedEvent(
            target, cbData, queue);
        ev.execute();
    }

    /**
     * Retrieves the property key used for configuration feature.
     *
     * @param context   unit context identifier
     * @param attribute attribute name
     *
     * @return key used by the configuration feature
     */
    protected String getAgentVersionPropertyKey(String context, String attribute)
    {
        // For example, attribute "rate" gives "rate.*" and null gives "*".
        return attribute != null? new StringBuffer().append(attribute).append(".").append(PROP_KEY_WILDCARD).toString() : PROP_KEY_WILDCARD;
    }

    /**
     * Compares versions whose numeric fields are separated by punctuation
     * or letters.
     *
     * @param sw1   first version
     * @param sw2   second version
     *
     * @return number indicating comparison results:
     *         <ul>
     *         <li> positive - if sw1 is less than sw2
     *         <li> negative - if sw1 is greater than sw2
     *         <li> zero - if they are equal
     *         </ul>
     */
    protected int compareVersions(String sw1, String sw2)
    {
        // The sign is inverted from Comparable: negative means sw1 is the newer version. Missing
        // trailing fields count as zero, so "5.2" equals "5.2.0" while "5.2.1" is newer than
        // "5.2". A version that parses ranks above one that is null or has no fields, and any
        // non-null string ranks above null.
        if (sw1 != null && sw2 != null)
        {
            int[] verNum1 = parseVersion(sw1);
            int[] verNum2 = parseVersion(sw2);

            if (verNum1 != null && verNum2 != null)
            {
                // Compare standard versions.
                int shortest = (verNum1.length < verNum2.length)? verNum1.length : verNum2.length;
                for(int i = 0; i < shortest; i++)
                {
                    if(verNum1[i] > verNum2[i])
                        return -1;

                    if(verNum1[i] < verNum2[i])
                        return 1;
                }

                // If one of the versions has additional numbers other than zeros,
                // we make a conclusion based on whether that number is zero.
                if(verNum1.length > shortest)
                {
                    for (int i = shortest; i < verNum1.length; i++)
                        if (verNum1[i] > 0)
                            return -1;
                    return 0;    // The versions are considered equal.
                }

                if(verNum2.length > shortest)
                {
                    for (int i = shortest; i < verNum2.length; i++)
                        if (verNum2[i] > 0)
                            return 1;
                    return 0;    // The versions are considered equal.
                }

                return 0;
            }

            if (verNum1 != null)
                return -1;

            if (verNum2 != null)
                return 1;
        }
        else if (sw1 != null)
            return -1;
        else if (sw2 != null)
            return 1;

        return 0;
    }

    /**
     * Returns null for null or for a string with no fields. Each field keeps only its leading
     * digits, and a field with none, such as "+4", becomes 0. A run of digits too long for an int
     * makes Integer.valueOf throw NumberFormatException.
     */
    private int[] parseVersion(String version)
    {
        int[] verNums = null;
        if (version != null)
        {
            StringTokenizer verTok = new StringTokenizer(version, VERSION_NUM_DELIMETERS);
            int numFields = verTok.countTokens();
            if (numFields > 0)
            {
                verNums = new int[numFields];
                for (int i = 0; i < numFields; i++)
                {
                    String field = verTok.nextToken();
                    String number = "";
                    for (int j = 0; j < field.length(); j++)
                    {
                        char digit = field.charAt(j);
                        if (digit < '0' || digit > '9')
                        {
                            break;
                        }
                        number += digit;
                    }
                    verNums[i] = (number.length() > 0)? Integer.valueOf(number).intValue() : 0;
                }
            }
        }

        return verNums;
    }
}
