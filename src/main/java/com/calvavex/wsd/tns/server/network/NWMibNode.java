package com.calvavex.wsd.tns.server.network;

import java.io.Serializable;
import java.util.Vector;

/**
 * Maintains all the required data about a node from a MIB, pre and post
 * compilation. This includes the node's relationship to other nodes in the same 
 * tree.
 */
public class NWMibNode implements Serializable
{
        
    static final long serialVersionUID = -1608426700037318993L;

    //node types
    public static final int NODE_TYPE_GROUP         = 1;
    public static final int NODE_TYPE_TABLE         = 2;
    public static final int NODE_TYPE_TABLE_ENTRY   = 3;
    public static final int NODE_TYPE_LEAF          = 4;

    //access
    public static final int ACCESS_READ             = 1;
    public static final int ACCESS_WRITE            = 2;

    /**
     * A new node counts as a group until a type is set.
     */
    private int         m_nodeType      = NODE_TYPE_GROUP;
    private NWLeafType  m_leafType;
    private String      m_name;
    private int         m_access;
    private NWObjectID  m_OID;
    private Vector      m_childList;
    private NWMibNode   m_parent;
    private NWMibNode[] m_indexes;
    private String      m_description;
    
    //the node's sub identifier
    private long        m_subID;
    
/**
 * Return the type of node
 *
 * @return int
 */
    public int getNodeType()
    {
        return m_nodeType;
    }

/**
 * Set the node's type
 *
 * @param type Must be a NODE_TYPE_XXX constant
 */
    public void setNodeType(int type)
    {
        m_nodeType = type;
    }

/**
 * Return an node's leaf type
 *
 * @return NWLeafType
 */
    public NWLeafType getLeafType()
    {
        return m_leafType;
    }

/**
 * Set a node's leaf type
 *
 * @param leafType
 */
    public void setLeafType(NWLeafType leafType)
    {
        m_leafType = leafType;
    }

/**
 * Return the access rights of a node
 *
 * @return int
 */
    public int getAccess()
    {
        return m_access;
    }

/**
 * Set the access rights of a node
 *
 * @param access Must be one of the ACCESS_XXX constants
 */
    public void setAccess(int access)
    {
        m_access = access;
    }
    
/**
 * Return the node description
 *
 * @return String
 */
    public String getDescription()
    {
        return m_description;
    }

/**
 * Set the node description
 *
 * @param descr
 */
    public void setDescription(String descr)
    {
        // Passing null clears the description, which NWMibTree.removeDescrs relies on.
        if (descr != null)
            m_description = new String(descr);
        else m_description = null;
    }

/**
 * Return a string representation of this node
 *
 * @return String
 */
    public String toString()
    {
        // The name doubles as the node's key in NWMibTree's name map and in keep files.
        return m_name;
    }
        
/**
 * Set the name of the node
 *
 * @param name
 */
    public void setName(String name)
    {
        // A null name throws NullPointerException. The stored name is interned, so nodes with
        // equal names share one instance.
        m_name = new String(name).intern();
    }
    
/**
 * Return the node's object identifier
 *
 * @return NWObjectID
 */
    public NWObjectID getOID()
    {
        return m_OID;
    }
	
/**
 * Set the object identifier for the node.
 *
 * @param data
 * @param length
 */
    public void setOID(long data[], int length)
    {
        m_OID = new NWObjectID(data, length);
        // The sub ID is taken from the last used element, so length must be between 1 and
        // data.length. For example, data {1,3,6,9} with length 3 gives sub ID 6.
        m_subID = data[length - 1];
	}
    
/**
 * Return the node's sub identifier. i.e. the lowest level part of the OID.
 *
 * @return long
 */
    public long getSubID()
    {
        return m_subID;
    }
   
/**
 * Return a sequence of all the direct children of this node
 *
 * @return Vector
 */
    public Vector getChildList()
    {
        return m_childList;
    }
    
/**
 * Return the parent of this node
 *
 * @return NWMibNode
 */
    public NWMibNode getParent()
    {
        return m_parent;
    }
    
/**
 * Making sure the child object is subscribed to this node, ordered by sub ID
 *
 * @param child NWMibNode child to be added
 */
    public void insertChild(NWMibNode child)
    {
        int i;
        
        if (m_childList == null)
        {
            m_childList = new Vector();
            m_childList.addElement(child);
        }
        else
        {
            for (i = 0; i < m_childList.size(); i++)
            {
                // Children stay sorted by ascending sub ID. The scan stops at the first child
                // whose sub ID is not smaller, so with children 1,3,7 a new 5 goes at index 2. An
                // equal sub ID is inserted before the existing child, not in place of it.
                if (child.getSubID() > ((NWMibNode)m_childList.elementAt(i)).getSubID())
                    continue;
                else //insertAt
                    break;
            }
            
            if (i >= m_childList.size())
                m_childList.addElement(child);
            else
                m_childList.insertElementAt(child, i);
        }
        // The parent link is set on both paths. The child is not removed from any list it was
        // already in.
        child.setParent(this);
    }
    
/**
 * Set the parent of this node
 *
 * @param parent
 */
    public void setParent(NWMibNode parent)
    {
        m_parent = parent;
    }
    
/**
 * Set the indexes that this node uses. An array of this node is then deemed to
 * be a table.
 *
 * @param indexes Must be leaf nodes.
 */
    public void setIndexes(NWMibNode indexes[])
    {
        // The array is copied, so later changes to the caller's array do not reach this node; the
        // index nodes themselves are shared. A null array throws NullPointerException.
        m_indexes = new NWMibNode[indexes.length];
        
        for (int i = 0; i < indexes.length; i++)
            m_indexes[i] = indexes[i];
    }

    /**
     * Return the node indexes, or null if none have been set.
     * 
     * @return NWMibNode[]
     */
    public NWMibNode[] getIndexes()
    {
        return m_indexes;
    }
    
/**
 * Create one of the Mib data objects from the MIB node.
 *
 */
    public NWMibVar createMibVar()
    {
        NWMibVar mibVar = null;
        
        // The leaf type must be set before this is called. Any well-known ID not listed below
        // returns null.
        switch (getLeafType().getWellKnownID())
        {
                case NWLeafType.INTEGER:
                mibVar = new NWInteger();
                break;
                
                case NWLeafType.IPADDRESS:
                mibVar = new NWIpAddress();
                break;

                case NWLeafType.UINT:
                mibVar = new NWUInt();
                break;

                case NWLeafType.OID:
                mibVar = new NWObjectID();
                break;

                case NWLeafType.MACADDRESS:
                mibVar = new NWMacAddress();
                break;

                case NWLeafType.DISPLAY_STRING:
                mibVar = new NWDisplayString();
                break;

                case NWLeafType.OCTET_STRING:
                mibVar = new NWOctetString();
                break;

                case NWLeafType.TIMETICKS:
                mibVar = new NWTimeticks();
                break;

                case NWLeafType.OPAQUE:
                mibVar = new NWOpaque();
                break;
                
                case NWLeafType.COUNTER:
                mibVar = new NWCounter();
                break;
                
                case NWLeafType.GAUGE:
                mibVar = new NWGauge();
                break;
                
                case NWLeafType.DATEANDTIME:
                mibVar = new NWDateAndTime();
                break;
        }
        return mibVar;
    }
}
