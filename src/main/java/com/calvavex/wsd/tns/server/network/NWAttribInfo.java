package com.calvavex.wsd.tns.server.network;

/**
*	The NWAttribInfo class holds all the information for an attribute that has
* been processed as part of the NWRequest object.  This information can include
* the position of the attribute, the result of the processing of the attribute and
* other related information.
*/
public class NWAttribInfo
	{
    // Members
	private int m_pos;
	private NWAttribute m_attribute;

    // Constructors
	/**
	*	Constructor
	*/
	public NWAttribInfo()
		{
		// -1 marks that no position has been assigned until setAttr is called.
		m_pos = -1;
		}


    // Methods
	/**
	*	Return the name of the attribute
	*/
	public String getName()
		{
		// Each getter delegates to the wrapped attribute and returns a default when none is set:
		// null for name and MIB node, -1 for result, 0 for scope.
		String ret = null;
		if (m_attribute != null)
			{
			ret = m_attribute.getName();
			}
		return ret;
		}


	/**
	*	Return the last result that occurred during the processing of this attribute,
	*	or -1 if no attribute is set.
	*/
	public int getResult()
		{
		int ret = -1;
		if (m_attribute != null)
			{
			ret = m_attribute.getResult();
			}
		return ret;
		}

	/**
	*	The getScope method returns what scope of the attribute we are looking at
	*/
	public int getScope()
		{
		int ret = 0;
		if (m_attribute != null)
			{
			ret = m_attribute.getScope();
			}
		return ret;
		}


	/**
	*	Return the MIB node associated with this attribute.
	*/
	public NWMibNode getMibNode()
		{
		NWMibNode ret = null;
		if (m_attribute != null)
			{
			ret = m_attribute.getMibNode();
			}
		return ret;
		}


    /**
     *  Return the position in the list of this attribute.
     */
    int getPos()
        {
        // Package-private; the position is only meaningful after setAttr.
        return m_pos;
        }


    /**
     *  Set this attributes values
     */
    public void setAttr(NWAttribute attr, int pos)
        {
        // Position and attribute are always replaced together, so they describe the same entry.
        m_pos = pos;
        m_attribute = attr;
        }


    /**
     *  Return this attribute
     */
    public NWAttribute getAttr()
        {
        return m_attribute;
        }
	}
