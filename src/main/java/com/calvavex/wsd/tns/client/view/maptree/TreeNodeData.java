package com.calvavex.wsd.tns.client.view.maptree;

import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import javax.swing.Icon;

/**
 * Stores the user object in each TreeNode.  This allows us to reuse the standard
 * JTree class while still providing an easy mechanism to store and manipulate bits of data
 * associated with each node.  
 */
public class TreeNodeData extends ViewItem
{
   /**
    * These icons and the label are shared by every instance. They are loaded once, by the static
    * block, when the class is first used.
    */
   private static Icon s_iconUnmonitored = null;
   private static Icon s_iconHealthGood = null;
   private static Icon s_iconHealthWarning = null;
   private static Icon s_iconHealthCritical = null;
   private static String s_undiscoveredSubnetLabel = null;
   
   // What to show when the node is displayed
   private String m_name = null;
   /**
    * This is fixed at construction; no setter changes it afterwards.
    */
   private boolean m_isUndiscoveredSubmap;
   /**
    * Starts at 6, which getIconFromStatus maps to the unmonitored icon, as it does every value
    * other than 7, 8 and 9.
    */
   private int m_healthStatus = 6;
   private boolean m_displaysIcon = true;
   
   /**
    * Constructs a new TreeNodeData object with the given name that has 
    * DRItemID <i>itemID</i>.
    * @param  name  the name to associate with this object
    * @param  itemID  the DRItemID to associate with this object
    */
   public TreeNodeData(String name, DRItemID itemID)
   {
      // Nodes built this way are treated as discovered.
      this(name, itemID, false);
   }
   
   /**
    * Constructs a new TreeNodeData object with the given name that has 
    * DRItemID <i>itemID</i>.
    * Allows the caller to specify whether this is an undiscovered submap.
    * @param  name  the name to associate with this object
    * @param  itemID  the DRItemID to associate with this object
    * @param  isUndiscoveredSubmap  true if this is an undiscovered submap node
    */
   public TreeNodeData(String name, DRItemID itemID, boolean isUndiscoveredSubmap)
   {
      m_name = name;
      setDatabaseItemID(itemID);
      m_isUndiscoveredSubmap = isUndiscoveredSubmap;
   }
   
   /**
    * Called by the TreeNode when creating a node.  If the submap has not
    * been locally discovered, provides specific information to the user
    * about this fact.
    * @return  the label to display in the tree node
    */
   public String toString()
   {
      String toString;
      // The resource label is appended straight onto the name with no separator. A null name is
      // written as "null" by StringBuffer in this branch, but is returned as null otherwise.
      if (m_isUndiscoveredSubmap)
         toString = new StringBuffer().append(m_name).append(s_undiscoveredSubnetLabel).toString();
      else
         toString = m_name;
      
      return toString;
   }
   
   /**
    * Returns the name associated with this data object.
    * @return the name of this object
    */
   public String getName()
   {
      return m_name;
   }
   
   /**
    * Sets the name associated with this data object.
    * @param name the name of this object
    */
   public void setName(String name)
   {
      m_name = name;
   }
   
   /**
    * Determines whether the icon associated with this node should be displayed or not.
    * If set to <code>true</code> the icon is displayed, otherwise it is hidden.
    */
   public void setDisplaysIcon(boolean displaysIcon)
   {
      m_displaysIcon = displaysIcon;
   }
   
   /**
    * Returns the Icon that should be displayed next to this node.
    * @return the icon to display by the tree node
    */
   public Icon getIcon()
   {
      Icon displayIcon = null;
      
      // When icons are hidden this returns null, and the renderer then shows the node with no
      // icon.
      if (m_displaysIcon)
         displayIcon = getIconFromStatus(m_healthStatus);
      
      return displayIcon;
   }
   
   /**
    * Returns whether this node represents an undiscovered submap or not.
    * @return  True if this is an undiscovered submap, false otherwise.
    */
   public boolean isUndiscoveredSubmap()
   {
      return m_isUndiscoveredSubmap;
   }
   
   /**
    * Sets the health status of this tree node.
    * @param status  the health status to display to the user
    */
   public void setHealthStatus(int status)
   {
      m_healthStatus = status;
   }
   
   /**
    * Returns the health status of this tree node.
    */
   public int getHealthStatus()
   {
      return m_healthStatus;
   }
   
   /**
    * Returns an icon based on the given health status.
    * @param  status  the health status 
    */
   private Icon getIconFromStatus(int status)
   {
      Icon treeNodeIcon = null;
      
      // 7 maps to good, 8 to warning and 9 to critical. Every other value, including the initial
      // 6, maps to unmonitored.
      switch (status)
      {
         case 7:
            treeNodeIcon = s_iconHealthGood;
            break;
            
         case 8:
            treeNodeIcon = s_iconHealthWarning;
            break;
            
         case 9:
            treeNodeIcon = s_iconHealthCritical;
            break;
            
         default:
            treeNodeIcon = s_iconUnmonitored;
            break;
      }
      
      return treeNodeIcon;
   }

   protected void propogateStatus(int oldStatus, int newStatus)
   {
      // No parents to propogate to
   }
   
   
   static
   {
      // The result is discarded. The call runs only for its effect, before the resource bundle is
      // looked up.
      App.GetInstance();
      // An exception thrown anywhere in this static block leaves the class unusable for the rest
      // of the run.
      ResourceHandler bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.view.maptree.TreeNodeDataResource");
      
      s_undiscoveredSubnetLabel = bundle.getString("IDS_UNDISCOVERED_SUBNET");
      
      s_iconUnmonitored = bundle.getImage("IDS_IMG_GrayBall");
      s_iconHealthGood = bundle.getImage("IDS_IMG_GreenBall");
      s_iconHealthWarning = bundle.getImage("IDS_IMG_YellowBall");
      s_iconHealthCritical = bundle.getImage("IDS_IMG_RedBall");
   }
}
