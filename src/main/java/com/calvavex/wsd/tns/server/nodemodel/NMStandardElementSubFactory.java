package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.command.CMEvent;
import com.calvavex.wsd.tns.server.framework.command.CMEventInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Picks the element model for a node from its sysDescr. The value is read from the device over
 * SNMP, or taken from the stored node info when network access is disabled. It is then matched
 * against the inventory file, and one model directory is reported through
 * handleGetUnitIndexesResponse.
 */
public class NMStandardElementSubFactory extends NMElementSubFactory
                                                   implements CMEventInterface,
                                                              NWSnmpEventInterface
{
   private static Logger s_logger = Logger.getLogger(NMStandardElementSubFactory.class.getName());

   protected NWNetworkAccessInterface     m_networkIf;
   protected String                       m_mibName;
   protected CMCommandQueue               m_cbQueue;

   static final String SUBFACTORY_DIRNAME = "NMStandardElementSubFactory";
   static final String SUBFACTORY_INVFILE = "NMStandardElementSubFactory.fiv";
   static final String SUBFACTORY_ATTR = "sysDescr";


   public NMStandardElementSubFactory()
      throws FileNotFoundException,
         IOException,
         NMInvSyntaxException
   {
      super(SUBFACTORY_DIRNAME, SUBFACTORY_INVFILE);

      /**
       * Set data members to access the NetWork Access component.
       */
      CRController m_controller        = CRController.getController();
      // SNMP replies and the local CMEvent are both delivered on the system queue.
      m_cbQueue                       = m_controller.getSystemQueue();

      /**
       * Get the network access component from the component factory.
       */
      CFComponentFactory m_compFactory = CFComponentFactory.getComponentFactory();
      // The network access component is looked up by its class name and cast; the name must match
      // the registered component.
      m_networkIf     = (NWNetworkAccessInterface)m_compFactory.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess",false);

      // createRequest uses this MIB name for every request built here.
      m_mibName       = "default";
   }

   /**********************************************************************
    * 
    * This method is responsible for generating and processing the requests
    * for unit index info, and generating the event when the response is
    * ready.
    * 
    **********************************************************************/
   protected void getUnitIndexes()
   {
      NWRequest subfacAttrReq;

		// Without network access, no SNMP request is made. The CMEvent targets this object, and
		// handleCommand reports the stored sysDescr, so the match check in notifyCaller compares
		// that value with itself.
		if (m_bNwAccessEnabled)
      {
         /**
          * Now create the request to have it sysDescr mib var 
          * retrieved from the device, and return when
          * the callback method is called.
          */
         subfacAttrReq = createRequest();
         // Requests the scalar instance "0" of sysDescr.
         subfacAttrReq.addAttribute(SUBFACTORY_ATTR, 
                             0,
                             "0",
                             null,
                             0);
         m_networkIf.get(null,this,m_cbQueue,subfacAttrReq,null);
      }
      else
      {
         CMEvent event = new CMEvent(this, m_cbQueue);
         event.execute();
      }
   }

   /**********************************************************************
    * 
    * This is the call back function for the request made in method
    * getUnitIndexes(), and is called when the Network Access component
    * generates an NWSnmpEvent.
    * 
    * @param   req The NWRequest object containing the completed MIB table.
    * @param   instanceInfo Opaque object passed back.
    **********************************************************************/
   public void getSysDescrCallBack(NWRequest req, Object instanceInfo)
   {
      NWValueInfo valInfo = new NWValueInfo();
      String value = "";


      // When the value cannot be read, notifyCaller is called with null, so a failure response is
      // reported for this request.
      if (req.getValue(SUBFACTORY_ATTR, 0, "0", valInfo) == true )
      {
         value = valInfo.getValue();
         notifyCaller(value);
      }
      else
      {
         notifyCaller(null);
      }
   }

   private void notifyCaller(String sysDescr)
   {
      String elementDirName = null;
      Vector dirList   = new Vector();
      Vector indexList = new Vector();
      Vector mgmtIpList = new Vector();
      Vector indexes   = null;

      // Failure states are 2 when there is no sysDescr, 3 when it differs from the stored value,
      // and 4 when the inventory file has no entry. Each failure reports three empty lists.
      if ( sysDescr != null )
      {
         // The device value must equal the stored sysDescr exactly, including case and whitespace.
         if ( sysDescr.equals(m_currNodeInfo.getMgmtInfo().getSysDesc()) )
         {
            elementDirName = m_invFile.getInventoryValue(sysDescr);

            if ( elementDirName == null )
            {
               if (s_logger.isEnabledFor(Level.ERROR))
               {
                  s_logger.log(Level.ERROR,
                     new StringBuffer().append("Device not supported, no match with sysDescr (").
                     append(sysDescr).
                     append(") in Inventory File ").
                     append(SUBFACTORY_INVFILE).
                     append(" for device ").
                     append(m_currNodeInfo.getName()).
                     append(".").toString()
                  );
               }

               m_factoryState = ERR_NOT_SUPPORTED;
            }
            else
            {
               // On success the three lists are parallel and each holds one element.
               dirList.addElement(elementDirName);
               indexes = new Vector();
               // The single index list contains only "*".
               indexes.addElement("*");
               indexList.addElement(indexes);
               // Uses the node's first IP address, so the node must have at least one.
               mgmtIpList.addElement(m_currNodeInfo.getIpAddressAt(0).toString());
            }
         }
         else
         {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
               s_logger.log(Level.ERROR,
                  new StringBuffer().append("The device sysDescr (").
                  append(sysDescr).
                  append(") does not match the database nodeInfo sysDescr (").
                  append(m_currNodeInfo.getMgmtInfo().getSysDesc()).
                  append(") for ").
                  append(m_currNodeInfo.getName()).
                  append(".").toString()
               );
            }

            m_factoryState = ERR_INVALID_NODE_INFO;
         }
      }
      else
      {
         if (s_logger.isEnabledFor(Level.ERROR))
         {
            s_logger.log(Level.ERROR,
               new StringBuffer().append("Failed to get sysDescr for ").
               append(m_currNodeInfo.getName()).
               append(" with \"").
               append(m_currNodeInfo.getMgmtInfo().getSnmpRead()).
               append("\" community string.").toString()
            );
         }

         m_factoryState = ERR_TIMEOUT;
      }

      // Called on every path through this method, success or failure, so the caller always
      // receives a response.
      handleGetUnitIndexesResponse( dirList, indexList, mgmtIpList );            
   }

   /**********************************************************************
    * 
    * This method creates the request object for prime retrieval. This
    * request may then be used to get specific mib table data, or it may
    * be used to get data from a specific index.
    * 
    * @return  A request object.
    **********************************************************************/
   public NWRequest createRequest()
   {
      NWRequest req = new NWRequest(m_mibName, m_currNodeInfo);
      return(req);
   }

   public void handleCommand(CMEvent event)
   {
      // Without network access, use the sysDescr stored for the node.
      notifyCaller(m_currNodeInfo.getMgmtInfo().getSysDesc());
   }

   public void handleSnmpEvent(NWSnmpEvent event)
   {
      NWRequest req = event.getRequest();       // Get the NWRequest.

      // Only the sysDescr request is issued, so every SNMP event is treated as its reply.
      // instanceInfo is not used.
      getSysDescrCallBack(req, null);
   }

}
