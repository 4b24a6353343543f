/*
 * Test scaffolding that turns string arguments for one device into a list of update modules, one
 * per unit. The constructor stores the device IP, unit count, agent version, file and community
 * strings, then calls initialize. initialize starts the shared controller, picks an upgrade time
 * from the unit count, and stops the JVM if more than 8 units are asked for. Subclasses read
 * m_moduleList and the stored fields. getLocalhostIPAddr is a standalone static helper.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tnsext.server.agentupdate.AUModule;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class AUAbstractTestClass{


    protected String m_deviceIp;
    protected int m_numUnits;
    protected String m_newAgentVer;
    protected String m_newAgentFile;
    protected String m_readCommString;
    protected String m_writeCommString;

    protected AUModule module;
    protected Vector m_moduleList;

    private CRController cr;

    private static Logger s_logger = Logger.getLogger(AUAbstractTestClass.class.getName());
    protected static Category m_logClient;
    protected AUNetworkSNMPDevice device;

    //Local test flag
    public static boolean debug=false;


    /**
     * numUnit must be a decimal integer string, or the Integer parse throws NumberFormatException.
     * initialize runs last because it reads m_numUnits and m_deviceIp set above.
     */
    public AUAbstractTestClass(String ip, 
                               String numUnit, 
                               String newAgentVer,
                               String newAgentFile,
                               String readCommString,
                               String writeCommString){

        m_deviceIp = ip;
        Integer tmp = new Integer(numUnit);
        m_numUnits = tmp.intValue();
        m_newAgentVer = newAgentVer;
        m_newAgentFile = newAgentFile;

        m_readCommString = readCommString;
        m_writeCommString = writeCommString;

        initialize();
    }

    private void initialize(){


        // The controller is fetched and started before the unit-count check, so it is already
        // running when the process exits on too many units.
        cr = CRController.getController();
        cr.startup();

        // A single unit gets 110 and any other count gets 157, the value also used as the default.
        int defaultUpgradeTime = 157;

        if (m_numUnits == 1)
            defaultUpgradeTime = 110;
        else
            defaultUpgradeTime = 157;

        // For counts above 8 the process ends with exit status 0, and the reason is logged only
        // when DEBUG is enabled. A count of 9, for example, creates no modules.
        if (m_numUnits > 8)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "Only max of 8 units supported in test driver");
            System.exit(0);
        }

        m_moduleList = new Vector();

        // Units are numbered from zero and all share the same IP and upgrade time. For example,
        // numUnits 3 gives units "0", "1" and "2". A count of zero or less leaves the list empty.
        for (int i=0; i< m_numUnits; i++)
        {
            AUModule module = new AUModule();
            module.setDeviceIP(m_deviceIp);
            Integer unitNo = new Integer(i);
            module.setUnitNumber(unitNo.toString());
            module.setUpgradeTime(defaultUpgradeTime);
            m_moduleList.add(module);
        }
    }

    /**
     * Returns the local host's address text, or an empty string if the lookup throws
     * UnknownHostException.
     */
    public static String getLocalhostIPAddr(){

        StringBuffer ipAddr = new StringBuffer();

        try
        {

            InetAddress localhost = InetAddress.getLocalHost();
            ipAddr.append(localhost.getHostAddress());
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, new StringBuffer().append("IP address of Localhost ").append(ipAddr.toString()).toString());
        }
        catch(UnknownHostException uhe)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, uhe.getMessage(), uhe);
        }

        return ipAddr.toString();
    }

}
