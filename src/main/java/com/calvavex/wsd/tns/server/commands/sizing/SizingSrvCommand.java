/*
 * Sizes one network node through a chain of asynchronous steps chosen by m_state, which runCommand
 * dispatches on. sizeDevice stores the node and callback and starts the SNMP step; each requester
 * reply handler then sets the next state and calls execute. The order is SNMP type query,
 * capability query, DNS lookup, a node model only when SNMP answered, and finally a SizingEvent to
 * the caller. Addresses from the SNMP reply are held in fields and written to the node in the DNS
 * step, where the node is saved and reloaded from the database. The fields hold a single run at a
 * time.
 */
package com.calvavex.wsd.tns.server.commands.sizing;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMGetNodeModelEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryInterface;
import com.calvavex.wsd.tns.util.bulkrequester.BRSnmpCommunity;
import com.calvavex.wsd.tns.util.bulkrequester.capabilities.BRCapabilityEvent;
import com.calvavex.wsd.tns.util.bulkrequester.capabilities.BRCapabilityEventInterface;
import com.calvavex.wsd.tns.util.bulkrequester.capabilities.BRCapabilityRequester;
import com.calvavex.wsd.tns.util.bulkrequester.dnsname.BRDnsEvent;
import com.calvavex.wsd.tns.util.bulkrequester.dnsname.BRDnsEventInterface;
import com.calvavex.wsd.tns.util.bulkrequester.dnsname.BRDnsRequest;
import com.calvavex.wsd.tns.util.bulkrequester.dnsname.BRDnsRequester;
import com.calvavex.wsd.tns.util.bulkrequester.snmptype.BRSnmpTypeEvent;
import com.calvavex.wsd.tns.util.bulkrequester.snmptype.BRSnmpTypeEventInterface;
import com.calvavex.wsd.tns.util.bulkrequester.snmptype.BRSnmpTypeRequester;
import com.calvavex.wsd.tns.util.data.FifoList;
import com.calvavex.wsd.tns.util.systeminfo.SITimeoutRetryInfo;

import java.util.Vector;

/**
 *	sizes object
 *
 */
public class SizingSrvCommand
	extends ServerCommand
	implements SizingInterface, NMNodeModelFactoryEventInterface, BRSnmpTypeEventInterface, BRCapabilityEventInterface, BRDnsEventInterface 
	
{
	//CALLBACK INFO
	ServerEventHandler m_cbObj;
	//STATE
	DRNodeInfo m_nodeinfo;
	/**
	 * IP and MAC addresses reported by the SNMP reply; they are held here and applied to
	 * m_nodeinfo only in the DNS step.
	 */
	Vector m_ips;
	Vector m_macs;
	/**
	 * True only after a successful SNMP reply, so that a node that did not answer keeps its own
	 * addresses.
	 */
	boolean m_addAddresses = false;
	/**
	 * True when the node's name equals the name of its original device type, so the name is
	 * replaced by the type name found later.
	 */
	boolean m_nameIsType = false;
	/**
	 * Current step, one of the constants below; each reply handler sets it before calling execute.
	 */
	int m_state;
	
	/**
	 * A run goes SNMP, CAPS, DNS, then NM only if SNMP answered, then CALLBACK.
	 */
	static final int SNMP = 0;	//sizing
	static final int CAPS = 1;	//sizing
	static final int DNS = 2;	//sizing
	
	static final int NM = 3;	//sizing is complete, make nodemodel
	static final int CALLBACK = 4;	//sizing & the modeling are complete
	
	/**
	 * Set by handleSnmpType; decides whether the DNS step leads to NM or straight to CALLBACK.
	 */
	boolean m_snmp;
	/**
	 * Device type name reported in the SizingEvent, taken from the device type lookup in
	 * handleSnmpType.
	 */
	String m_type;
	
	DBDatabaseAccessInterface m_db;
	NWNetworkAccessInterface m_nw;
	CFComponentFactory m_cf = CFComponentFactory.getComponentFactory();
	/**
	 * Queue handed to every bulk requester and to the node model factory, kept apart from the
	 * command's own m_queue.
	 */
	CMCommandQueue m_q;
	DTDeviceTypesInterface m_dt;
	

	/**
	 * Reply to the DNS step; it pops only the first request because only one address was
	 * submitted.
	 */
	public void handleDns(BRDnsEvent event)
	{
		//apply the addresses found by the snmp query, then store the dns name
		if(m_addAddresses)
		{
			m_nodeinfo.setIpAddresses(m_ips);
			m_nodeinfo.setMacAddresses(m_macs);
		}
		FifoList list = (FifoList) event.getData();
		BRDnsRequest req = (BRDnsRequest) list.pop();
		// The name belongs to the first IP entry, matching the address that was looked up.
		m_nodeinfo.getIpInfoAt(0).setDnsName(req.getDnsName());
		// Saving and then reloading by id makes the NM step and the callback work on the record as
		// stored.
		m_db.setMapItem(m_nodeinfo);
		m_nodeinfo = (DRNodeInfo) m_db.getMapItem((DRMapItemID) m_nodeinfo.getId());
                
        //only snmp devices get a node model
        if(m_snmp)
            m_state=NM;
        else
            m_state=CALLBACK;
        
		execute();
	}

    /**
     * The event's contents are not used; finishing the node model only moves the run on to the
     * callback.
     */
    public void handleGetNodeModelEvent(NMGetNodeModelEvent evt)
    {
        m_state = CALLBACK;
        execute();
    }
	/**
	 * Looks up the database, network and device-type components once and creates two queues, one
	 * for bulk requests and one for this command.
	 */
	public SizingSrvCommand()
	{
		m_db =
			(
				DBDatabaseAccessInterface) m_cf
					.getComponent(
						"com.calvavex.wsd.tns.server.database.DBDatabaseAccess",
					false);
		
		m_nw =
			(
				NWNetworkAccessInterface) m_cf
				.getComponent(
					"com.calvavex.wsd.tns.server.network.NWNetworkAccess",
					false);
		
		m_dt =
			(DTDeviceTypesInterface)
				m_cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes",
					false);
		
			m_q = new CMCommandQueue("BT - SizingSrvCommand Bulk Queue");		
			m_queue = new CMCommandQueue("BT - SizingSrvCommand Queue");
	}
	/**
	 * Each case either starts an asynchronous request whose handler picks the next state, or, in
	 * DNS without servers, moves on directly.
	 */
	public void runCommand()
	{
		switch(m_state)		
		{	
			case SNMP:
			{
                   m_nodeinfo.setUserAdded(false);
				   //find out the device name
				   DTDeviceTypeInfo info = m_dt.getDeviceType(m_nodeinfo.getSysObjectID());
				   // Example: a node named exactly like the type of its current sysObjectID gets
				   // m_nameIsType set, and is renamed after the type found in the SNMP reply.
				   if(info != null && m_nodeinfo.getName().equals(info.getName()))
				   	m_nameIsType = true;
				   	
					BRSnmpTypeRequester bsreq =
						new BRSnmpTypeRequester(
							3,
						-1,
						m_q,	
						this);
					// Only the first IP address is queried, using the node's own read setting.
					bsreq.addRequest(
						m_nodeinfo.getIpAddressAt(0),
							m_nodeinfo.getMgmtInfo().getSnmpRead());
					bsreq.finished();
				break;
			}
			case CAPS:
			{
					int caps = 7;
					BRCapabilityRequester bcr =
						new BRCapabilityRequester(
							3,
							-1,
							m_q, 
							this);
						
					// The capability query is given a single community, "public", rather than the
					// node's own read setting.
					bcr.addRequest(m_nodeinfo, caps,
						new BRSnmpCommunity[] { new BRSnmpCommunity("public", 1, "", 1) });
					bcr.finished();
				break;
			}
			case DNS:
			{
                
                // With default DNS servers present, the reply arrives in handleDns; otherwise this
                // branch does the same store-and-reload work itself.
                Vector servers = m_nw.getDefaultDnsServers();
                // With no default DNS servers, the lookup is skipped. The node is stored and
                // reloaded as in handleDns, with the SNMP addresses applied, but no DNS name
                // is set.
                if(servers == null || servers.size() == 0)
                {
                    if(m_addAddresses)
                    {
                        m_nodeinfo.setIpAddresses(m_ips);
                        m_nodeinfo.setMacAddresses(m_macs);
                    }
                  	m_db.setMapItem(m_nodeinfo);
            		
            		m_nodeinfo = (DRNodeInfo) m_db.getMapItem((DRMapItemID) m_nodeinfo.getId());
            		
            		
                      if(m_snmp)
            			m_state=NM;
            		else
            			m_state=CALLBACK;
            			
            		
            		execute();
                }else
                {
                    //do the discovery
                        int timeout = SITimeoutRetryInfo.getTimeout("dns_timeout", 3000);
                        int retries = SITimeoutRetryInfo.getRetries("dns_retries", 1);
                        BRDnsRequester bdrq = new BRDnsRequester(3, -1, m_q, this, servers, retries, timeout);
                        // Only the first IP address is resolved, which is why handleDns writes the
                        // name to the first IP entry.
                        bdrq.addRequest(m_nodeinfo.getIpAddressAt(0));
                        bdrq.finished();
                    }

				break;
			}
			
			case NM:
			{
				// The factory is given this command as its listener, so it answers through
				// handleGetNodeModelEvent.
				NMNodeModelFactoryInterface nm = (NMNodeModelFactoryInterface)
					m_cf.getComponent("com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory", false);
								
				nm.getNodeModel(this, null, m_q, m_db, m_nodeinfo, true);
				break;
			}
			case CALLBACK:

			{
                // SUCCESS is reported even when SNMP did not answer; the outcome shows in the node
                // info and type name instead.
                SizingEvent evt = new SizingEvent(m_type, m_nodeinfo, new ServerCmdResult(ServerCmdResult.SUCCESS));
                try
                {
                    // Any exception from the handler is ignored, so a failing caller cannot stop
                    // the command.
                    m_cbObj.handleServerEvent(evt);
                }
                catch(Exception e)
                {
                }
                break;
			}
		}
	}
	/**
	 * Both branches end by moving to CAPS, so a failed SNMP query does not stop sizing.
	 */
	public void handleSnmpType(BRSnmpTypeEvent event)
	{
		//get the device type
		Vector succeeded = event.getSuccessList();
		event.getFailedList();
		
		DTDeviceTypesInterface dt =
			(DTDeviceTypesInterface)
				m_cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes",
					false);

		// No reply: the node is treated as a generic IP device, with the SNMP capability bit
		// cleared and the generic family and sysObjectID set.
		if(succeeded.size() == 0)
		{
				m_snmp = false;
				m_nodeinfo.setCapabilities(m_nodeinfo.getCapabilities() & ~ DRNodeInfo.SNMP);
				m_nodeinfo.setFamily(DTDeviceTypeInfo.GENERIC_IP);
				m_nodeinfo.setSysObjectID(DTDeviceTypeInfo.GENERIC_IP_OID);

				DTDeviceTypeInfo dtinfo =
					dt.getDeviceType(m_nodeinfo.getSysObjectID());
					
				m_type = dtinfo.getName();
					
				 if(m_nameIsType)
					 m_nodeinfo.setName(dtinfo.getName());
		}
		else
		{
				m_snmp = true;
				m_nodeinfo.setCapabilities(m_nodeinfo.getCapabilities() | DRNodeInfo.SNMP);
				// Only the first successful reply is used, since a single address was queried.
				DRNodeInfo info = (DRNodeInfo) succeeded.elementAt(0);
				DRMgmtInfo m = info.getMgmtInfo();
				m_macs = info.getMacAddresses();
				m_ips = info.getIpAddresses();
				m_addAddresses = true;

				

				// The management info exists here because sizeDevice created it if it was missing.
				DRMgmtInfo mgmt = m_nodeinfo.getMgmtInfo();
				mgmt.setSysDesc(m.getSysDesc());
				mgmt.setSysName(m.getSysName());
				m_nodeinfo.setSysObjectID(info.getSysObjectID());
                
                
				DTDeviceTypeInfo dtinfo =
					dt.getDeviceType(m_nodeinfo.getSysObjectID());
                    
                    // An unknown sysObjectID leaves the family and name unchanged, and m_type
                    // keeps its previous value.
                    if(dtinfo != null)
                    {
                        m_nodeinfo.setFamily(dtinfo.getFamily());
                        if(m_nameIsType)
                            m_nodeinfo.setName(dtinfo.getName());
                    }
                    
                    

				if(dtinfo != null)
					m_type = dtinfo.getName();
		}

			m_state = CAPS;
			execute();
	}
	
	/**
	 * The capability result is not read here; the reply only moves the run on to DNS.
	 */
	public void handleCapability(BRCapabilityEvent event)
	{
		m_state = DNS;
		execute();
	}
	
	/**
	 * Returns SUCCESS as soon as execute is called; the sizing outcome reaches obj later as a
	 * SizingEvent in the CALLBACK step.
	 */
	public ServerCmdResult sizeDevice(DRNodeInfo nodeinfo, ServerEventHandler obj)
		throws ServerException
	{
		m_cbObj = obj;
		m_nodeinfo = nodeinfo;
		m_state = SNMP;
		// Resetting these flags stops a reused instance from carrying over the previous node's
		// addresses or naming decision.
		m_addAddresses = false;
		m_nameIsType = false;
		// The SNMP step reads the read setting from the management info, and a
		// successful reply writes into it, so it must exist.
		if(m_nodeinfo.getMgmtInfo() == null)
			m_nodeinfo.setMgmtInfo( new DRMgmtInfo());
			
		execute();
		return new ServerCmdResult(ServerCmdResult.SUCCESS, null);
	}

}
