package com.calvavex.wsd.tns.util.systeminfo;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Hashtable;

/**
 * Keeps the Bottletop application properties
 * File synchronized with the modification of the properties.
 * To retrieve Application info, call SIAppInfo.getAppInfo().
 */
public class SIAppInfo extends SISectionedProperties {

    // appInfo.info file sections
    public static final String GENERAL_SECTION = "options.general";
    public static final String TIMEBOMB_SECTION = "options.registration";
    public static final String SECURITY_SECTION = "options.security";
    public static final String WINDOW_SECTION = "Window";
    public static final String ENV_SECTION = "Environment";

    public static final String LIVEUPDATE_SECTION = "options.liveupdate";
    public static final String SCALABILITY_SECTION = "options.scalability";
    public static final String CUSTOMER_INFO_SECTION = "deviceregistration.customerInfo";
    public static final String RESELLER_INFO_SECTION = "deviceregistration.resellerInfo";
    public static final String REGISTRATION_DIALOG_SECTION = "deviceregistration.dialog";
    public static final String DEVMAN_SECTION = "options.devicemanagement";
    public static final String DYNAMIC_DISCOVERY_SECTION = "options.dynamicdiscovery";
    public static final String HISTORICAL_LOGGING_SECTION = "options.logging";
    public static final String VLAN_SECTION = "options.vlans";
    public static final String RETRY_TIMEOUT_SECTION = "options.retryTimeout";
    public static final String VPN_TUNNELS_SECTION = "options.vpnTunnels";

    // Actual instances of SIAppInfo objects are saved here, keyed by filenames
    static Hashtable m_instances;

    // Private constructor, so no-one calls it
    private SIAppInfo(String fileName) {
        // The file name is a key in the SIAppInf resource bundle, and the string found there is
        // what the superclass constructor receives, so each file name passed to getAppInfo must
        // have an entry there.
        super(ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.util.systeminfo.SIAppInf").getString(fileName));
    }

    // Factory method.
    // Gets the properties file. If no properties file already exist in memory,
    // one is created.
    /**
     *  Returns a SIAppInfo object that represents a specific properties file.
     *  The properties file must be specified in a resource file called
     *  com.calvavex.wsd.tns.util.systeminfo.SIAppInf. This name of the
     *  resource must match the fileName input to the constructor.
     *
     *  @param fileName
     *      The name of the properties file desired.
     *
     *  @return SIAppInfo
     *      An SIAppInfo object representing the properties file indicated by
     *      fileName.
     */
    public static synchronized SIAppInfo getAppInfo(String fileName) {
        // The cache is created on the first call rather than at class load.
        if (m_instances == null)
            m_instances = new Hashtable();

        // Hashtable rejects a null key, so fileName must not be null.
        SIAppInfo instance = (SIAppInfo) m_instances.get(fileName);

        // Only the first request for a file name builds an instance, so every caller asking for
        // the same name shares one object and sees the others' changes.
        if (instance == null) {
            instance = new SIAppInfo(fileName);
            m_instances.put(fileName, instance);
        }

        return instance;
    }

    /**
     *  Writes the contents of the props hashtable to the file indicated by the
     *  filePath variable name, or the value specified in the
     *  com.calvavex.wsd.tns.util.systeminfo.SIAppInf properties resource file.
     */
    public synchronized void save() {
        // This text becomes the header comment written at the top of the saved file.
        super.save("Bottletop Application Properties");
    }
}
