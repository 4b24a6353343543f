package com.calvavex.wsd.tns.server.models.bulkconfig.portspanningtree;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchPortSpanningTreeFTemplate;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Implements generic procedures needed for Spanning Tree functionality configuration on 3Com switches 420 - 49xx models
 * 
 */
public abstract class a3Com420PortSpanningTree extends a3Com353PortSpanningTree implements a3Com420PortSpanningTreeConsts{
	
	static {
		// Runs once when this class is initialized and replaces the logger in the static field
		// declared on Rfc1493PortSpanningTree, which every class reading that field shares.
		Rfc1493PortSpanningTree.s_logger = Logger.getLogger(a3Com420PortSpanningTree.class.getName());
	}
	
	/**
	 * add 'apply' attributes for ports passed, appropiate to Spanning Tree configuration template passed
	 * Supports spanning tree's port path cost settings only
	 * @param req 
	 * @param ports list of DRPortInfo
	 * @param stTemplate  the top template for spanning tree subtemplate to configure
	 * @return true if attributes were added
	 */
	protected boolean applyPortPathCost(NWRequest req, List ports,SwitchPortSpanningTreeFTemplate stTemplate){
		boolean res = false;
		// If the template leaves path cost unset, nothing is added and false is returned; an empty
		// list also returns false.
		if(stTemplate.getDynamicPathCost().isEnabled()){
			String pathCost;
			// True selects the dynamic marker; otherwise the custom value is sent as decimal text,
			// e.g. 200 becomes "200".
			if(stTemplate.getDynamicPathCost().getValue()){
				pathCost = DYNAMIC;
			}else{
				pathCost = Integer.toString(stTemplate.getCustomPathCostValue().getValue());
			}	
			for (Iterator it = ports.iterator(); it.hasNext();) {
				DRPortInfo portInfo = (DRPortInfo) it.next();
				String strIndex = Integer.toString(portInfo.getIfIndex());
				// One attribute per port, keyed by its ifIndex as text, e.g. ifIndex 101 gives
				// "101".
				req.addAttribute(a3Com420PortSpanningTreeConsts.PORT_PATH_COST,0,strIndex,pathCost, 0);
				res = true;
			}			
		}
		return res;
	}
	
	/**
	 * add 'apply' attributes for ports passed, appropiate to Spanning Tree configuration template passed
	 * Supports spanning tree's port path cost settings only
	 * this method analogous to prev one, just applies to agg links
	 * @param req 
	 * @param aggs list of aggregations, indexed by their string form
	 * @param stTemplate  the top template for spanning tree subtemplate to configure
	 * @return true if attributes were added
	 */
	protected boolean applyPortPathCostToAggLinks(NWRequest req, List aggs,SwitchPortSpanningTreeFTemplate stTemplate){
		boolean res = false;
		if(stTemplate.getDynamicPathCost().isEnabled()){
			String pathCost;
			if(stTemplate.getDynamicPathCost().getValue()){
				pathCost = DYNAMIC;
			}else{
				pathCost = Integer.toString(stTemplate.getCustomPathCostValue().getValue());
			}	
			for (Iterator it = aggs.iterator(); it.hasNext();) {
				// The key is whatever toString returns, so each element must print as the device's
				// index for that aggregation.
				String strIndex = it.next().toString();
				req.addAttribute(a3Com420PortSpanningTreeConsts.PORT_PATH_COST,0,strIndex,pathCost, 0);
				res = true;
			}			
		}
		return res;
	}
	
	/**
	 * add 'apply' attributes for ports passed, appropiate to Spanning Tree configuration template passed
	 * Supports spanning tree's fast start settings only
	 * @param req 
	 * @param ports list of DRPortInfo
	 * @param stTemplate  the top template for spanning tree subtemplate to configure
	 * @return true if attributes were added
	 */
	protected boolean applyFastStart(NWRequest req, List ports,SwitchPortSpanningTreeFTemplate stTemplate){
		boolean res = false;
		if(stTemplate.getFastStart().isEnabled()){
			String fs = FAST_START_TRUE;
			String afs = FAST_START_FALSE;
			
			// Values other than 0, 1 and 2 keep the initial defaults, which are the same as the
			// "enabled" case.
			switch(stTemplate.getFastStart().getValue()){
				case 0: // enabled
					fs = FAST_START_TRUE;
					afs = FAST_START_FALSE; 
					break;
				case 1: // disabled
					fs = FAST_START_FALSE;
					afs = FAST_START_FALSE; 
					break;
				case 2: // enabled in auto mode
					if(isAutoFastStartSupported()){
						fs = FAST_START_TRUE;
						afs = FAST_START_TRUE;
					}else{
						fs = FAST_START_FALSE;
						afs = FAST_START_FALSE;
						// The error event fires once per call, before the port loop, so it fires
						// even for an empty port list.
						FeatureConfigurationError err = new FeatureConfigurationError(FeatureConfigurationErrorType.FAST_START_PARTIALLY_SUPPORTED, null);
						new ConfigureFeatureErrorEvent(m_target,m_cbData,m_queue,err).execute();
					}
					break;
			}
			for (Iterator it = ports.iterator(); it.hasNext();) {
				DRPortInfo portInfo = (DRPortInfo) it.next();
				String strIndex = Integer.toString(portInfo.getIfIndex());
				req.addAttribute("prConPortStpFastStart",0,strIndex,fs, 0);
				// The auto attribute is only sent to devices that support it. Otherwise only the
				// plain fast start flag is set.
				if(isAutoFastStartSupported()){
					req.addAttribute(FAST_START_AUTO,0,strIndex,afs, 0);
				}
				res = true;
			}
		}
		return res;
	}

	/**
	 * add 'apply' attributes for ports passed, appropiate to Spanning Tree configuration template passed
	 * Supports spanning tree's fast start settings only
	 * this method is analogous to above one, but applies to agg links
	 * @param req 
	 * @param aggs list of aggregations as instances of Object
	 * @param stTemplate  the top template for spanning tree subtemplate to configure
	 * @return true if attributes were added
	 */
	protected boolean applyFastStartToAggLinks(NWRequest req, List aggs,SwitchPortSpanningTreeFTemplate stTemplate){
		boolean res = false;
		if(stTemplate.getFastStart().isEnabled()){
			String fs = FAST_START_TRUE;
			String afs = FAST_START_FALSE;
			
			switch(stTemplate.getFastStart().getValue()){
				case 0: // enabled
					fs = FAST_START_TRUE;
					afs = FAST_START_FALSE; 
					break;
				case 1: // disabled
					fs = FAST_START_FALSE;
					afs = FAST_START_FALSE; 
					break;
				case 2: // enabled in auto mode
					if(isAutoFastStartSupported()){
						fs = FAST_START_TRUE;			
						afs = FAST_START_TRUE;
					}else{
						// Unlike the port variant, this fallback raises no error event.
						fs = FAST_START_FALSE;
						afs = FAST_START_FALSE;
					}
					break;
			}
			
			for (Iterator it = aggs.iterator(); it.hasNext();) {
				String aggName = it.next().toString();
				req.addAttribute("prConPortStpFastStart",0,aggName,fs, 0);
				if(isAutoFastStartSupported()){
					req.addAttribute(FAST_START_AUTO,0,aggName,afs, 0);
				}
				res = true;
			}
		}
		return res;
	}
	
	
	/**
	 * Called once per port as well as in the switch, so it should return the same answer
	 * throughout a call.
	 */
	protected abstract boolean isAutoFastStartSupported();
}
