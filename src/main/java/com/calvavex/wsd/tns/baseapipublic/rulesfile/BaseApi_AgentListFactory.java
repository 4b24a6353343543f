/*
 * Keeps an untyped list of BaseApi_AgentRecordFactory entries; add, remove and set hand the whole
 * list to BaseApi_AgentListIOFactory.saveAgentList after each change, so each edit rewrites the
 * saved agent list.
 */
package com.calvavex.wsd.tns.baseapipublic.rulesfile;

import java.util.ArrayList;
import java.util.List;

/**
* List class containing a list of BaseApi_AgentRecordFactory objects
*/
public class BaseApi_AgentListFactory 
{
	
	public List m_data;
	
	public BaseApi_AgentListFactory()
	{
		m_data = new ArrayList();
	}
	
	public void add( BaseApi_AgentRecordFactory part )
	{
		m_data.add( part );
		BaseApi_AgentListIOFactory.saveAgentList( m_data );
	}
	
	/**
	 * Appends without saving; parseAgentList fills lists through this, so loading a list never
	 * rewrites it.
	 */
	public void add_m( BaseApi_AgentRecordFactory part )
	{
		m_data.add( part );
	}
	
	public void remove( int pos )
	{
		m_data.remove( pos );
		BaseApi_AgentListIOFactory.saveAgentList( m_data );
	}
	
	public void set( int pos, BaseApi_AgentRecordFactory part )
	{
		m_data.set( pos, part );
		BaseApi_AgentListIOFactory.saveAgentList( m_data );
	}
	
	public BaseApi_AgentRecordFactory get( int pos )
	{
		return (BaseApi_AgentRecordFactory)m_data.get( pos );
	}
	
	public int size()
	{
		return m_data.size();
	}
	
}
