/*
 * Declines user account configuration for this switch family. Applying a template emits a
 * 4300-specific user accounts error followed by a finished event. A community access query returns
 * zero with an empty table. Neither method looks at its template or community input, and both
 * execute their events immediately on the supplied queue.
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
 * 
 * Switch4300UserAccounts  
 * Switch4300 does NOT support user accounts via SNMP.
 * 
 * This class is meant for the following:
 *         <li>4300 switches</li>
 */
public class Switch4300UserAccounts extends ConfigureFeatureElement
		implements ConfigureSwitchUserAccountsInterface {

	/**
	 * Template contents are never examined, so every call has the same outcome.
	 */
	@Override
	public void applyFeatureTemplate(				
			FeatureTemplate 			template,
			ConfigureFeatureEventInterface 	target,
			Object						cbData,
			CMCommandQueue 				queue)
	{
		// No message arguments accompany this error type, hence the null array.
		FeatureConfigurationError err = new 
			FeatureConfigurationError(
					FeatureConfigurationErrorType.USER_ACCOUNTS_4300, null);
		
		// Ordering matters: the failure reaches the target before completion is signalled by the
		// next line.
		new ConfigureFeatureErrorEvent(target, cbData, queue, err).execute();
		new ConfigureFeatureFinishedEvent(target, cbData, queue).execute();	
	}

	@Override
	public void getCommunityStringsToAccessRights(
			CommunityAccessEventInterface 	target,
			Object						cbData,
			CMCommandQueue 				queue,
			String						writeCommunityString
			)
	{
		// Whatever write community string is passed, the reply carries 0 and an empty Hashtable.
		new CommunityAccessEvent(target, cbData, queue, 0, new Hashtable<>()).execute();
	}
}
