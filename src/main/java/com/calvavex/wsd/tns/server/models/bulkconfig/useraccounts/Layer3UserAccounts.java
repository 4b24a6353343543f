/*
 * Refuses user account configuration. Applying a template reports a layer 3 user accounts error
 * and then a finished event. A community access query answers with zero and an empty table. Each
 * reply is built from the caller's target, callback data and queue, and is executed at once rather
 * than held back.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.useraccounts;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.CommunityAccessEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.CommunityAccessEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureFinishedEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchUserAccountsInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

import java.util.Hashtable;

/**
 * Layer3UserAccounts
 * User accounts cannot be configured on layer 3 devices; applying a template
 * only reports an error.
 */
public class Layer3UserAccounts extends ConfigureFeatureElement
		implements ConfigureSwitchUserAccountsInterface {
	@Override
	public boolean isFeatureSupported()
	{
		// Always true, so the refusal is reported from applyFeatureTemplate rather than here.
		return true;
	}

	@Override
	public boolean isAgentVersionSupported() {
		return true;
	}

	/**
	 * The template is never read, so every call reports the same error whatever it holds.
	 */
	public void applyFeatureTemplate(				
			FeatureTemplate 			template,
			ConfigureFeatureEventInterface 	target,
			Object						cbData,
			CMCommandQueue 				queue)
	{
		// This error type takes no arguments, so the parameter array is null.
		FeatureConfigurationError err = new 
			FeatureConfigurationError(
					FeatureConfigurationErrorType.USER_ACCOUNTS_LAYER3, null);

		// The error event runs before the finished event, so the target learns of the failure
		// before it is told the configuration is over.
		new ConfigureFeatureErrorEvent(target, cbData, queue, err).execute();
		new ConfigureFeatureFinishedEvent(target, cbData, queue).execute();	
	}

	public void getCommunityStringsToAccessRights(
			CommunityAccessEventInterface 	target,
			Object						cbData,
			CMCommandQueue 				queue,
			String						writeCommunityString
			)
	{
		// The write community string is ignored, and the reply is always 0 with an empty
		// Hashtable.
		new CommunityAccessEvent(target, cbData, queue, 0, new Hashtable<>()).execute();
	}
}
