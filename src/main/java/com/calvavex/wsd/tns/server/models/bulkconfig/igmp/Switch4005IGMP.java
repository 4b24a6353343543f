/*
 * Pushes the IGMP part of a bulk-configuration template to a switch as one asynchronous set
 * request. applyFeatureTemplate stores the callback target, data and queue in fields. It then lets
 * buildIGMPRequest fill the request and generateErrors report enabled settings this model cannot
 * apply, and sends the request. The response returns through handleSetRequestResponse, which reads
 * the same fields. Subclasses change the supported attributes by overriding the two hooks.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.igmp;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchIGMPFTemplate;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchIGMPInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

import org.apache.log4j.Logger;

public class Switch4005IGMP extends ConfigureFeatureElement implements a3com381IGMPConsts, ConfigureSwitchIGMPInterface
{
	protected static Logger s_logger;
	/**
	 * Set on each applyFeatureTemplate call and read later by error events and the response
	 * handler, so one instance serves one template at a time.
	 */
	protected ConfigureFeatureEventInterface m_target;
	protected Object m_cbData;
	protected CMCommandQueue m_queue;
	
	/**
	 * Writes only an enabled snooping setting, as ENABLED or DISABLED from its boolean value,
	 * under ZERO_INDEX; with snooping disabled nothing is added.
	 */
	protected void buildIGMPRequest(NWRequest req, SwitchIGMPFTemplate template)
	{
		if (template.getSnooping().isEnabled()) {
			String value = null;
			if (template.getSnooping().getValue())
				value = ENABLED;
			else
				value = DISABLED;

			req.addAttribute(SNOOP_ENABLED, 0, ZERO_INDEX, value, 0);
		}
	}
	
	/**
	 * Each enabled setting this model has no attribute for fires its own error event; the request
	 * is still sent afterwards.
	 */
	protected void generateErrors(SwitchIGMPFTemplate template)
	{
		if (template.getQuerying().isEnabled()) {
			FeatureConfigurationError error = new FeatureConfigurationError(
					FeatureConfigurationErrorType.IGMP_QUERYING_NOT_SUPPORTED, null);
			
			new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, error).execute();
		}
		
		if (template.getRouterAutoDisc().isEnabled()) {
			FeatureConfigurationError error = new FeatureConfigurationError(
					FeatureConfigurationErrorType.IGMP_ROUTER_AUTO_DISC_NOT_SUPPORTED, null);
			
			new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, error).execute();
		}
	}
	
	public void applyFeatureTemplate(FeatureTemplate template,
			ConfigureFeatureEventInterface target, Object cbData, CMCommandQueue queue)
	{
		m_target = target;
		m_cbData = cbData;
		m_queue = queue;
		
		final SwitchIGMPFTemplate featureTemplate = (SwitchIGMPFTemplate)template;
		
		final NWRequest req = this.createRequest();
		
		// With no enabled attributes, the caller is notified at once and no request is sent.
		if (featureTemplate.hasEnabledAttributes()) {
			buildIGMPRequest(req, featureTemplate);
			// Runs after the fields are set because the error events it fires use them.
			generateErrors(featureTemplate);
			
			this.setDataAsync(req, new NWSnmpEventInterface() {
				public void handleSnmpEvent(NWSnmpEvent event) {
					handleSetRequestResponse(event.getRequest());
				}
			}, null);
		} else {
			completed(m_target, m_cbData, m_queue);
		}
	}
	
	private void handleSetRequestResponse(NWRequest req)
	{
		// completed runs whether or not the response had errors, so handleRequestError only
		// reports and the caller is notified in both cases.
		if (req.getRequestContainsAnyError())
			handleRequestError(req, m_target, m_cbData, m_queue);
		completed(m_target, m_cbData, m_queue);
	}

	
	static {
		// Names the logger after the class resolved through classForName, cached in
		// switch4005IGMPClass.
		s_logger = Logger.getLogger((Switch4005IGMP.switch4005IGMPClass == null ? (Switch4005IGMP.switch4005IGMPClass = classForName("com.calvavex.wsd.tns.server.models.bulkconfig.igmp.Switch4005IGMP")) : Switch4005IGMP.switch4005IGMPClass).getName());
	}
	
	static Class switch4005IGMPClass;
	
	static Class classForName(String s)
	{
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
