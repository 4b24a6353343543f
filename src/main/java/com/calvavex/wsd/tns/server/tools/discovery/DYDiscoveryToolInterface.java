package com.calvavex.wsd.tns.server.tools.discovery;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.refresh.DRRefreshDeviceList;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedDiscoveryValues;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForSubnets;

import java.util.Vector;

/**
 * This interface describes the functionality of this component.
 * 
 */
public interface DYDiscoveryToolInterface extends CFComponent
{
	/**
	 * Component name. The wrapper casts the component it wraps to DYDiscoveryTool, so the
	 * registered component must be that class.
	 */
	static final public String NAME =
		"com.calvavex.wsd.tns.server.tools.discovery.DYDiscoveryTool";



    /**
     * This is name of the discovered data sink
     *
     */
	public static final String SUBNET_DATA_SINK =
		"DYDiscoveryDataSink";

    /**
     * This is name of the progress sink
     *
     */
	public static final String PROGRESS_SINK =
		"DYDiscoveryProgressSink";

	/**
	 * Discovery completion results.
	 */
	public static final int COMPLETE_FINISHED = 1;
	/**
	 * Values for the result argument of discoveryComplete() on the progress sink.
	 */
	public static final int COMPLETE_CANCELLED = 2;



    /**
     * Run the discovery with the following parameters.
     * 
     * @param subnet the subnet to discover
     * @param numHops number of hops to discover.
     * @param readCommunities read access community strings
     * @param writeCommunities write access community strings
     * @param doNbx True (false) if NBX phone needs (does not need) to be
     *       discovered.
     * @param phoneUser username for phone
     * @param phonePassword password for phone
     *
     */
    public boolean doDiscovery(
        		DRSubnetInfo subnet,
        		int numHops, 
                String readCommunities[],
                String writeCommunities[],
				boolean doNbx,
				String phoneUser,
				String phonePassword,
				Vector stages,
				Object db,
				InheritedDiscoveryValues discoveryTypeOptions,
				InheritedMonitoringValueForSubnets monitoringValues
            );

    /**
     * Run the discovery starting from a list of subnets.
     *
     * @param subnetList the list of subnets to discover from
     * @param readCommunities read access community strings
     * @param writeCommunities write access community strings
     * @param doNbx True (false) if NBX phone needs (does not need) to be
     *       discovered.
     * @param phoneUser username for phone
     * @param phonePassword password for phone
     *
     */
    public boolean doDiscovery(
            Vector subnetList,
                String readCommunities[],
                String writeCommunities[],
				boolean doNbx,
				String phoneUser,
				String phonePassword,
				Vector stages,
				Object db
            );
    
    /**
     * Same as the subnet-list overload, with an extra routerInfo vector handed straight to the
     * tool.
     */
    public boolean doDiscovery(
    		Vector subnetList,
    		String readCommunities[],
    		String writeCommunities[],
    		boolean doNbx,
    		String phoneUser,
    		String phonePassword,
    		Vector stages,
    		Object db,
    		Vector routerInfo
    	);
    
    /**
     * Runs a refresh discovery.
     */
    public boolean doDiscovery(
    		DRRefreshDeviceList refreshList,
    		boolean bFilterNon3Com,
    		Vector stages,
    		Object db);
    
    /**
     * Cancels running discovery.
     *
     */
    public void cancel();
    
    /**
     * Returns all available discovery stages.
     */
    public Vector getAvailableStages();

    /**
     * Exposed so stages can ask the same question through their client interface.
     */
    public boolean discoverSpecifiedSubnets();
}
