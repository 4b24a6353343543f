/*
 * Reuses the inherited VLAN search request and narrows it by setting an NBX filter on the
 * request's options before returning it.
 */
package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindNBXFilter;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;

public class FindNBXByVLANPanel extends FindMapItemByVLANPanel
{
	public FindRequest getRequest()
	{
		FindRequest request = super.getRequest();
		request.getOptions().setFilter(new FindNBXFilter());
		return request;
	}
}
