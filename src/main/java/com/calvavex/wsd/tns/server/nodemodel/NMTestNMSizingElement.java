/*
 * Exercises the sizing queries of NMSizingElement on a device tree built by hand. The hooks that
 * would read a device are overridden to do nothing or return empty strings. main builds a root
 * node, a "Stack_offcon" node, four "Module_offcon" units indexed 1 to 4, and Ethernet ports 0 and
 * 1 under units 1 to 3 only. It then calls the unit and port queries with both known and unknown
 * indices, runs them a second time, and dumps the tree through myDumpNode; the results are stored
 * but not checked.
 */
package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.util.Enumeration;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Test class for testing new node models
 */
public class NMTestNMSizingElement
    extends NMSizingElement
{
    /**
     * Logger used by main and by the recursive dump.
     */
    private static Logger s_logger =
            Logger.getLogger(com.calvavex.wsd.tns.server.nodemodel.NMTestNMSizingElement.class.getName());
    

  public NMTestNMSizingElement() 
  {
      super();

  }

  /**
   * Left empty, so nothing from a device ever fills the tree; main builds it instead.
   */
  protected void buildNodeModel(NWRequest req) 
  {
    // do not do anything here
  }

  

 /**
  * Returns an empty string for every unit.
  */
 protected String getUnitAgentVersion(int unit, String index, Object data) 
  {
    // do not do anything here
    return "";
  }

  /**
   * Returns an empty string for every unit.
   */
  protected String getUnitHwVersion(int unit, String index, Object data) 
  {
    // do not do anything here
    String dummy="";
    
    return dummy;
  }

  public static void main(String[] args)  {
      
      LoggingConfigurator.getInstance().initialiseLogging();
      
      NMTestNMSizingElement testElement = new NMTestNMSizingElement();
      // The inherited tree field is set directly, so every query below reads this hand-built tree.
      testElement.m_deviceTree = new NMDeviceBuilder("","",null);
      
      // The stack node sits under the root, and the modules are added under it.
      NMDeviceBuilder  pPhysicalTree = testElement.m_deviceTree.addNode("Stack_offcon","",null);
      
      DRUnitInfo u1 = new DRUnitInfo();
      DRUnitInfo u2 = new DRUnitInfo();
      DRUnitInfo u3 = new DRUnitInfo();
      DRUnitInfo u4 = new DRUnitInfo();
      
      // Each unit's id is set twice, first as a DRNodeID and then as a DRUnitID, all with value 2,
      // so the index is what tells them apart.
      u1.setId(new DRNodeID(2));
      u2.setId(new DRNodeID(2));
      u3.setId(new DRNodeID(2));
      u4.setId(new DRNodeID(2));
      
      u1.setIndex("1");
      u2.setIndex("2");
      u3.setIndex("3");
      u4.setIndex("4");
      
      u1.setId(new DRUnitID(2));
      u2.setId(new DRUnitID(2));
      u3.setId(new DRUnitID(2));
      u4.setId(new DRUnitID(2));
      
      NMDeviceBuilder pModule1Tree = pPhysicalTree.addNode("Module_offcon","1",u1);
      NMDeviceBuilder pModule2Tree = pPhysicalTree.addNode("Module_offcon","2",u2);
      NMDeviceBuilder pModule3Tree = pPhysicalTree.addNode("Module_offcon","3",u3);
      // Unit 4 gets no ports, which gives the port queries an empty unit.
      pPhysicalTree.addNode("Module_offcon","4",u4);
      
      
      // The loop runs for i = 0 and 1, so the port indices are "1.0", "1.1", "2.0", "2.1", "3.0"
      // and "3.1".
      for (int i=0;i<2;i++){
          String portIndex = ""+i;
          DRPortInfo portInfoObj1 = new DRPortInfo();
          DRPortInfo portInfoObj2 = new DRPortInfo();
          DRPortInfo portInfoObj3 = new DRPortInfo();
           
          portInfoObj1.setIndex("1."+portIndex);
          pModule1Tree.addNode("Port_Ethernet",portIndex,portInfoObj1);
          portInfoObj2.setIndex("2."+portIndex);
          pModule2Tree.addNode("Port_Ethernet",portIndex,portInfoObj2);
          portInfoObj3.setIndex("3."+portIndex);
          pModule3Tree.addNode("Port_Ethernet",portIndex,portInfoObj3);
      }
      
       // testing getNumUnits
        
        
        int numUnits=testElement.getNumUnits();
        
        // testing getUnitInfo
        DRUnitInfo unitInfo1 = testElement.getUnitInfo(2);
        // Index 5 is past the four units, so this tests a lookup of an unknown unit.
        DRUnitInfo unitInfo2 = testElement.getUnitInfo(5);
        // The string overload is used for unit 3, whose result the port queries below use.
        DRUnitInfo unitInf3 = testElement.getUnitInfo("3");
        
        // testing getNumPorts(DRUnitInfo)
        int numPorts=testElement.getNumPorts(unitInf3);
        
        s_logger.log(Level.DEBUG,"start dump...\n");
        
        // Empty parent and child names start the dump at the top of the tree.
        testElement.myDumpNode("","","","");
        
        // testing getPortsInfo(DRUnitInfo)
        
        DRPortInfo[] portList;
        portList = testElement.getPortsInfo(unitInf3);
        
        // A unit with index 5, which is not in the tree, tests getPortsInfo on an unknown unit.
        DRUnitInfo unitInfo = new DRUnitInfo();
        unitInfo.setIndex("5");
      unitInfo.setId(new DRNodeID(5));
      unitInfo.setId(new DRUnitID(5));
      portList = testElement.getPortsInfo(unitInfo );
      
      // testing getPortInfo(String)
      
      DRPortInfo pt1in=testElement.getPortInfo("3.1");
      // "3.1" exists, but "9.2" names a unit that does not.
      DRPortInfo pt2in=testElement.getPortInfo("9.2");
      
      //testing getAllPortsInfo()
      DRPortInfo[] portListA = testElement.getAllPortsInfo();
      
      int t3=0;
      NMDeviceBuilder currNode3;
      Enumeration e;
      
      // Walks the tree's elements; the loop body does nothing with them.
      e = testElement.m_deviceTree.elements();
      while(e.hasMoreElements()) {
          currNode3 = (NMDeviceBuilder)e.nextElement();
          int t1=0;
         
      }
      
       //testing unit functions  
        
        
        numUnits=testElement.getNumUnits();
        
        // testing getUnitInfo
        unitInfo1 = testElement.getUnitInfo(2);
        unitInfo2 = testElement.getUnitInfo(5);
        testElement.getUnitInfo("3");
        
        // testing getNumPorts(DRUnitInfo)
        numPorts=testElement.getNumPorts(unitInf3);
        
        // testing getNumPorts(DRUnitInfo) with an unknown unit
        DRUnitInfo testInf = new DRUnitInfo();
        // Index 7 matches no unit, so this checks getNumPorts on an unknown unit.
        testInf.setIndex("7");
        numPorts=testElement.getNumPorts(testInf);
      
        // testing getPortsInfo(DRUnitInfo)
        
        portList = testElement.getPortsInfo(unitInf3);
        
        unitInfo = new DRUnitInfo();
        unitInfo.setIndex("5");
      unitInfo.setId(new DRNodeID(5));
      unitInfo.setId(new DRUnitID(5));
      portList = testElement.getPortsInfo(unitInfo );
      
      // testing getPortInfo(String)
      
      pt1in=testElement.getPortInfo("3.1");
      pt2in=testElement.getPortInfo("9.2");
      
      //testing getAllPortsInfo()
      portListA = testElement.getAllPortsInfo();
      
      int dd1=0;
      
    }
    
    /**
     * Logs the tree depth-first. childDetails holds the name and index of the last child visited,
     * and getNextChild2 returns the next child of parent after it. An empty child starts from the
     * first child, and each node's children are dumped before its next sibling.
     */
    private void myDumpNode(String parent, String parentIndex,
                          String child, String childIndex)
  {
      String childDetails[] =  new String[2];
    String newChild;
    String newChildIndex;
    NMDeviceBuilder childObj = null;
    NMDeviceBuilder.setNameIndex(childDetails,child,childIndex);
    while((childObj = m_deviceTree.getNextChild2(parent,parentIndex, childDetails)) != null)
    {
      newChild = NMDeviceBuilder.getName(childDetails);
      newChildIndex = NMDeviceBuilder.getIndex(childDetails);
      s_logger.log(Level.DEBUG,"Name: " + newChild + " Index: " + newChildIndex);
     
      myDumpNode(newChild, newChildIndex,
                      "",
                      "");  
      // Records the child just visited, so the next getNextChild2 call returns its following
      // sibling.
      NMDeviceBuilder.setNameIndex(childDetails,newChild,newChildIndex);
    }
  }
}
