/*
 * Extends the port security model with three network login modes, a licence and RADIUS check
 * before configuring them, and a read of the device-wide security control flag. For modes 4 to 6,
 * configurePortSecurity asks the RADIUS element asynchronously and resumes in
 * handleRadiusServersEvent, with the copy port index carried as callback data. Other modes go
 * straight to the parent. After a successful set, the parent's a3Com021Extensions hook is replaced
 * by a read of security control, which warns when the flag is not enabled and then calls
 * a3Com458Extensions to complete. Secure port reads add the same flag and report no ports when it
 * is off.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.portsecurity;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureState;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureType;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IntegerAttribute;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchRadiusServersInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.RadiusServersEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.RadiusServersEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.SecurePortsEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.SecurePortsEventInterface;

public class a3Com458PortSecurity
    extends a3Com021PortSecurity
    implements a3Com458PortSecurityConsts,RadiusServersEventInterface
{
    
    protected void configurePortSecurity(int copyPortIfIndex)
    {
        // The value is read whether or not the secure mode attribute is enabled.
        int secureMode = m_template.getSecureMode().getValue();
        
        // Modes 4, 5 and 6 are the network login modes
        if ((secureMode == 4) ||
            (secureMode == 5) ||
            (secureMode == 6)) {
            
            // Check that network login is licensed
            DRLicensedFeatureInfo networkLogin;
            networkLogin = m_nodeInfo.getLicensedFeature(DRLicensedFeatureType.NETWORK_LOGIN);
            // Only a licence in a non-active state blocks the request; a null result from
            // getLicensedFeature falls through to the RADIUS check.
            if ((networkLogin != null) &&
                (networkLogin.getState() != DRLicensedFeatureState.ACTIVE)) {
                
                FeatureConfigurationError error = new FeatureConfigurationError(
                    FeatureConfigurationErrorType.SECURITY_NETWORK_LOGIN_NOT_LICENSED,null);
                    new ConfigureFeatureErrorEvent(m_target,m_cbData,m_queue,error).execute();
                    
                    completed(m_target,m_cbData,m_queue);
            }
            else {
                // It can do network login so check that there are some Radius servers
                ConfigureSwitchRadiusServersInterface radiusElement =
                (ConfigureSwitchRadiusServersInterface) m_parentContainer.getInterface(
                ConfigureSwitchRadiusServersInterface.class.getName(),"*");
                // The copy port index travels as boxed callback data and comes back through
                // event.getData().
                radiusElement.getRadiusEnabled(this,new Integer(copyPortIfIndex),m_queue);
                // Processing continues in handleRadiusServersEvent..
            }
        }
        else {
            super.configurePortSecurity(copyPortIfIndex);
        }
    }
    
    // processing continues from configurePortSecurity(copyPortIfIndex)
    public void handleRadiusServersEvent(RadiusServersEvent event)
    {
        // Resumes the parent's filtering with the saved copy port index only when RADIUS servers
        // are enabled; otherwise it reports not available. A failed query reports TIMEOUT for
        // result 12 and DEVICE_ERROR for anything else, and every failure path completes.
        if (event.wasSuccessful()) {
            if (event.getRadiusServersEnabled()) {
                int copyPortIfIndex = ((Integer)event.getData()).intValue();
                super.configurePortSecurity(copyPortIfIndex);
            }
            else {
                FeatureConfigurationError error = new FeatureConfigurationError(
                    FeatureConfigurationErrorType.SECURITY_NETWORK_LOGIN_NOT_AVAILABLE,null);
                    new ConfigureFeatureErrorEvent(m_target,m_cbData,m_queue,error).execute();
                    
                    completed(m_target,m_cbData,m_queue);    
            }
        }
        else {
            FeatureConfigurationError error;
            if (event.getResult() == 12) {
                error = new FeatureConfigurationError(
                    FeatureConfigurationErrorType.TIMEOUT,null);
            }
            else {
                error = new FeatureConfigurationError(
                    FeatureConfigurationErrorType.DEVICE_ERROR,null);
            }
            new ConfigureFeatureErrorEvent(m_target,m_cbData,m_queue,error).execute();
            
            completed(m_target,m_cbData,m_queue);    
        }
    }
    
    /**
     * Replaces the parent's last step: after a successful set it reads the security control flag
     * asynchronously instead of checking VLAN QoS and completing.
     */
    protected void a3Com021Extensions()
    {
        NWRequest req = getSecurityControlRequest();
        NWSnmpEventInterface handler = new NWSnmpEventInterface()
        {
            public void handleSnmpEvent(NWSnmpEvent event)
            {
                a3Com458PortSecurity.this.handleSecurityControlRequest(event.getRequest());
            }
        };
        getDataAsync(req,handler,null);
    }
    
    protected void handleSecurityControlRequest(NWRequest req)
    {
        if (!req.getRequestContainsAnyError()) {
            NWValueInfo valInfo = new NWValueInfo();
            req.getValue(SECURITY_CONTROL,0,ZERO_INDEX,valInfo);
            // If this value could not be read, the check is skipped without an error and
            // processing still moves on to a3Com458Extensions.
            if (valInfo.getResult()==0) {
                if (!valInfo.getValue().equals(SECURITY_ENABLED)) {
                    FeatureConfigurationError error = new FeatureConfigurationError(
                        FeatureConfigurationErrorType.SECURITY_CONTROL_DISABLED,null);
                        new ConfigureFeatureErrorEvent(m_target,m_cbData,m_queue,error).execute();
                }
            }
            // Reached whatever the flag says, so a disabled flag produces a warning, not an abort.
            a3Com458Extensions();
        }
        else {
            handleRequestError(req,m_target,m_cbData,m_queue);
            completed(m_target,m_cbData,m_queue);
        }
    }
    
    /**
     * Hook for further steps; here it only completes, so an override must call completed itself.
     */
    protected void a3Com458Extensions()
    {
        completed(m_target,m_cbData,m_queue);
    }
    
    protected NWRequest getSecurityControlRequest()
    {
        NWRequest req = createRequest();
        req.addAttribute(SECURITY_CONTROL,0,ZERO_INDEX,null,0);
        return req;
    }
    
    /**
     * Overrides getSecureModeValue to allow extension of the template to support
     * the network login features.
     */
    protected String getSecureModeValue(IntegerAttribute secureMode) 
        throws UnknownSecurityModeException
    {
        String val = null;
        if (secureMode.isEnabled()) {
            
            int enumVal = secureMode.getValue();
            
            // Values 4 to 6 map to network login strings. All others, including 0 to 3, are
            // delegated, so an unknown value still throws from the parent.
            switch (enumVal) {
                case 4:
                    val = MODE_NETWORK_LOGIN;
                    break;
                case 5:
                    val = MODE_SECURE_NETWORK_LOGIN;
                    break;
                case 6:
                    val = MODE_NBX_NETWORK_LOGIN;
                    break;
                default:
                    val = super.getSecureModeValue(secureMode);
            }
        }
        return val;
    }
    
    /**
     * When the request succeeded and security control reads as anything other than enabled, it
     * reports success with no ports and skips the mode walk. A request error or an unreadable flag
     * falls through to the parent, which reports the error or walks the modes.
     */
    protected void handleSecurePortsRequest(NWSnmpEvent event,SecurePortsEventInterface target,
                                            Object cbData,CMCommandQueue queue)
    {
        boolean handled=false;
        NWRequest req = event.getRequest();
        if (!req.getRequestContainsAnyError()) {
            NWValueInfo valInfo = new NWValueInfo();
            req.getValue(SECURITY_CONTROL,0,ZERO_INDEX,valInfo);
            if (valInfo.getResult()==0) {
                if (!valInfo.getValue().equals(SECURITY_ENABLED)) {
                    SecurePortsEvent response = new SecurePortsEvent(target,cbData,queue,0,new DRPortInfo[0]);
                    response.execute();
                    handled = true;
                }
            }
        }
        
        if (!handled) {
            super.handleSecurePortsRequest(event,target,cbData,queue);
        }
    }
    
    protected NWRequest getSecurePortsRequest()
    {
        NWRequest req = super.getSecurePortsRequest();
        // Adds the scalar flag to the parent's walk request so that handleSecurePortsRequest can
        // read both from one reply.
        req.addAttribute(SECURITY_CONTROL,0,ZERO_INDEX,null,0);
        return req;
    }
    
}
