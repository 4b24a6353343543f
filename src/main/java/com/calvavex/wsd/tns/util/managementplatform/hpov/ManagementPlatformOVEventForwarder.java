package com.calvavex.wsd.tns.util.managementplatform.hpov;

import com.calvavex.wsd.tns.baseapiprivate.events.BaseApi_EventsSource;
import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventSource;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.managementplatform.ManagementPlatformCorrelator;
import com.calvavex.wsd.tns.util.managementplatform.ManagementPlatformEventForwarder;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * The management platform event forwarder for Hewlett Packard Open View.
 *
 */
public class ManagementPlatformOVEventForwarder extends ManagementPlatformEventForwarder
{
    // Class variables ----------------------------------------------------------------------------

    /***** Open View severity */

    protected static final HashMap m_severityMap = new HashMap();

    /***** Search and replace pairs applied to the event text */
    protected static final Vector searchAndReplaceValues = new Vector();

    /***** Whether a supported version of Open View is installed */
    protected static boolean m_isOvInstalled = ManagementPlatformOVUtilities.isMinimumSuportedVersionInstalled();

    /***** Resource handler instance.  All resources required by this plugin are stored in ManagementPlatformOV.properties */

    protected final static ResourceHandler m_resourceHandler = ResourceHandler
            .getResourceHandler("com.calvavex.wsd.tns.util.managementplatform.hpov.ManagementPlatformOV");

    /**
     * Static initialisers run in textual order, so m_isOvInstalled and m_resourceHandler above are
     * ready here, and the OPEN_VIEW_* constants below are not yet set.
     */
    static
    {
        // The library is loaded only when a supported Open View is found. Without it, any native
        // method call below throws UnsatisfiedLinkError.
        if (m_isOvInstalled)
        {
            // load the dll
            System.loadLibrary(m_resourceHandler.getString("IDS_OPEN_VIEW_LIBNAME"));
        }
        // Only these five severities are mapped. HashMap.get returns null for any other severity.
        m_severityMap.put(Severity.INFO, m_resourceHandler.getString("IDS_OPEN_VIEW_SEVERITY_NORMAL"));
        m_severityMap.put(Severity.WARNING, m_resourceHandler.getString("IDS_OPEN_VIEW_SEVERITY_WARNING"));
        m_severityMap.put(Severity.EVENT, m_resourceHandler.getString("IDS_OPEN_VIEW_SEVERITY_MINOR"));
        m_severityMap.put(Severity.CRITICAL, m_resourceHandler.getString("IDS_OPEN_VIEW_SEVERITY_MAJOR"));
        m_severityMap.put(Severity.CHRONIC, m_resourceHandler.getString("IDS_OPEN_VIEW_SEVERITY_CRITICAL"));

        // Builds the search/replace pairs from the resource keys. A key K that starts with the
        // search prefix is paired with the key K followed by the replace suffix.
        Enumeration e = m_resourceHandler.getKeys();
        String[] searchAndReplaceArray = null;
        String searchKey = m_resourceHandler.getString("SEARCH_KEY");
        String replaceKey = m_resourceHandler.getString("REPLACE_APPENDED_KEY");
        String key;

        // Pairs are stored in key enumeration order, and formatString applies them in that same
        // order.
        while (e.hasMoreElements())
        {
            key = (String)e.nextElement();
            // Replacement keys also start with the search prefix, so the suffix check keeps them
            // from being taken as search keys themselves.
            if (key.startsWith(searchKey) && (key.indexOf(replaceKey) == -1))
            {
                searchAndReplaceArray = new String[2];
                searchAndReplaceArray[0] = m_resourceHandler.getString(key);
                searchAndReplaceArray[1] = m_resourceHandler.getString(key + replaceKey);
                searchAndReplaceValues.add(searchAndReplaceArray);
            }
        }
    }

    /*****
     * Statics for event key and value.
     */
    protected static final String OPEN_VIEW_SOURCE_ID = m_resourceHandler.getString("IDS_OPEN_VIEW_SOURCE_ID");
    protected static final String OPEN_VIEW_SOURCE_NAME = m_resourceHandler.getString("IDS_OPEN_VIEW_SOURCE_NAME");
    protected static final String OPEN_VIEW_SEVERITY = m_resourceHandler.getString("IDS_OPEN_VIEW_SEVERITY");
    protected static final String OPEN_VIEW_DESCRIPTION = m_resourceHandler.getString("IDS_OPEN_VIEW_DESCRIPTION");
    protected static final String GENERIC_APPLICATION = m_resourceHandler.getString("IDS_OPEN_VIEW_GENERIC_APPLICATION");
    /**
     * TRUNCATED_TEXT is the marker text passed to enforceMaximumLength when an explanation is
     * shortened.
     */
    protected static final String TRUNCATED_TEXT = m_resourceHandler.getString("IDS_OPEN_VIEW_TRUNCATED_TEXT");

    /**
     * See notes in overridden method.
     *
     */
    public boolean initEventConnection()
    {
        // Native call. It needs the library loaded in the static block, which happens only when
        // Open View is installed.
        return openOvSnmpSession();
    }

    /**
     * See notes in overridden method.
     *
     */
    public boolean closeEventConnection()
    {
        return closeOvSnmpSession();
    }

    /**
     * See notes in overridden method.
     *
     */
    public boolean isEventSendSupported()
    {
        return m_isOvInstalled;
    }

    /**
     * See notes in overridden method.
     *
     */
    public boolean forwardEvent(DRDotDecString trapOID, int specificTrapType, Event event)
    {
        // Only BaseApi_EventsSource sources are forwarded. Any other source returns false without
        // contacting Open View.
        EventSource source = event.getSource();
        if (source instanceof BaseApi_EventsSource)
        {
            BaseApi_EventsSource baseApi_eventsSource = (BaseApi_EventsSource)source;
            String explanation = null;
            try
            {
                // A null explain text makes toString throw. That exception, or any other from
                // formatting, is caught below, and the trap is still sent with fixed error text.
                explanation = baseApi_eventsSource.getExplainText().toString();
                explanation = formatString(explanation);
                // Keeps the description varbind from being null.
                if (explanation == null)
                {
                    explanation = "";
                }
            }
            catch (Exception e)
            {
                explanation = "Error Parsing Explanation";
            }

            DRIpAddress ipAddr = baseApi_eventsSource.getAlertIpAddress();
            String ipString;
            // A missing alert address is sent as a placeholder string taken from the resources.
            if (ipAddr == null)
            {
                ipString = m_resourceHandler.getString("IDS_NO_IP_STRING");
            }
            else
            {
                ipString = ipAddr.toString();
            }

            // Both branches send the same first three varbinds. Only the generic trap type adds a
            // fourth, the severity looked up in m_severityMap.
            if (specificTrapType != ManagementPlatformCorrelator.GENERIC_SPECIFIC_TRAP_TYPE)
            {
                // we want to send our enterprise and trap type - do not send the severity to Open View
                String[][] varbinds = new String[][]
                    {
                        createVarbind(OPEN_VIEW_SOURCE_ID, GENERIC_APPLICATION),
                        createVarbind(OPEN_VIEW_SOURCE_NAME, ipString),
                        createVarbind(OPEN_VIEW_DESCRIPTION, explanation)
                    };
                // the trap oid is prefixed with a "."
                return forwardOvEvent("." + trapOID.toString(), specificTrapType, varbinds);

            }
            else
            {
                // we want to send the generic enterprise and trap type - send the severity to Open View
                String[][] varbinds = new String[][]
                    {
                        createVarbind(OPEN_VIEW_SOURCE_ID, GENERIC_APPLICATION),
                        createVarbind(OPEN_VIEW_SOURCE_NAME, ipString),
                        createVarbind(OPEN_VIEW_DESCRIPTION, explanation),
                        createVarbind(OPEN_VIEW_SEVERITY, (String)ManagementPlatformOVEventForwarder.m_severityMap.get(event.getSeverity()))
                    };

                // the trap oid is prefixed with a "."
                return forwardOvEvent("." + trapOID.toString(), specificTrapType, varbinds);
            }
        }

        return false;
    }

    /**
     * This method processes the passed text and performs replacements as defined by the resource handler text,
     * then truncates it to the maximum length.
     */
    protected String formatString(String text)
    {
        // Each pair is applied to the result of the previous one, so text inserted by one
        // replacement can be matched by a later search.
        Iterator iterator = searchAndReplaceValues.iterator();
        String[] searchAndReplaceArray = null;

        while (iterator.hasNext())
        {
            searchAndReplaceArray = (String[])iterator.next();
            text = replaceString(text, searchAndReplaceArray[0], searchAndReplaceArray[1]);
        }

        // Truncation comes after the replacements, so the 200 limit applies to the final text even
        // when a replacement makes it longer.
        text = enforceMaximumLength(text, TRUNCATED_TEXT, 200);

        return text;
    }

    // Native Methods -----------------------------------------------------------------------------

    /**
     * Opens an SNMP Session with OpenView.
     *
     * @return True if connected, false otherwise
     */
    protected native boolean openOvSnmpSession();

    /**
     * Closes the SNMP Session with OpenView.
     *
     * @return True if closed, false otherwise.
     */
    protected native boolean closeOvSnmpSession();

    /**
     * Forwards the trap to Open View
     *
     * @return true if the forward was successful
     */
    protected native boolean forwardOvEvent(String trapOidString, int trapType, String[][] varbinds);
}
