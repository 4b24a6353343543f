package com.calvavex.wsd.tns.server.framework.datarep.selection;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A simple class containing a list of node and port selections.
 */
public class Selection implements Serializable
{
  /**
   * Every item is a key in m_graph with its children list. Every item except the root has an entry
   * in m_reverse naming its parent, and sits in m_typeMap under its type. The methods below keep
   * these three maps in step.
   */
  static final long serialVersionUID = -3259396863589447867L;
  // The root of the selection hierarchy
  private SelectionRoot m_root = new SelectionRoot();
  // A forward graph of all the selection items
  private HashMap m_graph = new HashMap();
  // A reverse graph of all the selection items
  private HashMap m_reverse = new HashMap();
  // A list of all the items, indexed by their type
  private HashMap m_typeMap = new HashMap();
  // List of items that could not be mapped to the database
  private transient List m_missingItems = new ArrayList();
  // Whether this selection is dependent on a map
  private transient boolean m_bIsMapDependent = true;

  /**
   * Create and empty selection.
   */
  public Selection()
  {
    // The root always has a children list so that top-level inserts find a parent. The root never
    // gets an m_reverse entry.
    m_graph.put(m_root, new ArrayList());
  }
  
  /**
   * Create a copy of the specified selection
   */
  public Selection(Selection oldSelection)
  {
    this(oldSelection, oldSelection.m_root);
  }

  /**
   * Construct a selection containing the specified subset of the original
   * selection.
   * @param oldSelection The original selection object
   * @param fromItem The item to copy all the way to the bottom of the hierarchy
   */
  public Selection(final Selection oldSelection, SelectionItem fromItem)
  {
    this();
    // Unless the whole selection is copied, the start item becomes a top-level item of the new
    // selection, and its ancestors are not copied.
    if(fromItem != oldSelection.m_root)
    {
      insertItem(fromItem);
    }
    // The walk handles a parent before its children, so each parent is already in the new graph
    // when its children are inserted under it. The item objects are shared with the old selection,
    // not copied. If fromItem is not in the old selection, nothing below it is copied.
    oldSelection.recurseSelection(fromItem, new RecursionHandler()
    {
      public void handleNode(SelectionItem node, List children, int level)
      {
        // Add all children of this node
        Iterator itr = children.iterator();
        SelectionItem child = null;
        while(itr.hasNext())
        {
          child = (SelectionItem)itr.next();
          insertItem(node == oldSelection.m_root ? m_root : node, child);
        }
      }
    });
  }
  
  /**
   * Insert an item at the top of the selection hierarchy
   */
  public boolean insertItem(SelectionItem item)
  {
    return insertItem(m_root, item);
  }

  /**
   * Add a child item to this selection.
   * @param parent The parent node to insert the child under or null to insert
   *   the item as a root node
   * @param item The item to add to the selection hierarchy
   * @return true is the item was sucessfully inserted
   */
  public boolean insertItem(SelectionItem parent, SelectionItem item)
  {
    boolean retVal = false;
    List children = null;
    
    // If there's no parent, add to the selection root
    if (null == parent)
    {
      parent = m_root;
    }
    if(item != null)
    {
      children = (List)m_graph.get(parent);
      // Returns false and changes nothing when the parent is not in this selection or an equal
      // item is already anywhere in it, so an item appears at most once.
      if(children != null  && !m_graph.containsKey(item))
      {
        m_graph.put(item, new ArrayList());
        m_reverse.put(item, parent);
        addToTypeMap(item);
        children.add(item);
        retVal = true;
      }
    }
    return retVal;
  }

  /*
   * Add the newly inserted item to the type map.
   */
  private void addToTypeMap(SelectionItem item)
  {
    Integer type = new Integer(item.getType());
    List itemsByType = (List)m_typeMap.get(type);
    if(null == itemsByType)
    {
      itemsByType = new ArrayList();
      m_typeMap.put(type, itemsByType);
    }
    if(!itemsByType.contains(item))
    {
      itemsByType.add(item);
    }
  }
  
  /**
   * Remove all the specified items from the selection object.
   * @return true if all of the items could be removed cleanly.  False will be
   *  returned if one or more of the items was not found in the selection.
   */
  public boolean removeItems(SelectionItem[] items)
  {
    boolean bFoundAll = true;
    for(int i = 0; i < items.length; i++)
    {
      SelectionItem item = items[i];
      // removeItem comes first so that every item is tried even after a miss.
      bFoundAll = removeItem(item) && bFoundAll;
    }
    return bFoundAll;
  }
  
  /**
   * Remove an item from the selection object.
   * @return true if the item was removed, false otherwise
   */
  public boolean removeItem(SelectionItem item)
  {
    boolean bFound = false;
    
    // Look up the item's parent in the reverse list
    SelectionItem parent = (SelectionItem)m_reverse.get(item);
    
    // Only items with a parent entry can be removed. The root, and items already removed along
    // with an ancestor, return false.
    if(parent != null)
    {
      // Remove the item from the parent's children list
      List siblings = (List)m_graph.get(parent);
      siblings.remove(item);
      bFound = true;
      
      // Remove the item and all of it's children from the list
      recurseSelection(item, new RecursionHandler()
      {
        public void handleNode(SelectionItem node, List children, int level)
        {
          m_graph.remove(node);
          m_reverse.remove(node);
          removeFromTypeMap(node);
        }
      });
    }
    return bFound;
  }
  
  /*
   * Remove the specified item from the type map.
   */
  private void removeFromTypeMap(SelectionItem item)
  {
    Integer type = new Integer(item.getType());
    List itemsByType = (List)m_typeMap.get(type);
    itemsByType.remove(item);
  }

  /**
   * Get a list of all of the items contained in this selection object.  This
   * will be a recursive combination of the top level items and their children.
   * @return an array of all of the selection items
   */
  public SelectionItem[] getAllItems()
  {
    // The order follows HashMap iteration, not the hierarchy.
    Set keys = m_graph.keySet();
    ArrayList allItems = new ArrayList(keys);
    allItems.remove(m_root);
    return (SelectionItem[])allItems.toArray(new SelectionItem[allItems.size()]);
  }
  
  /**
   * Get a list of the items located at the root of the selection hierarchy.
   * @return a list of the top level items in this selection
   */
  public List getTopLevelItems()
  {
    // Returns the stored list, not a copy.
    return getChildItems(m_root);
  }
  
  /**
   * Get a list of all items in this selection of the specified type.
   * @return a list of the selection items of the specified type
   */
  public List getItemsByType(int itemType)
  {
    List itemsByType = new ArrayList();
    Integer type = new Integer(itemType);
    // When present, the stored list itself is returned, so changing it alters this selection's
    // type index. Otherwise a new empty list is returned.
    if(m_typeMap.containsKey(type))
    {
      itemsByType = (List)m_typeMap.get(type);
    }
    return itemsByType;
  }
  
  /**
   * Get a list containing all children of the specified item.
   * @param parent The parent item to retrieve the children from
   * @return a list of the selection items which are children of the specified
   *   parent, or null if the parent is null or not in this selection
   */
  public List getChildItems(SelectionItem parent)
  {
    List children = null;
    if(parent != null)
    {
      children = (List)m_graph.get(parent);
    }
    return children;
  }
  
  /**
   * Get all children of the specified node with the indicated type
   */
  public List getChildItemsByType(SelectionItem parent, int itemType)
  {
    return getChildItemsByType(parent, itemType, false);
  }
  
  /**
   * Get a list containing all of the children for the specified parent of the
   * given type.
   * @param parent The parent item to retrieve the children from
   * @param itemType The type of children to retrieve
   * @param recurse Whether to recurse through all descedents or not
   * @return a list of the children matching the specified type
   */
  public List getChildItemsByType(SelectionItem parent, int itemType, 
                                  boolean recurse)
  {
    List childrenByType = null;
    // In both modes, a null parent or one not in this selection gives null; a known parent gives a
    // possibly empty list.
    if(recurse)
    {
      final List descendantsByType = new ArrayList();
      final int type = itemType;
      final boolean[] bFound = new boolean[1]; 
      bFound[0] = false;
      // The parent itself is handled at level 1, so level > 1 keeps only descendants. bFound is an
      // array so the anonymous class can set it.
      recurseSelection(parent, new RecursionHandler()
      {
        public void handleNode(SelectionItem node, List children, int level)
        {
          bFound[0] = true;
          // We want to ignore the first level and only recurse for node matching
          // the specified type
          if(level > 1 && node.getType() == type)
          {
            descendantsByType.add(node);
          }
        }
      });
      if(bFound[0]) childrenByType = descendantsByType;
    }
    else if(parent != null)
    {
      List children = (List)m_graph.get(parent);
      if(children != null)
      {
        childrenByType = new ArrayList();
        SelectionItem item = null;
        Iterator itr = children.iterator();
        while(itr.hasNext())
        {
          item = (SelectionItem)itr.next();
          if(item.getType() == itemType)
          {
            childrenByType.add(item);
          }
        }
      }
    }
    return childrenByType;
  }
  
  /**
   * Get the parent of the specified selection item.
   * @return The parent object or null if the child is a top level item
   */
  public SelectionItem getParent(SelectionItem child)
  {
    SelectionItem parent = null;
    if(child != null)
    {
      parent = (SelectionItem)m_reverse.get(child);
      // The root is internal, so callers get null both for top-level items and for items not in
      // this selection.
      if(parent == m_root)
      {
        parent = null;
      }
    }
    return parent;
  }
  
  /**
   * Determine whether the selection item is contained in the selection object.
   */
  public boolean containsItem(SelectionItem item)
  {
    boolean retVal = false;
    if(item != null)
    {
      retVal = m_graph.containsKey(item);
    }
    return retVal;
  }
  
  /**
   * Find the instance stored in this selection that equals the given item.
   * @return the stored item or null if it is not in this selection
   */
  public SelectionItem findItem(SelectionItem item)
  {
    SelectionItem retVal = null;
    // The returned instance may be a different object that is only equal to the argument, for
    // example one matched by item ID. The root has no parent entry and is never returned.
    if(m_graph.containsKey(item))
    {
      SelectionItem parent = (SelectionItem)m_reverse.get(item);
      if(parent != null)
      {
        List siblings = (List)m_graph.get(parent);
        SelectionItem selectionItem = null;
        Iterator iterator = siblings.iterator();
        while(iterator.hasNext())
        {
          selectionItem = (SelectionItem)iterator.next();
          if(selectionItem.equals(item))
          {
            retVal = selectionItem;
            break;
          }
        }
      }
    }
    return retVal;
  }
  
  /*
   * Since this is now a map independent selection object, set the default
   * values of the map independent fields.
   */
  private void readObject(ObjectInputStream in) throws IOException,
                                                 ClassNotFoundException
  {
    // Read all non-transient fields and initialize all map
    // independent fields
    in.defaultReadObject();
    // Both fields are transient. A deserialized selection counts as map independent until
    // makeMapDependent runs.
    m_missingItems = new ArrayList();
    m_bIsMapDependent = false;
  }
  
  /**
   * Determine whether this selection object is dependent on a map
   */
  public boolean isMapDependent()
  {
    return m_bIsMapDependent;
  }
  
  /**
   * Get a list of the items that could not be mapped.  Only available after
   * a call to <code>makeMapDependent</code>
   * @return a list of items that were not translated
   */
  public SelectionItem[] getMissingItems()
  {
    return (SelectionItem[])m_missingItems.toArray(
      new SelectionItem[m_missingItems.size()]);
  }
  
  /**
   * Convert this selection object to be map independent.  All of the 
   * selection items will be converted to use abstract IDs and thus able to
   * be moved from one map to another.
   * @param map The map this selection is relative to
   */
  public void makeMapIndependent(final MapDatabaseInterface map)
  {
    recurseSelection(m_root, new RecursionHandler()
    {
      public void handleNode(SelectionItem node, List children, int level)
      {
        node.makeMapIndependent(map);
      }
    });
  }
  
  /**
   * Convert this selection object to be relative to the specified map.
   * All selection items will be mapped to native database IDs.
   * @param map The map this selection is relative to
   */
  public void makeMapDependent(final MapDatabaseInterface map)
  {
    // Missing items from an earlier call are discarded.
    m_missingItems.clear();
    recurseSelection(m_root, new RecursionHandler()
    {
      public void handleNode(SelectionItem node, List children, int level)
      {
        // Backup the entries for this node
        Object graphVal = m_graph.remove(node);
        Object reverseVal = m_reverse.remove(node);
        
        // The node's hash code changes with its ID, so it is re-added
        // to the maps after the conversion
        boolean bSuccess = node.makeMapDependent(map);
        
        // Restore the entries for this node
        m_graph.put(node, graphVal);
        m_reverse.put(node, reverseVal);
        
        // Children lists and m_typeMap need no re-keying: the lists compare items with equals, and
        // m_typeMap is keyed by type rather than by item. A node that fails to translate stays in
        // the selection and is only reported.
        if(!bSuccess)
        {
          m_missingItems.add(node);
        }
      }
    });
    m_bIsMapDependent = true;
  }

  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    recurseSelection(m_root, builder);
    // Inside this class, StringBuilder names the inner handler below, not the one in java.lang.
    return builder.m_buffer.toString();
  }
  
  /*
   * Recurse the complete graph, calling the recursion handler with each item
   */
  private void recurseSelection(SelectionItem node, RecursionHandler handler)
  {
    // Starting at 0 means the start node is handled at level 1.
    recurseSelection(node, handler, 0);
  }
  
  private void recurseSelection(SelectionItem node, RecursionHandler handler,
                                int level)
  {
    // A node not in the graph produces no handler calls at all. Children are fetched before the
    // handler runs, so a handler may remove or re-key the node and the walk still reaches its
    // descendants.
    List children = getChildItems(node);
    if(children != null)
    {
      Iterator itr = children.iterator();
      
      // Increase the recursion level and process this node
      level++;
      // Pre-order: a node is handled before any of its children.
      handler.handleNode(node, children, level);
      // Recurse through all children
      while(itr.hasNext())
      {
        SelectionItem chd = (SelectionItem)itr.next();
        recurseSelection(chd, handler, level);
      }
    }
  }
  
  /*
   * A class for building a human readable representation of this selection
   */
  class StringBuilder implements RecursionHandler
  {
    StringBuffer m_buffer = new StringBuffer();
    
    public void handleNode(SelectionItem node, List children, int level)
    {
      // Four spaces per level. The root is at level 1, so a top-level item is indented 8 spaces.
      for(int i = 0; i < (level * 4); i++)
      {
        m_buffer.append(" ");
      }
      m_buffer.append("|-" + node + "\n");
    }
  }
  
  /*
   * The selection root node
   */
  class SelectionRoot extends SelectionItem
  {
    SelectionRoot()
    {
      // With no item ID, the type stays -1, and equality and hashing use the fixed abstract ID.
      super(null);
      m_abstractID = "Selection Root";
    }
    
    /**
     * The root has nothing to translate and always reports success, so it never ends up among the
     * missing items.
     */
    public void makeMapIndependent(MapDatabaseInterface map) {}
    public boolean makeMapDependent(MapDatabaseInterface map)
    {
      return true;
    }
    
    public String toString()
    {
      return m_abstractID;
    }
  }
  
  /*
   * An interface for recursing back through the hierarchy
   */
  private interface RecursionHandler
  {
    void handleNode(SelectionItem node, List children, int level);
  }
}
