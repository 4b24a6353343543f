package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;

import java.util.Iterator;
import java.util.Vector;

/**
 * This class extends FindStrategy and adds functionality to search
 * the <b>Map Items</b> (nodes, clouds and submaps) within the current Map,
 * or within the request's find set if one is given.<P>
 *
 * This class is extended by:<BR>
 * <ul> 
 *		<li>FindNBXByExtensionNumberStrategy</li>
 *		<li>FindNBXByLocationStrategy</li>
 *		<li>FindNBXByUserDepartmentStrategy</li>
 *		<li>FindNBXByUserNameStrategy</li>
 *		<li>FindNBXByUserTitleStrategy</li>
 *  </ul>
 */
abstract class FindMapItemStrategy extends FindStrategy {

	/**
	 * Device type lookup component, fetched once per strategy instance and used only by
	 * getDeviceTypeInfo.
	 */
	private DTDeviceTypesInterface m_dt;

	/**
	 * Constructor gets a pointer to the DeviceTypes component.
	 */
    public FindMapItemStrategy() {
    	
		// The component is looked up by its fully qualified class name, and the cast assumes it
		// implements DTDeviceTypesInterface.
		m_dt = (DTDeviceTypesInterface) m_cf.getComponent(
						"com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes",
						false);
	}
		
	/** {@inheritDoc}  */
	protected void findItems(FindResultsHandler handler) {
		// A non-null find set narrows the search to its members only; the whole map is searched
		// only when no find set is given.
		if (getRequest().getOptions().getFindSet() != null)
			findItemsWithinFindSet(handler);
		else
			findItemsWithinMap(handler);

	}
	
	/**
	 * Finds the items within search set.
	 * 
	 * @param handler the handler
	 */
	private void findItemsWithinFindSet(FindResultsHandler handler) {
				
		// Stop requests are checked between members, so after a stop at most the member in
		// progress is finished.
		Iterator it = getRequest().getOptions().getFindSet().iterator();
		while (it.hasNext() && !isFindStopRequested()) {
			// Members may be IDs or info objects; a member of any other type is skipped without
			// notice.
			Object obj = it.next();
			if (obj instanceof DRNodeID) {
				checkNodeForMatches((DRNodeID) obj, handler);
			} else if (obj instanceof DRSubmapID) {
				checkSubmapForMatches((DRSubmapID) obj, handler);
			} else if (obj instanceof DRCloudID) {
				checkCloudForMatches((DRCloudID) obj, handler);
			} else if (obj instanceof DRNodeInfo) {
				// Info objects are reduced to their ID and read again from m_db, so the filter and
				// the match see the stored version, and an item no longer stored yields nothing.
				checkNodeForMatches((DRNodeID)((DRNodeInfo)obj).getId(), handler);
			} else if (obj instanceof DRSubmapInfo) {
				checkSubmapForMatches((DRSubmapID)((DRSubmapInfo)obj).getId(), handler);
			} else if (obj instanceof DRCloudInfo) {
				checkCloudForMatches((DRCloudID)((DRCloudInfo)obj).getId(), handler);
			} 
		}

	}

	
	/**
 	 * Extracts the node info and check for matches.
	 * 
	 * @param nodeID the node ID
	 * @param handler the handler
	 */
	private void checkNodeForMatches(DRNodeID nodeID, FindResultsHandler handler) {
			
		// Unlike clouds and submaps, nodes are checked whatever the find options flags say.
		DRNodeInfo nodeInfo = m_db.getNodeInfo(nodeID);
		if (nodeInfo != null && getRequest().getOptions().getFilter().accept(nodeInfo)) {
			checkNodeForMatches(nodeInfo, handler);
		}
	}
	
	/**
	 * Extracts the cloud info and check for matches.
	 * 
	 * @param cloudID the cloud ID
	 * @param handler the handler
	 */
	private void checkCloudForMatches(DRCloudID cloudID, FindResultsHandler handler) {
		
		// Reaching this line requires the options to be FindMapItemOptions, or the cast throws
		// ClassCastException.
		FindMapItemOptions options = (FindMapItemOptions)getRequest().getOptions();
		if (options.isFindClouds()) {
			DRCloudInfo cloudInfo = m_db.getCloudInfo(cloudID);
			if (cloudInfo != null && options.getFilter().accept(cloudInfo)) {
				checkCloudForMatches(cloudInfo, handler);
			}
		}
	}
	
	/**
	 * Extracts the submap info and check for matches.
	 * 
	 * @param submapID the submap ID
	 * @param handler the handler
	 */
	private void checkSubmapForMatches(DRSubmapID submapID, FindResultsHandler handler) {
		
		// Submaps from a find set are not compared with the base submap, so a listed base submap
		// is still checked.
		DRSubmapInfo submapInfo = m_db.getSubmapInfo(submapID); 
		if (submapInfo != null && isSubmapTypeAllowedByFindOptions(submapInfo) &&
				getRequest().getOptions().getFilter().accept(submapInfo)) {
			checkSubmapForMatches(submapInfo, handler);
		}
	}
	
	 /*!
	 * Finds the items within Map.
	 * 
	 * @param handler the handler
	 */
	private void findItemsWithinMap(FindResultsHandler handler) {
				
		// get all the map items and check to see if there is a match
		runFindOnNodes(m_db.getAllNodeInfos(), handler);

		// only if find options is of type FindMapItemOptions does it support these fields 
		if (getRequest().getOptions() instanceof FindMapItemOptions) {
			// With any other options type only nodes are searched.
			FindMapItemOptions options = (FindMapItemOptions)getRequest().getOptions();
			if (options.isFindClouds()) {
				runFindOnClouds(m_db.getAllClouds(), handler);
			}
			
			// Submaps are loaded once if either kind is wanted; isSubmapTypeAllowedByFindOptions
			// then decides for each submap.
			if (options.isFindDeviceGroups() || options.isFindSubnets()) {
				runFindOnSubmaps(m_db.getSubmaps(), handler);
			}
		}

	}
	

	/*!
	 * Extracts the list of nodes info and checks for matches.
	 * 
	 * @param nodes the nodes
	 * @param handler the handler
	 */
	private void runFindOnNodes(Vector nodes, FindResultsHandler handler) {
				
		// A null list is treated as empty, and a stop requested before the call skips the list
		// entirely.
		if (nodes == null || isFindStopRequested())
			return;

		// The filter is fetched once per list; every element must be a DRNodeInfo, or the cast
		// below throws.
		FindFilter filter = getRequest().getOptions().getFilter();
		Iterator it = nodes.iterator();
		while (it.hasNext() && !isFindStopRequested()) {
			DRNodeInfo nodeInfo = (DRNodeInfo)it.next();
			if (filter.accept(nodeInfo)) {
				checkNodeForMatches(nodeInfo, handler);
			}
		}
	}
	
	/*!
	 * Extracts the list of cloud info and checks for matches.
	 * 
	 * @param clouds the clouds
	 * @param handler the handler
	 */
	private void runFindOnClouds(Vector clouds, FindResultsHandler handler) {
		
		if (clouds == null || isFindStopRequested())
			return;
		
		FindFilter filter = getRequest().getOptions().getFilter();
		Iterator it = clouds.iterator();
		while (it.hasNext() && !isFindStopRequested())	{
			DRCloudInfo cloudInfo = (DRCloudInfo)it.next();
			if (filter.accept(cloudInfo)) {
				checkCloudForMatches(cloudInfo, handler);
			}
		}
	}
	
	
	/*!
	 * Extracts the list of submaps info and checks for matches.
	 * 
	 * @param submaps the submaps
	 * @param handler the handler
	 */
	private void runFindOnSubmaps(Vector submaps, FindResultsHandler handler) {
		
		// Same rules as runFindOnNodes: a null list or an earlier stop request ends the call at
		// once.
		if (submaps == null || isFindStopRequested())
			return;
		
		FindFilter filter = getRequest().getOptions().getFilter();
		Iterator it = submaps.iterator();
		while (it.hasNext() && !isFindStopRequested()) {
			DRSubmapInfo submap = (DRSubmapInfo)it.next();
			// The base submap is never reported by the map-wide search.
			if (!submap.getId().equals(m_db.getBaseSubmapID())) {
				if (isSubmapTypeAllowedByFindOptions(submap)) {
					if (filter.accept(submap)) {
						checkSubmapForMatches(submap, handler);
					}
				}
			}
		}
	}

	/*!
	 * Determines whether the submap type is allowed by find options interface depending
	 * on the submap type.
	 *
	 * @param submap the submap info
	 * @return true, is submap type is allowed
	 */
	private boolean isSubmapTypeAllowedByFindOptions(DRSubmapInfo submap) {
		
		// Submaps without a multinet are admitted by the device group flag, those with one by the
		// subnet flag; with both flags false every submap is rejected.
		FindMapItemOptions options = (FindMapItemOptions)getRequest().getOptions();
		return ((submap.getMultinet() == null && options.isFindDeviceGroups()) ||
				(submap.getMultinet() != null && options.isFindSubnets()));
	}

	
	/*!
	 * Gets the device type info for the given node info.
	 *
	 * @param nodeInfo the node info
	 * @return the device type info
	 */
	protected DTDeviceTypeInfo getDeviceTypeInfo(DRNodeInfo nodeInfo) {
		// The lookup key is the node's sysObjectID; whatever the component returns for it, null
		// included, is passed on.
		return m_dt.getDeviceType(nodeInfo.getSysObjectID());
	}
	
	/**
	 * Adds extended functionality to check nodes for matches. Should override
	 * in subclass.
	 * @param nodeInfo the Node info object 
	 * @param handler the handler
	 */
	protected void checkNodeForMatches(DRNodeInfo nodeInfo, FindResultsHandler handler) { 
	}
	
	/**
	 * Adds extended functionality to check cloud for matches. Should override
	 * in subclass.
	 * @param cloudInfo the Cloud info object 
	 * @param handler the handler
	 */
	protected void checkCloudForMatches(DRCloudInfo cloudInfo, FindResultsHandler handler) {
	}
	
	/**
	 * Adds extended functionality to check submap for matches. Should override
	 * in subclass.
	 * @param submapInfo the Submap info object 
	 * @param handler the handler
	 */
	protected void checkSubmapForMatches(DRSubmapInfo submapInfo, FindResultsHandler handler) {
	}
	
	/**	Sends a submap match to the Find Handler
	 * @param submapInfo the submap info
	 * @param multinetInfo the multinet info (may be null)
	 * @param subnetInfo the subnet info
	 * @param matchString the match string
	 * @param handler the handler
	 */
	protected final void sendFoundSubmapToHandler(DRSubmapInfo submapInfo, DRMultinetInfo multinetInfo,
			DRSubnetInfo subnetInfo, String matchString, FindResultsHandler handler) {
	
		// if no multinet info was given but the submap belongs to a multinet, look it up
		if (multinetInfo == null && submapInfo.getMultinet() != null) {
			// Fills in the multinet so the handler gets it even when the caller passed only the
			// submap.
			multinetInfo = m_db.getMultinet(submapInfo.getMultinet());			
		}
		
		// The handler receives the subnet info unchanged, so it may be null if the caller passed
		// null.
		handler.foundSubmapMatch(submapInfo, multinetInfo, subnetInfo, matchString);
	}

}
