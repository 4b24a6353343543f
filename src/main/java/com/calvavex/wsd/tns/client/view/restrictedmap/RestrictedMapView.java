package com.calvavex.wsd.tns.client.view.restrictedmap;

import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.graph.GBTCloud;
import com.calvavex.wsd.tns.client.map.graph.GBTConnP2P;
import com.calvavex.wsd.tns.client.map.graph.GBTDevice;
import com.calvavex.wsd.tns.client.map.graph.GConnInterface;
import com.calvavex.wsd.tns.client.map.graph.GConnMap;
import com.calvavex.wsd.tns.client.map.graph.GConnP2P;
import com.calvavex.wsd.tns.client.map.graph.GDevice;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;
import com.calvavex.wsd.tns.client.map.psmsg.MapItemDetailsChange;
import com.calvavex.wsd.tns.client.view.map.MapView;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Class that deals with the map displayed in the window. If a restricted view has been activated,
 * a specific restricted view is completely handled by this class.
 */
public class RestrictedMapView extends MapView
{

   public RestrictedMapView(MapViewDirector director, ServerSession data)
   {   
      super(director, data);
      buildView();      
   }


   /**
    * Builds a new map holding copies of the given items, in the given order, taken from
    * the layer 3 top level map, connects them, lays them out and displays the result.
    */
   public void updateRestrictedViewContents(Vector itemList)
   { 
      // Hashtable keys remove duplicate IDs. The values are one shared placeholder, and only the
      // keys are used by find.
      Hashtable itemHash = new Hashtable();
      Object placebo = new Object();
      for (int i = 0; i < itemList.size(); i++)
         itemHash.put(itemList.elementAt(i), placebo); //eliminate dups
      
      Vector graphObjList = new Vector();
      GMap srchMap = m_viewDirector.getLayer3TopLevelMap();
      srchMap.find(itemHash, graphObjList);
      
      GMap newPathMap = new GMap();
      // The new map takes the top-level map's database ID rather than a new one.
      newPathMap.setRestrictedViewMap(true);
      newPathMap.setDatabaseItemID(srchMap.getDatabaseItemID());
      
      Hashtable copyNodeHash = new Hashtable();
      Hashtable copyLinkHash = new Hashtable();
      GNetObject currObj = null;
      GNetObject copyNodeObj = null;
      GConnP2P copyLinkObj = null;
      Hashtable connMapLinkIDs = new Hashtable();
      Object placeboObj = new Object();
      
      Vector sortedGraphObjList = new Vector();
      // Puts the found objects into itemList order. IDs are matched by reference identity, so
      // itemList must hold the same instances the map objects return.
      for (int i = 0; i < itemList.size(); i++)
      {
         Object obj = itemList.elementAt(i);
         for (int n = 0; n < graphObjList.size(); n++)
         {
            GNetObject netObj = (GNetObject)graphObjList.elementAt(n);
            if (netObj.getDatabaseItemID() == obj && !sortedGraphObjList.contains(netObj))
            {
               sortedGraphObjList.addElement(netObj);
            }
         }//for_2
      }//for_1
      
      for (int j = 0; j < sortedGraphObjList.size(); j++)
      {
         currObj = (GNetObject)sortedGraphObjList.elementAt(j);


         copyNodeObj = null;
         copyLinkObj = null;
         
         // Devices and clouds get new node copies, and P2P links are copied directly. For a
         // GConnMap the underlying link is copied only once, however many connection maps share
         // it. Objects of any other type are dropped.
         if (currObj instanceof GBTDevice)
            copyNodeObj = new GBTDevice((GBTDevice)currObj, true);
         else if (currObj instanceof GBTCloud)
            copyNodeObj = new GBTCloud((GBTCloud)currObj);
         else if (currObj instanceof GBTConnP2P)
        	 copyLinkObj = (GBTConnP2P)currObj.copy();
         
         else if (currObj instanceof GConnMap)
         {
        	 GBTConnP2P realLink = (GBTConnP2P)((GConnMap)currObj).getActualLink();
        	 if (connMapLinkIDs.containsKey(realLink.getDatabaseItemID()) == false)
             {
	        	 copyLinkObj = (GBTConnP2P)realLink.copy();
	        	 GConnInterface if1 = copyLinkObj.getIf1();
	        	 GConnInterface if2 = copyLinkObj.getIf2();
	        	 
	        	 // If the conn point is connected the propogated status starts with an
	        	 // if from the new copied link, not the actual link.
	        	 if1.setConnLink(copyLinkObj);
	        	 if2.setConnLink(copyLinkObj);
		         
		         connMapLinkIDs.put(realLink.getDatabaseItemID(), placeboObj);
             }
         }
         
         //add copy to lookup list
         if(copyNodeObj != null)
         {
            // Only nodes are added to the map here. Links reach it only when they are connected
            // below.
            newPathMap.addElement2(copyNodeObj);
            copyNodeHash.put(copyNodeObj.getDatabaseItemID(), copyNodeObj);
         }
         
         if(null != copyLinkObj)
            copyLinkHash.put(copyLinkObj.getDatabaseItemID(), copyLinkObj);
      }
         

      // Construct a linked list in the correct order
      Vector copyLinkList = new Vector();
      Vector copyNodeList = new Vector();
      Object currUserData = null;
      // Rebuilds separate node and link lists in itemList order. An ID found in neither table is
      // skipped.
      for (int l = 0; l < itemList.size(); l++)
      {
         currUserData = itemList.elementAt(l);

         Object nodeObj = copyNodeHash.get(currUserData);
         if (null != nodeObj)
        	 copyNodeList.addElement(nodeObj);
         else 
         {
        	 Object linkObj = copyLinkHash.get(currUserData);
        	 if (null != linkObj)
        		 copyLinkList.addElement(linkObj);
         }
      }//for

      
      int currLink = 0;
      GDevice dev1 = null;
      GDevice dev2 = null;
      GConnP2P linkObj = null;

      // connect the nodes together
      int k = 0;
      // Node k and node k+1 are joined by link k. For example, nodes A, B, C with links L1, L2
      // give A–L1–B and B–L2–C. The link list must therefore hold at least one fewer entry than
      // the node list. With zero or one node nothing is connected.
      while (k < copyNodeList.size() - 1)
      {
         dev1 = (GDevice)copyNodeList.elementAt(k);
         dev2 = (GDevice)copyNodeList.elementAt(k + 1);

         // the link that connects dev1 and dev2
         linkObj = (GConnP2P)copyLinkList.elementAt(currLink);
         linkObj.updateDevicesAtEachEnd(dev1, dev2, newPathMap);

         k++;
         currLink++;
      }
      
      // layout graph and update the current view
      newPathMap.prePlace();
      newPathMap.placeRadial();

      // Copies the current monitored status from the layer 3 top-level map so the copies show live
      // health. This is skipped when no status is available.
      Vector origMapStatusInfo = m_viewDirector.getLayer3TopLevelMap().getCurrentMonitoredItemStatus();
      if (null != origMapStatusInfo)
         newPathMap.updateMapItemStatus(origMapStatusInfo, m_currStatusCategory);
      m_viewDirector.refreshTitle();
      updateView(newPathMap);
      m_viewDirector.updateCommandState();

      // Refilter if necessary
      if (isFilteredViewInProgress())
         filterView();
   }


   public void populateView()
   {
      if (getTopMap() == null)
      {
         GMap map = new GMap();
         // Creates an empty map only when none is set yet, so calling this again keeps the current
         // contents.
         map.setDatabaseItemID(new DRSubmapID(-1));
         setMap(map);
      }
   }


   public void saveView()
   {   
      
   }

   public void performGraphicalMerge()
   {
      // do nothing
   }


   protected void updateManualPositioningSetting()
   {
      // do nothing
   }


   protected void handleItemRemovedFromSubmap(MapItemDetailsChange changeDetails)
   {
   }
   
   /**
    * Handle the addition of a new map item in the same submap as is currently
    * shown by this view
    */
   protected void handleMapItemAddedToSubmap(DRMapItemInfo mapItemInfo, DRSubmapID submap,
         boolean navigateToSubmap, boolean createLinks)
   {
   }

   protected void handleCloudAddedToSubmap(DRCloudInfo cloudInfo, DRSubmapID containingSubmapID)
   {
   }


   protected void handleMapItemVisibilityChange(MapItemDetailsChange changeDetails)
   {
   }


   public String getTitle()
   {
      return null;
   }

}
