/*
 * Makes the discovery component available through DYDiscoveryToolInterface by casting the wrapped
 * m_component to DYDiscoveryTool and forwarding each call with its arguments and return value
 * unchanged. The constructor is package-private, so only code in this package can create a
 * wrapper. Each method casts again on every call, so if the wrapped component is not a
 * DYDiscoveryTool, the first forwarded call throws ClassCastException.
 */
package com.calvavex.wsd.tns.server.tools.discovery;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentWrapper;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.refresh.DRRefreshDeviceList;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedDiscoveryValues;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForSubnets;

import java.util.Vector;

/**
 * This explicitly implements the interface.
 */
public class DYDiscoveryToolWrapper
    extends CFComponentWrapper
    implements DYDiscoveryToolInterface
{
    DYDiscoveryToolWrapper(CFRef ref, CFComponent component)
    {
        super(ref, component);
    }
    
    public boolean doDiscovery(DRSubnetInfo subnet, int numHops, String[] readCommunity,
            String[] writeCommunity, boolean doNbx, String phoneUser, String phonePassword, Vector stages, Object db,
            InheritedDiscoveryValues discoveryTypeOptions, InheritedMonitoringValueForSubnets monitoringValues)
    {
        // Single-subnet variant; it also passes on the discovery-type options and the monitoring
        // values.
        return ((DYDiscoveryTool)m_component).doDiscovery(subnet, numHops, readCommunity, writeCommunity, doNbx, phoneUser, phonePassword, stages, db, discoveryTypeOptions, monitoringValues);
    }

    public boolean doDiscovery(Vector subnetList, String[] readCommunity, String[] writeCommunity, boolean doNbx, String phoneUser, String phonePassword, Vector stages, Object db)
    {
        return ((DYDiscoveryTool)m_component).doDiscovery(subnetList, readCommunity, writeCommunity, doNbx, phoneUser, phonePassword, stages, db);
    }

    /**
     * Subnet-list variant that also passes on router information.
     */
    public boolean doDiscovery(Vector subnetList, String[] readCommunity, String[] writeCommunity, boolean doNbx, String phoneUser, String phonePassword, Vector stages, Object db,
    		Vector routerInfo)
	{
		return ((DYDiscoveryTool)m_component).doDiscovery(subnetList, readCommunity, writeCommunity, doNbx, phoneUser, phonePassword, stages, db,
				routerInfo);
	}
    
    /**
     * Refresh discovery, which takes its devices from refreshList instead of from community
     * strings.
     */
    public boolean doDiscovery(
    		DRRefreshDeviceList refreshList,
    		boolean bFilterNon3Com,
    		Vector stages,
    		Object db)
    {
    	return ((DYDiscoveryTool)m_component).doDiscovery(refreshList, bFilterNon3Com, stages, db);
    }
    
    public void cancel() {
        ((DYDiscoveryTool)m_component).cancel();
    }
    
    public Vector getAvailableStages() {
    	return ((DYDiscoveryTool)m_component).getAvailableStages();
    }
    
    public boolean discoverSpecifiedSubnets() {
    	return ((DYDiscoveryTool)m_component).discoverSpecifiedSubnets();
    }

	/**
	 * Returns whatever the tool's own getComponent returns; the wrapper does not return
	 * m_component directly.
	 */
	public CFComponent getComponent()
	{
		return
			((DYDiscoveryTool)m_component).getComponent();
	}
	
	public void shutdown()
	{
		((DYDiscoveryTool)m_component).shutdown();
	}
}
