package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Tree of device nodes, each named by its name and index joined with a newline. The top node holds
 * the list of added nodes and the single lookup cache, and every other node reaches both through
 * m_pTopNode. The class is also its own enumeration, so only one enumeration per builder is live
 * at a time.
 */
public class  NMDeviceBuilder extends NMBuilder implements NMDeviceBuilderEnumeration {

    // Logger for this class.

    private static Logger s_logger = Logger.getLogger(NMDeviceBuilder.class.getName());	

	/** 
	 Constructor: a node is created that belongs to the given parent.
    */
	private NMDeviceBuilder(NMDeviceBuilder nParent, String nName, String nIndex, 
												Object clientData, int state) {
		
		super(nParent, mangleName(nName,nIndex));
		// Each node points straight at the top, so getTop() never walks up through parents.
		m_pTopNode = nParent.getTop();
		// Makes the new node the cached node, which is stored on the top node.
		setCacheNode(this);
		// Only the top node keeps a node list, so insertNode and removeNode do nothing on child
		// nodes.
		m_nodes = null;
		m_clientData = clientData;
		m_state = state;
		
	}

	/** 
	 Constructor: a top node is created that does not belong to any parent.
    */
	public NMDeviceBuilder(String nName, String nIndex, Object clientData, int state) {
		
		super(null,mangleName(nName,nIndex));
		// A top node is its own top, so the cache and the node list are held here.
		m_pTopNode = this;
		setCacheNode(this);
		m_nodes = new Vector();
		m_clientData = clientData;
		m_state = state;
		
	}

	/** 
	 Constructor: a top node is created that does not belong to any parent,
	 with a state of 0.
    */
	public NMDeviceBuilder(String nName, String nIndex, Object clientData) {

		this(nName, nIndex, clientData, 0);

	}


	/** 
	 Method for deletion of the tree nodes.
    */
	public void clear() {
		
		if (m_nodes != null) {
			
			// Only the list is emptied; parent and child links between nodes are not changed here.
			while (!m_nodes.isEmpty()) {
	
				int lastItemIndex = m_nodes.size() - 1;
				NMDeviceBuilder node = (NMDeviceBuilder)m_nodes.elementAt(lastItemIndex);
				m_nodes.removeElementAt(lastItemIndex);
				node=null;
			}
		}
	}

	/** 
	 Method for finalizing a node in the device tree.
    */
	protected void finalize() throws Throwable {

		if (m_nodes != null) {

			clear();
			m_nodes = null;
			
		}
		super.finalize();
	}

	/** 
	 Method for creating the full name of the node.
	 The way the name is structured is the "name" string, followed
	 by a linefeed, then the 'index' string 
    */
	protected static String mangleName(String name, String index) {
		// For example, "Module" and "3" give "Module\n3", while "Module" and "" give "Module\n",
		// which is a different name from plain "Module". A null name throws NullPointerException.
		String result = name;
		result = result.concat("\n");
		result = result.concat(index);
		return result;
	}

	/** 
	 Method for return the name and the index of the node.
	 The way the name is structured is the "name" string, followed
	 by a linefeed, then the 'index' string 
    */
	protected static void unMangleName(String oldName, String[] nameIndexDetails) {
        
        // Retrieve the existing name and index from _nameIndexDetails_.

        String newName = getName(nameIndexDetails);
        String index = getIndex(nameIndexDetails);        

        // Check old name contains newLine.

        int pos = oldName.indexOf("\n");
        
		// Only the first newline splits, so "A\nB\nC" gives name "A" and index "B\nC". Results are
		// written into the caller's array.
		if (pos == -1) {
			
          // Use given name as the newName, use index as ""
          newName = oldName;
          index = "";
		} else {
			
          // Split old name into newName and index 
          newName = oldName.substring(0,pos);                  
          pos ++;  // advance past the newline.
          index = oldName.substring(pos);
		} 
        
        // Save in the copy of the nameIndexDetails array.
                 
        setNameIndex(nameIndexDetails, newName, index);
	}

	/** 
	 Method for addition of a node. 
	 The node is added as a child of the node that called the addNode method.
	 The index value supplied to this call may be an empty string "".
	 */
	public NMDeviceBuilder addNode(String name, String index, Object clientData, int status) {

		NMDeviceBuilder pNew = new NMDeviceBuilder(this, name, index, clientData, status);
		// Every new node is recorded in the top node's list and, through the constructor, becomes
		// the cached node.
		getTop().insertNode(pNew);
				
		return pNew;
	}

	/** 
	 Method for addition of a node with a state of 0. 
	 The node is added as a child of the node that called the addNode method.
	 The index value supplied to this call may be an empty string "".
	 */
	public NMDeviceBuilder addNode(String name, String index, Object clientData) {

		return addNode(name, index, clientData, 0);

	}

	/** 
	 Method used to get the next child of a parent.
	 This needs to take the parent name and index, and the current child
	 name and index, and retrieve the next child name and index.
    */
	public int getNextChild(String parent, String parentIndex, String[] childDetails) {
		// childDetails is both input, the last child seen, and output, the next child. Success
		// gives DM_OKAY and the next name and index; failure gives DM_FAILURE with both set to "".
		// Pass two blanks to get the first child.
		int success = DM_FAILURE;
		NMDeviceBuilder pParent = null;
        
        // Read given child name and childIndex.

		String child = getName(childDetails);
		String childIndex = getIndex(childDetails);
        
		// Parent name and index are blank but a child name is given:
		// there is no next child, return failure.
        
		if (parent.equals("") && parentIndex.equals("") && !child.equals(""))
		{
            
            // Set given child name and childIndex for return.

            setNameIndex(childDetails, "", "");
			return DM_FAILURE;
		}
        
		// Find the parent node in the tree and get its next child.

		String name = mangleName(parent, parentIndex);
		// A blank parent mangles to "\n", which matches the top node when it was created with a
		// blank name and index.
		pParent = findNode(name, (NMDeviceBuilder) null);
		if (pParent != null) {
			// At the end of the children, the cache moves to the parent's parent rather than to
			// the parent.
			success = pParent.getNextChild(childDetails);
		} else {
            
            // Set given child name and childIndex for return.

            setNameIndex(childDetails, "", "");
		}
		return success;
	}
    

	/**
	 Method used to get the next child of a parent.
	 This needs to take the parent name and index, and the current child
	 name and index, and retrieve the next child name and index.
    */
	public NMDeviceBuilder getNextChild2(String parent, String parentIndex, String[] childDetails) {
		// Same walk as getNextChild, but returns the child node itself, or null when there is no
		// next child.
		NMDeviceBuilder childObj = null;
		NMDeviceBuilder pParent = null;

        // Read given childName and childIndex.

		String child = getName(childDetails);
		String childIndex = getIndex(childDetails);
		// Parent name and index are blank but a child name is given:
		// there is no next child, return null.
		if (parent.equals("") && parentIndex.equals("") && !child.equals("")) {

            // Set given child name and childIndex for return.

            setNameIndex(childDetails, "", "");
			return null;
		}
        
		// Find the parent node in the tree and get its next child.

		String name = mangleName(parent, parentIndex);
		pParent = findNode(name, (NMDeviceBuilder) null);
		if (pParent != null) {
			childObj = pParent.getNextChild2(childDetails);
		} else {
            
            // Set given child name and childIndex for return.

            setNameIndex(childDetails, "", "");
		}
		return childObj;
	}

	/** 
	 Method used to get the child of this node that follows the given
	 child; a blank child name and index gives the first child.
    */
	public int getNextChild(String[] childDetails) {

		NMDeviceBuilder pChild;
		String child = getName(childDetails);
		String childIndex = getIndex(childDetails);

		// Start at the first child; if a child name or index is given,
		// move past that child.
		pChild = (NMDeviceBuilder)children();
		if (!(child.equals("")&&childIndex.equals("")))
		{
			// Child is not blank name and index.
			// Set name to given child name and index, for child search.
			String name = mangleName(child, childIndex);

			// Children match on the full mangled name, so the same name with another index is a
			// different child. A given child that is not found ends the walk instead of restarting
			// at the first child.
			while ((pChild != null) && !(pChild.name().equals(name))) {
				pChild = (NMDeviceBuilder)pChild.next();
			}
			if (pChild != null) {
				// Step past the matched child to its next sibling.
				pChild = (NMDeviceBuilder)pChild.next();
			}
		}

		int success;
		if (pChild != null)
		{
			String[] unmangleDetails = new String[2];
			unMangleName(pChild.name(), unmangleDetails);
			success = DM_OKAY;
			child = getName(unmangleDetails);
			childIndex = getIndex(unmangleDetails);
			setCacheNode(pChild);
		}
		else
		{
			// find parent.
			child = "";
			childIndex = "";
			success = DM_FAILURE;
			// No next child, so the cache moves up to this node's parent.
			NMDeviceBuilder pParent = (NMDeviceBuilder)parent();
			setCacheNode(pParent);
		}

        // Save in the copy of the childDetails array.
        setNameIndex(childDetails, child, childIndex);
		return success;
	}

	/** 
	 Method used to get the child of this node that follows the given
	 child; a blank child name and index gives the first child.
    */
	public NMDeviceBuilder getNextChild2(String[] childDetails) {

		NMDeviceBuilder pChild;
		String child = getName(childDetails);
		String childIndex = getIndex(childDetails);

		// Start at the first child; if a child name or index is given,
		// move past that child.
		pChild = (NMDeviceBuilder)children();
		if (!(child.equals("")&&childIndex.equals("")))
		{
			// Child is not blank name and index.
			// Set name to given child name and index, for child search.
			String name = mangleName(child, childIndex);

			while ((pChild != null) && !(pChild.name().equals(name))) {
				pChild = (NMDeviceBuilder)pChild.next();
			}
			if (pChild != null) {
				pChild = (NMDeviceBuilder)pChild.next();
			}
		}

		int success;
		if (pChild != null)
		{
			String[] unmangleDetails = new String[2];
			unMangleName(pChild.name(), unmangleDetails);
			success = DM_OKAY;
			child = getName(unmangleDetails);
			childIndex = getIndex(unmangleDetails);
			setCacheNode(pChild);
		}
		else
		{
			// find parent.
			child = "";
			childIndex = "";
			success = DM_FAILURE;
			NMDeviceBuilder pParent = (NMDeviceBuilder)parent();
			setCacheNode(pParent);
		}

        // Save in the copy of the childDetails array.
        setNameIndex(childDetails, child, childIndex);
		return pChild;
	}

    /**
     Method used to get a child node from a parent node in the
     device tree.
     */
	public NMDeviceBuilder getChildNode(String child, String childIndex) {

		// Searches only the direct children of this node and leaves the cache unchanged. Returns
		// null if there is no match.
		NMDeviceBuilder pChild = null;
		String name = mangleName(child, childIndex);

		// Find the child of this node.
		pChild = (NMDeviceBuilder)children();
		while ((pChild != null) && !(pChild.name().equals(name)))
		{
			pChild = (NMDeviceBuilder)pChild.next();
		}
		return pChild;
	}

	/** 
	 Method used to remove a node in the device tree.
    */
	public void removeNode(String name, String index) {
		
		NMDeviceBuilder pNode = null;
		String Name = mangleName(name, index);
		pNode = findNode(Name, (NMDeviceBuilder) null);
		if (pNode != null) {
			NMDeviceBuilder pParent = (NMDeviceBuilder)pNode.parent();
			if (pParent != null) {
				// Only pNode itself is taken off the top node's list; its descendants stay listed.
				pParent.removechild(pNode);
				setCacheNode(pParent);
				getTop().removeNode(pNode);
				pNode = null;
			} else {
				// The cache must be cleared before m_pTopNode is set to null, because setCacheNode
				// goes through getTop(). Only this node's top reference is dropped.
				setCacheNode(null);
				m_pTopNode = null;
				pNode = null;
			} // end else if parent != null
		} // end outer if
	}

	/** 
	 Method used to generate the full index of a node.
	 Hence if Module with index 10 is given, and code is in module
	 card imbedded in a switch with index 1, then this index will be
	 1.10
    */
	public String generateIndex(String nodeName, String index) {
		// Example: Port index 3 under Module index 10 under Stack with a blank index. Each level
		// prepends its index and a dot, giving "3." and then "10.3.". The walk stops at the first
		// ancestor with a blank index, and stripString trims the outer dots to give "10.3".
		String Name = mangleName(nodeName, index);
		String CurrentName = nodeName;
		String CurrentIndex = index;
		String FullIndex = "";
		String tempString;
		NMDeviceBuilder pNode = findNode(Name, (NMDeviceBuilder) null);
        
        // Check the index in the name and index provided and that the
        // node exists on the tree. If it does not exist, reset index
        // to empty string

		if (pNode == null) {
			// An unknown node yields an empty index.
			CurrentIndex = "";
		}

		while (!(CurrentIndex.equals(""))) {
			tempString = new String("");
			tempString = tempString+CurrentIndex+".";
			tempString = tempString + FullIndex;
			FullIndex = tempString;
			pNode = (NMDeviceBuilder)pNode.parent();
			if (pNode != null)
			{
				// Save name and index of the current node in its parent.
				String[] unmangleDetails = new String[2];
				unMangleName(pNode.name(), unmangleDetails);
				CurrentName = getName(unmangleDetails);
				CurrentIndex = getIndex(unmangleDetails);
			}
			else
			{
				CurrentName = "";
				CurrentIndex = "";
			}
		}
		
		FullIndex = stripString(FullIndex,'.');

		return FullIndex;

	}

	/** 
	 Method used to find a node in the tree that has the supplied
	 name and index.
    */
	public NMDeviceBuilder findNode(String Name, String Index) {
		String FullName = mangleName(Name, Index);
		return findNode(FullName, (NMDeviceBuilder) null);
	}

	/** 
	 Method used to find a node in the tree at a given starting point
	 that has the supplied full name.
	 If the pStart is null, then the search takes place down the whole
	 tree from the top node.
    */
	protected NMDeviceBuilder findNode(String FullName, NMDeviceBuilder pStart) {
		// A cache hit returns at once, before pStart is considered. Finding a node does not itself
		// update the cache.
		NMDeviceBuilder pNode = null;
        
        // Speed up search for a name, when a name is found, it is a 
        // good probability that the user wants the next node down the 
        // tree she has just found, so set this node in cache.

		NMDeviceBuilder pCacheNode = getCacheNode();
		if (pCacheNode != null)
		{
			if (FullName.equals(pCacheNode.name())) return pCacheNode;
		}
		if (pStart != null) {
			pNode = (NMDeviceBuilder) pStart.find(FullName);
		} else {
			// Whole-tree order: for each top child, its children are searched first, then the
			// child itself, and the top node is checked last. The first match wins, so duplicate
			// full names resolve in this order.
			pStart = getTop();
			NMDeviceBuilder pChild = (NMDeviceBuilder) pStart.children();
			pNode = null;
			while ((pChild != null) && (pNode == null)) {
				NMDeviceBuilder pTest = (NMDeviceBuilder) pChild.children();
				if (pTest != null) {
					pNode = (NMDeviceBuilder)pTest.find(FullName);
				}
			
				// if match not found in children of child,
				// try the children themselves.

				if (pNode == null) {
					if (pChild.name().equals(FullName)) {
						pNode = pChild;
					}
				}
				// Set up next child.
				pChild = (NMDeviceBuilder)pChild.next();
			}
			if (pNode == null) {
				if (pStart.name().equals(FullName)) {
					pNode = pStart;
				}
			}
		}
		return pNode;
	}
    

    public Object getClientData() { return m_clientData; }
    public void setClientData(Object clientData){m_clientData = clientData;}

    public int getState() {return m_state;}
    public void setState(int state){  m_state = state; }
	

    /**
     Method for dumping the contents of the entire tree.
    */
	protected void dumpNode(int Level1, String parent, String parentIndex, String child, String childIndex)
	{
		// Recurses once per child level and once per sibling, so stack depth grows with the number
		// of siblings as well as with tree depth.
		int i;
		String[] childDetails = new String[2];

		setNameIndex(childDetails, child, childIndex);

		// The return code is not needed, because a blank name and index in childDetails mark the
		// end.
		getNextChild(parent, parentIndex, childDetails);

		child = getName(childDetails);
		childIndex = getIndex(childDetails);

		if (!child.equals("")||!childIndex.equals(""))
		{
			StringBuffer msgBuffer = new StringBuffer();
			for (i=0; i<Level1; i++)
			{
				msgBuffer.append("\t");
			}			
			msgBuffer.append(child);
			msgBuffer.append(".");
			msgBuffer.append(childIndex);

			s_logger.log(Level.DEBUG, msgBuffer.toString());

			// Dump next.

			String newChild = "";
			String newChildIndex = "";
			dumpNode(Level1 + 1, child, childIndex, newChild, newChildIndex);

			// Dump parents next sib.

			dumpNode(Level1, parent, parentIndex, child, childIndex);
		}
	}


    /**
     Method to dump out the tree to the debug log.
    */
	public void dumpTree()
	{
		String parent, parentIndex;
		String child, childIndex;
		// Dumps from a blank parent first, then again from the nodes named "Media" and "Segments"
		// with a blank index.
		parent = "";
		parentIndex = "";
		child = "";
		childIndex = "";
		s_logger.log(Level.DEBUG,"\n------------------ TREE DUMP ------------------");
		dumpNode(0, parent, parentIndex, child, childIndex);
		parent = "Media";
		parentIndex = "";
		child = "";
		childIndex = "";
		s_logger.log(Level.DEBUG,parent);
		dumpNode(1, parent, parentIndex, child, childIndex);

		parent = "Segments";
		parentIndex = "";
		child = "";
		childIndex = "";
		s_logger.log(Level.DEBUG,parent);
		dumpNode(1, parent, parentIndex, child, childIndex);

		s_logger.log(Level.DEBUG,"\n---------------- END TREE DUMP ----------------");
	}





    /***********************************************************************
     * PRIVATE Methods
     ***********************************************************************/

	/**
     Fast method to store a reference to a node, kept on the top node.
   */
	private void setCacheNode(NMDeviceBuilder pNode)
	{
		// got the top.
		NMDeviceBuilder pTop = getTop();

		// Only the top node stores the cache. Other nodes clear their own field and forward the
		// call to the top.
		if (pTop == this)
		{
			// This is the top, set cache
			m_pCacheNode = pNode;
		}
		else
		{
			m_pCacheNode = null;
			// got the top, invoke set method.
			pTop.setCacheNode(pNode);
		}
	}

    /**
     Fast method to retrieve the node reference kept on the top node.
    */
	private NMDeviceBuilder getCacheNode()
	{
		NMDeviceBuilder pTop = getTop();
		// Always answers from the top node's field.
		if (pTop == this) return m_pCacheNode;
		return (pTop.getCacheNode());
	}

    /**
     Method to record a node in the list held by the top node.
    */
	private void insertNode(NMDeviceBuilder pNode)
	{
		if( m_nodes != null)
		{
			m_nodes.addElement(pNode);
		}
	}

	/** 
	 Method to remove a node from the list held by the top node.		
    */
	private void removeNode(NMDeviceBuilder pNode)
	{
		if( m_nodes != null)
		{
			// Vector.removeElement removes only the first occurrence.
			m_nodes.removeElement(pNode);
		}
	}

	/** 
	 Method which provides a reference to the top-most node in the
	 device hierarchy tree.
    */
	private NMDeviceBuilder getTop()
	{
		return m_pTopNode;
	}

    /** 
     Sets a value for the name and index for the child being searched for
     */
    public static void setNameIndex(String[] nameIndexDetails, String name, String index) {
        // The array needs at least two entries: the name goes at NAME_LOC 0 and the index at
        // INDEX_LOC 1.
        nameIndexDetails[0] = name;
        nameIndexDetails[1] = index;
    }
 
    /** 
     Gets the name for the child being searched for
     */
    public static String getName(String[] nameIndexDetails) {
        return nameIndexDetails[0];
    }

    /** 
     Gets the index for the child being searched for
     */
    public static String getIndex(String[] nameIndexDetails) {
        return nameIndexDetails[1];
    }

    /**
     Method added for NMDeviceBuilder system to strip a character off the
     beginning and end of a string.
    */
	private static String stripString(String srcString, char stripChar) {

		// Examples: ".10.3." gives "10.3", "..." gives "", and "" gives "" because endPos starts
		// at -1.
		boolean keepStripping = true;
		int endPos, startPos;

		startPos = 0;
		
		endPos = srcString.length() - 1;

		// Strip off the beginning of the string.
		while (keepStripping) {
			if (startPos <= endPos && srcString.charAt(startPos) == stripChar) {
				startPos ++;
			} else {
				keepStripping = false;
			}
		}

		keepStripping = true;
		// Strip off the end of the string.
		while (keepStripping) {
			if (endPos >= startPos && srcString.charAt(endPos) == stripChar) {
				endPos --;
			} else {
				keepStripping = false;
			}
		}

		String retString = srcString.substring(startPos,endPos + 1);

		return retString;
	}


	/**
	 * Steps through the tree with getNextChild2 by name and index, so every step repeats a lookup
	 * and moves the cache. Levels are recorded in arrays of MAX_DEPTH entries, and a walk deeper
	 * than MAX_DEPTH throws ArrayIndexOutOfBoundsException.
	 */
	private class depthfirstEnumerator{

    	final int MAX_DEPTH = 10;
		private NMDeviceBuilder m_tree;
		private String m_parent;
		private String m_parentIndex;
		private String m_childName;
		private String m_childIndex;
		private String[] m_childDetails;     
		private int m_currDepth;
		private int m_maxDepth = -1;

		private String[] m_parentNameList = new String[MAX_DEPTH];
		private String[] m_parentIndexList = new String[MAX_DEPTH];
		private String[] m_lastNameList = new String[MAX_DEPTH];
		private String[] m_lastIndexList = new String[MAX_DEPTH];
		
		private boolean m_isFinished;
				
		public depthfirstEnumerator(NMDeviceBuilder tree, String startName, String startIndex){
			
			m_tree = tree;
			m_parent = startName;
			m_parentIndex = startIndex;
			
			m_childName = "";
			m_childIndex = "";
			
			m_childDetails = new String[2];
			
			m_currDepth = 1;
			// -1 means no depth limit, because m_currDepth stays at 1 or above until the walk
			// finishes. With a limit N, no lookup is made once m_currDepth reaches N+1.
			m_maxDepth = -1;
			m_isFinished = false;
			
		}
		
		public depthfirstEnumerator(NMDeviceBuilder tree, String startName, String startIndex, int maxDepth){
					
			m_tree = tree;
			m_parent = startName;
			m_parentIndex = startIndex;
			
			m_childName = "";
			m_childIndex = "";
			m_childDetails = new String[2];
			m_currDepth = 1;
			m_maxDepth = maxDepth;
			m_isFinished = false;
						
		}
		
		public NMDeviceBuilder nextDepthFirstNode() {
						
			// m_childName and m_childIndex hold the last child returned at this level, or blanks
			// to start from the first child.
			setNameIndex(m_childDetails,m_childName,m_childIndex);
			
			NMDeviceBuilder retNode = null;
			
			// Only look for a child while the max depth has not been passed.
			// getNextChild2() returns null once the last child of the parent is reached.
			if(m_currDepth != (m_maxDepth+1))
				retNode = m_tree.getNextChild2(m_parent,m_parentIndex,m_childDetails);
			
			// If a node is available return it, the user will call again for the next node.
			if(retNode != null) {
								
				String currName = getName(m_childDetails);
				String currIndex = getIndex(m_childDetails);
								
				//The first time this is called m_parent and m_parentIndex have been set to the starting point of the tree to be traversed.
				//The current node returned is set as the parent.
								
				m_parentNameList[m_currDepth-1] = m_parent;
				m_parentIndexList[m_currDepth-1] = m_parentIndex;
				
				m_lastNameList[m_currDepth-1] = currName;
				m_lastIndexList[m_currDepth-1] = currIndex;
	
				m_parent = currName;
				m_parentIndex = currIndex;
								
				// reset child name and index to get all children of the new parent node
				m_childName = "";
				m_childIndex = "";
	
				m_currDepth++;

			} else {
				// No child at this level: go back up the tree.
				m_currDepth--;
				// The walk finishes, returning null, once it climbs back above the start node's children.
				if (m_currDepth < 1){
					// If all the nodes from the given node have been visited, then return null.
					m_isFinished = true;
					retNode = null;
				} else {
					// if not at the top then set up the parent and son from one level above 
					// parent from this level and last son this level
					// and call again
					m_parent = m_parentNameList[m_currDepth-1];
					m_parentIndex = m_parentIndexList[m_currDepth-1];
					
					// Last child from the depth below is used in conjunction with its parent to get the next child to process
					m_childName = m_lastNameList[m_currDepth-1];
					m_childIndex = m_lastIndexList[m_currDepth-1];
								
					// Retries one level up; each climb adds a stack frame.
					retNode = nextDepthFirstNode();		
				}
			}
			return retNode;
		}
		
		public int getDepth(){
			return m_currDepth;
		}
		
		public boolean isFinished(){
			return m_isFinished;
		}
	}
	
	public NMDeviceBuilderEnumeration elements(){
		// Replaces any enumeration in progress. elements() must be called before the other
		// enumeration methods, because m_currEnumerator starts out null.
		m_currEnumerator = new depthfirstEnumerator(this,"","");
		return this;
	}
	
	public NMDeviceBuilderEnumeration elements(String startName, String startIndex, int maxDepth){
		m_currEnumerator = new depthfirstEnumerator(this,startName,startIndex,maxDepth);
		return this;
	}
	
	public boolean hasMoreElements(){
		// isFinished is set only by the call that returns null, so nextElement can return null
		// even after hasMoreElements returned true.
		return !m_currEnumerator.isFinished();	
	}
	
	public Object nextElement() {
		return m_currEnumerator.nextDepthFirstNode();
	}
	
	public int getCurrDepth(){
		return m_currEnumerator.getDepth();
	}
	
	public int getLastNodeDepth(){
		// After a node is returned, the depth counter is one past that node's level. For example,
		// the first child of the start gives counter 2 and last-node depth 1. A counter of 0 or
		// less gives 0.
		int retDepth = 0;
		int currEnumerDepth = m_currEnumerator.getDepth();
		if (currEnumerDepth > 0)
			retDepth = (currEnumerDepth - 1); 
		return retDepth;
	}
	
	public static void main(String[] args) {
		
		// Initialise the logger.
		LoggingConfigurator.getInstance().initialiseLogging();
			
        // The top node has a blank name and index, so blank-parent lookups resolve to it.
        NMDeviceBuilder deviceTree = new NMDeviceBuilder("", "", null);
        
        NMDeviceBuilder physicalTree = null;
        NMDeviceBuilder  logicalTree = null;
        physicalTree = deviceTree.addNode("Stack", "",null);
		logicalTree = deviceTree.addNode("Media",  "",null);    
		
		// Create physical objects.
        for (int j = 0; j < 10; j++)
        {
        	String  modIndex = Integer.toString(j);
	        NMDeviceBuilder moduleTree = physicalTree.addNode("Module", modIndex,null);
	        	        
	        for (int i = 0; i < 9; i++)
	        {
	        	String  Index = Integer.toString(i);
	        	moduleTree.addNode("Port_Ethernet",  Index,null);	        	
	        }      
        }
                           
        //get first child object
        boolean bkeepLooping = true;
        String[] childDetails = new String[2];
        int retVal = DM_FAILURE;
        childDetails[0] = new String("");
        childDetails[1] = new String("");
        
        while ( bkeepLooping )
        {	            
            // Logs the ten Module children of Stack, then one blank pair when DM_FAILURE ends the
            // loop.
            retVal = deviceTree.getNextChild("Stack", "", childDetails);

            s_logger.log(Level.DEBUG,"Child Name: " + childDetails[NAME_LOC]);
            s_logger.log(Level.DEBUG,"Child Index: " + childDetails[INDEX_LOC]);
            
            if ( retVal == DM_FAILURE )
            	bkeepLooping = false;
        }   
        
        deviceTree.dumpTree();      
	}
	
	private NMDeviceBuilder m_pCacheNode;
	private NMDeviceBuilder m_pTopNode;
	private Vector 	m_nodes;	
	private Object	m_clientData;	
	private int     m_state;	
	private depthfirstEnumerator m_currEnumerator;
	/**
	 * DM_FAILURE is 0, so a result that is never set reads as failure.
	 */
	static final int DM_FAILURE = 0;
	static final int DM_OKAY    = 1;
	static final int NAME_LOC  = 0;
	static final int INDEX_LOC = 1;	
}
