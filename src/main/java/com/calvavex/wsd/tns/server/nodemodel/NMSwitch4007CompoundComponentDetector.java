package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

import java.util.Enumeration;
import java.util.Vector;

/******************************************************************************
**
** Detects the IP interfaces of Layer 3 boards in the chassis.
**
******************************************************************************/

public class NMSwitch4007CompoundComponentDetector extends NMCompoundComponentDetector
                                                   implements NWSnmpEventInterface
{

   //
   // Information kept for each detected module
   //
   class ModuleInfo
   {
      String   name;
      String   index;
      String   ipAddress;
   }

   //Concrete class to help process dotted decimal notations
   //
   class DottedDecimalExtractor
   {
      protected String m_String;
      
      public DottedDecimalExtractor(String dottedString)
      {
         m_String = dottedString;
      }
      
      public void setString(String dottedString)
      {
         m_String = dottedString;
      }
      
      /**
       * The index is 1-based. For "3.1", index 1 gives 3, index 2 gives 1, and index 3 or 0 gives
       * 0. Throws NumberFormatException when the string cannot be parsed. Values are cast from
       * long to int.
       */
      public int getElement(int index)
      {
         int answer = 0;
         DRDotDecString idxString = new DRDotDecString(m_String);
         long[] lIndex = idxString.getLongArray();
         
         if ( lIndex == null )
         {
            throw new NumberFormatException();
         }
         
         if ( index > 0 && index <= lIndex.length )
         {
            answer = (int)lIndex[(index - 1)];
         }

         return answer;
      }
   }
   
   protected int extract(String dottedString, int index)
   {
      DottedDecimalExtractor ex = new DottedDecimalExtractor(dottedString);
      return ex.getElement(index);
   }


   // Request State Data: figure out which request was done
   // and process it
   //constants:
   //
   static final String MODULE_TYPE = "cb9000InvModModel";
   static final String IP_ADDRESS  = "ipAdEntAddr";
   static final String LAYER3_MODEL_DIR = "switch4007";
   static final String TABLE_INDEX = "0";
   static final String FUDGED_TABLE_INDEX = "1.0";
   static final int GET_MODULE_LIST      = 1;
   static final int GET_IP_ADDRESS_LIST  = 2;

   //Object Data:
   //
   private Vector                          m_moduleInfo;
   /**
    * Passed unchanged to the stack component.
    */
   private Vector                          m_indexes;
   private NWNetworkAccessInterface        m_NWA;         //get this from the component factory
   private NWRequest                       m_req;         //do all the state for requests
   private String                          m_modelDir;    //make a field for the modelDir param
   private int                             m_requestStage;
   private int                             m_activeModule;

   public NMSwitch4007CompoundComponentDetector()
   {
       //
       // first grab a component factory
       //
       CRController.getController();
       CFComponentFactory m_compFactory = CFComponentFactory.getComponentFactory();

       //
       // get the network access component
       //
       m_NWA        = (NWNetworkAccessInterface)m_compFactory.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess",false);

       //
       // use this temporary data structure to hold the component
       // information
       //
       m_moduleInfo    = new Vector();
   }

   /**
    * Provide a modelDir path and indexes Vector
    * to a set of model files under the <modelDir> directory.
    */
   public void getComponents(String modelDir, Vector indexes)
   {
      // Starts the two-stage walk. The module list is fetched first, then the IP address table for
      // each layer 3 slot in turn, and finally createComponents reports the result.
      m_modelDir     = modelDir;
      m_indexes      = indexes;
      createModuleListRequest();

   }

   /**
    * Insert backplane and its backplane components
    */
   protected void createComponents()
   {
      //first create and insert a stack component
      //
      Vector components = new Vector();
      //
      //add a stack component
      //
       NMCompoundComponent stackComponent = new NMCompoundComponent( m_indexes, m_nodeInfo.getIpAddressAt(0), m_modelDir );
       //
       //add to list
       //
       components.addElement( stackComponent );

       //
      //now for the sub components of the stack
      //
      //-- c) create boards
       NMCompoundComponent buckfastComponent = null;
       //
      // create the layer 3
      //
       Enumeration en = m_moduleInfo.elements();

       // The stack component is always first in the list. Only modules that received a non-empty
       // IP address add a component, so a chassis with no addressed layer 3 board reports the
       // stack alone.
       while ( en.hasMoreElements() )
       {
         NMCompoundComponent layer3Component = null;
         //
         // should be a module info
         //
         ModuleInfo module = (ModuleInfo)en.nextElement();
         //
         //module index as bufs fast index in stack
         //
         String moduleIndex = module.index;

         //we have to cut off the object id offset notation before we transfer the index.
         moduleIndex = moduleStringIndexToSlotNumberString(moduleIndex);

         String moduleIP    = module.ipAddress;

         //
         // this is important, the layer 3's need to also
         // have a host name and an IP Address
         //
         if ( moduleIP != null && module.ipAddress.length() != 0 )
         {

            DRIpAddress ip = new DRIpAddress();
            ip.setValue(moduleIP);
            Vector layer3Indexes = new Vector();
            //
            // for these cases should be a single arc from the previous stack index
            // arc
            //
            String layer3index = new String(moduleIndex);
            layer3Indexes.addElement(layer3index);
            //now in a convienent structure to return to caller
            layer3Component = new NMCompoundComponent(layer3Indexes, ip, null);
            components.addElement(layer3Component);

         }

       }

      //tell the client what we found
      respondToClient(components);
   }

   /**
    * Convienent creates, issues and sets up a callback for a Layer 3
    * module request
    */
   protected NWRequest createModuleListRequest()
   {
      m_req = new NWRequest("default", m_nodeInfo);
      //
      // get the layer 3 indexes
      //
      m_req.addAttribute(MODULE_TYPE,-1, FUDGED_TABLE_INDEX, null, 0);

      //
      //make the request and associate the callback
      //
      m_NWA.get(null, this, m_cbQueue, m_req, null);
      // handleSnmpEvent dispatches on this stage, so it must name the request whose reply comes
      // next.
      m_requestStage = GET_MODULE_LIST;
      return m_req;
   }

   /**
    * The fix module index returned by the request has an extra
    * dotted extension. This pulls off the extra offset value.
    */
   protected String moduleStringIndexToSlotNumberString(String dottedString)
   {
      // Returns the text before the first dot, e.g. "3.1" gives "3". An index with no dot, or a
      // leading dot, gives "".
      String answer = "";
      //
      //find the first occurance of a dot
      //
      int dotIndex = dottedString.indexOf('.');
      //
      //only work if we found a dot
      //
      if ( dotIndex >= 0 )
      {
         answer = dottedString.substring(0, dotIndex);
      }
      return answer;
   }

   /**
    * Needs to pass in a module index for dotted extension.
    *
    */
   protected NWRequest createIPAddressListRequest(int module)
   {
      String slotName;

      //create a 2 deep object identifier
      slotName = new StringBuffer().append("slot_").
                    append(String.valueOf(module)).
                    append(".1").toString();
      m_req = new NWRequest("default", m_nodeInfo, slotName, slotName);
      //
      // get the layer 3 indexes
      //
      m_req.addAttribute(IP_ADDRESS, -1, TABLE_INDEX, null, 0);

      //
      //make the request and associate the callback
      //
      m_NWA.get(null, this, m_cbQueue, m_req, null);
      m_requestStage = GET_IP_ADDRESS_LIST;
      return m_req;
   }

   /**
    * The callback from the NWSnmpRequest. It
    * does some request specific processing and
    * then generates another request.
    *
    * If there are no more requests, then it
    * generates the result for the return.
    */
   public void handleSnmpEvent(NWSnmpEvent event)
   {
      String unitIndex = "";
      String unitSummary = "";

      switch (m_requestStage)
      {
      case GET_MODULE_LIST:
            //
            // The list of module ID's have come back, extract them and
            // learn which ones are ip modules
            //
            m_moduleInfo.removeAllElements();
            //re-use the model info vector
            extractModuleList(m_req, m_moduleInfo);
            //
            // make a request for the first layer three module
            //
            //
            //      need to find the first layer 3 module
            //  from the list
            //
            m_activeModule = getNextLayer3Module(0);
            // 0 means no layer 3 module was found, so components are reported at once without any
            // IP requests.
            if ( m_activeModule > 0 )
            {
               createIPAddressListRequest(m_activeModule);
               m_requestStage = GET_IP_ADDRESS_LIST;
            }
            else
            {
               createComponents();
            }

            break;


      case GET_IP_ADDRESS_LIST:


            //
            // The list of ip addresses for specific slots have come
            // back, process them
            //
            extractIPAddressInfo(m_activeModule);

            //
            //      need to find the next layer 3 module
            //  from the list
            //
            m_activeModule = getNextLayer3Module(m_activeModule);
            // The walk visits slots in ascending order only when m_moduleInfo is ordered by slot.
            // getNextLayer3Module returns the first later entry, not the smallest, and a repeated
            // slot number is visited once.
            if ( m_activeModule > 0 )
            {

               createIPAddressListRequest(m_activeModule);
            }
            else
            {
               createComponents();
            }

            break;

      // A reply in any other stage is ignored.
      default:
         break;
      }

   }
   /**
    * Extract the ip address list from the snmp request object and
    * record the address on the matching module.
    */
   protected void extractIPAddressInfo( int module )
   {
      String ipAddressValue = "";
      String ipAddressIndex = "";
      NWValueInfo valInfo = new NWValueInfo();

      // Each call continues the table walk from the index returned by the previous row; the walk
      // starts from "".
      while( m_req.nextValue(IP_ADDRESS, 0, ipAddressIndex, valInfo) )
      {
         ipAddressValue = valInfo.getValue();
         ipAddressIndex = valInfo.getIndex();

         //
         //are we interested in the ip address
         //
         if ( ipAddressValue != null && ipAddressValue.length() != 0 )
         {
            //
            //for the 4007 the layer3 index is the tree slot_x.1
            //
            Vector layer3Indexes = new Vector();
            String parentIndex = String.valueOf(module);
            // For module 3 the key is "3.1". This is compared with the full table index stored for
            // each module, not with the slot number alone.
            String layer3Index = new String(new StringBuffer().append(parentIndex).append(".").append("1").toString());
            layer3Indexes.addElement(layer3Index);

            //
            //we need to find an existing compound component that matches
            //
            Enumeration en = m_moduleInfo.elements();
            while ( en.hasMoreElements() )
            {
               ModuleInfo modInfo = (ModuleInfo)en.nextElement();
               if ( modInfo.index.compareTo(layer3Index) == 0 )
               {
                  // Every non-empty address in the table is written to the matching module, so the
                  // last row wins. An address with no matching module is dropped.
                  modInfo.ipAddress = ipAddressValue;
               }
            }


         }
      }
   }

   /**
    * Extract the module index and module types from
    * the snmp request. If the module model is for
    * a recognized layer 3 board we record it.
    */
   protected void extractModuleList( NWRequest request, Vector moduleInfo )
   {
      String moduleName = "";
      String moduleIndex = "";
      NWValueInfo valInfo = new NWValueInfo();
      while( m_req.nextValue(MODULE_TYPE, 0, moduleIndex, valInfo) )
      {
         moduleName = valInfo.getValue();
         moduleIndex = valInfo.getIndex();

         //
         //are we interested in the module
         //
         if ( moduleName != null && moduleName.length() != 0 &&
              isLayer3Board( moduleName ) )
         {
            // Modules are kept in table walk order, which is the order getNextLayer3Module scans.
            addLayer3Board( moduleInfo, moduleName, moduleIndex );
         }

      }
   }
   /**
    * Searches the vector of model info given and
    * finds the next slot index that is greater than
    * the given start point. Returns 0 if there is none.
    */
   private int getNextLayer3Module( int startPoint )
   {
      int answer = 0;
      Enumeration en = m_moduleInfo.elements();

      while ( en.hasMoreElements() )
      {
         ModuleInfo module = (ModuleInfo)en.nextElement();

         int moduleIndex = 0;

         try
         {
            //
            //would throw expcetion if bad number in dotted notation
            //
            moduleIndex = extract( module.index, 1 ); //returns module index
         }
         catch( NumberFormatException e )
         {

         }

         //
         // only module indexes that are > start Point we add
         //
         if ( moduleIndex > startPoint )
         {
            answer = moduleIndex;
            break;
         }
      }
      return answer;
   }

   /**
    * Adds a module info entry for the board to the vector.
    */
   protected void addLayer3Board(Vector v, String name, String index)
   {
      ModuleInfo module = new ModuleInfo();
      module.name = name;
      module.index = index;
      v.addElement(module);

   }
   /**
    * Indicates board name a recognized
    * layer 3 board for the 4007.
    */
   protected boolean isLayer3Board(String name)
   {
      // The match is case-insensitive against a fixed list of names. Any name not listed as true
      // is treated as not a layer 3 board.
      if ( name.equalsIgnoreCase("3cb9rg4") )
          return true;
      //
      //indicate those boards we know are not layer 3
      //
      //ignore this board
      //
      if ( name.equalsIgnoreCase("3cb9rd6mc") )
          return false;
      //
      //indicate only those boards we are interested in
      //
      if ( name.equalsIgnoreCase("3cb9lg4") )
          return true;


      if ( name.equalsIgnoreCase("3cb9rf12r") )
          return true;
      if ( name.equalsIgnoreCase("3cb9rf10mc") )
          return true;
      //
      //default is false, i.e. only those we recognize from
      //the above are true.
      return false;
   }

}
