package com.calvavex.wsd.tns.server.commands.options;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;

import org.apache.log4j.Logger;

/**
 * Where the options are stored and handled for the VPN (L2TP and PPTP) Tunnels Dialog.
 */
public class OptionsVPNTunnelsHandler extends OptionsHandler
{
    /** OptionsVPNTunnelsHandler logger. */
    private static Logger s_logger = Logger.getLogger(OptionsVPNTunnelsHandler.class.getName());

    /** Optimize the Map Layout for displays containing VPN Tunnels. */
    public boolean m_optimizeForVPNs;

    /** Display both of the L2TP and PPTP Tunnels on one multi-colored line. Off by default. */
    public boolean m_displayL2TPandPPTP;

    /** Show the warning message in the VPN Tunnels Options Dialog when Optimizing For VPNs. */
    public boolean m_showOptimizeForVPNsTip;

    /** False when a property could not be read and its default value was used. */
    private boolean m_bReadOk;

    /** Fully qualified name of this class. */
    public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.options.OptionsVPNTunnelsHandler";

    public OptionsVPNTunnelsHandler()
    {
        SIAppInfo appInfo = SIAppInfo.getAppInfo("bt");
        m_bReadOk = true;
        m_optimizeForVPNs = getBooleanProperty(appInfo, "options.vpnTunnels", "optimizeMapLayoutForVPNs", true);
        m_displayL2TPandPPTP = getBooleanProperty(appInfo, "options.vpnTunnels", "displayL2TPandPPTP", false);
        m_showOptimizeForVPNsTip = getBooleanProperty(appInfo, "options.vpnTunnels", "showOptimizeForVPNsTip", true);

        if(!m_bReadOk)
        {
            // Write the defaults back so the stored settings are complete
            update();
        }
    }

    private boolean getBooleanProperty(SIAppInfo appInfo, String section, String name, boolean bDefault)
    {
        boolean retVal = bDefault;
        try
        {
            retVal = appInfo.getProperty(section, name).equals(Boolean.TRUE.toString());
        }
        catch(Exception e)
        {
            m_bReadOk = false;
        }
        return retVal;
    }

    public void update()
    {
        SIAppInfo appInfo = SIAppInfo.getAppInfo("bt");
        appInfo.setProperty("options.vpnTunnels", "optimizeMapLayoutForVPNs", Boolean.toString(m_optimizeForVPNs));
        appInfo.setProperty("options.vpnTunnels", "displayL2TPandPPTP", Boolean.toString(m_displayL2TPandPPTP));
        appInfo.setProperty("options.vpnTunnels", "showOptimizeForVPNsTip", Boolean.toString(m_showOptimizeForVPNsTip));

        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        OptionsVPNTunnelsMux auth = new OptionsVPNTunnelsMux(cf, null, null);
        auth.optionsChanged(this);
    }
}
