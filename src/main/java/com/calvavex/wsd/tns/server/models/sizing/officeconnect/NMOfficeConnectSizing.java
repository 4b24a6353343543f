/*
 * Describes a single-unit device with nine Ethernet ports to the NMSizingElement base class, using
 * values from polled requests. createChangePollReq asks only for SYS_CHANGED. createMainPollReq
 * asks for four state attributes per port at indices "1.1.1" to "1.1.9", plus the unit's versions,
 * the resilience value and DEVICE_AVAILABLE, and then hands the request to DTPortResState.
 * mainPollResponse empties the cache and lets DTPortResState read the reply before the base class
 * takes over. buildNodeModel adds one stack, one unit and nine ports, and the getters below turn
 * each port's polled strings into numbers and flags, using the index passed to them.
 */
package com.calvavex.wsd.tns.server.models.sizing.officeconnect;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.dimatranslator.DTPortResState;
import com.calvavex.wsd.tns.server.models.util.dimaenumeration.DEMediaTypes;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;

public class NMOfficeConnectSizing extends NMSizingElement implements NMOfficeConnectSizingConsts {
 
     
     protected NWRequest createChangePollReq() {
          NWRequest req = createRequest();
          // System changed ..
          req.addAttribute(SYS_CHANGED,0,TABLE_INDEX,null,0);

          return req;
     }
     
     protected NWRequest createMainPollReq() {
          NWRequest req = createRequest();

          // The "1.1.N" indices built here must match the ones buildNodeModel passes to
          // createPortInfo, or the port getters find no values.
          for(int port = 1; port <= MAX_ETHERNET_PORTS; port++) {
               String Index = "1.1." + port;
               req.addAttribute(PORT_ADMIN_STATUS,0,Index, null, 0);
               req.addAttribute(PORT_LINK_STATE,0,Index, null, 0);
               req.addAttribute(PORT_LEARNING_STATE,0,Index,null,0);
               req.addAttribute(PORT_PARTITION_STATE,0,Index, null, 0);
          }

          req.addAttribute(SW_VERSION,-1,TABLE_INDEX,null,0);
          req.addAttribute(HW_VERSION,-1,TABLE_INDEX,null,0);
          req.addAttribute(PORT_RES_STATE,-1,TABLE_INDEX,null,0);
          
          // DEVICE_AVAILABLE at index "1" is the value buildNodeModel checks before it builds
          // anything.
          req.addAttribute(DEVICE_AVAILABLE,0,"1",null,0);
          req.setMode(NWRequest.GET_REQUEST);
          
          // The same translator type also handles the reply, so the request shape it works on here
          // is the one mainPollResponse passes to translateFromMIB.
          DTPortResState resilience = new DTPortResState(); 
          resilience.translateToMIB(req, null, null);
          
          return req;
     }
 
    protected void mainPollResponse(NWRequest req, ResizeCBData info) 
    {
        CacheFlush(); // flush the cache of old information ...
 
        // The resilience translation runs on the reply before super.mainPollResponse is called.
        DTPortResState resilience = new DTPortResState(); 
        resilience.translateFromMIB(req, null, null);
        super.mainPollResponse(req, info); 
    }
     
     protected void buildNodeModel(NWRequest pRequest) 
	{
		NWValueInfo valInfo = new NWValueInfo();
	    // The cached DEVICE_AVAILABLE value is used only as a presence check; its content is
	    // ignored.
	    if(!getValueFromCache(pRequest,DEVICE_AVAILABLE,"1",valInfo))
		{
	    	return; // returns when no values for 1.1 table present in cache ...
	    }
		
		// One stack holds one unit, unit number 1 at index "1"; the ports are added to the builder
		// that addUnitToStack returns.
		NMDeviceBuilder pPhysicalTree		= addStackToNodeModel();
        DRUnitInfo unitInfo               = createUnitInfo(1,"1",pRequest);
        pPhysicalTree = addUnitToStack(pPhysicalTree,unitInfo);
        
        for (int portIndex = 1; portIndex <= MAX_ETHERNET_PORTS; portIndex++) {
 
            String reqIndex = "1.1." + portIndex;
            DRPortInfo portInfo = createPortInfo(1,portIndex,reqIndex,pRequest);
            addPortToUnit(pPhysicalTree, portInfo); 
        }
    }
     
     
     /**
      * Looks up SW_VERSION with an empty index and ignores the unit arguments; it returns "" when
      * no good value is found or the value is null.
      */
     protected String getUnitAgentVersion(int unit, String unitIndex, Object data) {
          // agent = sw
          NWRequest req = (NWRequest)data;
          String version = null;
          NWValueInfo valInfo = new NWValueInfo();
          if(req.nextGoodValue(SW_VERSION, 0, "", valInfo)) {
               version = valInfo.getValue();
          }
          return (version == null) ? "" : version;
     }
 
     protected String getUnitHwVersion(int unit, String unitIndex, Object data) {
          NWRequest req = (NWRequest)data;
          String version = null;
          NWValueInfo valInfo = new NWValueInfo();
          if(req.nextGoodValue(HW_VERSION, 0, "", valInfo)) {
            version = valInfo.getValue();
          }
          return (version == null) ? "" : version;
     }
 
     /**
      * Every port gets 1, whatever its arguments.
      */
     protected int getPortIfIndex(int unit, int port, String portIndex, Object data) 
 	{
    	 return 1;
     }

     /**
      * Only a value equal to LEARNING_DISABLED gives 0; any other value, or no value, gives 1.
      */
     protected int getPortLearningState(int unit, int port, String portIndex, Object data) {
          NWRequest req = (NWRequest)data;
          int state = 1;
          NWValueInfo valInfo = new NWValueInfo();
          if (  getValueFromRequest(req,PORT_LEARNING_STATE,portIndex,valInfo)
                    && LEARNING_DISABLED.equals(valInfo.getValue()))
          {
               state = 0;
          }
          return state;
     }

     /**
      * Parses the value as a decimal integer, so "2" gives 2, and a missing or null value gives 0.
      * A non-numeric string is not caught here, so the NumberFormatException from Integer.valueOf
      * reaches the caller.
      */
     protected int getPortResilienceMode(int unit, int port, String portIndex, Object data) 
     {
          NWRequest req = (NWRequest)data;
          int mode = 0;
          NWValueInfo valInfo = new NWValueInfo();
          if (getValueFromRequest(req,PORT_RES_STATE,portIndex,valInfo)) 
          {
        	  String modeString = valInfo.getValue();
        	  if(modeString != null)
        	  {
        		  mode = Integer.valueOf(modeString);
        	  }
          }
          return mode;
     }
 
     /**
      * Media depends only on the port number: port MAX_ETHERNET_PORTS (9) maps to "thinCoax" and
      * ports 1 to 8 map to "twistedPair", each passed with fixed arguments 1, 1.
      */
     protected int getPortMedia(int unit, int port, String portIndex, Object data) 
     {
          String mediaType = "twistedPair";
          if(port == MAX_ETHERNET_PORTS)
          {
             mediaType = "thinCoax";
          }
     
          DEMediaTypes types = new DEMediaTypes();
          return types.getDRPortMedia(1,1,mediaType);
     }

     /**
      * A missing value leaves the empty string, so the port counts as disabled.
      */
     protected boolean isPortEnabled(int unit, int port, String portIndex,Object data) 
     {
          NWRequest req = (NWRequest)data;
          String status = "";
          NWValueInfo valInfo = new NWValueInfo();
          if(getValueFromRequest(req,PORT_ADMIN_STATUS,portIndex,valInfo))
          {
          	status = valInfo.getValue();
          }
          return status.equals(ENABLED_HARDCODE);
     }
 
     /**
      * This check is inverted: only ABSENT_HARDCODE means no link, so a missing value counts as a
      * link being present.
      */
     protected boolean isPortLinkPresent(int unit, int port, String portIndex, Object data) 
     {
          NWRequest req = (NWRequest)data;
          String status = "";
          NWValueInfo valInfo = new NWValueInfo();
          if(getValueFromRequest(req,PORT_LINK_STATE,portIndex,valInfo))
          {
          	status = valInfo.getValue();
          }
          return !status.equals(ABSENT_HARDCODE);
     }
 
     /**
      * True only for an exact PARTITIONED_HARDCODE match; a missing value means not partitioned.
      */
     protected boolean isPortPartitioned(int unit, int port, String portIndex, Object data) 
     {
          NWRequest req = (NWRequest)data;
          String status = "";
          NWValueInfo valInfo = new NWValueInfo();
          if(getValueFromRequest(req,PORT_PARTITION_STATE,portIndex,valInfo))
          {
        	  status = valInfo.getValue();
          }
          return status.equals(PARTITIONED_HARDCODE);
     }
 
}
