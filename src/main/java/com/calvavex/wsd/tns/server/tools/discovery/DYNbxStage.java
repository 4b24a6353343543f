package com.calvavex.wsd.tns.server.tools.discovery;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRATAPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRDSSInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNcpToPhoneMap;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPhoneInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPhoneTypes;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.util.bulkrequester.BRBulkRequester;
import com.calvavex.wsd.tns.util.bulkrequester.BRNumDoneInterface;
import com.calvavex.wsd.tns.util.bulkrequester.BRRequest;
import com.calvavex.wsd.tns.util.bulkrequester.nbxinfo.BRNbxCardInfo;
import com.calvavex.wsd.tns.util.bulkrequester.nbxinfo.BRNbxInfoEvent;
import com.calvavex.wsd.tns.util.bulkrequester.nbxinfo.BRNbxInfoEventInterface;
import com.calvavex.wsd.tns.util.bulkrequester.nbxinfo.BRNbxInfoRequest;
import com.calvavex.wsd.tns.util.bulkrequester.nbxinfo.BRNbxInfoRequester;
import com.calvavex.wsd.tns.util.data.FifoList;
import com.calvavex.wsd.tns.util.userlog.ULUserLog;
import com.calvavex.wsd.tns.util.userlog.ULUserLogInterface;

import java.util.NoSuchElementException;
import java.util.Vector;

class DYNbxStage
	extends DYDiscoveryStage
	implements BRNbxInfoEventInterface, BRNumDoneInterface
{
	private BRNbxInfoRequester m_nbxRequester;

	protected void initialiseExecution()
	{
		ULUserLog.debugLog(4, "Starting NBX stage");

		String userName = getDefaultString("nbx_username", "");
		String password = getDefaultString("nbx_password", "");

		// Credential precedence: when only specified subnets are discovered, a subnet with its own
		// HTTP settings supplies them, and each null field falls back to the defaults. Otherwise
		// the client's phone user and password replace the defaults when they are not null.
		DRSubnetInfo thisSubnetInfo = m_subnetData.getSubnetInfo();
		if (m_client.discoverSpecifiedSubnets())
		{
			if (!thisSubnetInfo.isHttpDefault())
			{
				userName = thisSubnetInfo.getHttpUsername();
				password = thisSubnetInfo.getHttpPassword();
				if (userName == null) userName = getDefaultString("nbx_username", "");
				if (password == null) password = getDefaultString("nbx_password", "");
			}
		}
		else
		{
			if (m_client.getPhoneUser() != null) userName = m_client.getPhoneUser();
			if (m_client.getPhonePassword() != null) password = m_client.getPhonePassword();
		}

		m_nbxRequester = new BRNbxInfoRequester(
			getDefaultMetric("max_http_requests", 5),
			-1, m_queue, this, userName, password,
			-1, -1, m_thisSubnet.getNcpInfos());
		// The same requester is also held as the generic bulk requester.
		m_bulkRequester = m_nbxRequester;
	}

	protected boolean requestShouldBeMadeForNode(DRNodeInfo node)
	{
		// Request NBX info from all nodes on the subnet.
		return true;
	}

	protected void addRequestToRequesterForNode(DRNodeInfo node)
	{
		m_nbxRequester.addRequest(node);
	}

	protected void completeExecution()
	{
		m_nbxRequester.finished(this);
	}

	public void handleNbxInfo(BRNbxInfoEvent event)
	{
		// A cancelled stage returns without calling stageCompleted.
		if (m_bCancelled) return;

		DRNcpToPhoneMap ncpToPhoneMap = m_db.getNcpToPhoneMap();
		FifoList list = (FifoList)event.getData();
		try
		{
			list.gotoFirst();
			// This loop has no exit test. It ends only when the list throws
			// NoSuchElementException, which the catch below absorbs, so an empty list goes
			// straight to the catch.
			while (true)
			{
				BRNbxInfoRequest req = (BRNbxInfoRequest)list.getElement();
				if (req.getIsNbxDevice())
				{
					Vector phoneList = req.getPhoneList();

					// The responding node's first IP stands for the NCP. Every phone, PC and card
					// MAC below is mapped to it.
					DRIpAddress ncpIPAddress = req.getNodeInfo().getIpAddressAt(0);

					// Both checks can log for the same device. No version with no phones, and an
					// unsupported version, are reported separately.
					if ((req.getVersion() == null || req.getVersion().equals("")) && (phoneList == null || phoneList.size() == 0))
					{ // report that this device gave no NBX version and no phones
						userLog(ULUserLogInterface.ID_NBX_ERROR, req.getNodeInfo());
					}

					if (!req.isVersionSupported())
					{ // report that this NCP version is not supported
						userLog(ULUserLogInterface.ID_NBX_VERSION_ERROR, req.getNodeInfo());
					}

					if (phoneList != null)
					{
						for(int i = 0; i < phoneList.size(); i++)
						{
							boolean addPhone = true;
							DRPhoneInfo phoneInfo = (DRPhoneInfo)phoneList.elementAt(i);

							if (phoneInfo.getPhoneType() == DRPhoneTypes.PCXSET)
							{
								// If the MAC of this phone already belongs to a known node, mark
								// that node with its own sysObjectID and don't add it as a phone.
								String macStr = phoneInfo.getMacAddress();
								// Colons are changed to hyphens before parsing, so
								// "00:e0:bb:01:02:03" becomes "00-e0-bb-01-02-03". A MAC that
								// fails to parse is skipped.
								StringBuffer macBuff = new StringBuffer(macStr);
								for(int k = 0; k < macBuff.length(); k++)
									if (macBuff.charAt(k) == ':') macBuff.setCharAt(k, '-');
								DRMacAddress macAddr = new DRMacAddress();
								if (macAddr.setValue(macBuff.toString()))
								{
									DRNodeInfo node = (DRNodeInfo)m_subnetData.getAssignedMacs().get(macAddr);
									if (node != null)
									{
										node.setSysObjectID("0.22");
										addPhone = false;
									}
								}
							}

							if (addPhone)
							{
								DRIpAddress ipAddr = new DRIpAddress();
								// A phone with an unparseable static IP, or one on this subnet, is
								// added here. Others are parked in the subnet list and placed
								// after the request loop.
								if (!ipAddr.setValue(phoneInfo.getStaticIp()))
								{
									// Phone has no valid static IP so add it to this subnet
									addPhone(phoneInfo, m_subnetData);
								}
								else if (m_subnetData.getSubnetInfo().isOnSubnet(ipAddr))
								{
									// Phone is on this subnet so add it permanently
									addPhone(phoneInfo, m_subnetData);
								}
								else
								{
									// phone is on another subnet
									m_subnetData.getSubnetList().addPhone(phoneInfo);
								}
							}

							// Even a type 3 phone that was not added above still gets its MAC
							// mapped to the NCP.
							String macStr = phoneInfo.getMacAddress();
							StringBuffer macBuff = new StringBuffer(macStr);
							for(int k = 0; k < macBuff.length(); k++)
								if (macBuff.charAt(k) == ':') macBuff.setCharAt(k, '-');
							DRMacAddress phoneMac = new DRMacAddress();
							if (phoneMac.setValue(macBuff.toString()))
							{
								ncpToPhoneMap.addClient(phoneMac, ncpIPAddress);
							}
						}
					}
					// end of add phones

					Vector conneXtionsPCs = req.getConnextionsList();
					for(int i = 0; conneXtionsPCs != null && i < conneXtionsPCs.size(); i++)
					{
						// Take the mac address of all PC connextions and
						// map them to the NCP address in NCPToPhoneMap
						String addr = (String)conneXtionsPCs.elementAt(i);
						StringBuffer macBuff = new StringBuffer(addr);
						for(int j = 0; j < macBuff.length(); j++)
						{
							if (macBuff.charAt(j) == ':') macBuff.setCharAt(j, '-');
						}
						DRMacAddress macAddr = new DRMacAddress();
						if (macAddr.setValue(macBuff.toString()))
						{
							// Map Mac address to NCP
							ncpToPhoneMap.addClient(macAddr, ncpIPAddress);

							// Now find PC - check if we have already discovered this PC?
							DRNodeInfo node = (DRNodeInfo)m_subnetData.getAssignedMacs().get(macAddr);
							if (node != null)
							{
								node.setSysObjectID("0.21");
							}
						}
					}

					// Build one node per card, merging any nodes already known by the card's MACs
					Vector cards = req.getCards();
					// ALC numbering restarts at 1 for each NBX device. For example, two type 4
					// cards become "NBX ALC 1" and "NBX ALC 2".
					int indexTlim = 1;
					for(int i = 0; cards != null && i < cards.size(); i++)
					{
						BRNbxCardInfo cardInfo = (BRNbxCardInfo)cards.elementAt(i);
						Vector addrs = cardInfo.getAddresses();
						if (cardInfo.getCardAddress() != null && !cardInfo.getCardAddress().equals(""))
							addrs.insertElementAt(cardInfo.getCardAddress(), 0);

						DRNodeInfo newNode = new DRNodeInfo();
						boolean foundNode = false;
						Vector newVIP = new Vector();
						Vector newVMAC = new Vector();
						Vector nodesToRemove = new Vector();
						for(int j = 0; j < addrs.size(); j++)
						{
							String addr = (String)addrs.elementAt(j);
							StringBuffer macBuff = new StringBuffer(addr);
							for(int k = 0; k < macBuff.length(); k++)
								if (macBuff.charAt(k) == ':') macBuff.setCharAt(k, '-');
							DRMacAddress macAddr = new DRMacAddress();
							if (macAddr.setValue(macBuff.toString()))
							{
								ncpToPhoneMap.addClient(macAddr, ncpIPAddress);
								DRNodeInfo oldNode = (DRNodeInfo)m_subnetData.getAssignedMacs().get(macAddr);
								if (oldNode != null && !nodesToRemove.contains(oldNode))
								{
									// Reuse the first known node and collect the addresses of all of them
									if (!foundNode)
									{
										newNode = oldNode;
										foundNode = true;
									}
									Vector oldVIP = oldNode.getIpAddresses();
									if (oldVIP != null)
									{
										for(int l = 0; l < oldVIP.size(); l++)
											newVIP.addElement(oldVIP.elementAt(l));
									}
									Vector oldVMAC = oldNode.getMacAddresses();
									if (oldVMAC != null)
									{
										for(int m = 0; m < oldVMAC.size(); m++)
											newVMAC.addElement(oldVMAC.elementAt(m));
									}
									nodesToRemove.addElement(oldNode);
								}
								else if (oldNode == null)
								{
									DRMacAddressInfo macInfo = new DRMacAddressInfo();
									macInfo.setMacAddress(macAddr);
									newVMAC.addElement(macInfo);
								}
							}
						}

						// nodesToRemove includes the reused node itself. It is put back once, with
						// its merged addresses, when the node list is added to below.
						if (foundNode)
							m_subnetData.removeNodesFromList(nodesToRemove);

						String cardSysOID;
						switch(cardInfo.getCardType())
						{
						case 1:
							cardSysOID = "0.27";
							break;
						case 2:
							cardSysOID = "0.26";
							break;
						case 3:
							cardSysOID = "0.28";
							break;
						case 4:
							cardSysOID = "0.25";
							break;
						default:
							cardSysOID = "0.17";
							break;
						}
						newNode.setSysObjectID(cardSysOID);
						newNode.setFamily(14);
						m_subnetData.addNodeToList(newNode);

						// Each merged MAC is repointed to the combined node, replacing any older
						// owner in the assigned-MAC map.
						if (newVMAC != null && newVMAC.size() != 0)
						{
							for(int n = 0; n < newVMAC.size(); n++)
							{
								DRMacAddressInfo macInfo = (DRMacAddressInfo)newVMAC.elementAt(n);
								DRMacAddress macAddr = macInfo.getMacAddress();
								if (m_subnetData.getAssignedMacs().get(macAddr) != null)
									m_subnetData.getAssignedMacs().remove(macAddr);
								m_subnetData.getAssignedMacs().put(macAddr, newNode);
							}
							newNode.setMacAddresses(newVMAC);
							DRMacAddressInfo macInfo = (DRMacAddressInfo)newVMAC.elementAt(0);
							DRMacAddress macAddr = macInfo.getMacAddress();
							// The node is named from its first MAC, and then its first IP, only
							// while it still has no display name. A card with no previously known
							// node has no IPs to add.
							if (macAddr != null && newNode.getDisplayName() == null)
								newNode.setName(macAddr.toString());

							if (newVIP != null && newVIP.size() != 0)
							{
								for(int n = 0; n < newVIP.size(); n++)
								{
									DRIpAddressInfo ipInfo = (DRIpAddressInfo)newVIP.elementAt(n);
									DRIpAddress ipAddr = ipInfo.getIpAddress();
									if (m_subnetData.getIpToNodeInfo().get(ipAddr) != null)
										m_subnetData.getIpToNodeInfo().remove(ipAddr);
									m_subnetData.getIpToNodeInfo().put(ipAddr, newNode);
								}
								newNode.setIpAddresses(newVIP);
								DRIpAddressInfo ipInfo = (DRIpAddressInfo)newVIP.elementAt(0);
								DRIpAddress ipAddr = ipInfo.getIpAddress();
								if (ipAddr != null && newNode.getDisplayName() == null)
									newNode.setName(ipAddr.toString());
							}
						}

						// Type 4 cards always get a numbered name. Other cards take their card
						// name unless it is empty or "New Trunk".
						if (cardInfo.getCardType() == BRNbxCardInfo.TLIM_TYPE)
						{
							String tlimName = "NBX ALC " + Integer.toString(indexTlim++);
							newNode.setCustomName(tlimName);
							if (newNode.getDisplayName() == null)
								newNode.setName(tlimName);
						}
						else if (cardInfo.getCardName() != null && !cardInfo.getCardName().equals("")
							&& !cardInfo.getCardName().equals("New Trunk"))
						{
							DRMgmtInfo mgmtInfo = newNode.getMgmtInfo();
							if (mgmtInfo == null) mgmtInfo = new DRMgmtInfo();
							mgmtInfo.setSysDesc(cardInfo.getCardName());
							mgmtInfo.setSysName(cardInfo.getCardName());
							newNode.setMgmtInfo(mgmtInfo);
							newNode.setCustomName(cardInfo.getCardName());
							if (newNode.getDisplayName() == null)
								newNode.setName(cardInfo.getCardName());
						}
					}
				}
				list.gotoNext();
			}
		}
		catch(NoSuchElementException e)
		{
			// end of the request list
		}

		// Add the phones held in the subnet list to whichever discovered subnet they are on.
		Vector oldPhoneList = m_subnetData.getSubnetList().getPhoneList();
		// The loop runs one step past the end of m_discoveredSubnets so that the last pass uses
		// m_subnetData itself. A phone is removed from the list once it is added, so it lands only
		// on the first subnet that contains its IP.
		for(int i = 0; i <= m_discoveredSubnets.size(); i++)
		{
			DYSubnetData subnetData;
			if (i == m_discoveredSubnets.size()) subnetData = m_subnetData;
			else subnetData = (DYSubnetData)m_discoveredSubnets.elementAt(i);
			for(int j = 0; j < oldPhoneList.size(); j++)
			{
				DRPhoneInfo phoneInfo = (DRPhoneInfo)oldPhoneList.elementAt(j);
				DRIpAddress ipAddr = new DRIpAddress();
				ipAddr.setValue(phoneInfo.getStaticIp());
				if (subnetData.getSubnetInfo().isOnSubnet(ipAddr))
				{
					addPhone(phoneInfo, subnetData);
					// Step j back after a removal so the element that moved into slot j is not
					// skipped.
					oldPhoneList.removeElementAt(j); j--;
				}
			}
		}
		
		// Report every node in the node list that lacks capability bit 1.
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		DTDeviceTypesInterface dt = (DTDeviceTypesInterface)cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
		Vector nodeList = m_subnetData.getNodeList();
		for(int i = 0; i < nodeList.size(); i++)
		{
			DRNodeInfo nodeInfo = (DRNodeInfo)nodeList.elementAt(i);
			// Only nodes on m_subnetData are reported, and only those with capability bit 1 clear.
			if ((nodeInfo.getCapabilities() & DRNodeInfo.SNMP) == 0)
			{
				String desc = dt.getDeviceType(nodeInfo.getSysObjectID()).getName(true);
				m_client.discoveredNode(m_subnetData, nodeInfo, desc);
			}
		}
		
		m_client.stageCompleted(this);
	}

	/**
	 * Adds or updates the node for a phone. A phone whose MAC does not parse is ignored. A node
	 * found by MAC, or else by IP, loses all its old MACs and takes the phone's MAC. Otherwise a
	 * new node is created.
	 */
	private void addPhone(DRPhoneInfo phoneInfo, DYSubnetData subnetData)
	{
		StringBuffer macBuff = new StringBuffer(phoneInfo.getMacAddress());
		for(int j = 0; j < macBuff.length(); j++)
			if (macBuff.charAt(j) == ':') macBuff.setCharAt(j, '-');
		DRMacAddress macAddr = new DRMacAddress();
		if (macAddr.setValue(macBuff.toString()))
		{
			DRIpAddress ipAddr = new DRIpAddress();
			// An unparseable static IP means the lookup is by MAC only, and any new node is
			// created without an IP.
			if (!ipAddr.setValue(phoneInfo.getStaticIp())) ipAddr = null;

			DRMacAddressInfo macInfo = new DRMacAddressInfo();
			macInfo.setMacAddress(macAddr);
			DRIpAddressInfo ipInfo = null;
			if (ipAddr != null)
			{
				ipInfo = new DRIpAddressInfo();
				ipInfo.setIpAddress(ipAddr);
			}

			// Check to see if this node is in the subnetData
			DRNodeInfo oldNode = (DRNodeInfo)subnetData.getAssignedMacs().get(macAddr);
			if (oldNode == null)
			{
				// We do not know about this node based on its MAC address
				boolean bAdd = false;
				if (ipAddr == null)
				{
					// If we don't know about it by MAC address and we have no IP, then we don't know about
					// it - so just add it in.
					bAdd = true;
				}
				else
				{
					// We do not know about this node by MAC address so check by IP address
					oldNode = (DRNodeInfo)subnetData.getIpToNodeInfo().get(ipAddr);
					if (oldNode == null)
					{
						// Couldn't find it either by MAC or IP address so just add new
						bAdd = true;
					}
					else
					{
						// Couldn't find it by MAC but found it by IP - so old node has a new MAC
						// assigned to it.  Remove the old MACs from this node and add the new MAC address
						// so that the node now shows at the new MAC address rather than at the old one
						while(oldNode.getMacAddresses() != null && oldNode.getMacAddresses().size() != 0)
						{
							DRMacAddress oldMac = oldNode.getMacAddressAt(0);
							oldNode.removeMac(oldMac);
							if (subnetData.getAssignedMacs().get(oldMac) != null)
								subnetData.getAssignedMacs().remove(oldMac);
						}
						oldNode.setMacAddress(macInfo);
						subnetData.getAssignedMacs().put(macAddr, oldNode);

						addPhoneInfo(oldNode, phoneInfo);
						// true marks an already known node. New nodes below are counted with
						// false.
						m_client.countNode(oldNode, true);
					}
				}

				if (bAdd)
				{
					// We could find no old node in the subnetData so add this from scratch
					DRNodeInfo nodeInfo = new DRNodeInfo();
					addPhoneInfo(nodeInfo, phoneInfo);
					nodeInfo.setMacAddress(macInfo);
					subnetData.getAssignedMacs().put(macAddr, nodeInfo);
					subnetData.addNodeToList(nodeInfo);
					if (ipAddr != null)
					{
						nodeInfo.setIpAddress(ipInfo);
						subnetData.setIpToNodeInfo(ipAddr, nodeInfo);
					}
					m_client.countNode(nodeInfo, false);
				}
			}
			else
			{
				// Found old node by MAC address- remove its MACs from the subnetdata and rehash it with the new MAC
				while(oldNode.getMacAddresses() != null && oldNode.getMacAddresses().size() != 0)
				{
					DRMacAddress oldMac = oldNode.getMacAddressAt(0);
					oldNode.removeMac(oldMac);
					if (subnetData.getAssignedMacs().get(oldMac) != null)
						subnetData.getAssignedMacs().remove(oldMac);
				}
				oldNode.setMacAddress(macInfo);
				subnetData.getAssignedMacs().put(macAddr, oldNode);

				addPhoneInfo(oldNode, phoneInfo);
				m_client.countNode(oldNode, true);
			}
		}
	}
	
	/**
	 * Sets sysObjectID, family 10 and a name from the phone type. DSS consoles and fax-attached
	 * ATA ports use their device name when it is not empty.
	 */
	private void addPhoneInfo(DRNodeInfo nodeInfo, DRPhoneInfo phoneInfo)
	{
		// now put a plausible name on this based on phone type
		boolean needName = true;
		switch(phoneInfo.getPhoneType())
		{
		case -1:
			if (phoneInfo instanceof DRDSSInfo)
			{
				nodeInfo.setSysObjectID("0.19");
				DRDSSInfo consoleInfo = (DRDSSInfo)phoneInfo;
				String name = consoleInfo.getDeviceName();
				if (name != null && !name.equals(""))
				{
					nodeInfo.setCustomName(name);
					if (nodeInfo.getDisplayName() == null)
						nodeInfo.setName(name);
					needName = false;
				}
			}
			else if (phoneInfo instanceof DRATAPortInfo)
			{
				DRATAPortInfo portInfo = (DRATAPortInfo)phoneInfo;
				if (portInfo.isFaxAttached())
				{
					nodeInfo.setSysObjectID("0.24");
					String name = portInfo.getDeviceName();
					if (name != null && !name.equals(""))
					{
						nodeInfo.setCustomName(name);
						if (nodeInfo.getDisplayName() == null)
							nodeInfo.setName(name);
						needName = false;
					}
				}
				else nodeInfo.setSysObjectID("0.20");
			}
			break;
		case 1:
			nodeInfo.setSysObjectID("0.4");
			break;
		case 2:
			nodeInfo.setSysObjectID("0.23");
			break;
		}
		nodeInfo.setFamily(10);
		nodeInfo.setPhoneInfo(phoneInfo);
		if (needName)
		{
			// set a name from the logged in users display name
			String blankName = getDefaultString("default_phone_name", "");
			String name = new String(phoneInfo.getUserFirstName() + " " + phoneInfo.getUserLastName());
			// When both user names are empty, the joined name is " ", and the extension text is
			// used instead, e.g. "Ext. " plus extension 1001 gives "Ext. 1001".
			if (name.equals(blankName) || name.equals(" "))
				name = new String(getDefaultString("extn_text", "Ext. ") + phoneInfo.getExtNum());
			nodeInfo.setCustomName(name);
			if (nodeInfo.getDisplayName() == null)
				nodeInfo.setName(name);
		}
	}

	public void handleDone(BRBulkRequester br, int numDone, BRRequest lastReq)
	{
		// Progress is reported against m_maxReqCount and is suppressed once the stage is
		// cancelled.
		if (!m_bCancelled)
			m_client.stageProgressStatus(this, numDone, m_maxReqCount);
	}
}
