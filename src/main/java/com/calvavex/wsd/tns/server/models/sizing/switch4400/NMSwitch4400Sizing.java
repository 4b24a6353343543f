package com.calvavex.wsd.tns.server.models.sizing.switch4400;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.models.sizing.switch4400Derivative.NMSwitch4400DerivativeSizing;
import com.calvavex.wsd.tns.server.models.sizing.switch4400Derivative.NMSwitch4400DerivativeSizingConsts;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMBaseElement;

import java.util.Iterator;
import java.util.Vector;

/**
 * Sizing for the 4400 model: network login users, licensed features and Power over Ethernet are
 * on, and the stack unit type is not read from the MIB.
 */
public class NMSwitch4400Sizing extends NMSwitch4400DerivativeSizing
{
	private static final boolean NETWORK_LOGIN_SUPPORTS_USERS = true;
	private static final boolean LICENSED_FEATURES_SUPPORTED = true;
	private static final boolean READ_STACK_UNIT_TYPE_FROM_MIB = false;

	public static final boolean POWER_OVER_ETHERNET_SUPPORTED = true;

	/**
	 * Constructor
	 */
	public NMSwitch4400Sizing()
	{
		super(NETWORK_LOGIN_SUPPORTS_USERS, LICENSED_FEATURES_SUPPORTED, READ_STACK_UNIT_TYPE_FROM_MIB, 
			POWER_OVER_ETHERNET_SUPPORTED);
	}

	protected NWRequest createIndexPollReq()
	{
		// Stays null when the node has zero or one IP address, so no index poll is built in that
		// case.
		NWRequest request = null;

		// Poll this station to discover its IP address.
		// Only needed when the node has more than one IP address.
		if (m_nodeInfo.getIpAddresses().size()>1)
		{
			request = createRequest();
			request.setMode(NWRequest.GET_REQUEST);

			// Get the unit management interface
			request.addAttribute(NMSwitch4400DerivativeSizingConsts.UNIT_MGMT_IFACE, 
				-1, "0", null, 0);
	
			// Get the unit management interface for the first unit
			request.addAttribute(NMSwitch4400DerivativeSizingConsts.UNIT_MGMT_IFACE, 
				0, "1", null, 0);

			// Get the list of ip addresses for this unit
			request.addAttribute(NMSwitch4400DerivativeSizingConsts.NET_CONFIG_ADDRESS, 
				-1, "0", null, 0);
		}
		return request;
	}

	protected void indexPollResponse(NWRequest req, NMBaseElement.DM_STRUCT_Poll_callback info)
	{
		// Base handling runs first. The reordering below uses the same "more than one address"
		// test as createIndexPollReq, so it only runs when that request was built.
		super.indexPollResponse(req, info);

		if (m_nodeInfo.getIpAddresses().size()>1)
		{
			// A request in error leaves the address list order unchanged.
			int result = req.getRequestIsInError() ? NMBaseElement.DM_NORESPONSE : NMBaseElement.DM_OKAY;

			if (result == NMBaseElement.DM_OKAY)
			{
				String addrIndex = null;
				NWValueInfo valInfo = new NWValueInfo();
				NWValueInfo addrValInfo = new NWValueInfo();

				// Get the unit management interface index
				req.nextGoodValue(NMSwitch4400DerivativeSizingConsts.UNIT_MGMT_IFACE, 
					0, "0", valInfo);

				if (valInfo!=null)
				{
					// Get the ip address for this unit
					req.getValue(NMSwitch4400DerivativeSizingConsts.NET_CONFIG_ADDRESS, 
						0, valInfo.getValue(), addrValInfo);

					if (addrValInfo!=null)
					{
						// Move the matching address to the front of the list
						boolean matchFound = false;
						DRIpAddressInfo ipInfo = null;
						DRIpAddress baseAddress = new DRIpAddress();
						baseAddress.setValue(addrValInfo.getValue());
						Vector ipList = m_nodeInfo.getIpAddresses();
						Iterator ipListIter = ipList.iterator();
						while (ipListIter.hasNext())
						{
							ipInfo = (DRIpAddressInfo)ipListIter.next();
							// Matches with DRIpAddress.equals against the polled address. If
							// nothing matches, the list is left as it was.
							if (ipInfo.getIpAddress().equals(baseAddress))
							{
								ipListIter.remove();
								matchFound = true;
								break;
							}
						}
						if (matchFound)
						{
							// Only the matched entry moves to index 0 and the others keep their
							// relative order, so [A, B, C] with B matched becomes [B, A, C].
							ipList.add(0, ipInfo);
						}
					}
				}
			}
		}
	}
}
