/*
 * Pushes IGMP settings to a switch model whose constants come from SwordfishIGMPConsts, following
 * the same sequence as Switch4005IGMP but as a separate class. applyFeatureTemplate stores the
 * callback state, builds the request, reports unsupported settings and sends the request
 * asynchronously; handleSetRequestResponse then finishes the job. Only snooping is written, under
 * STATUS; enabled querying and router auto-discovery each produce an error event.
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

public class Switch4300IGMP extends ConfigureFeatureElement implements SwordfishIGMPConsts, ConfigureSwitchIGMPInterface
{

	protected static Logger s_logger;
	/**
	 * Private, unlike in Switch4005IGMP, so subclasses cannot read the callback state; filled by
	 * applyFeatureTemplate before any error event or response uses it.
	 */
	private ConfigureFeatureEventInterface m_target;
	private Object m_cbData;	
	private CMCommandQueue m_queue;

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
	
	/**
	 * Writes ENABLED or DISABLED for the snooping flag only when that setting is enabled in the
	 * template.
	 */
	protected void buildIGMPRequest(NWRequest req, SwitchIGMPFTemplate template)
	{
		if (template.getSnooping().isEnabled()) {
			String value = null;
			if (template.getSnooping().getValue())
				value = ENABLED;
			else
				value = DISABLED;

			req.addAttribute(STATUS, 0, ZERO_INDEX, value, 0);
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
		
		// Error events fire before the send, and the request still goes out when buildIGMPRequest
		// added nothing, for example when only querying is enabled; with no enabled attributes,
		// completed runs immediately.
		if (featureTemplate.hasEnabledAttributes()) {
			buildIGMPRequest(req, featureTemplate);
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
	
	/**
	 * Reports any error in the response, then notifies the caller through completed either way.
	 */
	private void handleSetRequestResponse(NWRequest req)
	{
		if (req.getRequestContainsAnyError())
			handleRequestError(req, m_target, m_cbData, m_queue);
		completed(m_target, m_cbData, m_queue);
	}
	
	static {
		// Resolves the logger's class by name once, caching it in switch4005IGMPClass; a missing
		// class becomes NoClassDefFoundError during class initialization.
		s_logger = Logger.getLogger((Switch4300IGMP.switch4005IGMPClass == null ? (Switch4300IGMP.switch4005IGMPClass = classForName("com.calvavex.wsd.tns.server.models.bulkconfig.igmp.Switch4005IGMP")) : Switch4300IGMP.switch4005IGMPClass).getName());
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
