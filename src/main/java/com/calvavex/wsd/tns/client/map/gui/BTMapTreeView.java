/*
 * Shows a GMap and its nested submaps as a JTree, one tree node per map object, each holding a
 * TreeNodeData of name, object and status icon, with objects matched everywhere by their user
 * data. The constructor creates only the root, and makeTree fills levels sorted with names before
 * IP addresses. GCanvasArea events then reach gcanvasAction, which inserts, removes, moves or
 * selects nodes one at a time or rebuilds the whole tree. Status vectors flow through
 * updateTreeStatus into updateTreeNodeStatus, which swaps icons up the chain of parent maps, while
 * the one-shot m_ignoreNextSelChange flag lets a caller skip the next map-to-tree selection sync.
 */
package com.calvavex.wsd.tns.client.map.gui;

import com.calvavex.wsd.tns.client.map.bvc.AtlasModel;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.client.map.common.Status;
import com.calvavex.wsd.tns.client.map.graph.GCanvas;
import com.calvavex.wsd.tns.client.map.graph.GCanvasArea;
import com.calvavex.wsd.tns.client.map.graph.GCanvasAreaObserver;
import com.calvavex.wsd.tns.client.map.graph.GCanvasEvent;
import com.calvavex.wsd.tns.client.map.graph.GConnLink;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.client.map.graph.GSubMap;
import com.calvavex.wsd.tns.client.map.graph.GUpMap;
import com.calvavex.wsd.tns.client.map.psmsg.BTMapComponentStatus;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/*
   This class implements a view using JTree to display info
   about the maps and their contents
*/

public class BTMapTreeView extends JPanel implements GCanvasAreaObserver {
    /**
     * Displays m_root; selection and mouse listeners added through this view attach to this JTree
     * rather than to the panel.
     */
    JTree m_mapTree;
  /**
   * Root node whose TreeNodeData wraps the top map; makeTree with a null node replaces it, and
   * every search and id hash in this view starts from it.
   */
  DefaultMutableTreeNode m_root =null;
  JScrollPane m_treeScroller;
  /**
   * Fixed width reported by getPreferredSize; only the height follows the layout.
   */
  int m_initialWidth; 
  AtlasModel m_atlasModel;
  /**
   * Top map used for full rebuilds in gcanvasAction and as the search scope of updateTreeStatus.
   */
  GMap m_map;

  //Boolean flag used to ignore next intended processSelChangeEvent..
  private boolean m_ignoreNextSelChange = false;
  
  /**
   * Must be given the same listener instance that was passed to addSelectionListener.
   */
  public void removeSelectionListener(TreeSelectionListener sl)
  {
    if(m_mapTree != null)
      m_mapTree.removeTreeSelectionListener(sl);
  }

  /**
   * Recomputes the icon of obj's tree node from its current status color, then repeats for its
   * parent map, grandparent and so on. The walk stops when the parent is null or the object is its
   * own parent, which is how getIcon recognises a top map. Each level rebuilds the full id hash,
   * so one call scans the tree once per ancestor. Nothing is repainted here; updateTreeStatus
   * repaints after its whole batch.
   */
  public void updateTreeNodeStatus(GNetObject obj)
  {
    Hashtable h = createFindNodeHash(m_root);

    Object id = obj.getUserData();
    // Objects without user data have no tree node to update, but their parent maps are still
    // refreshed.
    if (id != null) {
      DefaultMutableTreeNode treeNode =
        (DefaultMutableTreeNode) h.get(id);
      if (treeNode != null) {
        TreeNodeData tnd = (TreeNodeData) treeNode.getUserObject();
        // The TreeNodeData is changed in place; setUserObject puts back the same instance and
        // fires no model event, so the new icon shows only on the next repaint.
        tnd.setIcon(getIcon(obj));
        treeNode.setUserObject(tnd);

      }
    }

    //Propagate the status change up..
    GMap parentMap = obj.getParentMap();
    if (parentMap != null && parentMap != obj) {
      updateTreeNodeStatus(parentMap);
    }
  }

  //Method to indicate that the next intended processSelChangeEvent should be ignored
  public void ignoreNextSelChange()  {  m_ignoreNextSelChange = true; }
  
  /**
   * Debug dump to standard output in preorder, one tab per tree level, so a node two levels below
   * the root prints with two leading tabs. Nodes whose map data is null are skipped, and the cast
   * requires all other map data to be GNode.
   */
  private void dumpBTTreeMap(DefaultMutableTreeNode root)
  {
    Enumeration treeNodes = root.preorderEnumeration();
    DefaultMutableTreeNode treeNode;
    while (treeNodes.hasMoreElements()) {
      treeNode = (DefaultMutableTreeNode) treeNodes.nextElement();
      GNode n = (GNode) ((TreeNodeData) treeNode.getUserObject()).getMapData();
      int level = treeNode.getLevel();
      String indent = "";
      for (int ii = 0; ii < level; ii++)
        indent += "\t";
      if (n != null) {
        Class c = n.getClass();
        System.out.println(indent+"Node name: "+n.getName()+
                           "(class: "+c.getName()+")");
      }
    }
  }


/* Method: createFindNodeHash
* This method creates a hash table containing the user data
* of the map objects of all nodes in the tree below _root_ as
* the keys and the DefaultMutableTreeNode objects as the values.
*/
  public Hashtable createFindNodeHash(DefaultMutableTreeNode root)
  {
    // Depth-first order visits children before their parent, so if two tree nodes share an id, the
    // one visited later (an ancestor or a node further right) wins the table slot. Hashtable
    // rejects null keys, so every node's map object needs non-null user data or put throws
    // NullPointerException.
    Enumeration treeNodes = root.depthFirstEnumeration();
    DefaultMutableTreeNode treeNode;


    Hashtable h = new Hashtable();

    while(treeNodes.hasMoreElements())  {
      treeNode = (DefaultMutableTreeNode) treeNodes.nextElement();
      Object o = ((TreeNodeData) treeNode.getUserObject()).getMapData();
      Object i = ((GNode) o).getUserData();
      h.put(i, treeNode);
    }

    return h;
  }

  /**
   * Unsorted form of tree building: appends each child in map order, skipping up-map links and any
   * object whose id already appears under m_root, and hands submaps to makeTree rather than to
   * itself. A null treeNode makes the top map's node the new root and then goes on to fill it.
   */
  private void oldmakeTree(GMap currentMap, DefaultMutableTreeNode treeNode)
  {
    if(treeNode==null) {
      treeNode = new DefaultMutableTreeNode(new TreeNodeData(currentMap.getName(),currentMap, getIcon(currentMap)));
      m_root = treeNode;
    }

    for(int i=0;i<currentMap.getNumNodes();i++) {
      GNetObject obj = currentMap.getNode(i);

      if (obj instanceof GUpMap)
        continue; // Skip the up map links...

      // find walks the whole tree for each child, so this costs a full scan per object.
      boolean found = find(m_root, obj.getUserData());
      if(found)
        continue;
      
      String iconFile = null;
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(new TreeNodeData(obj.getName(),obj, getIcon(obj)));
      treeNode.add(node);

      if(obj instanceof GSubMap) {
        makeTree(((GSubMap)obj).getMap(), node);
      }
    }
  }

  /**
   * Copies a submap's contents under node through the model, so each insertion fires an event, and
   * recurses into nested submaps. Each child lands at its sorted position via getInsertionIndex;
   * unlike makeTree, there is no check for ids already in the tree.
   */
  private void addSubmapChildren(GSubMap submap, DefaultTreeModel dtm,
                                 DefaultMutableTreeNode node)
  {
    GNode childMap = submap.getMap();

    int numObjects = childMap.getNumNodes();

    for (int ii = 0; ii < numObjects; ii++) {
      GNetObject obj = childMap.getNode(ii);

      if (obj instanceof GUpMap)
        continue;
      
      DefaultMutableTreeNode child =
        new DefaultMutableTreeNode(new TreeNodeData(obj.getName(),obj,
                                                    getIcon(obj)));
 
      dtm.insertNodeInto(child, node, getInsertionIndex(node,child));

      if (obj instanceof GSubMap)
        addSubmapChildren((GSubMap) obj, dtm, child);
    }
  }

  /* Method: handleMapTopologyUpdate
  * Removes all nodes below the root and rebuilds the tree from the map
  */

  public void handleMapTopologyUpdate(GMap mapFile)
  {
    DefaultTreeModel dtm = (DefaultTreeModel) m_mapTree.getModel();
    // The nodes are copied into a Vector first, because removing them while walking the live
    // enumeration would change the tree it is walking.
    Vector allNodes = new Vector();
    for (Enumeration en = m_root.depthFirstEnumeration(); en.hasMoreElements();)
      allNodes.addElement(en.nextElement());
    Enumeration treeNodes = allNodes.elements();
    

    while (treeNodes.hasMoreElements()) {
      DefaultMutableTreeNode wrkn = (DefaultMutableTreeNode)
        treeNodes.nextElement();
      String wrks = wrkn.getUserObject().toString();

      // The root comes last in depth-first order and is kept, so the JTree's root and its
      // TreeNodeData survive; only its subtree is discarded.
      if(wrkn.equals(m_root))
        continue;

      // Children come before their parents in this order, so each node is detached while its
      // parent is still attached, and one removal event is fired per node.
      dtm.removeNodeFromParent(wrkn);
      
    }
    // makeTree attaches the new children with add(), which fires no model events; expandNode then
    // collapses and re-expands the root.
    makeTree(mapFile, m_root);
    expandNode(m_root);
  }


  /**
   * makeTree with a null node only creates m_root from mapFile and returns, so the tree starts
   * with the root alone; its children come from handleMapTopologyUpdate or from a full-rebuild
   * event in gcanvasAction.
   */
  public BTMapTreeView(GMap mapFile, int width, AtlasModel amodel)
  {
    BTMapTreeView.this.makeTree(mapFile, null);
    m_initialWidth = width;
    m_mapTree = new JTree(m_root);
    m_mapTree.setCellRenderer(new TreeIconRenderer());
    //This version tells JTree to compute a new row size for each row
    m_mapTree.setRowHeight(0);

    m_treeScroller = new JScrollPane(m_mapTree);

    //Do the layout
    GridBagLayout gb = new GridBagLayout();
    setLayout(gb);
    // A single grid cell that fills both directions with full weight gives the scroll pane all of
    // the panel's space.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridheight = 1;
    gb.setConstraints(m_treeScroller, gbc);
    add(m_treeScroller);

    // m_map is set only after the tree exists; makeTree's null path does not read it.
    m_map = mapFile;
    m_atlasModel = amodel;
  }


  /* Method: findNode
  */
  public DefaultMutableTreeNode findNode(DefaultMutableTreeNode searchNode,
                                         Object id)
  {

    // Returns the first node in depth-first order whose map object's user data equals id, or null
    // if none does. equals is called on the tree side, so every node must carry non-null user
    // data.
    Enumeration e = searchNode.depthFirstEnumeration();

    DefaultMutableTreeNode node;

    while (e.hasMoreElements()) {
      node = (DefaultMutableTreeNode) e.nextElement();
      GNode n = (GNode) ((TreeNodeData)node.getUserObject()).getMapData();
      Object i = n.getUserData();
      if(i.equals(id))
        return node;
    }
    return (DefaultMutableTreeNode) null;
  }
  

  /* Method: getInsertionIndex
   * Insert using alphabetical sort as base. 
   */
  private int getInsertionIndex(DefaultMutableTreeNode parentNode,
                                DefaultMutableTreeNode viewT)
  {
    int i_ret;
    DefaultMutableTreeNode other;

    // Defaults to appending after the last child when no existing child sorts after the new one.
    i_ret = parentNode.getChildCount();

    //Get string to insert
    String ipAddStr = null;
    String insStr = null;
    DRIpAddress insIp = null;

    insStr = ((TreeNodeData)viewT.getUserObject()).getName();
    insIp = new DRIpAddress();
    // A name that parses as an IP address leaves ipAddStr null, which compareItems reads as the IP
    // case; otherwise the lowercased name is compared and insIp's contents are ignored.
    if(!insIp.setValue(insStr)) {
      /* name (not ip address)*/
      ipAddStr = insStr.toLowerCase();
    }

    String tmpStr;
    DRIpAddress tmpIp = null;
    tmpIp = new DRIpAddress(); 

    for(int i=0;i<parentNode.getChildCount();i++) {
      other = (DefaultMutableTreeNode) parentNode.getChildAt(i);
      tmpStr = ((TreeNodeData)other.getUserObject()).getName();
      // The same classification is applied to each existing child; tmpIp is reused, and each
      // setValue overwrites it only after the previous comparison has finished.
      if(tmpIp.setValue(tmpStr))
        tmpStr = null;
      else
        tmpStr = tmpStr.toLowerCase();
      if(compareItems(ipAddStr, insIp, tmpStr, tmpIp) < 0)
      {
        i_ret = i;
        break;
      }
    }    

    return i_ret;
  }


  /* Method: addSelectionListener
  */
  public void addSelectionListener(TreeSelectionListener l)
  {
    // Listeners also receive the changes that processMapSelChangeEvent makes through
    // setSelectionPaths.
    if(m_mapTree != null)
      m_mapTree.addTreeSelectionListener(l);
  }


  /* Method: getMapData
  */
  public Object getMapData(Object n){
    // n must be a TreeNodeData, such as an element of getCurrentSelection, not a tree node;
    // anything else throws ClassCastException.
    return ((TreeNodeData) n).getMapData();
  }

  
  /* Method: geometryChange
  */
  public void geometryChange(GCanvas canvas){}


  /* Method: getIcon
  * Compute the icon for a GNetObject 
  */
  public Icon getIcon(GNetObject obj)
  {
    App cdnApp = App.GetInstance();
    Icon ic = null;

    // A top map is recognised by being its own parent map.
    boolean bTopmap = obj.equals(obj.getParentMap());

    // Submaps and ordinary objects share one status mapping: good, warning and critical give the
    // green, yellow and red balls, and any other color gives the gray one. Only a top map that is
    // not a GSubMap gets the world icon.
    if (obj instanceof GSubMap) {
      if (obj.getStatusColor() == Status.COLOR_HEALTH_GOOD)
        ic = cdnApp.getIcon("green-ball.gif");
      else if (obj.getStatusColor() == Status.COLOR_HEALTH_WARNING)
        ic = cdnApp.getIcon("yellow-ball.gif");
      else if (obj.getStatusColor() == Status.COLOR_HEALTH_CRITICAL)
        ic = cdnApp.getIcon("red-ball.gif");
      else
        ic = cdnApp.getIcon("my-gray-ball.gif");
    } else if (bTopmap)
      ic = cdnApp.getIcon("world.gif");
    else {
      if (obj.getStatusColor() == Status.COLOR_HEALTH_GOOD)
        ic = cdnApp.getIcon("green-ball.gif");
      else if (obj.getStatusColor() == Status.COLOR_HEALTH_WARNING)
        ic = cdnApp.getIcon("yellow-ball.gif");
      else if (obj.getStatusColor() == Status.COLOR_HEALTH_CRITICAL)
        ic = cdnApp.getIcon("red-ball.gif");
      else
        ic = cdnApp.getIcon("my-gray-ball.gif");
    }

    return ic;
  }


  /*Method: getCurrentSelection
  */
  public Vector getCurrentSelection()
  {
    Vector currentSelection = new Vector();
    // getSelectionPaths returns null when nothing is selected; both branches return the same new
    // vector, which is empty in that case.
    TreePath[] paths = m_mapTree.getSelectionPaths();
    if(paths != null) {
      Object node = null;
      for(int i=0;i<paths.length;i++) {
        // Collects TreeNodeData user objects, not tree nodes, in selection-path order; getMapData
        // turns them into map objects.
        node = ((DefaultMutableTreeNode)paths[i].getLastPathComponent()).getUserObject();
        currentSelection.addElement(node);
      }
      return currentSelection;
    }
    else
      return currentSelection;
  }


  /* Method: getMap
  */
  public GMap getMap() {
    return m_map;
  }


  /* Method: processMapSelChangeEvent
  */
  protected void processMapSelChangeEvent(GNetObject actor)
  {
    // The first call after ignoreNextSelChange is dropped, the tree selection stays as it was, and
    // the flag resets so that later calls run normally.
    if (m_ignoreNextSelChange) {
      m_ignoreNextSelChange = false;  //Reset to false and
       return;                        // ignore this selection change
    }

    //Sync the map selection with the tree view
    Vector paths = new Vector();
    GNetObject nodeToExpand = null;
    int maxLevel = 0;
    // Selecting a map selects the tree node of each of its objects found by user data; objects
    // that are absent from the tree or have no user data are skipped.
    if (actor instanceof GMap) {  // Selection on a map instance
      GMap map = (GMap) actor;
      Object i;
      int l;
      DefaultMutableTreeNode tnode;
      int nostuff = map.getNumNodes();
      if (nostuff > 0) {
        //Create a hashtable with keys == i and values the tree nodes
        Hashtable h = createFindNodeHash(m_root);
                
        for (int ii = 0; ii < nostuff; ii++) {
          GNetObject obj = map.getNode(ii);
          i = obj.getUserData();
          if (i != null) {
            tnode = (DefaultMutableTreeNode) h.get(i);
            if (tnode != null)  {
              paths.addElement(new TreePath(tnode.getPath()));
              // maxLevel is never raised above 0, so every found node below the root qualifies,
              // and nodeToExpand ends as the last such object in the map's order.
              if (tnode.getLevel() > maxLevel) {
                nodeToExpand = obj;
              }
            }
          }
        }
      }
    }
    else { // Selection on a gnet object
      Object i = actor.getUserData();
      if (i != null) {
        DefaultMutableTreeNode tnode = findNode(m_root, i);
        if (tnode != null) {
          paths.addElement(new TreePath(tnode.getPath()));
          nodeToExpand = actor;
        }
      }
    }
    
    // Expands the tree node of the chosen object's parent map so the selected rows are visible;
    // that parent map must already be in the tree for findNode to return a node.
    if (nodeToExpand != null) {
      GNetObject pmap = nodeToExpand.getParentMap();
      DefaultMutableTreeNode ltnode = findNode(m_root,pmap.getUserData());
      TreePath lpath = new TreePath(ltnode.getPath());
      if (!m_mapTree.isExpanded(lpath))
        m_mapTree.expandPath(lpath);
    }
    
    TreePath[] path = new TreePath[paths.size()];
    for (int ii = 0; ii < paths.size(); ii++)
      path[ii] = (TreePath) paths.elementAt(ii);
      
    // Replaces the whole selection and notifies selection listeners; when no paths were collected,
    // the array is empty and the selection is cleared.
    m_mapTree.setSelectionPaths(path);
  }

  /* Method: compareItems
  * Return negative integer if item 1 is smaller than item 2,
  * a positive integer if item 1 is greater than item 2
  * 0 if both are equal.
  * Rule: A name (non ip address) is smaller than an ip address
  * Two names are compared based on alphabetical ordering.
  */
  private int compareItems(String str1, DRIpAddress ip1,
                           String str2, DRIpAddress ip2)
  {
    //Gather status params to prepare for analysis..
    boolean ip_1 = true;
    boolean ip_2 = true;
    if(str1 != null)
      ip_1 = false;
    if(str2 != null)
      ip_2 = false;

    // A null string marks the item as an IP address, so the DRIpAddress arguments are read only
    // when both strings are null. Example: router against a null string (an IP) gives -1, and
    // router against switch returns router.compareTo(switch), which is negative; callers pass
    // names already lowercased.
    if(!ip_1 && ip_2)
      return -1;
    else
      if (ip_1 && !ip_2)
        return 1;
      else
        if(!ip_1 && !ip_2)
          return str1.compareTo(str2);
        else
          if (ip_1 && ip_2)
            return ip1.compareTo(ip2);
          else
            return 0;          
  }

  /* Function: expandNode
  */
  private void expandNode(DefaultMutableTreeNode n)
  {
    // Callers invoke this after attaching children to n: handleMapTopologyUpdate passes the root,
    // and gcanvasAction passes a parent node that had no children before.
    TreePath path = new TreePath(n);
    m_mapTree.collapsePath(path);
    m_mapTree.expandPath(path);
    
  }

  /* Method: vectorInsertionSort
   * Sort vector v based on attribute 'name' of the objects
   * that are contained inside the vector. This operation is
   * performed in place
   */
  private void vectorInsertionSort(Vector v)
  {

    int i, red, i_size;
    String insStr = null;
    String tmpStr = null;
    DRIpAddress insIp = null;
    DRIpAddress tmpIp = null;
    Object ins = null;

    // Each item is parsed once into the parallel arrays, as either a lowercased name or a
    // DRIpAddress, and the arrays are shifted together with v so each index keeps matching the
    // element at that position.
    i_size = v.size();
    
    /* Vector to store items to compare */
    String[] argNames = new String[i_size];
    DRIpAddress[] argIps = new DRIpAddress[i_size];

    //Scan vector for contents
    TreeNodeData tn;
    for(i=0;i<i_size;i++)
    {
      tn = (TreeNodeData) v.elementAt(i);
      insStr = tn.getName();
      /* Insert either as a name or an IP address */
      insIp = new DRIpAddress();
      if(insIp.setValue(insStr))
      {
        //Insert as ip address
        argNames[i] = null;
        argIps[i] = insIp;
      }
      else
      {
          //Insert as name
          argNames[i] = insStr.toLowerCase();
          argIps[i] = null;
      }
        
    }

    for(i=1; i<i_size;i++)
    {
      ins = v.elementAt(i);
      red = i - 1;
      tmpStr = argNames[i-1];
      tmpIp = argIps[i-1];
      insStr = argNames[i];
      insIp = argIps[i];

      while(compareItems(tmpStr, tmpIp,insStr, insIp) > 0)
      {
        v.setElementAt(v.elementAt(red), red+1);
        argNames[red+1] = tmpStr;
        argIps[red+1] = tmpIp;
        red--;
        if(red >= 0)
        {
          tmpStr = argNames[red];
          tmpIp = argIps[red];
        }
        else
          break;
      }
      // red+1 is the hole left by the shifting, which is the inserted item's new slot.
      v.setElementAt(ins, red+1);
      argNames[red+1] = insStr;
      argIps[red+1] = insIp;
    
    }

  
  }
  

  /* Method: addClickListener
  */
  public void addClickListener(MouseListener m)
  {
    // The listener sits on the JTree, so its event coordinates are tree coordinates, which is what
    // getPathForLocation and getNodeName expect.
    if(m_mapTree != null)
      m_mapTree.addMouseListener(m);
  }

/*****************************************************************************
 * Method: updateTreeStatus
 * Given a Vector of BTMapComponent status items, reflect this information 
 * visually on the tree
 */
  public void updateTreeStatus(Vector v)
  {
    // Each entry's id is looked up in the whole m_map hierarchy, and m_map.find fills s with every
    // match. Each match refreshes its own tree node and its ancestors' icons. The icon comes from
    // each object's status color through getIcon, not from the entry.
    Enumeration e = v.elements();

    while (e.hasMoreElements()) {
      BTMapComponentStatus mcs = (BTMapComponentStatus) e.nextElement();
      String icon = mcs.getItemStatus();
      Object id = mcs.getItemID();
      Object r = null;

      /* Try searching the map for the top level element */
      if (r == null) {
        Vector s = new Vector();
        m_map.find(id, s);
        if (s.size() > 0) {
          if (s.size() == 1)
            r = s.elementAt(0);
          else
            r = s;
        }
      }

      if (r != null) {
        if (r instanceof Vector) {
          Vector s = (Vector) r;
          GNetObject obj;
          for (int ii = 0; ii < s.size(); ii++) {
            obj = (GNetObject) s.elementAt(ii);
            updateTreeNodeStatus(obj);
          }
        }
        else {
          updateTreeNodeStatus((GNetObject) r);
        }
      }
    }


    // A single repaint request, due within 1 ms, after the whole batch makes all the in-place icon
    // changes visible.
    m_mapTree.repaint(1);
    
  }

  

  /* Method: gcanvasAction
   * Called by the GCanvasArea to notify of topology and
   * selection changes
   */

  public void gcanvasAction(GCanvasArea area, GCanvasEvent action)
  {

    boolean updated = false;
    int state;
    GNetObject actor;

    // Per-item events are applied incrementally; an all-modified event instead rebuilds the tree
    // from m_map.
    if(!action.isAllModifiedEvents())  {
      for (int ii = 0; ii < action.getNumMapItems(); ii++)  {
        state = action.getObjectState(ii);
        actor = action.getNetObject(ii);
        GMap parentMap = actor.getParentMap();
        Object extra_info = action.getExtraInfo(ii);

        //Only propagate geometry changes up...
        boolean  bGeo = (state != GCanvasEvent.MAPSEL_CHANGED);
        
        // Connection links never appear in the tree, so their events are ignored.
        if((!(actor instanceof GConnLink))) {
          // An object with no parent map can carry it in the event's extra info, which must then
          // be a GMap.
          if (parentMap == null && extra_info != null)
            parentMap = (GMap) extra_info;
          
          // Any state other than MAPSEL_CHANGED with a known parent goes to the topology switch;
          // everything else goes to the selection switch, which acts only on state 8.
          if (parentMap != null && bGeo) { //Topology change 
            String pname = parentMap.getName();
            Object id = parentMap.getUserData();

            String aname=actor.getName();
            Object aid = actor.getUserData();

            DefaultTreeModel dtm = (DefaultTreeModel) m_mapTree.getModel();
            DefaultMutableTreeNode parentNode = null;
            // parentNode stays null when the parent map has no name, and then the insert branches
            // below add nothing.
            if (pname != null)
              parentNode = findNode(m_root, id);

            GNetObject obj = null;

            switch (state) {
            case 3: // added
              int numInserted = 0;

              // Adding a whole map inserts its direct objects under the parent's node in sorted
              // order, skipping up-map links; submaps among them are not filled in here.
              if (actor instanceof GMap) {
                GMap amap = (GMap) actor;

                if (parentNode != null) {
                  numInserted= parentNode.getChildCount();
                  for (int jj = 0; jj < amap.getNumNodes(); jj++) {
                    obj = amap.getNode(jj); 

                    if (obj instanceof GUpMap)
                      continue;
                    
                    DefaultMutableTreeNode n =
                      new DefaultMutableTreeNode(new
                                                 TreeNodeData(obj.getName(),obj,
                                                              getIcon(obj)));
                    dtm.insertNodeInto(n, parentNode,
                                       getInsertionIndex(parentNode, n));
                  }

                  /* If first insertion, expand the root node
                   * to this level
                   */
                  if (numInserted == 0)
                    expandNode(parentNode);
                }
              }
              else 
                { //insertion of simple node
                  DefaultMutableTreeNode n = null;

                  if (parentNode != null) {
                    n = new DefaultMutableTreeNode(new TreeNodeData(actor.getName(),actor,getIcon(actor)));
                    dtm.insertNodeInto(n, parentNode, getInsertionIndex(parentNode,n));
                  }

                  // A single added submap brings its whole contents too, inserted recursively
                  // through the model.
                  if (n != null && actor instanceof GSubMap) {
                    addSubmapChildren((GSubMap) actor, dtm, n);
                  }
                }

              break;
            case 4: //Delete on viewT node
              if (aid != null) {
                // parentNode is reused here for the deleted object's own node; removing that node
                // drops its whole subtree.
                parentNode = findNode(m_root, aid);
                if (parentNode != null)
                  dtm.removeNodeFromParent(parentNode);
              }
              break;
            case 5: // icon moved
              // A move is a remove followed by a reinsert. The old node and its subtree are
              // discarded, and a fresh node with a recomputed icon goes under the new parent's
              // node at its sorted index. A submap's contents are rebuilt because they left with
              // the old subtree. parentNode must be non-null for insertNodeInto.
              DefaultMutableTreeNode viewT = findNode(m_root, aid);
              if(viewT != null) {
                dtm.removeNodeFromParent(viewT);

                TreeNodeData tn = new TreeNodeData(actor.getName(), actor, getIcon(actor));
                DefaultMutableTreeNode nt = new DefaultMutableTreeNode(tn);

                //Reinsert viewT with correct index
                dtm.insertNodeInto(nt, parentNode, getInsertionIndex(parentNode, nt));

                if (actor instanceof GSubMap) {
                  addSubmapChildren((GSubMap) actor, dtm, nt);
                }

                updated = true;
              }
              break;
            default:
            }
          }
          else {
            //All modification and selection processed as a selection 
            switch (state) {
            // Delegated, including the one-shot ignore check.
            case 8: // selected
              processMapSelChangeEvent(actor);
              updated = true;
              break;
            }
          }
        }
      }
    }
    else  /* All items modified: rebuild the tree */
      {
        // getExpandedDescendants returns the currently expanded paths, or null when the root is
        // not expanded; it is read before the rebuild because those paths point at nodes about to
        // be dropped.
        TreePath rootpath = new TreePath(m_root);
        
        //Keep track of which nodes are expanded before rebuilding
        Enumeration elements = m_mapTree.getExpandedDescendants(rootpath);
        
        DefaultTreeModel dtm = (DefaultTreeModel) m_mapTree.getModel();
        m_root.removeAllChildren();
        makeTree(m_map, m_root);
        // reload reports a structure change of the whole tree to the JTree, which collapses the
        // rebuilt subtree; the saved paths are replayed next.
        dtm.reload();
        
        if (elements != null) {
          Object obj = null;
          DefaultMutableTreeNode dmtv = null;
          Object id = null;
          TreePath tp = null;
          while (elements.hasMoreElements()) {
            // Old nodes are matched to new ones by their objects' user data, so an object that is
            // no longer in the tree is simply not re-expanded.
            dmtv = (DefaultMutableTreeNode) ((TreePath) elements.nextElement()).getLastPathComponent();
            obj = ((TreeNodeData) dmtv.getUserObject()).getMapData();
            id = ((GNode) obj).getUserData();
            dmtv = findNode(m_root, id);
            
            if(dmtv != null) {
              tp = new TreePath(dmtv.getPath());
              m_mapTree.expandPath(tp);
            }
          }
        }
        updated = true;
      }
    
    // Cases 3 and 4 leave updated false and rely on their model events for display.
    if(updated)
      m_mapTree.repaint(1);
  }
  


  /* Method: getPreferredSize()
   */
  public Dimension getPreferredSize()
  {
    //Retrieve the size the panel wants to be..
    Dimension dreal = super.getPreferredSize();
    // Whatever the tree holds, the width stays at m_initialWidth; the height is what the layout
    // asks for.
    Dimension d_ret = new Dimension(m_initialWidth,dreal.height);
    return d_ret;
  }

  public TreePath getPathForLocation(int x, int y)
  {
    // getRowForLocation gives -1 when the point is on no row, and that becomes null.
    int row = m_mapTree.getRowForLocation(x, y);
    if (row != -1)
      return m_mapTree.getPathForRow(row);
    return null;
  }

  /* Method: makeTree
  */
  private void makeTree(GMap currentMap, DefaultMutableTreeNode treeNode) 
  {
    // A null node only creates a new m_root for currentMap and returns without adding children;
    // callers then pass m_root back in to fill it.
    if(treeNode==null) {
      treeNode = new DefaultMutableTreeNode(new TreeNodeData(currentMap.getName(),currentMap, getIcon(currentMap)));
      m_root = treeNode;
      return ;
    }
    
    //Add to a temporary vector and sort before
    //inserting..
    Vector v = new Vector();

    for(int i=0;i<currentMap.getNumNodes();i++) {
      GNetObject obj = currentMap.getNode(i);
      if (obj instanceof GUpMap)
        continue;
      
      TreeNodeData treeNodeData = new TreeNodeData(obj.getName(),obj, getIcon(obj));
      v.addElement(treeNodeData);
    }

    // Sorting first puts each level in compareItems order: names case-insensitively and
    // alphabetically, then IP addresses.
    vectorInsertionSort(v);

    Vector submapNodes = new Vector();
    Vector submaps = new Vector();
    Object submap = null;
    TreeNodeData treeNodeData = null;
    DefaultMutableTreeNode node = null;
    // The hash covers the whole tree from m_root, so an object already shown anywhere is not added
    // again, and putting each new id into it also drops duplicates within this level.
    Hashtable htree = createFindNodeHash(m_root);
    for(int i=0;i<v.size();i++) {
      treeNodeData = (TreeNodeData) v.elementAt(i);
      GNode obj = (GNode) treeNodeData.getMapData();
      Object id = obj.getUserData();
      //Insert node only if not already inside
      if(htree.get(id) == null) {
        node = new DefaultMutableTreeNode(treeNodeData);
        treeNode.add(node);
        htree.put(id, node);
        if(obj instanceof GSubMap) {
          submapNodes.addElement(node);
          submaps.addElement(obj);
        }
      }
    }


    //Recurse through submaps..
    node = null;
    submap = null;
    DefaultMutableTreeNode non = null;
    // Submaps are filled only after all their siblings are attached, so an object that appears
    // both at this level and inside a child submap is shown at this level.
    for(int i=0;i<submapNodes.size();i++) {
      non = (DefaultMutableTreeNode)submapNodes.elementAt(i);
      GSubMap smap = (GSubMap) submaps.elementAt(i);
      makeTree(smap.getMap(), non);
    }
    
    htree = null;
    v = null;
  }


  /**
   * Boolean form of findNode with the same precondition: every node's map object needs non-null
   * user data, since equals is called on it.
   */
  public boolean find(DefaultMutableTreeNode root, Object id)
  {
    DefaultMutableTreeNode node;
    Enumeration e = root.depthFirstEnumeration();
    while(e.hasMoreElements()) {
      node = (DefaultMutableTreeNode) e.nextElement();
      GNode obj = (GNode) ((TreeNodeData) node.getUserObject()).getMapData();
      Object id1 = obj.getUserData();

      if(id1.equals(id))
        {
          return true;
        }
    }
    return false;
  }

  /* Method: getNodeName
   * Obtain the name of the tree node at location (x, y)
   */

  public String getNodeName(int x, int y)
  {
    String name = null;
    // Returns null when the point is on no row; otherwise the text comes from the toString of the
    // node's TreeNodeData.
    TreePath tp = m_mapTree.getPathForLocation(x, y);
    if (tp == null)
      return name;
    DefaultMutableTreeNode dmt = (DefaultMutableTreeNode) tp.getLastPathComponent();

    name = dmt.getUserObject().toString();

    return name;
  }

}
