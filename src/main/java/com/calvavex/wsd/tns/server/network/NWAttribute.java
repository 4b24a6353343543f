package com.calvavex.wsd.tns.server.network;

import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;

import java.util.Vector;

/**
 *	The NWAttribute class holds a named attribute with its scope, its MIB node
 * and a sorted list of the index/value pairs that belong to it.
 */

class NWAttribute implements DRComparable
{
    // Members
    private String m_name;			// Name of this Attribute
    private int m_result;
    private int m_scope;			// Scope of Get
    private NWMibNode m_mibNode;	// Annotated MibNode to go with this
    private DRSortedList m_valueList;	// A list of indexes/values
    private NWValueInfo m_lastAccessed;	// The last accessed of the m_valueList
    private NWValue m_searchData;		// The dummy data for searching
    private Vector m_mibTreeList;

    // Constructors
	public NWAttribute(Vector mibTreeList)
		{
		m_lastAccessed = new NWValueInfo();
		m_valueList = new DRSortedList();
		m_mibTreeList = mibTreeList;
		m_result = 0;
		// m_mibNode is still null here, so the search template has no node until setMibNode
		// rebuilds it.
		m_searchData = new NWValue(m_mibTreeList, m_mibNode);
		}


	/**
	 * m_mibTreeList stays null with this constructor, so setName finds no MIB node and returns
	 * false.
	 */
	NWAttribute(String name, int scope, int result, NWMibNode mibNode)
		{
		m_name = name;
		m_result = result;
		m_scope = scope;
		m_mibNode = mibNode;
		m_lastAccessed = new NWValueInfo();
		m_valueList = new DRSortedList();
		m_searchData = new NWValue(m_mibTreeList, m_mibNode);
		}


    // Methods
	/**
	*	Returns the name of this attribute
	*/
	public String getName()
		{
		return m_name;
		}
		
	public Vector getMibTreeList()
		{
		return m_mibTreeList;
		}
	
	/**
	 *	Returns the attribute status
	 */
	public int getResult()
		{
		return m_result;
		}
		
		
	public void setResult(int result)
		{
		m_result = result;
		}

	/**
	 *	Sets the result of the attribute, or of the value at the given index
	 */
	public boolean setResult(int result, NWObjectID index)
		{
		boolean found = false;
		int	pos;
		
		// An absent or empty index addresses the attribute itself rather than one of its values.
		if ((index == null) ||
		    (index.getLongArray().length == 0))
            {
		    found = true;
            m_result = result;
            }
		else if ((pos = findIndex(index)) >= 0)
		    {
			NWValue data = (NWValue) m_valueList.elementAt(pos);
			data.setResult(result);
			found = true;
		    }

		return found;
		}


    /**
    *   Return the value data associated with the given data pos on this attribute
    */
    public NWValue getData(int dataPos)
        {
        return (NWValue) m_valueList.elementAt(dataPos);
        }


	/**
	 *	Returns an element from the list
	 */
	public NWValue getData(NWObjectID index)
		{
		NWValue res = null;
		int pos = findIndex(index);
		if (pos >= 0)
		    {
			res = (NWValue) m_valueList.elementAt(pos);
		    }
		return res;
		}

    /**
    *   Remove the index from the set for this attribute
    */
    public boolean removeIndex(NWObjectID index)
        {
        int pos = findIndex(index);
        if (pos >= 0)
            {
            m_valueList.removeElementAt(pos);
            // Removal shifts the positions of later entries, so the cached last-accessed position
            // is cleared.
            m_lastAccessed.setValueObj(null, -1);
            }
        return (pos >= 0);
        }


    /**
    *   Change the index of a value of this attribute
    */
    public boolean changeIndex(NWObjectID currentIndex, NWObjectID newIndex)
        {
        boolean bRet = true;

        // Equal indexes return true without touching the list.
        if (!currentIndex.equals(newIndex))
            {

            int pos = findIndex(currentIndex);
            if (pos >= 0)
                {
                NWValue data = getData(pos);
                // The value is removed and re-added so the sorted list places it by its new index.
                // The cache is cleared because positions may have moved.
                m_valueList.removeElementAt(pos);
                data.setIndexObj(newIndex);
                m_valueList.addElement(data);
                m_lastAccessed.setValueObj(null, -1);
                }
            else
                {
                bRet = false;
                }

            }
        return bRet;
        }


	/**
	 *	getValue
	 */
	public boolean getValue(NWObjectID index, NWValueInfo valInfo)
		{
		boolean found = false;

		int pos = findIndex(index);
		if (pos >= 0)
		    {
            // findIndex leaves m_lastAccessed on the matching value, whether found through the
            // cache or by search, so that value is handed out.
            valInfo.setValueObj(m_lastAccessed.getValueObj(), -1);
			found = true;
		    }
		return found;
		}


	/**
	 *	nextValue
	 */
	public boolean nextValue(NWObjectID index, NWValueInfo valInfo)
		{
		boolean res = false;
		// Non-initial NEXT case - this can work since we have a sorted list to work with
		if ( (index != null) &&
			 (index.getLongArray().length != 0) )
		    {
			// The cache is moved to the returned value, so a following call with its index
			// resolves without a search.
			int pos = nextIndex(index);
			if (pos >= 0)
			    {
				NWValue data = (NWValue) m_valueList.elementAt(pos);
                m_lastAccessed.setValueObj(data, pos);
                valInfo.setValueObj(data, -1);
				res = true;
			    }
		    }
		// Initial NEXT case - we allow for this since this is a sorted list
		else
			{
			// With no index, the first element of the sorted list is returned, or false when the
			// list is empty.
			if (m_valueList.size() != 0)
			    {
				NWValue data = (NWValue) m_valueList.elementAt(0);
                m_lastAccessed.setValueObj(data, 0);
                valInfo.setValueObj(data, -1);
				res = true;
			    }
			}

		return res;
		}


	/**
	 *	Set the value in the list
	 */
	public boolean updateValue(NWObjectID index, NWMibVar value, int result)
		{
		boolean res = false;

		int pos = findIndex(index);
		if (pos >= 0)
		    {
			NWValue data = getData(pos);
			data.setValueObj(value);
            data.setResult(result);
			res = true;
		    }
		return res;
		}


    /**
    *   Create the value in the list
    */
    public boolean newValue(NWObjectID index, NWMibVar value, int result)
        {
		boolean res = false;

        NWValue newVal = new NWValue(m_mibTreeList, m_mibNode);
        if (newVal != null)
            {
            newVal.setIndexObj(index);
			newVal.setValueObj(value);
            res = true;
            }

        if (res)
            {
			m_valueList.addElement(newVal);
            // The result is set after the value is added to the list.
            newVal.setResult(result);
            }

        // An insertion can shift positions, so the cache is cleared whether or not a value was
        // added.
        m_lastAccessed.setValueObj(null, -1);
        return res;
        }


	/**
	 *	Set the value in the list - this will create this item if it doesn't exist
	 */
	public boolean setValue(NWObjectID index, NWMibVar value, int result)
		{
		// Update is tried first, and a new value is created only when the index is missing. This
		// means an existing index is never duplicated.
		return updateValue(index, value, result) ||
                      newValue(index, value, result);
		}

	/**
	 *	setName
	 */
	public boolean setName(String name)
		{
		m_name = name;
		m_mibNode = null;
		if (m_mibTreeList != null) {
			// The first tree that knows the name supplies the node. With a null tree list or no
			// match, the node stays null and false is returned.
			for ( int i = 0; i < m_mibTreeList.size() && m_mibNode == null; i++) { 
				m_mibNode = ((NWMibTree)m_mibTreeList.elementAt(i)).getNode(name);
			}
		}
		return (m_mibNode != null);
		}

	/**
	*	Returns the scope of this object
	*/
	public int getScope()
		{
		return m_scope;
		}

	/**
	*	Set the scope of this object
	*/
	public void setScope(int scope)
		{
		m_scope = scope;
		}


	/**
	 *	getMibNode
	 */
	public NWMibNode getMibNode()
		{
		return m_mibNode;
		}


	/**
	 *	setMibNode
	 */
	public void setMibNode(NWMibNode mibNode)
		{
		m_mibNode = mibNode;
		// The search template is rebuilt so that later lookups compare against the new node.
		m_searchData = new NWValue(m_mibTreeList, m_mibNode);
		}

    /**
    *	This method performs a comparison with another NWAttribute.  The comparison compares
    * the names of the attributes first.  If the names are the same then the scopes are compared.
    *
    * @param	o       An attribute to be compared to this value.
    * @return  0 indicates the values are equal, a number < 0 indicates this object
    *          is less than 'o', and a number > 0 indicates this object is
    *			greater than 'o'.
    */
    public int compareTo(Object o)
        {
        int res;
		NWAttribute attr2 = (NWAttribute) o;

        // Name decides first, so entries with the same name but different scopes are kept as
        // distinct entries.
        res = m_name.compareTo(attr2.getName());
        if (res == 0)
            {
            if (m_scope < attr2.getScope())
                {
                res = -1;
                }
            else if (m_scope > attr2.getScope())
                {
                res = 1;
                }
            }
        return res;
        }

	/**
	 *	findIndex
	 */
	public int findIndex(NWObjectID index)
		{
		int pos = -1;

        // First check to see if the particular attribute is the last one we accessed
        // If so, then we grab this value instead of searching for it	
		if ((m_lastAccessed.getValueObj() != null) && 
		    (m_lastAccessed.getRawIndex().compareTo(index) == 0))
            {
            pos = m_lastAccessed.getPos();
			}
        else
		    {
			m_searchData.setIndexObj(index);
			// A negative position means the index is absent, and the cache is only updated on a
			// hit.
			pos = m_valueList.getElementPos(m_searchData);
			if (pos >= 0)
				{
                m_lastAccessed.setValueObj((NWValue) m_valueList.elementAt(pos), pos);
				}
		    }
		return pos;
		}


    /**
    *   This function returns the position of where the find of nextIndex is.
    * @param    index   The index to find the next one after.
    * @return   -1 if no next exists, otherwise the position in the list
    *           where nextIndex found the next set
    */
    public int nextIndex(NWObjectID index)
        {
        int pos = -1;

        // First check to see if the particular attribute is the last one we accessed
        // If so, then we grab this value instead of searching for it	
        if ((m_lastAccessed.getValueObj() != null) && 
            (m_lastAccessed.getRawIndex().compareTo(index) == 0))
            {
            pos = m_lastAccessed.getPos();
            // The next entry is the one after the cached position. Running past the end gives -1.
            pos++;
            if (pos >= m_valueList.size())
                {
                pos = -1;
                }
            }
        else
            {
            m_searchData.setIndexObj(index);
            // The answer is the entry after the nearest one below the search index. When that runs
            // past the end, -1 means there is no next value.
            pos = m_valueList.findNearestBelow(m_searchData);
            pos++;
            if (pos < m_valueList.size())
                {
                m_lastAccessed.setValueObj((NWValue) m_valueList.elementAt(pos), pos);
                }
            else
                {
                pos = -1;
                }
            }

        return pos;
        }




}
