/*
 * Declares what a monitored port offers: its interface info, the link or trunk holding it, link
 * name and identity, whether monitors are attached, and link-monitoring start and stop; in
 * MonitoredPort, setting a link clears the trunk and vice versa.
 */
package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;

public interface MonitoredPortIfc extends MonitoredObjectIfc
{

    public DRInterfaceIfc getInterfaceInfo();

    public void          setLink(MonitoredLinkIfc link);

    public MonitoredLinkIfc getLink();

    public void setTrunk(MonitoredTrunkIfc trunk);

    public MonitoredTrunkIfc getTrunk();

    public void setLinkName( String linkName );

    public boolean isLinkEnd( DRLinkID linkID );

    public boolean areMonitorsAttached();

    public void setMonitorsAttached( boolean monitorsAttached );

    public void linkMonitoringStarted();

    public void linkMonitoringStopped();
}
