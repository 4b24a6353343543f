package com.calvavex.wsd.tns.server.models.bulkconfig.useraccounts;

import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureState;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureType;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.BooleanAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IntegerAttribute;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchRadiusServersInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.RadiusServersEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.RadiusServersEventInterface;

/**
 * a3Com481UserAccounts
 * 
 * Common user account behavior: remote (RADIUS) authentication and the
 * SSH settings checks.
 */
public abstract class a3Com481UserAccounts extends a3Com49UserAccounts implements a3Com481UserAccountsConsts
{
    /**
     * Constructor
     */
    public a3Com481UserAccounts() {
    }

    /**
     * Every branch leads to a3Com481Extensions, to an asynchronous request whose handler moves on,
     * or to completed. A branch that reaches none of them leaves the sequence waiting.
     */
    protected void a3Com49Extensions() {
	    // Check to see if remote authentication should be enabled or disabled
	    BooleanAttribute radiusAuth = m_template.getRadiusAuthentication();
	    if (radiusAuth.isEnabled()) {
	        // See if we are licensed
	        DRLicensedFeatureInfo switchLogin = m_nodeInfo
	                .getLicensedFeature(DRLicensedFeatureType.SWITCH_LOGIN);
            // A missing licence record (null) is treated as licensed. Only a record in a state
            // other than ACTIVE blocks remote authentication.
            if ((switchLogin != null)
                    && (switchLogin.getState() != DRLicensedFeatureState.ACTIVE)) {
	            // Then we need to display an error and execute the specific
	            // extensions so the state machine keeps running
	            FeatureConfigurationError error = new FeatureConfigurationError(
	                    FeatureConfigurationErrorType.REMOTE_AUTH_NOT_LICENSED,
	                    null);
	            new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, error)
	                    .execute();
	            // After the licence error, the SSH step still runs so the rest of the template is
	            // handled.
	            a3Com481Extensions();
	        } else {
	            //Then configure remote authentication
	            configureRemoteAuthentication(radiusAuth.getValue());
	        }
	    } else {
	        // Not configuring remote authentication so move to next step
	        a3Com481Extensions();
	    }
	}

    /**
     * Configure Remote Authentication
     */
    protected void configureRemoteAuthentication(boolean bEnable) {
        // Are we enabling remote authentication?
        if (bEnable) {
            // Then we need to check to see if the RADIUS servers have been
            // configured on the device
            RadiusServersEventInterface handler = new RadiusServersEventInterface() {
                // Called with the answer to the RADIUS servers query. Each branch must continue or
                // complete the sequence.
                public void handleRadiusServersEvent(RadiusServersEvent event) {
                    if (event.wasSuccessful()) {
                        // Determine whether we are configuring or unconfiguring
                        // radius
                        if (event.getRadiusServersEnabled()) {
                            // Then RADIUS servers have been configured so go
                            // ahead and configure the remote authentication
                            NWRequest req = createSetRadiusAuthenticationReq(true);
                            // Remote authentication is enabled only once servers are known to be
                            // configured. The callback moves on to the SSH step if the set
                            // succeeds.
                            setDataAsync(req,
                                    new SetRadiusAuthenticationCBHandler(), null);
                        } else {
                            // Radius servers have not been configured
                            // Log a failure
                            FeatureConfigurationError error = new FeatureConfigurationError(
                                    FeatureConfigurationErrorType.REMOTE_AUTH_RADIUS_NOT_CONFIGURED,
                                    null);
                            new ConfigureFeatureErrorEvent(m_target, m_cbData,
                                    m_queue, error).execute();

                            // The SSH step still runs after this error.
                            a3Com481Extensions();

                        }
                    } else {                        
                        FeatureConfigurationError error;
                        // 12 is the timeout result code
                        if (event.getResult() == 12) {
                            error = new FeatureConfigurationError(
                                    FeatureConfigurationErrorType.TIMEOUT, null);
                        } else {
                            error = new FeatureConfigurationError(
                                    FeatureConfigurationErrorType.DEVICE_ERROR,
                                    null);
                        }

                        // Undefined failure
                        // Handle this error
                        new ConfigureFeatureErrorEvent(m_target, m_cbData,
                                m_queue, error).execute();

                        // A failed query ends the sequence here, and the SSH step is skipped.
                        completed(m_target, m_cbData, m_queue);
                    }
                }
            };

            // Retrieve radius servers and add us as a listener
            ConfigureSwitchRadiusServersInterface radiusElement = (ConfigureSwitchRadiusServersInterface) m_parentContainer
                    .getInterface(
                            "com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchRadiusServersInterface",
                            "*");
            // Asynchronous: for the enable path nothing follows this call, and the handler above
            // carries the sequence on.
            radiusElement.getRadiusEnabled(handler, null, m_queue);

        } else {
            // Then we just need to disable remote authentication and continue
            // then continue on
            NWRequest req = createSetRadiusAuthenticationReq(false);
            // Disabling needs no RADIUS server check. The callback carries the sequence on.
            setDataAsync(req, new SetRadiusAuthenticationCBHandler(), null);
        }
    }

    /**
     * Reports the SSH settings of the template as unsupported.
     */
    protected void a3Com481Extensions() {
        // Log failures if necessary
        // Get values for SSH features from the template
        IntegerAttribute sshAuthMode = m_template.getSshAuthentication();
        
        // Only log the failure if SSH is set and it is not supported
        if (hasSSHKeyChanges(m_template)) {
            FeatureConfigurationError sshErr = new FeatureConfigurationError(
                    FeatureConfigurationErrorType.SSH_KEYS_NOT_SUPPORTED,
                    null);
            ConfigureFeatureErrorEvent ev = new ConfigureFeatureErrorEvent(m_target,
                    m_cbData, m_queue, sshErr);
            ev.execute();
        }
        // Both checks always run, so one template can raise two errors. completed() then runs
        // exactly once.
        if (sshAuthMode.isEnabled()) {
            
            FeatureConfigurationError sshErr = new FeatureConfigurationError(
                    FeatureConfigurationErrorType.SSH_AUTH_NOT_SUPPORTED,
                    null);
            ConfigureFeatureErrorEvent ev = new ConfigureFeatureErrorEvent(m_target,
                    m_cbData, m_queue, sshErr);
            ev.execute();
        }
		completed();
    }

    /**
     * Create a Set Request to set the device item for Radius Authentication
     * as enabled or disabled.
     */
    protected NWRequest createSetRadiusAuthenticationReq(boolean enabled) {
        // true gives REMOTE_AUTHENTICATION and false gives LOCAL_AUTHENTICATION.
        String val = enabled ? REMOTE_AUTHENTICATION : LOCAL_AUTHENTICATION;
        NWRequest req = createRequest();
        // A single attribute at index "0" carries the chosen mode.
        req.addAttribute(RADIUS_AUTHENTICATION, 0, "0", val,
                0);
        return req;
    }

    /**
     * Remote Authentication Setting Callback Handler
     */
    class SetRadiusAuthenticationCBHandler implements NWSnmpEventInterface {
        public void handleSnmpEvent(NWSnmpEvent event) {
            // On any error in the set, the error is reported and the sequence ends without the SSH
            // step.
            if (true == event.getRequest().getRequestContainsAnyError()) {
                handleRequestError(event.getRequest(), m_target, m_cbData, m_queue);
                completed();
            } else {
                a3Com481Extensions();
            }
        }
    }
}
