/*
 * Forwards database item changes to the monitored object manager from SDToolkit, as a lazily
 * created singleton that registers itself as the database item change sink on the system queue
 * when first built. Link port, VPN and node community or address changes become detail-change
 * calls. Removed items become deletions, and new links become additions. Any callback not
 * overridden here keeps the behaviour of DBItemChangeSinkAdapter.
 */
package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.middleware.health.HealthSourceStateIfc;
import com.calvavex.wsd.tns.server.database.DBItemChangeSinkAdapter;
import com.calvavex.wsd.tns.server.database.DBItemChangeSinkMux;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;

import java.util.Iterator;
import java.util.Vector;

public class NetworkChangeSink extends DBItemChangeSinkAdapter implements HealthSourceStateIfc 
{
    private static NetworkChangeSink m_sink= null;
    
	/**
	 * The constructor does the sink registration, so the first call here registers the sink and
	 * later calls return that same object.
	 */
	public static NetworkChangeSink getInstance()
	{
		if (m_sink== null)
			m_sink= new NetworkChangeSink();

		return m_sink;
	}
	
	private NetworkChangeSink()
	{
		SDToolkit.getCF().registerSink(this, "DB Item Change Sink", SDToolkit.getSystemQueue());		
	}

    public void linkPortsChanged(DBItemChangeSinkMux dbItemChangeSinkMux, DRLinkID drLinkID)
    {
        SDToolkit.getMOM().drItemDetailsChanged(drLinkID);
    }

    /**
     * The change is keyed by the VPN's id, so vpn must not be null.
     */
    public void vpnChanged(DBItemChangeSinkMux dbItemChangeSinkMux, DRVPNInfo vpn)
    {
        SDToolkit.getMOM().drItemDetailsChanged(vpn.getId());
    }
    
    public void nodeCommStrChanged(DBItemChangeSinkMux dbItemChangeSinkMux, DRNodeID drNodeID)
    {
        //just notify MoMgr that the specific item has changed.
        SDToolkit.getMOM().drItemDetailsChanged(drNodeID);
    }

    public void nodeIPAddressChanged(DBItemChangeSinkMux dbItemChangeSinkMux, DRNodeID drNodeID,
                                    DRIpAddress drIpAddress1, DRIpAddress drIpAddress2)
    {
        //just notify MoMgr that the specific item has changed.
        SDToolkit.getMOM().drItemDetailsChanged(drNodeID);
    }
    
    /**
     * Each element is cast to DRItemID, so an element of another type throws ClassCastException
     * and the items after it are not deleted.
     */
    public void itemsRemoved(DBItemChangeSinkMux dbItemChangeSinkMux, Vector itemIDList)
    {
        Iterator itemIter= itemIDList.iterator();
        while (itemIter.hasNext())
            SDToolkit.getMOM().drItemDeleted((DRItemID)itemIter.next());
    }

    public void linkAdded(DBItemChangeSinkMux dbItemChangeSinkMux, DRLinkInfo drLinkInfo)
    {
        SDToolkit.getMOM().drItemAdded(drLinkInfo.getId());
    }


}
