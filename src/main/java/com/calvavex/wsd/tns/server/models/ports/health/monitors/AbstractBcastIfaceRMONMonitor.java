package com.calvavex.wsd.tns.server.models.ports.health.monitors;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.EtherStatsEntry;
import com.calvavex.wsd.tns.util.format.Formatter;

//
//Monitor threshold-based on number of broadcast and multicast packets for a particular interface.
//<p>
//<b>
//This monitor is designed for interface counters supplied by RMON  
//</b>
//
/**
 * This part of the monitor specifies what SNMP counters of the etherStats table are used for the 
 * execution of the monitor   
*/

public	abstract class AbstractBcastIfaceRMONMonitor extends AbstractBcastMonitor 
{
	//
   //Counter columns
    //
   protected static final ColumnDesc [] S_COLS =
	{
	   EtherStatsEntry.BroadcastPkts,
	   EtherStatsEntry.MulticastPkts,
	   EtherStatsEntry.Pkts
	};

	public AbstractBcastIfaceRMONMonitor(String resources) {  super(resources); }
	/**
	 * Called from setParent to build the client that polls the columns in S_COLS for the monitored
	 * interface into the given data.
	 */
	protected abstract DatasourceClientIfc constructDatasourceClient (DRInterfaceIfc monitoredInterface, 
			BcastData data);
	
	public AbstractMonitorData monitorNewMonitorData() 
	{	
		return new BcastData();
	}
	
	public void setParent(BaseHealthObjectIfc parent) 
	{
		super.setParent(parent); 
		// The client must exist before the find, start and stop source calls, which use m_client
		// without a null check.
		m_client = constructDatasourceClient(getInterfaceInfo(), (BcastData)getData());
	}
	
 /**
   * Provide health details. 	 
   */
  protected void provideHealthDetails(MonitorHealthDetails details)
  {
  	super.provideHealthDetails(details);
  	if (!details.isOk()) 
  	{
			BcastData data = (BcastData)monitorGetMonitorData();
			double percent = data.getBroadcastPercent();
			details.setExplanationDefault(
				Formatter.format(data.getBroadcasts()), 
				Formatter.format(data.getMulticasts()), 
				Formatter.format(percent)); 
			
			// Both remedies are added when neither count is more than twice the other: 30
			// broadcasts and 20 multicasts get both, 100 and 10 only the broadcast one, and zero
			// for both gets neither.
			if (data.getBroadcasts() * 2 > data.getMulticasts()) 
			{
				details.appendExplanationResource("remedy.bcast");
			}
			if (data.getMulticasts() * 2 > data.getBroadcasts()) 
			 {
				details.appendExplanationResource("remedy.mcast");
			}
		}
		// The extra remedy text is appended whether or not the details are ok.
		String addition =  super.getAdditionalRemedy();
		if (!addition.equals("")) 
		{
			details.appendExplanationText(addition);
		}
   } 
}
