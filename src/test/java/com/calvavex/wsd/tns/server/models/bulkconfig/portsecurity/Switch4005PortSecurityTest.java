/*
 * Subclasses Switch4005PortSecurity and replaces request building, sending, error reporting and
 * completion with recording code, so configurePortSecurity runs with no device. setDataAsync only
 * keeps the reply handler. The test then hands that handler a failed reply for the first port and
 * counts sets sent, errors and completions.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.portsecurity;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValue;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Port security on a Switch 4005, which takes one set request a port, each sent from the reply to
 * the one before.
 */
public class Switch4005PortSecurityTest
{
	@Test
	public void aFailedSetForAnEarlierPortIsReportedAndNoFurtherSetIsSent()
	{
		// One handler per set request sent.
		final List handlers = new ArrayList();
		// Index 0 counts handleRequestError calls and index 1 counts completed calls; an array,
		// because the anonymous class can only use final locals.
		final int[] errorsAndCompletions = new int[2];
		Switch4005PortSecurity security = new Switch4005PortSecurity()
		{
			protected NWRequest getConfigurePortSecurityRequest(DRPortInfo[] ports)
			{
				// A null request is enough, since setDataAsync below never sends it.
				return null;
			}

			public void setDataAsync(NWRequest request, NWSnmpEventInterface targetObj, Object clientData)
			{
				handlers.add(targetObj);
			}

			protected void handleRequestError(NWRequest req, ConfigureFeatureEventInterface target, Object cbData,
				CMCommandQueue queue)
			{
				errorsAndCompletions[0]++;
			}

			protected void completed(ConfigureFeatureEventInterface target, Object cbData, CMCommandQueue queue)
			{
				errorsAndCompletions[1]++;
			}
		};
		// Three ports, but only the first port's set is sent before a reply comes back.
		security.configurePortSecurity(new DRPortInfo[] {new DRPortInfo(), new DRPortInfo(), new DRPortInfo()});

		// the device refuses the set for the first port
		NWRequest failed = new NWRequest(new Vector(), null) {};
		// NWR_ERR as the attribute's value marks this reply as failed.
		failed.addAttribute("securePortMode", 0, (NWObjectID)null, null, NWValue.NWR_ERR);
		NWSnmpEventInterface handler = (NWSnmpEventInterface)handlers.get(0);
		// The reply is delivered directly on the test thread, with no queue in between.
		handler.handleSnmpEvent(new NWSnmpEvent(handler, failed, null));

		// One set means the second and third ports were never sent; the failure ended the chain
		// with one error and one completion.
		assertEquals("sets sent", 1, handlers.size());
		assertEquals("errors reported", 1, errorsAndCompletions[0]);
		assertEquals("completions", 1, errorsAndCompletions[1]);
	}
}
